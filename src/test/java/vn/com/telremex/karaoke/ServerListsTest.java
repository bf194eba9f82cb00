/*
 * Drives the free, hot, video and settings screens against the test server from AppTestCase,
 * checking what each screen lists, which request tasks the server logs, and how a download and a
 * deletion change files and the database. Tests that change process-wide values, the
 * karaoke.server system property or KaraokeConfiguration.state_version, set them back themselves,
 * since later tests read the same values. Song lists are compared through StoreTest.names, so the
 * expected strings hold names only, padding rows left out, in the order the screen keeps them.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.setting.KaraokeConfiguration;

public class ServerListsTest extends AppTestCase {

	@Test
	public void freeSongsScreenWithNoFreeSongFetchesTheFreeList() throws Exception {
		DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		// With every song reset to unpurchased the screen has no free song, the case in which it
		// is expected to ask the server for LoadFreeList, as the log check below requires.
		db.ResetSongToUnpurchased();
		db.close();
		final FreeSongsActivity free = start(FreeSongsActivity.class);
		// The list fills in from a request, so the test polls until at least one real
		// (non-padding) name is there.
		waitFor(() -> StoreTest.names(free.songs).size() > 0);
		assertTrue(server.log.contains("LoadFreeList"));
		assertEquals("[Anh Em Tôi, Chiều Trên Phố Cũ, Em Về Tinh Khôi, Mùa Hoa Cải Vàng]", StoreTest.names(free.songs).toString());
		// Compares with the full songs list, padding rows included, not with the names, because
		// the adapter shows every row.
		assertEquals(free.songs.size(), free.listSongs.getAdapter().getCount());
	}

	@Test
	public void freeSongsScreenInTheTestingStateTakesASearch() {
		// The state is a static field; the finally block puts back STATE_RELEASE even when an
		// assertion fails, so the next test starts in the release state.
		KaraokeConfiguration.state_version = KaraokeConfiguration.STATE_TESTING;
		try {
			FreeSongsActivity free = start(FreeSongsActivity.class);
			free.txtSearch.setText("a");
			free.btnSearch.performClick();
			idle();
			// In the testing state a search for "a" leaves the list empty.
			assertEquals(0, free.listSongs.getCount());
		} finally {
			KaraokeConfiguration.state_version = KaraokeConfiguration.STATE_RELEASE;
		}
	}

	@Test
	public void hotListShowsTheServersOrderFilteredByFirstLetters() throws Exception {
		final HotListActivity hot = start(HotListActivity.class);
		// songs stays null until the hot list has arrived, so non-null means loaded.
		waitFor(() -> hot.songs != null);
		assertEquals("[Ánh Trăng Quê Nhà, Biển Xanh Gọi Mời, Anh Em Tôi, Tình Ca Mùa Thu, Mùa Hoa Cải Vàng]", StoreTest.names(hot.songs).toString());
		// Typing "a" keeps only the songs whose first letters start with A, accent ignored: Ánh
		// Trăng Quê Nhà and Anh Em Tôi, out of the five.
		hot.txtSearch.setText("a");
		assertEquals("[Ánh Trăng Quê Nhà, Anh Em Tôi]", StoreTest.names(hot.searchSongs).toString());
		assertEquals(2, hot.listSongs.getAdapter().getCount());
	}

	@Test
	public void videosAreListedForTheScreenDownloadedCountedAndDeleted() throws Exception {
		final ListVideosActivity videos = start(ListVideosActivity.class);
		waitFor(() -> videos.videoadapter != null);
		// 320x470 px, a 4:3-like screen of at most 480 by 320: the "05" videos.
		assertEquals(2, videos.listVideo.size());
		for (KaraokeVideo v : videos.listVideo) {
			assertTrue(v.getId().startsWith("05"));
			assertNotNull(v.drawImage);
		}
		// A download that fails says so and closes its dialog; the next one is saved.
		System.setProperty("karaoke.server", "http://127.0.0.1:1/");
		tap(videos.listviewVideoKaraoke, 0);
		// The progress dialog closing marks the end of the failed attempt; the alert it leaves
		// must carry the internet error text.
		waitFor(() -> !BaseActivity.dialog.isShowing());
		assertEquals(videos.getString(R.string.internet_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		System.setProperty("karaoke.server", server.url());
		tap(videos.listviewVideoKaraoke, 0);
		final KaraokeVideo video = videos.listVideo.get(0);
		waitFor(() -> video.isFinishDownload());
		File file = new File(video.getLocalPath());
		// The saved file must be as long as the data file the server sends for that id, so a
		// cut-off download fails here.
		assertEquals(new File("stubs/data/videos/" + video.getId() + ".mp4").length(), file.length());

		SettingsActivity settings = start(SettingsActivity.class);
		// A new settings screen counts the one video now on the device.
		assertEquals("1 " + settings.getString(R.string.setting_video), settings.lblNumberVideo.getText().toString());

		videos.btnEdit.performClick();
		// In edit mode only the downloaded video is listed, one row.
		assertEquals(1, videos.listviewVideoKaraoke.getAdapter().getCount());
		// Only the confirm dialog's ok deletes.
		tap(videos.listviewVideoKaraoke, 0);
		// The negative button must leave the file in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(file.exists());
		tap(videos.listviewVideoKaraoke, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(file.exists());
		// The deleted video must be gone from the database's downloaded list as well as from disk.
		DBInstance db = DBInstance.getInstance(null);
		db.open();
		assertEquals(0, db.getListDowbloadedVideo().size());
		db.close();
	}

	@Test
	public void settingsDownloadsTheLyricsTheServerHas() throws Exception {
		final SettingsActivity settings = start(SettingsActivity.class);
		final TextView count = settings.lblNumberLyric;
		// No lyric is downloaded yet.
		assertEquals("0/16", count.getText().toString());
		// Without a transaction id the server refuses (403): nothing is written.
		settings.findViewById(R.id.layoutDownloadLyric).performClick();
		// Joining the background thread makes sure the refused request has finished, since a poll
		// could not tell an unchanged label from one not yet updated.
		BaseActivity.thread.join();
		idle();
		assertEquals("0/16", count.getText().toString());
		// The app's start gets the transaction id.
		new DownloadRequestCode().callService();
		settings.findViewById(R.id.layoutDownloadLyric).performClick();
		// After the transaction id is registered, five lyrics are downloaded.
		waitFor(() -> count.getText().toString().equals("5/16"));
		assertTrue(server.log.contains("LoadFileLyric"));
	}
}
