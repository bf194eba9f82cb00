package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.services.DownloadRequestCode;

public class ServerListsTest extends AppTestCase {

	@Test
	public void freeSongsScreenWithNoFreeSongFetchesTheFreeList() throws Exception {
		DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		db.ResetSongToUnpurchased();
		db.close();
		final FreeSongsActivity free = start(FreeSongsActivity.class);
		waitFor(() -> StoreTest.names(free.songs).size() > 0);
		assertTrue(server.log.contains("LoadFreeList"));
		assertEquals("[Anh Em Tôi, Chiều Trên Phố Cũ, Em Về Tinh Khôi, Mùa Hoa Cải Vàng]", StoreTest.names(free.songs).toString());
		assertEquals(free.songs.size(), free.listSongs.getAdapter().getCount());
	}

	@Test
	public void hotListShowsTheServersOrderFilteredByFirstLetters() throws Exception {
		final HotListActivity hot = start(HotListActivity.class);
		waitFor(() -> hot.songs != null);
		assertEquals("[Ánh Trăng Quê Nhà, Biển Xanh Gọi Mời, Anh Em Tôi, Tình Ca Mùa Thu, Mùa Hoa Cải Vàng]", StoreTest.names(hot.songs).toString());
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
		tap(videos.listviewVideoKaraoke, 0);
		final KaraokeVideo video = videos.listVideo.get(0);
		waitFor(() -> video.isFinishDownload());
		File file = new File(video.getLocalPath());
		assertEquals(new File("stubs/data/videos/" + video.getId() + ".mp4").length(), file.length());

		SettingsActivity settings = start(SettingsActivity.class);
		assertEquals("1 " + settings.getString(R.string.setting_video), settings.lblNumberVideo.getText().toString());

		videos.btnEdit.performClick();
		assertEquals(1, videos.listviewVideoKaraoke.getAdapter().getCount());
		tap(videos.listviewVideoKaraoke, 0);
		assertFalse(file.exists());
		DBInstance db = DBInstance.getInstance(null);
		db.open();
		assertEquals(0, db.getListDowbloadedVideo().size());
		db.close();
	}

	@Test
	public void settingsDownloadsTheLyricsTheServerHas() throws Exception {
		final SettingsActivity settings = start(SettingsActivity.class);
		final TextView count = settings.lblNumberLyric;
		assertEquals("0/16", count.getText().toString());
		// Without a transaction id the server refuses (403): nothing is written.
		settings.findViewById(R.id.layoutDownloadLyric).performClick();
		BaseActivity.thread.join();
		idle();
		assertEquals("0/16", count.getText().toString());
		// The app's start gets the transaction id.
		new DownloadRequestCode().callService();
		settings.findViewById(R.id.layoutDownloadLyric).performClick();
		waitFor(() -> count.getText().toString().equals("5/16"));
		assertTrue(server.log.contains("LoadFileLyric"));
	}
}
