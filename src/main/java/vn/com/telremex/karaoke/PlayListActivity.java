/*
 * Shows the session playlist in a list and lets the user act on a song or reorder the list. A
 * plain tap either does the action chosen by the song-select setting or, while sort mode is on,
 * picks two rows to swap. Sort mode is switched with btnMove. isSelect holds one 0/1 flag per row
 * and is handed to the adapter to highlight the chosen source row; sourcePosition is -1 when no
 * row is chosen. displayPlayList rebuilds the list, the flags and the adapter, and runs on create
 * and on every restart.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.PlaylistAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class PlayListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listSongs;
	Typeface tf_arial;
	ArrayList<Song> playlist;
	TextView txtTitle;
	Button btnMove;
	PlaylistAdapter playlistAdapter;
	/**
	 * True while sort mode is on; taps then choose rows to swap instead of opening a song.
	 */
	boolean enableMove;
	/**
	 * One flag per playlist entry: 1 for the row chosen as swap source and 0 otherwise; it must
	 * keep the playlist's length, since rows index into it.
	 */
	ArrayList<Integer> isSelect;
	/**
	 * Index of the chosen source row, or -1 when none is chosen; desPosition holds a value only
	 * during a swap and goes back to -1 after it.
	 */
	int sourcePosition;
	int desPosition;

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlists);
		initControl();
		initData();
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds from the session so changes made on other screens show on return; this also
		// resets every selection flag to 0.
		displayPlayList();
	}

	@Override
	protected void initControl() {
		super.initControl();
		listSongs = (ListView) findViewById(R.id.listSongs);
		registerForContextMenu(listSongs);
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf_arial);

		btnMove = (Button) findViewById(R.id.btnMove);
		btnMove.setOnClickListener(this);
		enableMove = false;
		sourcePosition = -1;
		desPosition = -1;
		// Long press is turned off after registering, so the context menu opens only through
		// showContextMenuForChild when a tap uses the menu option.
		listSongs.setLongClickable(false);

	}

	@Override
	protected void initData() {
		super.initData();
		displayPlayList();
	}

	protected void displayPlayList() {
		// With no session playlist nothing is rebuilt, and any earlier adapter stays in place.
		if (KaraokeSession.getPlaylists() != null) {
			playlist = KaraokeSession.getPlaylists();
			isSelect = new ArrayList<Integer>();
			for (int i = 0; i < playlist.size(); i++)
				isSelect.add(0);

			playlistAdapter = new PlaylistAdapter(this, playlist, tf_arial,
					isSelect);
			listSongs.setAdapter(playlistAdapter);
			listSongs.setFastScrollEnabled(true);
			listSongs.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnButtonRight) {
			if (KaraokeSession.getPlaylists() == null
					|| KaraokeSession.getPlaylists().size() == 0) {
				showToastErrorMessage(getString(R.string.error_no_song_in_playlist));
			} else {
				// No single song is handed to PlayKaraoke on this path, unlike the tap and menu
				// paths that set it.
				PlayKaraoke.song = null;

				try {
					// Leaving for playback turns sort mode off and restores the sort label.
					enableMove = false;
					btnMove.setText(getResources().getString(
							R.string.playlist_button_sort));
					Intent myIntent = new Intent(this, PlayKaraoke.class);
					startActivity(myIntent);
				} catch (Exception e) {
				}
			}
		}
		if (v.getId() == R.id.btnMove) {
			if (enableMove == false) {
				btnMove.setText(getResources().getString(
						R.string.downloadvideo_button_edit_finish));
				enableMove = true;
			} else {
				btnMove.setText(getResources().getString(
						R.string.playlist_button_sort));
				enableMove = false;
				// Finishing sort mode clears a half-chosen source and its highlight.
				if (sourcePosition != -1) {
					isSelect.set(sourcePosition, 0);
					playlistAdapter.notifyDataSetChanged();
					sourcePosition = -1;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (enableMove == false) {
			Song song = (Song) listSongs.getItemAtPosition((int) id);
			// The song-select setting picks the one action a plain tap performs; an unknown option
			// does nothing.
			switch (KaraokeSetting.getOptionSelectSong()) {

			// Menu
			case KaraokeSetting.OPTION_DEFAULT:
				listSongs.showContextMenuForChild(view);
				break;
			// Karaoke
			case KaraokeSetting.OPTION_PLAY:
				PlayKaraoke.song = song;
				startActivity(new Intent(this, PlayKaraoke.class));
				break;

			// Lyric
			case KaraokeSetting.OPTION_VIEW_LYRIC:
				LyricActivity.song = song;
				startActivity(new Intent(this, LyricActivity.class));
				break;
			// Add to favourite
			case KaraokeSetting.OPTION_ADD_FAVOURITE:
				// The database is opened only for this save and closed right after.
				DBInstance db = DBInstance.getInstance(this);
				db.open();
				db.saveToFavourite(song);
				db.close();
				break;

			default:
				break;
			}

		} else {
			// Sort mode: the first tap marks the source, tapping another item swaps the two
			if (sourcePosition == -1) {
				sourcePosition = position;
				isSelect.set(position, 1);
				playlistAdapter.notifyDataSetChanged();
			} else {
				// Tapping the source row again cancels the choice without a swap.
				if (sourcePosition == position) {
					isSelect.set(position, 0);
					playlistAdapter.notifyDataSetChanged();
					sourcePosition = -1;
					desPosition = -1;
				} else {
					desPosition = position;
					SongsSwap(sourcePosition, desPosition);
					// Both rows are unhighlighted after a swap; e.g. picking 0 then 2 on [A,B,C]
					// gives [C,B,A] with every flag 0.
					isSelect.set(sourcePosition, 0);
					isSelect.set(desPosition, 0);
					playlistAdapter.notifyDataSetChanged();
					sourcePosition = -1;
					desPosition = -1;
				}

			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.listSongs) {
			menu.setHeaderTitle("");
			menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
			// The third argument is the display order, so delete is shown before cancel; cancel
			// is the one entry that onContextItemSelected lets fall through.
			menu.add(0, SongsMenu.MENU_DELETE, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_DELETE]));
			menu.add(0, SongsMenu.MENU_CANCEL, 5, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row comes from the menu info of the row the menu was opened for.
		Song song = (Song) listSongs.getItemAtPosition(info.position);
		switch (item.getItemId()) {
		case SongsMenu.MENU_SING_NOW:// Play karaoke
			PlayKaraoke.song = song;
			startActivity(new Intent(this, PlayKaraoke.class));
			break;
		case SongsMenu.MENU_VIEW_LYRIC:// Lyric
			LyricActivity.song = song;
			startActivity(new Intent(this, LyricActivity.class));
			break;
		case SongsMenu.MENU_DELETE:// bo playlist
			// Rebuilding after removal drops the song from the list and resets all flags.
			KaraokeSession.remove(song);
			displayPlayList();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Swaps two playlist entries through a temporary and refreshes the adapter, then swaps their
	 * flags so highlights move with their songs; its one caller sets desPosition to DesPos first.
	 */
	private void SongsSwap(int SrcPos, int DesPos) {
		Song swapIntermediate = playlist.get(SrcPos);
		playlist.set(SrcPos, playlist.get(desPosition));
		playlist.set(desPosition, swapIntermediate);
		playlistAdapter.notifyDataSetChanged();

		int swap_isSelect = isSelect.get(SrcPos);
		isSelect.set(SrcPos, isSelect.get(desPosition));
		isSelect.set(desPosition, swap_isSelect);
	}
}
