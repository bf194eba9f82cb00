/*
 * Lists the user's favourite songs, loaded from DBInstance. On a row tap it acts according to
 * KaraokeSetting.getOptionSelectSong: it opens the context menu, plays the song, shows its lyric
 * or adds it to the playlist. Play and playlist actions first pass through processBuyingSong,
 * which returns BUYING_SUCCESS unconditionally here. Play and lyric screens get their song through
 * a static field set just before startActivity. Deleting from the context menu removes the
 * favourite and reloads the list.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.SongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class FavouriteSongsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ArrayList<Song> songs;
	ListView listSongs;
	TextView txtTitle;
	private Typeface tf_arial;
	/**
	 * Status codes from processBuyingSong; only BUYING_SUCCESS lets play or add-to-playlist go
	 * ahead.
	 */
	protected static final int BUYING_SUCCESS = 1;
	protected static final int BUYING_FAIL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite);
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
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		listSongs = (ListView) findViewById(R.id.listSongs);
		// The list is registered for a context menu but made not long-clickable, so the menu only
		// opens through showContextMenuForChild under OPTION_DEFAULT.
		registerForContextMenu(listSongs);
		// The typeface is loaded here, before initData runs, because initData hands tf_arial to
		// the adapter.
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		listSongs.setLongClickable(false);
		txtTitle.setTypeface(tf_arial);
	}

	@Override
	protected void initData() {
		super.initData();
		DBInstance db = DBInstance.getInstance(this);
		// The database is opened only for this one query. When the result is null, no adapter is
		// set and the list keeps its previous contents.
		db.open();
		songs = db.getFavouriteSongs();
		db.close();
		if (songs != null){
			SongsAdapter bsa = new SongsAdapter(this, songs,tf_arial);
			listSongs.setAdapter(bsa);
			listSongs.setFastScrollEnabled(true);
			listSongs.setOnItemClickListener(this);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as a position, so this relies on SongsAdapter giving each row its
		// position as its id.
		Song song = (Song) listSongs.getItemAtPosition((int) id);
        int index = song.getId();
        // The song id is zero-padded to six digits in both URLs; for example, id 42 becomes
        // "000042".
        song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d", index)));
        song.setUrlMusic(BaseService.buildRequestString(BaseService.TASK_LOAD_AUDIO, String.format("%06d", index)));
        switch (KaraokeSetting.getOptionSelectSong()) {
            case KaraokeSetting.OPTION_DEFAULT:
                // Opens the context menu built in onCreateContextMenu for the tapped row.
                listSongs.showContextMenuForChild(view);
                break;

            case KaraokeSetting.OPTION_PLAY:
                int status = processBuyingSong(song);
                if (status == BUYING_SUCCESS) {
                    PlayKaraoke.song = song;
                    Intent playKaraokeIntent = new Intent(this, PlayKaraoke.class);
                    startActivity(playKaraokeIntent);
                }
                break;

            case KaraokeSetting.OPTION_VIEW_LYRIC:
                LyricActivity.song = song;
                Intent lyricIntent = new Intent(this, LyricActivity.class);
                startActivity(lyricIntent);
                break;

            case KaraokeSetting.OPTION_ADD_PLAY_LIST:
                status = processBuyingSong(song);
                if (status == BUYING_SUCCESS) {
                    KaraokeSession.addPlayList(song);
                }
                break;

            default:
                break;
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId()==R.id.listSongs){
			menu.setHeaderTitle("");
			// Each menu item id also indexes SongsMenu.MENU_CAPTIONS, which supplies the caption
			// resource for that item.
			menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
			menu.add(0, SongsMenu.MENU_ADD_PLAYLIST, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_PLAYLIST]));
			menu.add(0, SongsMenu.MENU_DELETE, 3, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_DELETE]));
			menu.add(0, SongsMenu.MENU_CANCEL, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btnButtonRight:
			startActivity(new Intent(this,PlayListActivity.class));
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Here the row comes straight from the menu's position rather than from the row id.
		Song song = (Song) listSongs.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		case SongsMenu.MENU_SING_NOW:
			int status = processBuyingSong(song);
            if (status == BUYING_SUCCESS) {
                PlayKaraoke.song = song;
                Intent playKaraokeIntent = new Intent(this, PlayKaraoke.class);
                startActivity(playKaraokeIntent);
            }
            
			break;
			
		case SongsMenu.MENU_VIEW_LYRIC:
			LyricActivity.song = song;
			Intent lyricIntent = new Intent(this, LyricActivity.class);
			startActivity(lyricIntent);
			break;

		case SongsMenu.MENU_ADD_PLAYLIST:
		    status = processBuyingSong(song);
            if (status == BUYING_SUCCESS) {
                KaraokeSession.addPlayList(song);
            }
			break;
		case SongsMenu.MENU_DELETE: {
			DBInstance dba = DBInstance.getInstance(this);
			dba.open();
			dba.removeFavourite(song);
			dba.close();
			// initData reloads favourites and replaces the adapter, so the deleted song disappears
			// from the list; it also runs KaraokeSetting.load again.
			initData();
			break;
			}
		case SongsMenu.MENU_ADD_FAVOURITE: {
			DBInstance db = DBInstance.getInstance(this);
			db.open();
			db.saveToFavourite(song);
			db.close();
		}
		}
		// Returns true for every item, so the selection is treated as handled here.
		return true;
	}
	
   
    /**
     * Returns BUYING_SUCCESS unconditionally; being protected, it can be overridden to gate
     * playing and adding to the playlist.
     */
    protected int processBuyingSong(Song song) {
        return BUYING_SUCCESS;
    }
    

}
