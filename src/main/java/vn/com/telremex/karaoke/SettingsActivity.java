/*
 * Shows and edits the karaoke preferences held in KaraokeSetting, along with counts of downloaded
 * videos and of songs that have lyrics. onCreate runs initControl to bind views and fonts, then
 * initData to load the option string arrays and fill each row. initData must come second because
 * it writes into the views that initControl binds. Boolean settings are edited in
 * SettingCheckBoxActivity and written back in onActivityResult by request code, while the colour
 * and song-selection options change through single-choice dialogs. The lyric download runs as a
 * task that calls downloadAllLyric and then messages handleDownloadLyric, which hides the progress
 * bar and refreshes the lyric count.
 */
package vn.com.telremex.karaoke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.DownloadLyricService;
import vn.com.telremex.setting.CheckBoxValue;
import vn.com.telremex.setting.KaraokeSetting;

public class SettingsActivity extends BaseActivity {

	RelativeLayout layoutSettingFindByFirstChar;
	RelativeLayout layoutSettingRecord;
	RelativeLayout layoutSettingOnSinger;
	RelativeLayout layoutSettingBackground;
	RelativeLayout layoutSettingKaraokeColor;
	RelativeLayout layoutSettingHowToSelectSong;
	RelativeLayout layoutSettingDefault;
	RelativeLayout layoutDownloadVideo;
	RelativeLayout layoutDownloadLyric;

	TextView lblTitle01;
	TextView lblTitle02;
	TextView lblTitle1;
	TextView txtSettingFindByFirstChar;
	TextView lblTitle2;
	TextView lblTitle3;
	TextView txtSettingOnSinger;
	TextView lblTitle4;
	TextView lblTitle5;
	TextView lblTitle6;
	TextView txtSettingRecord;
	TextView txtSettingBackground;
	TextView txtSettingKaraokeColor;
	TextView txtSettingHowToSelectSong;
	TextView lblNumberVideo;
	TextView lblNumberLyric;
	TextView lblTitle7;
	TextView txtTitle;

	/**
	 * Parallel arrays indexed by the KaraokeSetting SETTING_ identifiers, which are also the
	 * request codes used in onClick.
	 */
	String[] titles;
	String[] helps;
	String[] optionSelects;
	String[] optionColors;

	Typeface tf;
	Typeface tf1;

