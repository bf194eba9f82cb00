/*
 * Checks the settings screen: four on/off rows flipped through SettingCheckBoxActivity, two
 * choices picked from alert dialogs, the values surviving a reload through KaraokeSetting, the
 * reset-to-defaults row, and the two help screens' web assets.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.com.telremex.setting.KaraokeSetting;

public class SettingsTest extends AppTestCase {

	/** Opens the row's SettingCheckBoxActivity, flips the box, saves and hands the result back. */
	static void flip(SettingsActivity settings, int row) {
		settings.findViewById(row).performClick();
		// started gives the intent the row's click asked for; the box activity is built from that
		// same intent.
		Intent intent = started(settings);
		SettingCheckBoxActivity box = Robolectric.buildActivity(SettingCheckBoxActivity.class, intent).setup().get();
		box.chkvalue.setChecked(!box.chkvalue.isChecked());
		box.btnSave.performClick();
		// Saving must finish the box, as a real return would.
		assertTrue(box.isFinishing());
		// Robolectric does not pass results between activities, so the box's result code and
		// intent are handed to the settings screen by hand.
		shadowOf(settings).receiveResult(intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
	}

	/**
	 * Reads the text of the view with that id, which must be a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsChangeEachOptionAndResetToDefaultsSurvivingARestart() {
		SettingsActivity settings = start(SettingsActivity.class);
		String on = settings.getString(R.string.check_on), off = settings.getString(R.string.check_off);
		assertEquals(on, text(settings, R.id.txtSettingFindByFirstChar));
		flip(settings, R.id.layoutSettingFindByFirstChar);
		flip(settings, R.id.layoutSettingRecord);
		flip(settings, R.id.layoutSettingOnSinger);
		flip(settings, R.id.layoutSettingBackground);
		// One flip each leaves find-by-first-char and on-singer off and record and background on,
		// so their defaults were on, off, on and off.
		assertEquals(off, text(settings, R.id.txtSettingFindByFirstChar));
		assertEquals(on, text(settings, R.id.txtSettingRecord));
		assertEquals(off, text(settings, R.id.txtSettingOnSinger));
		assertEquals(on, text(settings, R.id.txtSettingBackground));

		settings.findViewById(R.id.layoutSettingKaraokeColor).performClick();
		// Picks the third colour (index 2), which the label and the reloaded setting must show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		settings.findViewById(R.id.layoutSettingHowToSelectSong).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(KaraokeSetting.OPTION_ADD_PLAY_LIST);
		assertEquals(settings.getResources().getStringArray(R.array.optionSelectColors)[2], text(settings, R.id.txtSettingKaraokeColor));

		// A restart reads what was saved.
		KaraokeSetting.resetToDefault();
		KaraokeSetting.load(RuntimeEnvironment.getApplication());
		assertFalse(KaraokeSetting.isFindByFirstChar());
		assertTrue(KaraokeSetting.isRecordKaraoke());
		assertFalse(KaraokeSetting.isOnSinger());
		assertTrue(KaraokeSetting.isColoringLyric());
		assertEquals(2, KaraokeSetting.getColorKaraoke());
		assertEquals(KaraokeSetting.OPTION_ADD_PLAY_LIST, KaraokeSetting.getOptionSelectSong());

		// The defaults row must restore the labels to the first option and to on.
		settings.findViewById(R.id.layoutSettingDefault).performClick();
		assertEquals(on, text(settings, R.id.txtSettingFindByFirstChar));
		assertEquals(settings.getResources().getStringArray(R.array.optionSelectSongs)[0], text(settings, R.id.txtSettingHowToSelectSong));
		// Setting record on only in memory and then loading shows that the defaults row also saved
		// the value off, not just changed memory.
		KaraokeSetting.setRecordKaraoke(true);
		KaraokeSetting.load(RuntimeEnvironment.getApplication());
		assertTrue(KaraokeSetting.isFindByFirstChar());
		assertFalse(KaraokeSetting.isRecordKaraoke());
		assertEquals(KaraokeSetting.OPTION_DEFAULT, KaraokeSetting.getOptionSelectSong());
	}

	@Test
	public void theHelpPagesLoadTheirAsset() throws Exception {
		for (Class<? extends Activity> c : java.util.Arrays.asList(HelpActivity.class, LyricHelpActivity.class)) {
			Activity help = start(c);
			// The web view's last loaded URL must point at the app's assets.
			String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("file:///android_asset/"));
			// Opening the asset throws if no such file is packed, so the page a help screen loads
			// must exist.
			help.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
	}
}
