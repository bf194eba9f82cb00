/*
 * Shows a downloaded hot list of songs, with a search box that filters it. onStart passes a
 * Runnable to startTask. That Runnable calls DownloadIndexHotListService and then messages a
 * Handler. The Handler looks the returned ids up in the local database, binds the songs to the
 * list and closes the progress bar shown in onCreate. Typing rebuilds the adapter over the
 * matching songs, or over the whole list when the box is empty. A tap fills in the song's lyric
 * and audio request strings and keeps the song in the song field. Then, by the song-selection
 * setting, it opens a context menu, plays the song, shows lyrics, queues it or saves it as a
 * favourite.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.SongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadIndexHotListService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class HotListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	SongsAdapter adapter;
	ListView listSongs;
	EditText txtSearch;
	TextView txtTitle;
	Typeface tf_arial;
	ArrayList<String> wordSearchs = new ArrayList<String>();
	/**
	 * Matches for the current search text. It is created at the end of initControl and cleared on
	 * every text change, so it must exist before any typing.
	 */
	ArrayList<Song> searchSongs;
	InputMethodManager imm;
	DownloadIndexHotListService downloadindexservice;
	protected static final int BUYING_SUCCESS = 1;
	protected static final int BUYING_FAIL = 2;	
	/**
	 * Song from the latest tap; onContextItemSelected acts on this field rather than on the menu
	 * info.
	 */
	Song song;
	/**
	 * Full hot list; null until the Handler has loaded it.
	 */
	ArrayList<Song> songs;
	int purchased;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the layout is set; the Handler closes it on both success and failure.
		ShowProgressBar();
		setContentView(R.layout.stores);
		initControl();
		initData();		
	}	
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
	protected void initControl() {		
		super.initControl();		
		listSongs = (ListView)findViewById(R.id.listSongs);	
		listSongs.setOnItemClickListener(this);
		// Long clicks are off, so the context menu opens only through showContextMenuForChild when
		// a tap hits the default option.
		listSongs.setLongClickable(false);
		registerForContextMenu(listSongs);
		txtSearch = (EditText)findViewById(R.id.txtSearchText);		
		txtSearch.setMaxLines(1);
		txtSearch.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchSongs.clear();
				// The hot list is not loaded yet (or loading failed)
				if(songs == null){
					return;
				}
				// The query is upper-cased and matched as a substring with a case-sensitive test.
				// For example, typing "em" keeps only songs whose short name contains "EM".
				for (int i = 0; i < songs.size(); i++) {
					if(songs.get(i).getShortname().contains(txtSearch.getText().toString().toUpperCase())){
						searchSongs.add(songs.get(i));
					}
				}
				// An empty box restores the full list rather than the filtered one.
				if(!txtSearch.getText().toString().equals("")){					
					adapter = new SongsAdapter(HotListActivity.this, searchSongs, tf_arial);
					listSongs.setAdapter(adapter);
				}else{					
					adapter = new SongsAdapter(HotListActivity.this, songs, tf_arial);
					listSongs.setAdapter(adapter);		
				}
				
			}
		});			
		if(KaraokeSetting.isFindByFirstChar()){
			txtSearch.setHint(getResources().getString(R.string.freesong_guild_firstchar_hint));
		}else{
			txtSearch.setHint(getResources().getString(R.string.freesong_guild_fullchar_hint));
		}
		// Created after the watcher is attached; the watcher only reads it once text changes.
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf_arial);		
		searchSongs = new ArrayList<Song>();		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position refers to the current adapter, so with a filter active this is the song from
		// the filtered list.
		song = (Song)listSongs.getItemAtPosition(position);
		int index = song.getId();
		// Ids are zero-padded to six digits, so id 123 is sent as "000123".
		song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d",index)));
		song.setUrlMusic(BaseService.buildRequestString(BaseService.TASK_LOAD_AUDIO, String.format("%06d",index)));
		switch (KaraokeSetting.getOptionSelectSong()) {
		case KaraokeSetting.OPTION_DEFAULT:
			// The song field is already set, so the menu handler acts on this tapped song.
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
	protected void onStart() {
		super.onStart();
		// A DownloadRequestCode call is made first while BaseService.transitionID is the empty
		// literal.
		if(BaseService.transitionID == ""){
			DownloadRequestCode requestcode = new DownloadRequestCode();
			requestcode.callService();		
		}		
		// Because this runs in onStart, the hot list is downloaded again each time the activity
		// becomes visible.
		startTask(runnableloadindexlist);		
		// TYPE_NULL keeps the keyboard from opening on its own. The first touch switches to plain
		// text input and passes the event on, and returning false lets the view handle it
		// normally.
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
				txtSearch.onTouchEvent(event);
				return false;
			}
		});		
	}
	Runnable runnableloadindexlist = new Runnable() {		
		@Override
		public void run() {
			// A new service object is made on each run. The Handler reads its index list, so this
			// field must be assigned before the message is sent.
			downloadindexservice = new DownloadIndexHotListService();
			downloadindexservice.callService();
			handleloadindexlist.sendEmptyMessage(0);
		}
	};
	Handler handleloadindexlist = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ArrayList<String> idList = downloadindexservice.getIndexList();
			// A null list counts as a failed download: the progress bar closes, an internet error
			// is shown and songs keeps its previous value.
			if(idList != null){
				DBInstance db = DBInstance.getInstance(HotListActivity.this);
				db.open();
				songs = db.getHotListSong(idList);
				db.close();
				adapter = new SongsAdapter(HotListActivity.this,songs, tf_arial);					
				listSongs.setAdapter(adapter);
				closeProgressBar();
			}else{
				closeProgressBar();
				showMessage("Lá»—i", getString(R.string.internet_error));
			}
		};
	};
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == R.id.listSongs){						
			menu.setHeaderTitle("");
			// Item ids also serve as indexes into MENU_CAPTIONS, and the order arguments 0 to 4
			// fix the display order.
			menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
			menu.add(0, SongsMenu.MENU_ADD_PLAYLIST, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_PLAYLIST]));
			menu.add(0, SongsMenu.MENU_ADD_FAVOURITE, 3, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_FAVOURITE]));
			menu.add(0, SongsMenu.MENU_CANCEL, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnButtonRight:			
			startActivity(new Intent(this, PlayListActivity.class));			
			break;
		default:
			break;
		}
		// The base class handles the click after the playlist shortcut.
		super.onClick(v);
	}
	
	/**
	 * Always returns BUYING_SUCCESS here, so the play and playlist actions are never blocked;
	 * subclasses can override it.
	 */
	protected int processBuyingSong(Song song) {
		return BUYING_SUCCESS;
	}
}