	/**
	 * Result codes of processBuyingLyric; only BUYING_SUCCESS lets the lyric download in onClick
	 * start.
	 */
	protected static final int BUYING_SUCCESS = 1;
	protected static final int BUYING_FAIL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initControl();
		initData();
	}

	/**
	 * Refreshes only the two counts when the activity comes back from the stopped state, for
	 * example after returning from ListVideosActivity. The setting texts are left as they were.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// update video
		DBInstance db = DBInstance.getInstance(this);
		// Each database read in this class follows the same order: open, query, set the label,
		// close.
		db.open();
		// The label shows the list size followed by the setting_video string; for example, 3
		// downloaded videos give "3 " plus that string.
		ArrayList<KaraokeVideo> videos = db.getListDowbloadedVideo();
		lblNumberVideo.setText(String.valueOf(videos.size()) + " "
				+ getString(R.string.setting_video));
		db.close();
		// lyric the same
		displayLyricInfomation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Makes every row layout report to this activity's onClick and applies the asset font to the
	 * labels. It must run before initData, which fills these views.
	 */
	protected void initControl() {
		super.initControl();

		layoutSettingFindByFirstChar = (RelativeLayout) findViewById(R.id.layoutSettingFindByFirstChar);
		layoutSettingFindByFirstChar.setOnClickListener(this);
		layoutSettingRecord = (RelativeLayout) findViewById(R.id.layoutSettingRecord);
		layoutSettingRecord.setOnClickListener(this);
		layoutSettingOnSinger = (RelativeLayout) findViewById(R.id.layoutSettingOnSinger);
		layoutSettingOnSinger.setOnClickListener(this);
		layoutSettingBackground = (RelativeLayout) findViewById(R.id.layoutSettingBackground);
		layoutSettingBackground.setOnClickListener(this);
		layoutSettingKaraokeColor = (RelativeLayout) findViewById(R.id.layoutSettingKaraokeColor);
		layoutSettingKaraokeColor.setOnClickListener(this);
		layoutSettingHowToSelectSong = (RelativeLayout) findViewById(R.id.layoutSettingHowToSelectSong);
		layoutSettingHowToSelectSong.setOnClickListener(this);
		layoutSettingDefault = (RelativeLayout) findViewById(R.id.layoutSettingDefault);
		layoutSettingDefault.setOnClickListener(this);
		layoutDownloadVideo = (RelativeLayout) findViewById(R.id.layoutDownloadVideo);
		layoutDownloadVideo.setOnClickListener(this);
		layoutDownloadLyric = (RelativeLayout) findViewById(R.id.layoutDownloadLyric);
		layoutDownloadLyric.setOnClickListener(this);

		lblTitle01 = (TextView) findViewById(R.id.lblTitle01);
		lblTitle02 = (TextView) findViewById(R.id.lblTitle02);

		lblTitle1 = (TextView) findViewById(R.id.lblTitle1);
		txtSettingFindByFirstChar = (TextView) findViewById(R.id.txtSettingFindByFirstChar);
		lblTitle2 = (TextView) findViewById(R.id.lblTitle2);
		lblTitle3 = (TextView) findViewById(R.id.lblTitle3);
		txtSettingOnSinger = (TextView) findViewById(R.id.txtSettingOnSinger);
		lblTitle4 = (TextView) findViewById(R.id.lblTitle4);
		lblTitle5 = (TextView) findViewById(R.id.lblTitle5);
		lblTitle6 = (TextView) findViewById(R.id.lblTitle6);
		txtSettingRecord = (TextView) findViewById(R.id.txtSettingRecord);
		txtSettingBackground = (TextView) findViewById(R.id.txtSettingBackground);
		txtSettingKaraokeColor = (TextView) findViewById(R.id.txtSettingKaraokeColor);
		txtSettingHowToSelectSong = (TextView) findViewById(R.id.txtSettingHowToSelectSong);
		lblNumberVideo = (TextView) findViewById(R.id.lblNumberVideo);
		lblNumberLyric = (TextView) findViewById(R.id.lblNumberLyric);
		lblTitle7 = (TextView) findViewById(R.id.lblTitle7);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		// set font
		tf = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");

		lblTitle01.setTypeface(tf);
		lblTitle02.setTypeface(tf);

		lblTitle1.setTypeface(tf);
		txtSettingFindByFirstChar.setTypeface(tf);
		lblTitle2.setTypeface(tf);
		txtSettingRecord.setTypeface(tf);
		lblTitle3.setTypeface(tf);
		txtSettingOnSinger.setTypeface(tf);
		lblTitle4.setTypeface(tf);
		lblTitle5.setTypeface(tf);
		lblTitle6.setTypeface(tf);
		txtSettingKaraokeColor.setTypeface(tf);
		txtSettingHowToSelectSong.setTypeface(tf);
		lblNumberVideo.setTypeface(tf);
		lblNumberLyric.setTypeface(tf);
		txtSettingBackground.setTypeface(tf);
		lblTitle7.setTypeface(tf);
		txtTitle.setTypeface(tf);
	}

	/**
	 * Loads the option names and fills each row from the current KaraokeSetting values. The reset
	 * case in onClick calls it again to redraw every row after resetToDefault.
	 */
	protected void initData() {
		super.initData();

		// get array
		titles = getResources().getStringArray(R.array.settingTitles);
		helps = getResources().getStringArray(R.array.settingHelps);
		optionSelects = getResources().getStringArray(R.array.optionSelectSongs);
		optionColors = getResources().getStringArray(
				R.array.optionSelectColors);

		// gan gia tri cho cac textview
		if (KaraokeSetting.isFindByFirstChar()) {
			txtSettingFindByFirstChar.setText(R.string.check_on);
		} else {
			txtSettingFindByFirstChar.setText(R.string.check_off);
		}

		if (KaraokeSetting.isRecordKaraoke()) {
			txtSettingRecord.setText(R.string.check_on);
		} else {
			txtSettingRecord.setText(R.string.check_off);
		}

		if (KaraokeSetting.isOnSinger()) {
			txtSettingOnSinger.setText(R.string.check_on);
		} else {
			txtSettingOnSinger.setText(R.string.check_off);
		}

		if (KaraokeSetting.isColoringLyric()) {
			txtSettingBackground.setText(R.string.check_on);
		} else {
			txtSettingBackground.setText(R.string.check_off);
		}

		// The stored colour value is used directly as an index into optionColors. A value of 2
		// shows the third colour name, and a value outside 0 to length - 1 throws
		// ArrayIndexOutOfBoundsException.
		txtSettingKaraokeColor.setText(optionColors[KaraokeSetting
				.getColorKaraoke()]);

		// Same indexing rule as the colour row, applied to optionSelects.
		txtSettingHowToSelectSong.setText(optionSelects[KaraokeSetting
				.getOptionSelectSong()]);

		// so video da download
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		ArrayList<KaraokeVideo> videos = db.getListDowbloadedVideo();
		lblNumberVideo.setText(String.valueOf(videos.size()) + " "
				+ getString(R.string.setting_video));
		db.close();

		displayLyricInfomation();
	}

	/**
	 * Dispatches on the clicked row's id; any id not handled here goes to BaseActivity's onClick.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layoutDownloadVideo:
			Intent iVideo = new Intent(this, ListVideosActivity.class);
			// When this screen comes back, onRestart recounts the downloaded videos.
			startActivityForResult(iVideo, 1000);
			break;

		case R.id.layoutDownloadLyric:
			// processBuyingLyric returns BUYING_SUCCESS without any check, so every click shows
			// the progress bar and starts the task.
			if (processBuyingLyric() == BUYING_SUCCESS) {
				this.ShowProgressBar();
				// runDownloadLyric does the download and then messages handleDownloadLyric, which
				// closes the progress bar shown on the line above.
				this.startTask(runDownloadLyric);
			}
			break;

		case R.id.layoutSettingFindByFirstChar: {
			Intent iSettingFindChar = new Intent(this,
					SettingCheckBoxActivity.class);
			// The current value is passed so the check box opens in its stored state.
			CheckBoxValue value = new CheckBoxValue();

			value.setHelp(helps[KaraokeSetting.SETTING_FIND_BY_FIRST_CHAR]);
			value.setTitle(titles[KaraokeSetting.SETTING_FIND_BY_FIRST_CHAR]);
			value.setValue(KaraokeSetting.isFindByFirstChar());
			iSettingFindChar.putExtras(value.toBundle());
			// The request code must match the case in onActivityResult that writes this same
			// setting.
			startActivityForResult(iSettingFindChar, KaraokeSetting.SETTING_FIND_BY_FIRST_CHAR);
		}
			break;

		// Same pattern as the first-char row, applied to the recording setting.
		case R.id.layoutSettingRecord: {
			Intent intentRecord = new Intent(this, SettingCheckBoxActivity.class);
			CheckBoxValue valueRecord = new CheckBoxValue();

			valueRecord.setHelp(helps[KaraokeSetting.SETTING_ON_RECORD_KARAOKE]);
			valueRecord.setTitle(titles[KaraokeSetting.SETTING_ON_RECORD_KARAOKE]);
			valueRecord.setValue(KaraokeSetting.isRecordKaraoke());
			intentRecord.putExtras(valueRecord.toBundle());
			startActivityForResult(intentRecord, KaraokeSetting.SETTING_ON_RECORD_KARAOKE);
		}
			break;

		case R.id.layoutSettingOnSinger: {
			Intent intentOnSinger = new Intent(this, SettingCheckBoxActivity.class);
			CheckBoxValue valueOnSinger = new CheckBoxValue();

			valueOnSinger.setHelp(helps[KaraokeSetting.SETTING_ON_SINGER]);
			valueOnSinger.setTitle(titles[KaraokeSetting.SETTING_ON_SINGER]);
			valueOnSinger.setValue(KaraokeSetting.isOnSinger());
			intentOnSinger.putExtras(valueOnSinger.toBundle());
			startActivityForResult(intentOnSinger, KaraokeSetting.SETTING_ON_SINGER);
		}
			break;

		case R.id.layoutSettingBackground: {
			Intent intentBackground = new Intent(this, SettingCheckBoxActivity.class);
			CheckBoxValue valueBackground = new CheckBoxValue();

			valueBackground.setHelp(helps[KaraokeSetting.SETTING_COLORING_LYRIC]);
			valueBackground.setTitle(titles[KaraokeSetting.SETTING_COLORING_LYRIC]);
			valueBackground.setValue(KaraokeSetting.isColoringLyric());
			intentBackground.putExtras(valueBackground.toBundle());
			startActivityForResult(intentBackground, KaraokeSetting.SETTING_COLORING_LYRIC);
		}
			break;

		case R.id.layoutSettingKaraokeColor: {
			AlertDialog.Builder builderColors = new AlertDialog.Builder(this);
			builderColors.setTitle(R.string.optionSelectColor);
			// The stored colour index preselects the matching item. Tapping an item saves at once,
			// so the exit button only closes the dialog and has nothing left to commit.
			builderColors.setSingleChoiceItems(optionColors,
					KaraokeSetting.getColorKaraoke(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							KaraokeSetting.setColorKaraoke(item);
							KaraokeSetting.save(getApplicationContext());
							// The label is read back from KaraokeSetting rather than from item, so
							// it shows the value the setter stored.
							txtSettingKaraokeColor
									.setText(optionColors[KaraokeSetting
											.getColorKaraoke()]);
						}
					});
			builderColors.setPositiveButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog dialogColors = builderColors.create();
			dialogColors.show();
			break;
		}

		case R.id.layoutSettingHowToSelectSong: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.optionSelectSong);
			// Same pattern as the colour dialog: the stored choice is preselected and each tap is
			// saved immediately.
			builder.setSingleChoiceItems(optionSelects,
					KaraokeSetting.getOptionSelectSong(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

							KaraokeSetting.setOptionSelectSong(item);
							KaraokeSetting.save(getApplicationContext());
							txtSettingHowToSelectSong
									.setText(optionSelects[KaraokeSetting
											.getOptionSelectSong()]);
						}
					});

			builder.setPositiveButton(R.string.exit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			AlertDialog dialog = builder.create();

			dialog.show();
			break;
		}

		// Resets, saves, then reruns initData so that every row and both counts are redrawn.
		// initData also reloads the string arrays.
		case R.id.layoutSettingDefault: {
			KaraokeSetting.resetToDefault();
			KaraokeSetting.save(this);
			initData();
			break;
		}

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Writes back the boolean that SettingCheckBoxActivity returns under the extra key "value".
	 * The request code picks which setting to change, and each case saves the setting and then
	 * redraws its row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_CANCELED keeps the setting unchanged; it also avoids reading extras from a null
		// Intent.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case KaraokeSetting.SETTING_FIND_BY_FIRST_CHAR: {
			// If the result lacks the "value" extra, the default of true is used and the setting
			// is turned on.
			KaraokeSetting.setFindByFirstChar(data.getBooleanExtra("value",
					true));
			KaraokeSetting.save(this);
			if (KaraokeSetting.isFindByFirstChar()) {
				txtSettingFindByFirstChar.setText(R.string.check_on);
			} else {
				txtSettingFindByFirstChar.setText(R.string.check_off);
			}
		}
			break;

		case KaraokeSetting.SETTING_ON_RECORD_KARAOKE: {
			KaraokeSetting.setRecordKaraoke(data.getBooleanExtra("value", true));
			KaraokeSetting.save(this);
			if (KaraokeSetting.isRecordKaraoke()) {
				txtSettingRecord.setText(R.string.check_on);
			} else {
				txtSettingRecord.setText(R.string.check_off);
			}
		}
			break;

		case KaraokeSetting.SETTING_ON_SINGER: {
			KaraokeSetting.setOnSinger(data.getBooleanExtra("value", true));
			KaraokeSetting.save(this);
			if (KaraokeSetting.isOnSinger()) {
				txtSettingOnSinger.setText(R.string.check_on);
			} else {
				txtSettingOnSinger.setText(R.string.check_off);
			}

		}
			break;

		case KaraokeSetting.SETTING_COLORING_LYRIC: {
			KaraokeSetting.setColoringLyric(data.getBooleanExtra("value", true));
			KaraokeSetting.save(this);
			if (KaraokeSetting.isColoringLyric()) {
				txtSettingBackground.setText(R.string.check_on);
			} else {
				txtSettingBackground.setText(R.string.check_off);
			}
		}
			break;

		// Any other request code changes nothing here.
		default:
			break;
		}
	}

	/**
	 * Shows the number of songs with lyrics over the total number of songs; for example, 120 of
	 * 500 gives "120/500". It opens and closes its own database session, so onRestart, initData
	 * and the download handler can all call it the same way.
	 */
	protected void displayLyricInfomation() {
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		int totalSong = db.getTotalSong();
		int totalLyric = db.getTotalSongLyric();
		lblNumberLyric.setText(String.valueOf(totalLyric) + "/"
				+ String.valueOf(totalSong));
		db.close();
	}

	/**
	 * Returns BUYING_SUCCESS with no condition, so the download in onClick always proceeds.
	 */
	protected int processBuyingLyric() {
		return BUYING_SUCCESS;
	}

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on that thread and can touch views. The message content is ignored.
	 */
	Handler handleDownloadLyric = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// close progress bar
			closeProgressBar();
			// update lyric information
			displayLyricInfomation();
		}
	};

	/**
	 * Holds the service instance most recently created by downloadAllLyric.
	 */
	DownloadLyricService downloadAllLyricService;
	
	/**
	 * Handed to startTask from onClick. It sends message 0 after downloadAllLyric returns, whether
	 * that call saved lyrics or stopped on a connection error, so the progress bar closes in both
	 * cases.
	 */
	Runnable runDownloadLyric = new Runnable() {
		public void run() {
			// download all lyrics
			downloadAllLyric();
			// send message close 
			handleDownloadLyric.sendEmptyMessage(0);
		}

	};

	/**
	 * Calls the lyric service, then marks each returned song as having its lyric downloaded and
	 * saves it. A connection error or a null list leaves the database untouched.
	 */
	protected void downloadAllLyric() {
		// get all songs not downloaded
		downloadAllLyricService = new DownloadLyricService();
		downloadAllLyricService.callService();
		if (downloadAllLyricService.isErrorConnection()) {
			// Returning here skips the database entirely; the handler still runs, because
			// runDownloadLyric sends its message after this method returns.
			return;
		}

		if (downloadAllLyricService.getItemLyrics() != null) {
			ArrayList<Song> allSongs = downloadAllLyricService.getItemLyrics();
			// db
			DBInstance db = DBInstance.getInstance(this);
			db.open();

			for (int i = 0; i < allSongs.size(); i++) {
				// The flag is set before saveLyricDetail so that the saved song carries it.
				allSongs.get(i).setDownload_lyric(true);
				db.saveLyricDetail(allSongs.get(i));
			}

			// The database is closed once after the whole loop, not once per song.
			db.close();
		}
	}
}
