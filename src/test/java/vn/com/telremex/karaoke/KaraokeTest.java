package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.RecordSongs;
import vn.com.telremex.params.Song;
import vn.com.telremex.params.WordSong;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

/**
 * The lyric loops poll the player through SystemClock.sleep, and DeviceSleep makes those sleeps
 * real.
 */
@Config(shadows = DeviceSleep.class)
public class KaraokeTest extends AppTestCase {

	/** A stored song with its lyric and audio URLs, as the lists hand it on. */
	static Song song(int id) {
		DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		Song s = db.findSongById(id);
		db.close();
		// The id is padded to six digits, so 101 gives "000101", as the server indexes its files.
		s.setUrlLyric(BaseService.buildRequestString("LoadFileLyric", String.format("%06d", id)));
		s.setUrlMusic(BaseService.buildRequestString("LoadFileMP3", String.format("%06d", id)));
		return s;
	}

	/** The song's audio on the server, made playable as a device would play it. */
	static String playable(int id) {
		// This must equal the URL the app requests, transaction id included, or the shadow player
		// has no media for it. So call it only after DownloadRequestCode.
		String url = server.url() + "v1100/pub.aspx?task=LoadFileMP3&transID=" + BaseService.transitionID
				+ "&index=" + String.format("%06d", id);
		// The media is 60000 ms long and takes no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return url;
	}

