/*
 * Drives the store, favourites and playlist screens through row taps and context-menu picks. It
 * then checks the favourites list and the session playlist that these screens share. Playlist
 * sorting is driven by the Move button, whose presses take turns starting and finishing a sort,
 * with taps choosing rows in between.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vn.com.telremex.session.KaraokeSession;

public class FavouritePlaylistTest extends AppTestCase {

	/** Taps the store's row at position and picks the context menu's item. */
	static void pick(StoresActivity store, int position, int item) {
		tap(store.listSongs, position);
		store.onContextItemSelected(contextItem(item, position));
	}

	@Test
	public void favouritesAddFromAListAndRemove() {
		StoresActivity store = start(StoresActivity.class);
		// Rows 0 and 1 of the store become the two favourites, in the order they were added.
		pick(store, 0, SongsMenu.MENU_ADD_FAVOURITE);
		pick(store, 1, SongsMenu.MENU_ADD_FAVOURITE);
		FavouriteSongsActivity favourites = start(FavouriteSongsActivity.class);
		assertEquals("[Anh Em Tôi, Biển Xanh Gọi Mời]", StoreTest.names(favourites.songs).toString());
		favourites.onContextItemSelected(contextItem(SongsMenu.MENU_DELETE, 0));
		assertEquals("[Biển Xanh Gọi Mời]", StoreTest.names(favourites.songs).toString());
		assertEquals(1, favourites.listSongs.getAdapter().getCount());
	}

	@Test
	public void playlistAddsTenAtMostSwapsTwoSongsAndRemovesOne() {
		StoresActivity store = start(StoresActivity.class);
		// Eleven adds are made, and the playlist keeps only ten of them.
		for (int i = 0; i < 11; i++)
			pick(store, i, SongsMenu.MENU_ADD_PLAYLIST);
		assertEquals(10, KaraokeSession.getPlaylists().size());
		PlayListActivity playlist = start(PlayListActivity.class);
		assertEquals(10, playlist.listSongs.getAdapter().getCount());
		String first = playlist.playlist.get(0).getName(), second = playlist.playlist.get(1).getName();

		// This press starts sorting; the first tap picks the source and the second the target, and
		// the two songs swap in the session list.
		playlist.btnMove.performClick();
		tap(playlist.listSongs, 0);
		tap(playlist.listSongs, 1);
		assertEquals(second, KaraokeSession.getPlaylists().get(0).getName());
		assertEquals(first, KaraokeSession.getPlaylists().get(1).getName());
		// A source chosen before Finish is no longer chosen when sorting starts again.
		String third = playlist.playlist.get(2).getName();
		tap(playlist.listSongs, 2);
		playlist.btnMove.performClick();
		playlist.btnMove.performClick();
		tap(playlist.listSongs, 3);
		assertEquals(third, KaraokeSession.getPlaylists().get(2).getName());

		// This press finishes the sort begun just before, so the delete acts on the list as it
		// stands: row 0 holds the swapped second song, and removing it puts the first song on top.
		playlist.btnMove.performClick();
		playlist.onContextItemSelected(contextItem(SongsMenu.MENU_DELETE, 0));
		assertEquals(9, playlist.listSongs.getAdapter().getCount());
		assertEquals(first, KaraokeSession.getPlaylists().get(0).getName());
	}
}
