/*
 * Tests the store screen: paging in steps of MAX_ITEM, search by first letters and by words, and
 * what a tap does to a song that is or is not purchased. MAX_ITEM is a static field, so the @After
 * method sets it back to 50 for other tests.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.com.telremex.params.Song;
import vn.com.telremex.setting.KaraokeSetting;

public class StoreTest extends AppTestCase {

	@After
	public void restorePageSize() {
		StoresActivity.MAX_ITEM = 50;
	}

	/**
	 * Lists the names of real songs, skipping the padding rows the lists add, so expected values
	 * are names only.
	 */
	static ArrayList<String> names(ArrayList<Song> songs) {
		ArrayList<String> names = new ArrayList<String>();
		for (Song s : songs)
			if (!s.getpadding())
				names.add(s.getName());
		return names;
	}

	@Test
	public void songsTabSearchesByFirstLettersAndByWordsAndPagesOn() {
		// A page of 10 makes the 16-song catalogue take two pages.
		StoresActivity.MAX_ITEM = 10;
		StoresActivity store = start(StoresActivity.class);
		assertEquals(10, names(store.songs).size());
		ListView list = store.listSongs;
		// Scrolling so the last four rows show loads the next page: 10 then all 16.
		store.onScroll(list, store.songs.size() - 4, 4, store.songs.size());
		idle();
		assertEquals(16, names(store.songs).size());

		// "aet" matches the first letters of Anh Em Tôi.
		store.txtSearch.setText("aet");
		idle();
		assertEquals("[Anh Em Tôi]", names(store.songs).toString());

		// Turning off first-letter search makes "pho" match a word, Phố; saveSettings stores the
		// change before the next search.
		KaraokeSetting.setFindByFirstChar(false);
		saveSettings();
		store.txtSearch.setText("pho");
		idle();
		assertEquals("[Chiều Trên Phố Cũ]", names(store.songs).toString());
	}

	@Test
	public void aSongNotPurchasedGivesThePurchaseToast() {
		KaraokeSetting.setOptionSelectSong(KaraokeSetting.OPTION_PLAY);
		saveSettings();
		StoresActivity store = start(StoresActivity.class);
		// BXGM finds Biển Xanh Gọi Mời, a song not purchased, so the tap shows the toast and
		// starts nothing.
		store.txtSearch.setText("BXGM");
		idle();
		tap(store.listSongs, 0);
		assertEquals(store.getString(R.string.song_purchased_message), ShadowToast.getTextOfLatestToast());
		assertNull(started(store));

		store.txtSearch.setText("AET");
		idle();
		tap(store.listSongs, 0);
		assertEquals(PlayKaraoke.class.getName(), started(store).getComponent().getClassName());
		// The player reads the song to play from the static PlayKaraoke.song.
		assertEquals("Anh Em Tôi", PlayKaraoke.song.getName());
	}
}
