/*
 * Starts MainActivity through its intro video and checks the catalogue sync with the test server:
 * a first start loads the whole catalogue, a later start applies only the pending updates, and
 * without the server the internet error shows and the menu still appears. startApp waits for both
 * the visible menu and the end of BaseActivity.thread, so database reads after it see the finished
 * sync. One test feeds update records straight to the parsers to check that an escaped title is
 * stored whole.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.CheckWhetheUpdateAvailableService;
import vn.com.telremex.services.DownloadDeviceUpdateService;
import vn.com.telremex.services.DownloadUpdateListService;
import vn.com.telremex.setting.KaraokeSetting;
import vn.com.telremex.utils.FileUtils;

public class StartTest extends AppTestCase {

	static String updateFlag() throws Exception {
		// Reads the update flag file under external storage at KaraokeSetting.xmlStoragePath;
		// after a first start it holds "1".
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory() + KaraokeSetting.xmlStoragePath, "update").toPath()));
	}

	/** Starts the app, plays the intro video to its end and waits for the menu. */
	static MainActivity startApp() throws Exception {
		final MainActivity main = start(MainActivity.class);
		// The intro plays the xlarge raw video resource.
		assertEquals("android.resource://vn.com.telremex.karaoke/" + R.raw.introxlarge, shadowOf(main.introVideo).getVideoURIString());
		// The short sleep and idle let the start's work begin before the intro ends.
		Thread.sleep(300);
		idle();
		// Robolectric does not play video, so the intro's end is fired by hand with a blank
		// player.
		shadowOf(main.introVideo).getOnCompletionListener().onCompletion(new MediaPlayer());
		waitFor(() -> main.btnKaraoke.getVisibility() == View.VISIBLE && !BaseActivity.thread.isAlive());
		return main;
	}

	static Song song(int id) {
		DBInstance db = DBInstance.getInstance(null);
		db.open();
		// Gives null when no song has this id, as the deleted 116 below shows.
		Song s = db.findSongById(id);
		db.close();
		return s;
	}

	@Test
	public void firstStartSyncsTheCatalogueAndShowsTheMenu() throws Exception {
		MainActivity main = startApp();
		// The id the app sends must be one the server handed out at registration.
		assertTrue(server.transIds.contains(BaseService.transitionID));
		assertEquals("Chào mừng đến với mùa karaoke mới", main.intro1.getText().toString());
		// Song 101 comes in free, song 104 does not.
		assertEquals(1, song(101).getPurchased());
		assertEquals(0, song(104).getPurchased());
		Song synced = song(118);
		assertEquals("Phố Đêm Lung Linh", synced.getName());
		assertEquals("Hải Yến", synced.getSingName());
		assertEquals("Nhạc trẻ", song(117).getTypeName());
		assertEquals("1", updateFlag());
		assertTrue(server.log.contains("FinishUpdate"));
		assertEquals(main.getString(R.string.alert_main), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void laterStartAppliesPendingUpdates() throws Exception {
		// The flag "1" marks an earlier start, so the app takes the update path: LoadUpdate is
		// expected and LoadFistUpdate is not.
		FileUtils.writeFileUpdate("1");
		startApp();
		waitFor(() -> server.log.contains("FinishUpdate"));
		assertTrue(server.log.contains("LoadUpdate"));
		assertTrue(!server.log.contains("LoadFistUpdate"));
		assertEquals("Ngày Mai Trời Lại Sáng", song(121).getName());
		assertEquals("Đêm Mưa Nhớ Người", song(104).getName());
		// The update list deleted song 116.
		assertNull(song(116));
		CheckWhetheUpdateAvailableService check = new CheckWhetheUpdateAvailableService();
		check.callService();
		// Once FinishUpdate is recorded for this device, the check finds nothing new and answers
		// "0".
		assertEquals("0", check.getUpdateCheck());
	}

	/**
	 * Builds a one-record update list for the parsers, with the title placed as given, so an
	 * entity such as &amp; reaches the parser escaped.
	 */
	static ByteArrayInputStream record(String task, int index, String title) {
		return new ByteArrayInputStream(("<list><t><i h=\"TASK\">" + task + "</i><i h=\"INDX\">" + index
				+ "</i><i h=\"TITL\">" + title + "</i><i h=\"AUTH\">Lê Hoàng Nam</i><i h=\"SING\">Thu Hà</i>"
				+ "<i h=\"MELO\">0</i><i h=\"TYPE\">Nhạc trẻ</i><i h=\"LYRS\">Mưa rơi</i>"
				+ "<i h=\"LANG\">Tiếng Việt</i></t></list>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aValueThatTheParserHandsOnInPiecesIsStoredWhole() throws Exception {
		DownloadUpdateListService list = new DownloadUpdateListService();
		list.setContext(RuntimeEnvironment.getApplication());
		list.setCountHandler(new android.os.Handler());
		// The parser may hand the title on in pieces around the &amp; entity; the stored name must
		// be the whole decoded text.
		list.parseData(record("INSERT", 130, "Mưa &amp; Nắng"));
		assertEquals("Mưa & Nắng", song(130).getName());
		// The device update parser, given an UPDATE for the same index, must replace the name the
		// same way.
		DownloadDeviceUpdateService device = new DownloadDeviceUpdateService();
		device.setContext(RuntimeEnvironment.getApplication());
		device.parseData(record("UPDATE", 130, "Nắng &amp; Gió"));
		assertEquals("Nắng & Gió", song(130).getName());
	}

	@Test
	public void withoutTheServerTheInternetErrorShowsAndThenTheMenu() throws Exception {
		// Nothing listens on port 1, so every request fails; the finally block puts the real
		// server back for later tests.
		System.setProperty("karaoke.server", "http://127.0.0.1:1/");
		try {
			MainActivity main = startApp();
			assertEquals(main.getString(R.string.internet_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(View.VISIBLE, main.btnSetting.getVisibility());

			// The intro ends before the requests fail.
			ServerSocket silent = silentServer();
			final MainActivity late = start(MainActivity.class);
			// The intro is ended while the requests are still waiting, so the failure arrives
			// after it.
			shadowOf(late.introVideo).getOnCompletionListener().onCompletion(new MediaPlayer());
			// Closing the socket is what makes the waiting requests fail.
			silent.close();
			waitFor(() -> late.internetError);
			// Even after a late failure the menu shows.
			assertEquals(View.VISIBLE, late.btnKaraoke.getVisibility());
		} finally {
			System.setProperty("karaoke.server", server.url());
		}
	}
}
