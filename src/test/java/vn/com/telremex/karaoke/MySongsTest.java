/*
 * Exercises the my-songs screen: songs created through its dialog, search by first letters or by a
 * word, the offline lyric view, deleting, zip import from a URL, survival of a version-1 database
 * through the upgrade, refused empty input, and the guide page. The helpers fill and confirm
 * dialogs the way a user does, and then run the main looper so that posted work lands before the
 * checks.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.com.telremex.database.DbHelper;
import vn.com.telremex.setting.KaraokeSetting;

public class MySongsTest extends AppTestCase {

	static void option(MySongsActivity my, int item) {
		// Feeds the options handler a menu item carrying only the given id.
		my.onOptionsItemSelected(new RoboMenuItem(item));
	}

	/** Fills the create-lyric dialog and presses Create. */
	static void create(MySongsActivity my, String name, String detail) {
		option(my, SongsMenu.OPTION_MENU_CREATE_LYRIC);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.create_lyric_name)).setText(name);
		((EditText) dialog.findViewById(R.id.create_lyric_singer)).setText("Minh Anh");
		((EditText) dialog.findViewById(R.id.create_lyric_musician)).setText("Trần Văn Khải");
		((EditText) dialog.findViewById(R.id.create_lyric_lyric)).setText(detail);
		// Create is pressed, and idle runs the work it posts before the list is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static int count(MySongsActivity my) {
		return my.listSongs.getAdapter().getCount();
	}

	/** Types the import URL and presses OK. */
	static Dialog importFrom(MySongsActivity my, String url) {
		my.findViewById(R.id.btnButtonRight).performClick();
		// The import dialog is the latest one shown after the right-hand button is pressed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtUrl)).setText(url);
		dialog.findViewById(R.id.btnOk).performClick();
		return dialog;
	}

	@Test
	public void aCreatedSongIsFoundByFirstLettersAndByAWord() {
		MySongsActivity my = start(MySongsActivity.class);
		create(my, "Bài Ca Mùa Xuân", "Mùa xuân đến\nHoa mai nở");
		create(my, "Đêm Trăng", "Trăng lên cao");
		assertEquals(2, count(my));
		// With accents dropped, "Bài Ca Mùa Xuân" gives the first letters BCMX, of which BCM is
		// the start, while "Đêm Trăng" gives DT.
		my.txtSearch.setText("BCM");
		assertEquals(1, count(my));
		assertEquals("Bài Ca Mùa Xuân", my.songs.get(0).getName());
		// getLyric gives only the first line of the lyric text.
		assertEquals("Mùa xuân đến", my.songs.get(0).getLyric());

		KaraokeSetting.setFindByFirstChar(false);
		// With first-letter search off, the word is matched instead; "Đêm" without its accents is
		// "Dem".
		my.txtSearch.setText("dem");
		assertEquals(1, count(my));
		assertEquals("Đêm Trăng", my.songs.get(0).getName());
	}

	@Test
	public void aSongsOfflineLyricOpensAndComesBack() {
		MySongsActivity my = start(MySongsActivity.class);
		create(my, "Bài Ca Mùa Xuân", "Mùa xuân đến\nHoa mai nở");
		tap(my.listSongs, 0);
		assertEquals(LyricOfflineActivity.class.getName(), started(my).getComponent().getClassName());
		LyricOfflineActivity lyric = start(LyricOfflineActivity.class);
		assertEquals("Bài Ca Mùa Xuân", lyric.txtName.getText().toString());
		assertEquals("Mùa xuân đến\nHoa mai nở", lyric.txtLyric.getText().toString());
		assertEquals("Ca sỹ : Minh Anh", lyric.txtSinger.getText().toString());
		lyric.btnBack.performClick();
		assertTrue(lyric.isFinishing());
		assertEquals(MySongsActivity.class.getName(), started(lyric).getComponent().getClassName());
		assertEquals(1, count(start(MySongsActivity.class)));
	}

	@Test
	public void oneSongIsDeletedAndAllAfterTheConfirm() {
		MySongsActivity my = start(MySongsActivity.class);
		create(my, "Một", "a");
		create(my, "Hai", "b");
		create(my, "Ba", "c");
		// Deleting row 0 removes one song and leaves the other two.
		my.onContextItemSelected(contextItem(SongsMenu.MENU_DELETE, 0));
		assertEquals(2, count(my));
		option(my, SongsMenu.OPTION_MENU_DELETE_ALL);
		// The negative button dismisses the delete-all confirmation, and nothing is deleted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, count(my));
		option(my, SongsMenu.OPTION_MENU_DELETE_ALL);
		// Only the positive button clears the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count(my));
	}

	@Test
	public void aZipOfSeveralSongsIsImportedFromAUrl() throws Exception {
		final MySongsActivity my = start(MySongsActivity.class);
		importFrom(my, server.url() + "mysongs.zip");
		// The download and unzip run while waitFor turns the looper; the zip holds three songs.
		waitFor(() -> count(my) == 3);
		assertEquals(my.getString(R.string.import_lyric_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Bài Ca Mùa Xuân", my.songs.get(0).getName());
		assertEquals("Con thuyền nhỏ chở trăng về", my.songs.get(1).getLyricDetail().split("\n")[1]);

		importFrom(my, server.url() + "missing.zip");
		// A URL the server does not have ends in the download-error toast, and the list is left as
		// it was.
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals(my.getString(R.string.error_downloadfile)));
		assertEquals(3, count(my));
		// A file that is not a zip.
		importFrom(my, server.url() + "v1100/reg.aspx?appKey=k&duid=d&esn=e");
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals(my.getString(R.string.error_unzipfile)));
		assertEquals(3, count(my));
	}

	@Test
	public void mySongsAndRecordsOutlastTheDatabaseUpgrade() {
		// The tables are built with the app's own create statements and filled with one song and
		// one record, as an older install would have them.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("karaoke.db", 0, null);
		for (String sql : new String[] { DbHelper.favouriteSQL, DbHelper.languageSQL, DbHelper.musicianSQL,
				DbHelper.recordedSQL, DbHelper.singerSQL, DbHelper.songTypeSQL, DbHelper.songsSQL, DbHelper.videoSQL,
				DbHelper.mySongsSQL })
			old.execSQL(sql);
		old.execSQL("INSERT INTO MySongs (Name, Name2, Name3, Lyric_Detail) VALUES (?, ?, ?, ?)",
				new Object[] { "Đêm Trăng", "dem trang", "dt", "Trăng lên cao" });
		old.execSQL("INSERT INTO Recoder (ID, Name, FilePath, display_lyric) VALUES (?, ?, ?, ?)",
				new Object[] { 101, "Anh Em Tôi", "/sdcard/a.amr", 1 });
		// The database is marked as version 1, so opening it through the app takes the upgrade
		// path before the screens read it.
		old.setVersion(1);
		old.close();
		MySongsActivity my = start(MySongsActivity.class);
		assertEquals("Đêm Trăng", my.songs.get(0).getName());
		assertEquals(1, start(RecordSongsActivity.class).listSongs.getAdapter().getCount());
	}

	@Test
	public void anEmptyNameAndAnEmptyUrlAreRefused() {
		MySongsActivity my = start(MySongsActivity.class);
		// A name of spaces alone counts as empty and is refused with the hint toast.
		create(my, "  ", "lời");
		assertEquals(my.getString(R.string.dialog_create_lyric_tag_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(my));
		// An empty URL is refused: the dialog stays open and no request reaches the server.
		Dialog dialog = importFrom(my, "");
		assertEquals(my.getString(R.string.error_input_url), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(server.log.contains("/mysongs.zip"));
	}

	@Test
	public void theGuideOpensItsPage() {
		MySongsActivity my = start(MySongsActivity.class);
		option(my, SongsMenu.OPTION_MENU_USERGUILD);
		assertEquals(LyricHelpActivity.class.getName(), started(my).getComponent().getClassName());
		LyricHelpActivity help = start(LyricHelpActivity.class);
		// The guide is a page loaded from the app's assets.
		assertEquals("file:///android_asset/huong dan import lyric.htm",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
