/*
 * Presses each menu button and checks that the launched intent names the matching screen, then
 * starts that screen. It then opens the store and checks that its tab specs, tagged tab1 to tab5,
 * each hold an intent for their own activity.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import org.junit.Test;

public class KaraokeMenuTest extends AppTestCase {

	@Test
	public void menuOpensEachOfItsScreens() {
		KaraokeMenuActivity menu = start(KaraokeMenuActivity.class);
		int[] buttons = { R.id.btnDownloadFree, R.id.btnStore, R.id.btnFavourite, R.id.btnPlayList, R.id.btnRecord };
		Class<?>[] screens = { FreeSongsActivity.class, MainStoresAcitivty.class, FavouriteSongsActivity.class,
				PlayListActivity.class, RecordSongsActivity.class };
		// The buttons and screens arrays are paired by index, so their orders must match.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(menu).getComponent().getClassName());
			start(screens[i].asSubclass(Activity.class));
		}
		// The store's five tabs, each an activity of its own.
		MainStoresAcitivty store = start(MainStoresAcitivty.class);
		TabHost tabs = (TabHost) store.findViewById(android.R.id.tabhost);
		Class<?>[] tabScreens = { StoresActivity.class, SingersActivity.class, MusicianActivity.class,
				SongTypesActivity.class, HotListActivity.class };
		for (int i = 0; i < tabScreens.length; i++) {
			// Tags count from one, so index 0 looks up "tab1".
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag("tab" + (i + 1));
			assertEquals(tabScreens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}
}
