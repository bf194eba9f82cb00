/*
 * Runs the start screen. It plays an intro video in landscape while tasks fetch a request code, an
 * announcement and the free-song list, and then sync the song list and check for updates. Each
 * Runnable is passed to startTask and reports back by posting to a Handler; those handlers are
 * created with the activity, so their code runs on the main thread. The menu buttons appear
 * through showContent once videoCompleteFlag, loadFreeCompleteFlag and checkUpdateFinish all hold.
 * The intro's completion callback also waits for the free-song counter count to reach
 * FreeSongCount, and network failures take a separate path through handlerErrorDetect.
 */
package vn.com.telremex.karaoke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.CheckWhetheUpdateAvailableService;
import vn.com.telremex.services.DownloadAnouncmentService;
import vn.com.telremex.services.DownloadDeviceUpdateService;
import vn.com.telremex.services.DownloadFreeSongsService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.services.DownloadUpdateListService;
import vn.com.telremex.services.VerifyUpdatedStateService;
import vn.com.telremex.setting.KaraokeSetting;
import vn.com.telremex.utils.FileUtils;
import vn.com.telremex.utils.Utils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	Button btnAbout, btnKaraoke, btnSetting, btnHelp;
	TextView txtloading, intro1, intro2, txtCountLoading;
	VideoView introVideo;
	ProgressBar progressloading;
	Typeface tf_arial;
	Timer timer;
	CheckWhetheUpdateAvailableService checkupdateservice;
	VerifyUpdatedStateService verify;
	DownloadRequestCode requestcode;
	DownloadRequestCode downloadrequest;
	DownloadFreeSongsService downloadfreesongservice;
	/**
	 * UpdatePara mirrors the "update" file: it is 0 until a full song-list sync has finished, then
	 * 1. FreeSongCount is the size of the free-song index list.
	 */
	int UpdatePara, FreeSongCount;
	ArrayList<String> FreeSongIndex;
	DBInstance instant;
	DownloadAnouncmentService downloadanouncementservice;
	/**
	 * Together with checkUpdateFinish, these flags gate showContent. Each completion path sets its
	 * own flag and then checks the others, so whichever path finishes last shows the menu.
	 */
	boolean videoCompleteFlag = false;
	boolean loadFreeCompleteFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initControl();
		startTask(runnabledownloadfreelist);

	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void initControl() {

		try {
			File externaDir = Environment.getExternalStorageDirectory();
			String extDir = externaDir.toString();
			File dir = new File(extDir + KaraokeSetting.xmlStoragePath);
			if (!dir.exists())
				dir.mkdirs();
			// On first run the "update" file is created with "0", so the parse below reads 0 and
			// the first-time sync path is taken. Content that is not an integer makes valueOf
			// throw, and the empty catch then skips the rest of the setup.
			File file = new File(extDir + KaraokeSetting.xmlStoragePath, "update");
			if (!file.exists())
				FileUtils.writeFileUpdate("0");
			InputStream is = new FileInputStream(file);
			UpdatePara = Integer.valueOf(Utils.convertStreamToString(is).trim());
			is.close();
			dialog = new ProgressDialog(this);
			// The database handle opened here stays open until showContent or handlerErrorDetect
			// closes it.
			instant = DBInstance.getInstance(this);
			instant.open();
			// The device id is stored in a static field on BaseService, so the service classes can
			// read it without a Context.
			BaseService.UDID = Settings.System.getString(super.getContentResolver(), Settings.System.ANDROID_ID);

			btnAbout = (Button) findViewById(R.id.btnAbout);
			btnAbout.setOnClickListener(this);

			btnKaraoke = (Button) findViewById(R.id.btnKaraoke);
			btnKaraoke.setOnClickListener(this);

			btnSetting = (Button) findViewById(R.id.btnSettings);
			btnSetting.setOnClickListener(this);

			btnHelp = (Button) findViewById(R.id.btnHelp);
			btnHelp.setOnClickListener(this);

			txtloading = (TextView) findViewById(R.id.txtloading);
			progressloading = (ProgressBar) findViewById(R.id.progressloading);
			txtCountLoading = (TextView) findViewById(R.id.txtcountloading);
			tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");

			txtloading.setTypeface(tf_arial);

			intro1 = (TextView) findViewById(R.id.intro1);
			intro2 = (TextView) findViewById(R.id.intro2);
			intro1.setTypeface(tf_arial);
			intro2.setTypeface(tf_arial);

			// The menu and loading widgets start hidden. Until the background work ends, only the
			// intro video and the announcement texts are visible.
			btnAbout.setVisibility(View.INVISIBLE);
			btnHelp.setVisibility(View.INVISIBLE);
			btnKaraoke.setVisibility(View.INVISIBLE);
			btnSetting.setVisibility(View.INVISIBLE);
			txtloading.setVisibility(View.INVISIBLE);
			txtCountLoading.setVisibility(View.INVISIBLE);
			progressloading.setVisibility(View.INVISIBLE);

			// The intro plays in landscape, and the completion callback switches back to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			introVideo = (VideoView) findViewById(R.id.introVideo);
			introVideo.setVisibility(View.VISIBLE);
			// Plays the raw resource through an android.resource URI built from the package name
			// and the resource id.
			introVideo.setVideoURI(Uri.parse("android.resource://vn.com.telremex.karaoke/" + R.raw.introxlarge));
			introVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					introVideo.start();
				}
			});

			introVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					videoCompleteFlag = true;
					intro1.setVisibility(View.GONE);
					intro2.setVisibility(View.GONE);

					// While free songs are still being recorded, count is below FreeSongCount, so
					// the progress widgets are shown. For example, 3 of 10 done keeps them
					// visible.
					if (count != FreeSongCount) {
						txtloading.setVisibility(View.VISIBLE);
						progressloading.setVisibility(View.VISIBLE);
						txtCountLoading.setVisibility(View.VISIBLE);
					}

					// On the first run (UpdatePara 0), if the server sync is still going, the
					// inline progress is replaced by the modal dialog with the first-time sync
					// title.
					if (!checkUpdateFinish && UpdatePara == 0) {
						txtloading.setVisibility(View.INVISIBLE);
						progressloading.setVisibility(View.INVISIBLE);
						txtCountLoading.setVisibility(View.INVISIBLE);
						ShowProgressBar();
						dialog.setTitle(getString(R.string.sync_alert_firsttime));
					}

					introVideo.stopPlayback();
					introVideo.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					// handlerErrorDetect sets internetError. Here the buttons are shown and the
					// flag is cleared, so the user can still reach the menu after a failed
					// download.
					if (internetError) {
						txtloading.setVisibility(View.INVISIBLE);
						progressloading.setVisibility(View.INVISIBLE);
						txtCountLoading.setVisibility(View.INVISIBLE);

						btnAbout.setVisibility(View.VISIBLE);
						btnHelp.setVisibility(View.VISIBLE);
						btnKaraoke.setVisibility(View.VISIBLE);
						btnSetting.setVisibility(View.VISIBLE);
						internetError = false;
					}

					// Shows the menu only if the free list, the per-song counter and the server
					// check all finished before the video ended. Otherwise a later handler shows
					// it.
					if (count >= FreeSongCount && loadFreeCompleteFlag == true && videoCompleteFlag == true && checkUpdateFinish) {
						showContent();
					}

					// Releases the MediaPlayer after playback has been stopped and the view
					// hidden.
					mp.release();
				}

			});

			FreeSongIndex = new ArrayList<String>();
			FreeSongCount = 0;

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnKaraoke:
			startActivity(new Intent(MainActivity.this, KaraokeMenuActivity.class));
			break;
		case R.id.btnHelp:
			startActivity(new Intent(MainActivity.this, HelpActivity.class));
			break;
		case R.id.btnSettings:
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			break;
		case R.id.btnAbout:
			// btnAbout opens MySongsActivity.
			startActivity(new Intent(MainActivity.this, MySongsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Called from the free-list task after the free songs are fetched. It sets the dialog title
	 * and starts the server sync task.
	 */
	public void xmlparse() {
		dialog.setTitle(getString(R.string.sync_alert_firsttime));
		startTask(runnableSyncWithServer);

	}

	boolean checkUpdateFinish = false;

	/**
	 * Runs on the main thread after the sync task ends. It closes the dialog, may show the menu
	 * and marks the update check done. When the server reports "1", it also resets purchases and
	 * starts the device update download.
	 */
	Handler handlerSyncWithServer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mở menu

			closeProgressBar();

			// checkUpdateFinish is set only after this test, so here showContent depends on the
			// other two flags alone.
			if (videoCompleteFlag && loadFreeCompleteFlag)
				showContent();
			checkUpdateFinish = true;
			if (checkupdateservice.getUpdateCheck().equals("1")) {
				ShowProgressBar();
				dialog.setMessage(getString(R.string.sync_alert));
				DBInstance db = DBInstance.getInstance(MainActivity.this);
				db.open();
				db.ResetSongToUnpurchased();
				db.close();
				startTask(runnableDownloadChange);
			}

			super.handleMessage(msg);
		}
	};

	Runnable runnableSyncWithServer = new Runnable() {
		@Override
		public void run() {
			// count is cleared at the start of each sync run, so the video callback's comparison
			// with FreeSongCount starts again from zero.
			count = 0;
			// Only on the first sync is the full list downloaded, with the free-song indexes and
			// the sync-count handler passed in. The file flips to "1" only when the service
			// reports the download finished, so an interrupted run repeats on the next launch.
			if (UpdatePara == 0) {
				DownloadUpdateListService updatelist = new DownloadUpdateListService();
				updatelist.setContext(MainActivity.this);
				updatelist.setCountHandler(handlerupdatesynccount);
				updatelist.setfreesong(FreeSongIndex);
				updatelist.callService();
				if (updatelist.getUpdateFinish() == true) {
					FileUtils.writeFileUpdate("1");
					verify = new VerifyUpdatedStateService();
					verify.callService();
				}
			} else {
				System.gc();
			}
			// The handler is told in every case, so the menu flow goes on even when the list
			// download did not finish; the update check it reads is a network call, so it runs here.
			checkupdateservice = new CheckWhetheUpdateAvailableService();
			checkupdateservice.callService();
			handlerSyncWithServer.sendEmptyMessage(0);
		}
	};

	/**
	 * Swaps the loading widgets for the menu, then shows alert_main unless at least one stored
	 * video has finished downloading. A null list or an exception also triggers that alert, and
	 * the shared database handle is closed at the end.
	 */
	public void showContent() {
		txtloading.setVisibility(View.INVISIBLE);
		progressloading.setVisibility(View.INVISIBLE);
		txtCountLoading.setVisibility(View.INVISIBLE);

		btnAbout.setVisibility(View.VISIBLE);
		btnHelp.setVisibility(View.VISIBLE);
		btnKaraoke.setVisibility(View.VISIBLE);
		btnSetting.setVisibility(View.VISIBLE);

		try {
			ArrayList<KaraokeVideo> listvideo = instant.getListVideo();
			boolean checkVideoDownload = false;
			if (listvideo != null) {
				// One finished video is enough. For example, three videos with only the second
				// finished gives no alert.
				for (int i = 0; i < listvideo.size(); i++) {
					if (listvideo.get(i).isFinishDownload())
						checkVideoDownload = true;
				}

				if (checkVideoDownload == false)
					showMessage(getResources().getString(R.string.app_name),
							getResources().getString(R.string.alert_main));

			} else {
				showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.alert_main));
			}
		} catch (Exception e) {
			showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.alert_main));
			instant.close();
		}
		instant.close();
	}

	Runnable runnabledownloadfreelist = new Runnable() {
		@Override
		public void run() {
			// Runs the startup calls in order. The announcement task, and the sync task through
			// xmlparse, are started from inside this run, so they overlap with the remaining
			// steps.
			try {
				downloadrequest = new DownloadRequestCode();
				downloadrequest.callService();
				startTask(runnabledownloadAnnouncement);
				downloadfreesongservice = new DownloadFreeSongsService();
				downloadfreesongservice.callService();
				xmlparse();
				FreeSongIndex = downloadfreesongservice.getindexSongs();
				FreeSongCount = FreeSongIndex.size();
				// SetFreeSong receives handlerupdatesongcount, whose messages move count toward
				// FreeSongCount.
				instant.SetFreeSong(downloadfreesongservice.getindexSongs(), handlerupdatesongcount);
				handlerdownloadfreelist.sendEmptyMessage(0);
			} catch (Exception e) {
				handlerErrorDetect.sendEmptyMessage(0);
			}
		}
	};

	Handler handlerdownloadfreelist = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Marks the free list done and shows the menu if the video and the update check have
			// also finished.
			loadFreeCompleteFlag = true;

			if (videoCompleteFlag && loadFreeCompleteFlag && checkUpdateFinish)
				showContent();

		}
	};

	Runnable runnabledownloadAnnouncement = new Runnable() {
		@Override
		public void run() {
			downloadanouncementservice = new DownloadAnouncmentService();
			downloadanouncementservice.callService();
			handlerDownloadAnnouncement.sendEmptyMessage(0);
		}
	};
	Handler handlerDownloadAnnouncement = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The intro texts from the layout are replaced only when the service returns both
			// lines non-empty.
			if (!"".equals(downloadanouncementservice.getIntro1()) && !"".equals(downloadanouncementservice.getIntro2())) {
				intro1.setText(downloadanouncementservice.getIntro1());
				intro2.setText(downloadanouncementservice.getIntro2());
			}

		}
	};

	/**
	 * Counts the free-song progress messages received; the video callback compares it with
	 * FreeSongCount.
	 */
	int count = 0;
	Handler handlerupdatesongcount = new Handler() {

		public void handleMessage(Message msg) {
			count++;
			// The running "done/total" text, for example "4/12", is written only when the first
			// sync has already happened. On the first run the dialog shows progress instead.
			if (UpdatePara == 1) {
				txtCountLoading.setText(String.valueOf(count) + "/" + String.valueOf(FreeSongCount));
			}

		}
	};

	int countSynced = 0;
	Handler handlerupdatesynccount = new Handler() {

		public void handleMessage(Message msg) {
			// The dialog message is total_sync followed by text such as "25/300", with the total
			// taken from the announcement service.
			countSynced++;
			if (dialog.isShowing()) {

				dialog.setMessage(getString(R.string.total_sync) + String.valueOf(countSynced) + "/" + downloadanouncementservice.getTotalSong());
			}

		}
	};

	/**
	 * Closes the dialog once the device update download task has finished.
	 */
	Handler handlerDownloadChange = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			super.handleMessage(msg);
		}
	};

	Runnable runnableDownloadChange = new Runnable() {
		@Override
		public void run() {
			DownloadDeviceUpdateService downloadservice = new DownloadDeviceUpdateService();
			downloadservice.callService();
			// The updated state is confirmed to the server only when the earlier update check had
			// no connection error.
			if (checkupdateservice.isErrorConnection == false) {
				verify = new VerifyUpdatedStateService();
				verify.callService();
			}
			handlerDownloadChange.sendEmptyMessage(0);
		}
	};

	boolean internetError = false;
	/**
	 * Shows the internet error alert and sets internetError, so the video completion callback can
	 * also bring up the menu.
	 */
	Handler handlerErrorDetect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.internet_error));
			internetError = true;
			// Once the intro has ended, nothing else shows the buttons.
			if (videoCompleteFlag) {
				btnAbout.setVisibility(View.VISIBLE);
				btnHelp.setVisibility(View.VISIBLE);
				btnKaraoke.setVisibility(View.VISIBLE);
				btnSetting.setVisibility(View.VISIBLE);
			}
			instant.close();
		}
	};

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; it passes the exit confirmation text to
		// ShowProgressBarCancelable.
		ShowProgressBarCancelable(this, getString(R.string.confirm_exit));
	}
}