	/** Runs the main looper's due tasks for a while (the lyric loops repost themselves). */
	static void run() throws InterruptedException {
		// There are 40 rounds with a 2 ms real sleep each, and at most 5000 tasks per round. This
		// way the self-reposting loops cannot keep it running for ever.
		for (int round = 0; round < 40; round++) {
			Thread.sleep(2);
			for (int i = 0; i < 5000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Holds the paused player at the position and lets the lyric loops follow. */
	static void at(PlayKaraoke k, int position) throws InterruptedException {
		// The player is paused, so the position stays where it is set while the loops run.
		shadowOf(k.media).setCurrentPosition(position);
		run();
	}

	/**
	 * Shown without ActivityController.visible(): its idle would run the lyric loops, which
	 * repost themselves, for ever.
	 */
	static <T extends android.app.Activity> T startPlaying(Class<T> c) {
		// The window is made visible by hand, doing what visible() does but without its idle.
		T activity = Robolectric.buildActivity(c).create().start().postCreate(null).resume().get();
		activity.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
		ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "makeVisible");
		return activity;
	}

	/** Line 0's overlay grows from one position to the later one, inside the word. */
	static void overlayGrowsWithin(PlayKaraoke k, WordSong word, int from, int to) throws InterruptedException {
		at(k, from);
		int early = k.lblColorLine1.getLayoutParams().width;
		at(k, to);
		int late = k.lblColorLine1.getLayoutParams().width;
		// The width must stay inside the word's span: start <= early < late <= start + length.
		assertTrue(early + " < " + late, word.getSizeStart() <= early && early < late
				&& late <= word.getSizeStart() + word.getSizeLength());
	}

	/** Starts the screen and pauses the song as soon as it plays, so the test moves it on. */
	static PlayKaraoke startKaraoke() throws InterruptedException {
		PlayKaraoke k = startPlaying(PlayKaraoke.class);
		// The song data loads on its own thread, so join it before looking for the player.
		k.threadLoadingData.join();
		// This is capped at 1000 tasks. media stays null when the song cannot play, as with song
		// 104.
		for (int i = 0; i < 1000 && (k.media == null || !k.media.isPlaying()); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		if (k.media != null)
			k.btnPause.performClick();
		run();
		return k;
	}

	@Test
	public void karaokeShowsTheLyricAsTheSongPlaysAndRecords() throws Exception {
		// This sets BaseService.transitionID, which playable() and the app's song URLs both
		// include.
		new DownloadRequestCode().callService();
		KaraokeSetting.setRecordKaraoke(true);
		saveSettings();
		String url = playable(101);
		PlayKaraoke.song = song(101);
		PlayKaraoke k = startKaraoke();
		assertTrue(PlayKaraoke.song.canPlay());
		assertEquals(DataSource.toDataSource(url), shadowOf(k.media).getDataSource());
		assertEquals("Anh Em Tôi", k.lblName.getText().toString());

		at(k, 2500);
		assertEquals("Anh em tôi cùng nhau đi qua phố", k.lblLine1.getText().toString());
		assertEquals("", k.lblLine2.getText().toString());
		assertEquals("3", k.lblCountStart.getText().toString());
		at(k, 6100);
		assertEquals("", k.lblCountStart.getText().toString());
		// The overlay covers the sentence up to the sung part of the word "cùng" (7500-8000).
		overlayGrowsWithin(k, PlayKaraoke.song.getSentenceFromPosition(7500).getWords().get(3), 7550, 7900);
		at(k, 9500);
		assertEquals("Nghe tiếng ve gọi hè về rất xa", k.lblLine2.getText().toString());
		at(k, 18000);
		assertEquals("Ta hát vang câu ca thuở ấy", k.lblLine1.getText().toString());
		assertEquals("Cho tình anh em mãi không phai", k.lblLine2.getText().toString());
		// The second section's line 0 is coloured within its first word "Ta" (18000-18500).
		overlayGrowsWithin(k, PlayKaraoke.song.getSentenceFromPosition(18000).getWords().get(0), 18100, 18400);

		// Play goes on from where the pause left the song.
		k.btnPlay.performClick();
		assertTrue(k.media.isPlaying());
		assertTrue(k.media.getCurrentPosition() >= 18000);

		k.btnStop.performClick();
		assertTrue(k.isFinishing());
		DBInstance db = DBInstance.getInstance(null);
		db.open();
		ArrayList<RecordSongs> records = db.getRecordSongs();
		db.close();
		assertEquals(1, records.size());
		assertEquals(101, records.get(0).getId());
		// The record file is named after the song and lies under the record folder.
		assertEquals(Environment.getExternalStorageDirectory() + KaraokeSetting.recordStoragePath + "Anh Em Tôi.amr", records.get(0).getFilePath());
		assertTrue(records.get(0).isDisplayLyric());
	}

	@Test
	public void aSongNotPurchasedFinishesWithItsMessage() throws Exception {
		new DownloadRequestCode().callService();
		PlayKaraoke.song = song(104);
		PlayKaraoke k = startKaraoke();
		assertTrue(k.isFinishing());
		assertTrue(ShadowToast.showedToast("bai hat tra phi"));
		assertEquals(false, PlayKaraoke.song.canPlay());
	}

	@Test
	public void thePlaylistPlaysItsSongsInOrderAndFinishesAfterTheLast() throws Exception {
		new DownloadRequestCode().callService();
		int[] stopped = { 110, 102, 103 };
		// Of the five songs, two end by completion and the other three are skipped with Stop.
		KaraokeSession.addPlayList(song(105));
		KaraokeSession.addPlayList(song(101));
		for (int id : stopped)
			KaraokeSession.addPlayList(song(id));
		// Only the first two are registered now. Each stopped song's URL is registered just before
		// its own Stop.
		String first = playable(105), second = playable(101);
		PlayKaraoke k = startKaraoke();
		assertEquals(DataSource.toDataSource(first), shadowOf(k.media).getDataSource());
		assertEquals("Mùa Hoa Cải Vàng", k.lblName.getText().toString());

		// The first song's completion downloads the next song on taskDownloadSong, which is joined
		// before the check.
		shadowOf(k.media).invokeCompletionListener();
		k.taskDownloadSong.join();
		run();
		assertEquals(DataSource.toDataSource(second), shadowOf(k.media).getDataSource());
		assertEquals("Anh Em Tôi", k.lblName.getText().toString());
		assertTrue(!k.isFinishing());

		// Stop, with the song's line 1 on screen from its start (5000), moves on to the next song,
		// whose own line 1 shows from its start. A turn of the lyric thread under way at the Stop
		// must not run on into the next song; that is a race, so it is given a few stops.
		k.btnPause.performClick();
		at(k, 5500);
		assertEquals("Nghe tiếng ve gọi hè về rất xa", k.lblLine2.getText().toString());
		for (int id : stopped) {
			String url = playable(id);
			k.btnStop.performClick();
			k.taskDownloadSong.join();
			run();
			assertEquals(DataSource.toDataSource(url), shadowOf(k.media).getDataSource());
			k.btnPause.performClick();
			at(k, 5500);
			assertEquals(PlayKaraoke.song.getSentenceFromPosition(0).getSentence(), k.lblLine1.getText().toString());
			assertEquals(PlayKaraoke.song.getSentenceFromPosition(0, true).getSentence(), k.lblLine2.getText().toString());
		}

		// The last song's completion ends the screen instead of loading another.
		shadowOf(k.media).invokeCompletionListener();
		assertTrue(k.isFinishing());
	}

	@Test
	public void recordsAreListedPlayedWithTheirLyricAndDeleted() throws Exception {
		new DownloadRequestCode().callService();
		File take = new File(Environment.getExternalStorageDirectory() + KaraokeSetting.recordStoragePath, "Anh Em Tôi.amr");
		take.getParentFile().mkdirs();
		take.createNewFile();
		// The take is an empty file, so the shadow player needs media info for its path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Song song = song(101);
		DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		db.saveRecord(song, take.getPath(), true);
		db.close();

		RecordSongsActivity records = start(RecordSongsActivity.class);
		assertEquals(1, records.listSongs.getAdapter().getCount());
		tap(records.listSongs, 0);
		assertEquals(PlayRecordKaraoke.class.getName(), started(records).getComponent().getClassName());
		PlayRecordKaraoke play = startPlaying(PlayRecordKaraoke.class);
		assertTrue(play.media.isPlaying());
		play.btnPause.performClick();
		shadowOf(play.media).setCurrentPosition(9500);
		run();
		assertEquals("Anh em tôi cùng nhau đi qua phố", play.lblLine1.getText().toString());
		assertEquals("Nghe tiếng ve gọi hè về rất xa", play.lblLine2.getText().toString());
		// Held inside the line-1 word "tiếng" (11000-11500), the overlay stays at the sung width
		// through every loop turn, and grows as the word goes on.
		shadowOf(play.media).setCurrentPosition(11200);
		run();
		int held = play.lblColorLine2.getLayoutParams().width;
		// There are 400 single tasks, so any loop turn that reset the width to another value would
		// show here.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertEquals(held, play.lblColorLine2.getLayoutParams().width);
		}
		shadowOf(play.media).setCurrentPosition(11400);
		run();
		assertTrue(held + " < " + play.lblColorLine2.getLayoutParams().width,
				0 < held && held < play.lblColorLine2.getLayoutParams().width);
		shadowOf(play.media).setCurrentPosition(18000);
		run();
		assertEquals("Ta hát vang câu ca thuở ấy", play.lblLine1.getText().toString());

		MediaPlayer paused = play.media;
		play.btnStop.performClick();
		// Stop releases the player, which leaves it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

		// A record whose song an update deleted plays without its lyric.
		db.open();
		// The song id is passed as text.
		db.deleteSong("101");
		db.close();
		tap(records.listSongs, 0);
		play = startPlaying(PlayRecordKaraoke.class);
		assertTrue(play.media.isPlaying());
		// A record without its song shows no name.
		assertEquals("", play.lblName.getText().toString());

		records.onContextItemSelected(contextItem(SongsMenu.MENU_DELETE, 0));
		assertEquals(0, records.listSongs.getAdapter().getCount());
	}

	@Test
	public void leavingWhileTheSongLoadsAndComingBackKeepsTheScreen() throws Exception {
		new DownloadRequestCode().callService();
		PlayKaraoke.song = song(101);
		// The load never finishes while the screen leaves and comes back.
		ServerSocket silent = silentServer();
		ActivityController<PlayKaraoke> c = Robolectric.buildActivity(PlayKaraoke.class).create().start().resume();
		try {
			c.pause().stop().restart().resume();
			assertTrue(!c.get().isFinishing());
		} finally {
			// Close the socket first so the hanging request fails and the loading thread can end.
			// Otherwise the join would wait for ever.
			silent.close();
			c.get().threadLoadingData.join();
		}
	}
}
