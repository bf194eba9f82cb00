/*
 * Lists saved karaoke recordings from the local database and lets the user play or delete them.
 * initControl must run before initData, because initData fills the list view that initControl
 * looks up and uses the font that initControl loads. A long press opens a context menu; its delete
 * item removes the row from the database and then calls initData again to rebuild the list. A tap
 * joins the recording with its song details and lyric URL, stores it in a static field of
 * PlayRecordKaraoke and then starts that activity.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.RecordSongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.RecordSongs;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;

public class RecordSongsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	ListView listSongs;
	ArrayList<RecordSongs> songs;
	RecordSongsAdapter adapter;
	
	TextView txtTitle;
	Typeface tf_arial;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_song);
		initControl();
		initData();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		System.gc();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void initControl() {
		super.initControl();
		listSongs = (ListView) findViewById(R.id.listSongs);
		registerForContextMenu(listSongs);
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle.setTypeface(tf_arial);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Each database use opens the shared instance, reads or writes, and closes it again within
		// the same method.
		DBInstance db = DBInstance.getInstance(this);
		db.open();		
		songs = db.getRecordSongs();
		
		// When the query gives null, the list gets no adapter or click listener, so it shows no
		// rows and taps do nothing.
		if (songs != null) {
			adapter = new RecordSongsAdapter(this, songs, tf_arial);			
			listSongs.setAdapter(adapter);
			listSongs.setFastScrollEnabled(true);
			listSongs.setOnItemClickListener(this);
		}
		
		db.close();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.listSongs) {
			menu.setHeaderTitle("");
			// Delete is handled in onContextItemSelected; cancel falls through to default and does
			// nothing.
			menu.add(Menu.NONE, SongsMenu.MENU_DELETE, 3,
					getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_DELETE]));			
			menu.add(Menu.NONE, SongsMenu.MENU_CANCEL, 4,
					getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));			
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int index = info.position;
		RecordSongs song = (RecordSongs) listSongs.getItemAtPosition(index);

		switch (item.getItemId()) {
		// delete the recording
		case SongsMenu.MENU_DELETE:
			DBInstance dba = DBInstance.getInstance(this);
			dba.open();
			dba.deleteRecord(song);
			dba.close();
			
			// Reloading builds a new adapter from the database, so the deleted row drops out of
			// the list.
			initData();
			
			break;

		default:
			break;
		}

		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecordSongs recordSong = (RecordSongs) listSongs.getItemAtPosition((int)id);
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		
		// If no song matches the id, the recording gets a null song. Otherwise the id is
		// zero-padded to six digits for the lyric request, so id 42 becomes "000042".
		Song detailSong = db.findSongById(recordSong.getId());
		// The lyric is fetched by its URL, set the way the other lists set it.
		if (detailSong != null)
			detailSong.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d", recordSong.getId())));
		
		db.close();
		
		recordSong.setSong(detailSong);
		
		// The recording reaches the player only through this static field, so it must be set
		// before startActivity.
		PlayRecordKaraoke.recordSong = recordSong;
		
		Intent intent = new Intent(this, PlayRecordKaraoke.class);
		startActivity(intent);
	}
}
