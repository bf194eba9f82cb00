/*
 * Checks the singers, musicians and song types tabs: a filter must leave exactly one row, whose
 * name is checked, and tapping it must lead to ListResultSongsActivity listing that row's songs.
 * Singers and musicians filter by first letters, types by part of the name.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class TabsTest extends AppTestCase {

	/** Types the filter, checks the one row left, taps it and lists that row's songs. */
	void filterAndOpen(Class<? extends Activity> tab, String filter, String row, String songs) {
		Activity a = start(tab);
		((EditText) a.findViewById(R.id.txtSearchText)).setText(filter);
		ListView list = (ListView) a.findViewById(R.id.listSingers);
		assertEquals(1, list.getAdapter().getCount());
		// Builds the first row's view through the adapter to read its name.
		assertEquals(row, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtName)).getText().toString());
		tap(list, 0);
		// The tap must ask for the result screen.
		assertEquals(ListResultSongsActivity.class.getName(), started(a).getComponent().getClassName());
		// The result screen is built on its own, not from the intent, and its title must still
		// show the tapped row.
		ListResultSongsActivity result = start(ListResultSongsActivity.class);
		assertEquals(row, result.txtTitle.getText().toString());
		assertEquals(songs, StoreTest.names(result.songResults).toString());
	}

	@Test
	public void singersTabFiltersByFirstLettersAndOpensTheSingersSongs() {
		filterAndOpen(SingersActivity.class, "QB", "Quốc Bảo", "[Anh Em Tôi, Giấc Mơ Bay Xa, Dòng Sông Tuổi Thơ]");
	}

	@Test
	public void musiciansTabFiltersByFirstLettersAndOpensTheMusiciansSongs() {
		filterAndOpen(MusicianActivity.class, "lhn", "Lê Hoàng Nam", "[Chiều Trên Phố Cũ, Giấc Mơ Bay Xa, Tình Ca Mùa Thu]");
	}

	@Test
	public void typesTabFiltersByNameAndOpensTheTypesSongs() {
		filterAndOpen(SongTypesActivity.class, "que", "Quê hương", "[Mùa Hoa Cải Vàng, Ánh Trăng Quê Nhà, Dòng Sông Tuổi Thơ]");
	}
}
