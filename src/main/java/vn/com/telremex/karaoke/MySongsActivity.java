/*
 * Lists My songs from the database and reloads them on every change to the search text. Each
 * change to the table (a single delete, delete all, a created lyric or an import) ends with
 * loadData, so the list is rebuilt from the table afterwards. An import takes three steps: a
 * dialog takes the URL, then importZip downloads, unzips and stores the songs on a worker thread
 * and leaves a string id in importResult. Finally handleImport closes the progress bar, reloads
 * the list and shows that string.
 */
package vn.com.telremex.karaoke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.MySongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.DownloadFileZipService;
import vn.com.telremex.setting.KaraokeSetting;
import vn.com.telremex.utils.FileUtils;

/**
 * My songs: lyrics the user created or imported (the MySongs table), searched by first letters or
 * by name as the settings say. A tap shows the lyric offline; the options menu deletes all,
 * creates a lyric or opens the guide; the header's right button imports a zip of song files from
 * a URL.
 */
public class MySongsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Public, static and not final, so any code can change it, and the next loadData uses the new
	 * value.
	 */
	public static int MAX_ITEM = 1000;

	ListView listSongs;
	EditText txtSearch;
	TextView txtTitle;
	Typeface tf_arial;
	/**
	 * Rebuilt by each loadData; tap and context-menu positions index into it, so it must stay the
	 * same list the adapter was given.
	 */
	ArrayList<Song> songs;
	/**
	 * The string id of the import's outcome, read by handleImport.
	 */
	int importResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysongs);
		initControl();
		initData();
	}

	@Override
	protected void initControl() {
		super.initControl();
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf_arial);
		listSongs = (ListView) findViewById(R.id.listSongs);
		listSongs.setOnItemClickListener(this);
		registerForContextMenu(listSongs);
		listSongs.setLongClickable(false);
		txtSearch = (EditText) findViewById(R.id.txtSearchText);
		txtSearch.setMaxLines(1);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit queries the database again with the whole box text rather than
				// filtering a list kept in memory.
				loadData();
			}
		});
		if (KaraokeSetting.isFindByFirstChar()) {
			txtSearch.setHint(getResources().getString(R.string.freesong_guild_firstchar_hint));
		} else {
			txtSearch.setHint(getResources().getString(R.string.freesong_guild_fullchar_hint));
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The box is still empty here, so the first load searches with an empty word.
		loadData();
	}

	void loadData() {
		// The word is read from the box each time, so menu paths that call loadData keep the
		// current search.
		String word = txtSearch.getText().toString();
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		if (KaraokeSetting.isFindByFirstChar()) {
			songs = db.searchLyricSongByFirstChar(word, 1, MAX_ITEM);
		} else {
			songs = db.searchLyricSongs(word, 1, MAX_ITEM);
		}
		db.close();
		listSongs.setAdapter(new MySongsAdapter(this, songs, tf_arial));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes songs, which is the list the adapter got in the last loadData.
		showLyric(songs.get(position));
	}

	/**
	 * LyricOfflineActivity's back opens this screen again, so this one finishes.
	 */
	void showLyric(Song song) {
		LyricOfflineActivity.song = song;
		startActivity(new Intent(this, LyricOfflineActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnButtonRight) {
			showInputUrl();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.listSongs) {
			menu.setHeaderTitle("");
			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
			menu.add(0, SongsMenu.MENU_DELETE, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_DELETE]));
			menu.add(0, SongsMenu.MENU_CANCEL, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes songs as they were loaded when the menu opened.
		Song song = songs.get(info.position);
		switch (item.getItemId()) {
		case SongsMenu.MENU_VIEW_LYRIC:
			showLyric(song);
			break;
		case SongsMenu.MENU_DELETE: {
			DBInstance db = DBInstance.getInstance(this);
			db.open();
			// The id goes to the database as a string; on failure a toast shows, but the list
			// reloads either way.
			boolean deleted = db.deleteLyricSong(String.valueOf(song.getId()));
			db.close();
			if (!deleted)
				showToastErrorMessage(getString(R.string.lyric_delete_error));
			loadData();
			break;
		}
		// MENU_CANCEL and any other id land here and only close the menu; returning true marks
		// every item as handled.
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SongsMenu.OPTION_MENU_DELETE_ALL, 0, getString(SongsMenu.OPTION_MENU_CAPTIONS[SongsMenu.OPTION_MENU_DELETE_ALL]));
		menu.add(0, SongsMenu.OPTION_MENU_CREATE_LYRIC, 1, getString(SongsMenu.OPTION_MENU_CAPTIONS[SongsMenu.OPTION_MENU_CREATE_LYRIC]));
		menu.add(0, SongsMenu.OPTION_MENU_USERGUILD, 2, getString(SongsMenu.OPTION_MENU_CAPTIONS[SongsMenu.OPTION_MENU_USERGUILD]));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SongsMenu.OPTION_MENU_DELETE_ALL:
			showMessageConfirm(getString(R.string.dialog_title_confirm), getString(R.string.dialog_delete_all_lyric_confirm),
					getString(R.string.dialog_positive_button), getString(R.string.dialog_negative_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button deletes; the negative one leaves the table
							// and the list untouched.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								DBInstance db = DBInstance.getInstance(MySongsActivity.this);
								db.open();
								db.deleteAllLyricSong();
								db.close();
								loadData();
							}
						}
					});
			break;
		case SongsMenu.OPTION_MENU_CREATE_LYRIC:
			showCreateLyric();
			break;
		case SongsMenu.OPTION_MENU_USERGUILD:
			startActivity(new Intent(this, LyricHelpActivity.class));
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The import_lyric dialog; a song without a name is refused.
	 */
	void showCreateLyric() {
		final View view = getLayoutInflater().inflate(R.layout.import_lyric, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_create_lyric_tag_dialogtitle);
		builder.setView(view);
		builder.setPositiveButton(R.string.dialog_create_lyric_tag_create, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The name is trimmed, so a name made only of spaces counts as empty, and nothing
				// is saved.
				String name = ((EditText) view.findViewById(R.id.create_lyric_name)).getText().toString().trim();
				if ("".equals(name)) {
					showToastErrorMessage(getString(R.string.dialog_create_lyric_tag_hint));
					return;
				}
				String detail = ((EditText) view.findViewById(R.id.create_lyric_lyric)).getText().toString();
				Song song = new Song();
				song.setName(name);
				song.setSingName(((EditText) view.findViewById(R.id.create_lyric_singer)).getText().toString().trim());
				song.setAuthName(((EditText) view.findViewById(R.id.create_lyric_musician)).getText().toString().trim());
				// The first line becomes the short lyric: "Line one\nLine two" stores "Line one",
				// while the full text goes untrimmed into LyricDetail. An empty text gives an
				// empty short lyric, because split returns one empty element.
				song.setLyric(detail.split("\n")[0]);
				song.setLyricDetail(detail);
				DBInstance db = DBInstance.getInstance(MySongsActivity.this);
				db.open();
				db.createMySongs(song);
				db.close();
				loadData();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Asks for the URL of a zip of song files and imports it on a worker thread.
	 */
	void showInputUrl() {
		final Dialog dialogUrl = new Dialog(this);
		dialogUrl.setContentView(R.layout.inputurl_dialog);
		dialogUrl.setTitle(R.string.url_title_input);
		final EditText txtUrl = (EditText) dialogUrl.findViewById(R.id.txtUrl);
		((Button) dialogUrl.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty URL shows a toast and returns before dismiss, so the dialog stays open
				// for another try.
				final String url = txtUrl.getText().toString().trim();
				if ("".equals(url)) {
					showToastErrorMessage(getString(R.string.error_input_url));
					return;
				}
				dialogUrl.dismiss();
				// The progress bar opens on the UI thread before the task starts, and only
				// handleImport closes it.
				ShowProgressBar(MySongsActivity.this, getString(R.string.mysong_updating));
				startTask(new Runnable() {
					public void run() {
						// The worker writes importResult before it sends the message, so
						// handleImport reads the outcome of this run.
						importResult = importZip(url);
						handleImport.sendEmptyMessage(0);
					}
				});
			}
		});
		((Button) dialogUrl.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogUrl.dismiss();
			}
		});
		dialogUrl.show();
	}

	/**
	 * Downloads, unzips and imports; returns the string id that says how it went.
	 */
	int importZip(String url) {
		DownloadFileZipService download = new DownloadFileZipService();
		download.setUrlFile(url);
		// getPathLocal is read right after callService, and null is taken as a failed download.
		download.callService();
		if (download.getPathLocal() == null)
			return R.string.error_downloadfile;
		ArrayList<String> files = FileUtils.unzipFile(this, download.getPathLocal());
		// An archive that yields no files counts as an unzip error, and that is checked before the
		// database is opened.
		if (files.isEmpty())
			return R.string.error_unzipfile;
		int imported = 0;
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		for (String file : files) {
			for (Song song : FileUtils.importSongsFromFile(this, file)) {
				// Each song read counts once, whatever importMySongs does with it; a file with no
				// songs adds nothing.
				db.importMySongs(song);
				imported++;
			}
		}
		db.close();
		// Example: two files yielding 3 and 0 songs give imported = 3 and the success string; if
		// every file is empty the result is the import error string.
		return imported > 0 ? R.string.import_lyric_success : R.string.import_lyric_error;
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	Handler handleImport = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			loadData();
			// Success and failure both show through showToastErrorMessage, with the text taken
			// from importResult.
			showToastErrorMessage(getString(importResult));
		}
	};
}
