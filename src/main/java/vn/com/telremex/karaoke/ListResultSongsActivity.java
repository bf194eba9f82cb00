/*
 * Lists songs filtered by the type, singer and musician ids that a caller puts in the public
 * static fields before starting it. initData queries the database once at creation, binds the
 * result and sets the screen title from the static title. A tap fills in the song's lyric and
 * audio request strings and acts on the song-selection setting. The context menu offers the same
 * actions and takes its song from the menu info position.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.SongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class ListResultSongsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * The filters are static, so they are shared by all instances and keep their values after use.
	 * A later launch reuses them unless the caller sets them again; -1 is their starting value.
	 */
	public static int typeId = -1;
	public static int singerId = -1;
	public static int musiciaId = -1;
	public static String title = "";
	EditText txtsearchtext;
	ListView listSongs;
	TextView txtTitle;
	Typeface tf_arial;
	ArrayList<Song> songResults;		
	protected static final int BUYING_SUCCESS = 1;
	protected static final int BUYING_FAIL = 2;	
	
	@Override
	protected void onStop() {		
		super.onStop();
		System.gc();
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		System.gc();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the free songs layout; the search box is hidden below because results are not
		// filtered here.
		setContentView(R.layout.free_songs);
		initControl();
		initData();
	}
	@Override
	protected void initControl() {
		super.initControl();
		listSongs = (ListView)findViewById(R.id.listSongs);
		registerForContextMenu(listSongs);
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf_arial);
		txtsearchtext = (EditText)findViewById(R.id.txtSearchText);
		txtsearchtext.setVisibility(View.GONE);
		listSongs.setLongClickable(false);
	}
	@Override
	protected void initData() {		
		super.initData();		
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		// One query with all three ids. A null result leaves the list empty and without a click
		// listener, so taps do nothing.
		songResults = db.getSongs(typeId, singerId, musiciaId);
		if(songResults != null){
			listSongs.setAdapter(new SongsAdapter(this, songResults, tf_arial));
			listSongs.setFastScrollEnabled(true);
			listSongs.setOnItemClickListener(this);
		}	
		// The database closes only after the adapter is built from the returned list.
		db.close();		
		// Title comes from the static title field, set by the caller.
		setTitleScreen(title);
	}	
	@Override
	public void onClick(View v) {	
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnButtonRight:			
			startActivity(new Intent(this, PlayListActivity.class));			
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Song song = (Song)listSongs.getItemAtPosition((int)id);
		int index = song.getId();
		// Ids are zero-padded to six digits, so id 42 becomes "000042" in both request strings.
		song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d",index)));
		song.setUrlMusic(BaseService.buildRequestString(BaseService.TASK_LOAD_AUDIO, String.format("%06d",index)));
		switch (KaraokeSetting.getOptionSelectSong()) {
		case KaraokeSetting.OPTION_DEFAULT:
			// Because long clicks are off, this is how the context menu opens; the list supplies
			// the tapped row's position as menu info.
			listSongs.showContextMenuForChild(view);
			break;
		case KaraokeSetting.OPTION_PLAY://Chi mo karaoke
			if(processBuyingSong(song) == BUYING_SUCCESS){
				PlayKaraoke.song = song;
				startActivity(new Intent(this, PlayKaraoke.class));	
			}			
			break;
		case KaraokeSetting.OPTION_VIEW_LYRIC://Chi mo loi bai hat
			LyricActivity.song = song;
			startActivity(new Intent(this, LyricActivity.class));
			break;
		case KaraokeSetting.OPTION_ADD_PLAY_LIST://Đặt vào danh sách phát
			if(processBuyingSong(song) == BUYING_SUCCESS){
				KaraokeSession.addPlayList(song);
			}
			break;
		case KaraokeSetting.OPTION_ADD_FAVOURITE://Đặt vào Yêu thích					
			DBInstance db = DBInstance.getInstance(this);
			db.open();
			db.saveToFavourite(song);
			db.close();
			break;
		default:
			break;
		}				
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == R.id.listSongs){						
			menu.setHeaderTitle("");
			menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
			menu.add(0, SongsMenu.MENU_ADD_PLAYLIST, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_PLAYLIST]));
			menu.add(0, SongsMenu.MENU_ADD_FAVOURITE, 3, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_FAVOURITE]));
			menu.add(0, SongsMenu.MENU_CANCEL, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		// The song is looked up again from the menu info position, so each menu action uses the
		// row the menu was opened for.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Song song = (Song)listSongs.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		case SongsMenu.MENU_SING_NOW://Chi mo karaoke													
			if(processBuyingSong(song) == BUYING_SUCCESS){
				PlayKaraoke.song = song;
				startActivity(new Intent(this, PlayKaraoke.class));	
			}		
			break;
		case SongsMenu.MENU_VIEW_LYRIC://Chi mo loi bai hat
			LyricActivity.song = song;
			startActivity(new Intent(this, LyricActivity.class));
			break;
		case SongsMenu.MENU_ADD_PLAYLIST://Đặt vào danh sách phát
			if(processBuyingSong(song) == BUYING_SUCCESS){
				KaraokeSession.addPlayList(song);
			}
			break;
		case SongsMenu.MENU_ADD_FAVOURITE://Đặt vào Yêu thích					
			DBInstance db = DBInstance.getInstance(this);
			db.open();
			db.saveToFavourite(song);
			db.close();
			break;
		default:
			break;
		}
		return true;
	}	
	
	/**
	 * Always returns BUYING_SUCCESS here, so play and playlist actions always proceed; subclasses
	 * can override it.
	 */
	protected int processBuyingSong(Song song) {
		return BUYING_SUCCESS;
	}
}
