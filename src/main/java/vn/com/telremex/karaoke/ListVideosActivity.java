/*
 * Shows the catalogue of karaoke videos and downloads or deletes them one at a time. On creation a
 * runnable fetches the list, drops its first entry, filters the rest by a two-character id prefix
 * against the screen size and loads each image. An empty handler message then brings control back
 * so the list can be merged with the database and shown. Tapping a row starts or repeats a
 * download through one shared item service, with a cancelable progress dialog fed from the static
 * percent and counters. The edit button swaps the view to a downloaded-only list, where a tap
 * deletes after confirmation.
 */
package vn.com.telremex.karaoke;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import vn.com.telremex.adapters.KaraokeVideoAdapter;
import vn.com.telremex.adapters.KaraokeVideoEditAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadItemVideoService;
import vn.com.telremex.services.DownloadListVideoService;
import vn.com.telremex.services.DownloadRequestCode;

public class ListVideosActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Created on each list fetch; only runDownloadListVideo uses it.
	 */
	DownloadListVideoService 	downloadListVideoService;
	/**
	 * Created on the first tap and then reused for every download, so its error flag and current
	 * video carry over from one download to the next.
	 */
	DownloadItemVideoService 	downloadItemVideoService;
	
	ListView 					listviewVideoKaraoke;	
	/**
	 * Refilled from listVideo each time edit mode is turned on; the edit adapter holds this same
	 * list object, so clearing and refilling it is enough for the adapter to see the change.
	 */
	ArrayList<KaraokeVideo> 	listDownloadedVideo;
	ArrayList<KaraokeVideo> 	listVideo;
	KaraokeVideoAdapter 		videoadapter;
	KaraokeVideoEditAdapter     editvideoadapter;
	
	Typeface tf;
	TextView txtTitle;
	
	Button btnEdit;
	/**
	 * True while the edit adapter is shown; decides whether a tap on a downloaded row deletes it
	 * or offers a fresh download.
	 */
	boolean deleteEnable = false;
	
	/**
	 * Static, so code without a reference to this activity can report progress;
	 * handleDownloadVideo treats countDownloaded >= countTotal as finished.
	 */
	public static long countDownloaded=0;
	public static long countTotal=0;
	/**
	 * Its whole-number part is shown in the dialog, and 100 or more counts as finished.
	 */
	public static float percent=0;
	/**
	 * Set by the dialog's Cancel button; the item download service clears it when a download
	 * starts and when its loop stops on it.
	 */
	public static boolean downloadCancel = false;
	
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_video);	
		initControl();
		initData();
		ShowProgressBar();
		startTask(runDownloadListVideo);
	}

	@Override
	protected void onStop(){
		super.onStop();
		System.gc();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		System.gc();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected void initControl() {
		super.initControl();
		// When BaseService.transitionID is empty, a code is requested from DownloadRequestCode
		// before any list download starts.
		if(BaseService.transitionID == "")
		{
			DownloadRequestCode downloadrequest = new DownloadRequestCode();
			downloadrequest.callService();
		}
		
		listviewVideoKaraoke = (ListView) findViewById(R.id.listVideo);
		listviewVideoKaraoke.setOnItemClickListener(this);	
		
		btnEdit = (Button) findViewById(R.id.btnDelete);
		btnEdit.setOnClickListener(this);
		listDownloadedVideo= new ArrayList<KaraokeVideo>();
		
		// Kept in tf because both adapters are built with it later.
		tf = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);
		btnBack.setOnClickListener(this);
		listVideo = new ArrayList<KaraokeVideo>();
		
		
	}

	protected void initData() {
		super.initData();
	
	}
	
	/**
	 * Static handler that copies percent into the shared progress dialog; being static, it can
	 * only reach a static dialog field, so it updates whichever dialog ShowProgressBarCancelable
	 * created last.
	 */
	public static Handler handleVideoDownloadProgress = new Handler() {
		
		public void handleMessage(Message msg) {
			dialog.setProgress((int) percent);
		}
	};
	
	Handler handleDownloadListVideo =new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Pictures are taken off the downloaded entries by position before syncListVideo and
			// getListVideo replace listVideo, then put back at the same positions; this relies on
			// the reloaded list having at least as many entries, in the same order.
			ArrayList<Drawable> drawable_array=new ArrayList<Drawable>();
			for(int i=0;i<listVideo.size();i++){
				drawable_array.add(listVideo.get(i).drawImage);
			}
			
			DBInstance db = DBInstance.getInstance(ListVideosActivity.this);
			db.open();
			db.syncListVideo(listVideo);
			listVideo = db.getListVideo();
			for(int i=0;i<drawable_array.size();i++){
				listVideo.get(i).drawImage = drawable_array.get(i);
			}
			drawable_array.clear();
			db.close();
			
			// Both adapters are rebuilt here, so they exist only after a list message has arrived;
			// the edit adapter shares listDownloadedVideo.
			videoadapter = new KaraokeVideoAdapter(ListVideosActivity.this, listVideo,tf);
			editvideoadapter = new KaraokeVideoEditAdapter(ListVideosActivity.this, listDownloadedVideo,tf);
			listviewVideoKaraoke.setAdapter(videoadapter);
			closeProgressBar();
		}	
	};
	Handler handlerError = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressBar();
			showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.internet_error));
		}
	};
	
	Runnable runDownloadListVideo = new Runnable() {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			try {
				downloadListVideoService = new DownloadListVideoService();
				downloadListVideoService.callService();
				if (downloadListVideoService.getItemVideos() != null) {
					listVideo = downloadListVideoService.getItemVideos() ;
					// The first entry is dropped before filtering; on an empty list this throws,
					// and the catch still sends the list message.
					listVideo.remove(0);
					
					
					// Despite the names these are raw pixel counts; rate is height over width, so
					// 800x480 gives about 1.67, and a landscape screen gives under 1, which
					// matches no band below.
					float screen_width_dp = getResources().getDisplayMetrics().widthPixels;
					float screen_height_dp = getResources().getDisplayMetrics().heightPixels;
					float rate = screen_height_dp/ screen_width_dp;
					
					//Remove video dac biet
					int temp  = listVideo.size();
					// Removing at i shifts the rest down, so i and temp both step back to check
					// the entry that moved into slot i; an id shorter than two characters makes
					// substring throw into the catch.
					for (int i = 0; i < temp; i++) {
						if(listVideo.get(i).getId().substring(0, 2).equals("00"))
						{
							listVideo.remove(i);
							i--;
							temp--;
						}
					}
					// keep only the videos whose id prefix matches the screen size
					if (rate >= 1.3 && rate < 1.6) {
						// For example 480x320 gives rate 1.5 and keeps prefix "05", 800x600 keeps
						// "01", and 480x360 meets neither test and keeps every entry.
						if (screen_height_dp <= 480 && screen_width_dp<=320)
						{
							temp = listVideo.size();
							for (int i = 0; i < temp; i++) {
								if (!listVideo.get(i).getId().substring(0, 2).equals("05")) {
									listVideo.remove(i);
									i--;
									temp--;
								}
							}
						}
						if (screen_height_dp > 480 && screen_width_dp>320)
						{
							temp = listVideo.size();
							for (int i = 0; i < temp; i++) {
								if (!listVideo.get(i).getId().substring(0, 2).equals("01")) {
									listVideo.remove(i);
									i--;
									temp--;
								}
							}
						}
					}
					
					// 800x480 keeps prefix "06" and 1280x720 keeps "07"; screens in this band that
					// fall between the two tests, such as 1280x700, keep every entry.
					if(rate >= 1.6 && rate <=1.9){
						if (screen_height_dp >= 800 && screen_width_dp >= 480 &&
							screen_height_dp<1280 && screen_width_dp<720) 
						{
							temp = listVideo.size();
							for (int i = 0; i < temp; i++) {
								if (!listVideo.get(i).getId().substring(0, 2).equals("06")) {
									listVideo.remove(i);
									i--;
									temp--;
								}
							}
						}
						if(screen_height_dp >= 1280 && screen_width_dp>=720){
							temp = listVideo.size();
							for (int i = 0; i < temp; i++) {
								if (!listVideo.get(i).getId().substring(0, 2).equals("07")) {
									listVideo.remove(i);
									i--;
									temp--;
								}
							}
						}
					}
					// Images are loaded before the message is sent, so the handler only has to
					// move the loaded pictures across.
					for (int i = 0; i < listVideo.size(); i++) {
						listVideo.get(i).loadImage();
						
					}
					
					handleDownloadListVideo.sendEmptyMessage(0);
				} else {
					handlerError.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// An exception still sends the list message, so the list is shown with whatever
				// listVideo held at that point; only a null result from the service reaches
				// handlerError.
				handleDownloadListVideo.sendEmptyMessage(0);
			}
		}
	};
	
	Handler handleDownloadVideo = new Handler(){
	
		@Override
		public void handleMessage(Message msg){
			// When the user cancelled and there was no connection error nothing happens here,
			// since the Cancel button has already dismissed the dialog.
			if(!downloadItemVideoService.isErrorConnection()&& !downloadCancel)
			{
				// Either test counts as completion: the video is flagged, saved to the database,
				// and the adapter is reattached so its row shows the new state.
				if (((int) percent >= 100 ||countDownloaded>=countTotal)) {
					closeProgressBar();
					downloadItemVideoService.getVideo().setFinishDownload(true);
					DBInstance db = DBInstance.getInstance(ListVideosActivity.this);
					db.open();
					db.saveVideo(downloadItemVideoService.getVideo());
					db.close();
					videoadapter.notifyDataSetChanged();
					listviewVideoKaraoke.setAdapter(videoadapter);	
				
				}
			}
			else if (downloadItemVideoService.isErrorConnection())
			{
				closeProgressBar();
				showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.internet_error));
			}
		
		}

	};
	
	Runnable runDownloadItemVideo=new Runnable() {
		@Override
		public void run() {
			try {
				// The service is reused, so its error flag is reset before each call; without
				// this, one failed download would make every later result look like a connection
				// error.
				downloadItemVideoService.setErrorConnection(false);
				downloadItemVideoService.callService();
				// handleDownloadVideo reads the outcome from the service once callService has
				// returned.
				handleDownloadVideo.sendEmptyMessage(0);
			} catch (Exception e) {
				closeProgressBar();
				// The toast is posted through runOnUiThread because it is raised from inside this
				// runnable.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ListVideosActivity.this, getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	};
	
	/**
	 * Override methods
	 * 
	 * 
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnButtonRight:
			startActivity(new Intent(this,PlayListActivity.class)); 
			break;
		case R.id.btnDelete:
			// Does nothing until a list with at least one entry has loaded. Entering edit mode
			// rebuilds listDownloadedVideo from the entries flagged as finished; leaving it
			// reattaches the full-list adapter.
			if(listVideo.size()!=0)
			{
			listDownloadedVideo.clear();
			
			if (deleteEnable == false) {
				for (int i = 0; i < listVideo.size(); i++) {
					if (listVideo.get(i).isFinishDownload())
						listDownloadedVideo.add(listVideo.get(i));
				}
				editvideoadapter.notifyDataSetChanged();
				listviewVideoKaraoke.setAdapter(editvideoadapter);
				deleteEnable = true;
				btnEdit.setText(getResources().getString(R.string.downloadvideo_button_edit_finish));
			} else {
				videoadapter.notifyDataSetChanged();
				listviewVideoKaraoke.setAdapter(videoadapter);
				deleteEnable = false;
				btnEdit.setText(getResources().getString(R.string.videodownload_button_edit));
			}}
			break;
		case R.id.btnBack:
			listVideo.clear();
			listDownloadedVideo.clear();
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		// The row is looked up by its id cast to int, not by position.
		final KaraokeVideo currentVideo = (KaraokeVideo) listviewVideoKaraoke.getItemAtPosition((int) id);
		
		// A video not yet downloaded starts downloading at once, with no confirmation.
		if(currentVideo.isFinishDownload()== false){
			ShowProgressBarCancelable(ListVideosActivity.this,"Please wait...");
			if (downloadItemVideoService == null) {
				downloadItemVideoService = new DownloadItemVideoService();
			}
			downloadItemVideoService.setVideo(currentVideo);
			startTask(runDownloadItemVideo);
			
		}
		else {
			// In edit mode the list shown is listDownloadedVideo, so position indexes that list
			// when the entry is removed after deletion.
			if(deleteEnable==true) {
				showMessageConfirm("you want delete?", "really?","ok","cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This toast appears for either button, before the button check.
						Toast.makeText(ListVideosActivity.this, "okokokokoko", Toast.LENGTH_SHORT).show();
						// Only the dialog's ok deletes.
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;
						deleteDownloadedVideo(currentVideo);
						listDownloadedVideo.remove(position);
						editvideoadapter.notifyDataSetChanged();
						listviewVideoKaraoke.setAdapter(editvideoadapter);
					}
				});
			
			}
			else{
				showMessageConfirm(	
						getResources().getString(R.string.dialog_title_confirm),
						getResources().getString(R.string.dialog_content_downloadvideo),
						getResources().getString(R.string.dialog_positive_button),
						getResources().getString(R.string.dialog_negative_button), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
							
									ShowProgressBarCancelable(ListVideosActivity.this,"Please wait...");
									if (downloadItemVideoService == null) {
										downloadItemVideoService = new DownloadItemVideoService();
									}
									downloadItemVideoService.setVideo(currentVideo);
									// For a re-download the old row and file are removed first, so
									// the video counts as not downloaded while the new copy is
									// fetched.
									deleteDownloadedVideo(currentVideo);
									videoadapter.notifyDataSetChanged();
									startTask(runDownloadItemVideo);
									
								}
							}
				});
			}
		}
		
	
	}
	/**
	 * Removes the video's database row and local file, so it counts as not downloaded.
	 */
	private void deleteDownloadedVideo(KaraokeVideo video) {
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		db.deleteVideo(video);
		db.close();
		File file = new File(video.getLocalPath());
		file.delete();
		// The flag is cleared whatever File.delete returns, so a missing file still leaves the
		// video marked as not downloaded.
		video.setFinishDownload(false);
	}

	public void ShowProgressBarCancelable(Context con,String message) 
	{
		// A new dialog replaces the shared one each time, so the static progress handler always
		// updates the latest one.
		dialog = new ProgressDialog(con);

		dialog.setMessage("Downloading...");
		dialog.setTitle(getResources().getString(R.string.app_name));
		// The back key cannot close it; only the Cancel button below, which also sets
		// downloadCancel so that handleDownloadVideo ignores the result.
		dialog.setCancelable(false);
		// The horizontal style gives the 0 to 100 bar that handleVideoDownloadProgress fills from
		// percent.
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
								
				downloadCancel=true;
				dialog.dismiss();
			
			}
		});
		

		dialog.show();
	}
}
