/*
 * Plays one karaoke song at a time: a background thread loads the song's lyric data, then a
 * MediaPlayer streams the audio from a server URL while a random local video loops behind the
 * lyrics and the microphone may be recorded to an AMR file. Two loops share the timing fields. The
 * service thread reads the player position and posts the current sentences into two lyric lines
 * and a countdown label. serviceChangeColor reposts itself on the main thread and widens the
 * colored overlay labels word by word. When a song ends or is stopped, the activity either
 * finishes or takes the next song from the session playlist.
 */
package vn.com.telremex.karaoke;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.telremex.core.SentenceTextView;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Ads;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.params.SentenceSong;
import vn.com.telremex.params.Song;
import vn.com.telremex.params.WordSong;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadAdsService;
import vn.com.telremex.services.DownloadMusicSongService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.services.DownloadSongLyricService;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class PlayKaraoke extends BaseActivity implements OnCompletionListener {

	/**
	 * Shared across instances. When it is set before the activity starts, only this song plays
	 * (isPlayNow). Otherwise initData takes the head of the session playlist.
	 */
	public static Song song = null;
	/**
	 * Last player position in milliseconds, read by the service thread.
	 */
	private int currentPostion = 0;
	/**
	 * Coloring clock in milliseconds. It is derived from wall time minus timeStartCount and then
	 * pulled toward the player position.
	 */
	private int currentPostionColor = 0;

	Button btnPlay, btnPause,btnRecord,btnStopRecord;
	ImageView recImg;
	boolean isDark;
	Button btnStop,btnBack;
	CheckBox chkOnSinger;
	/**
	 * While true, the service thread also looks up a sentence with the two-argument
	 * getSentenceFromPosition. It is set again by reset() and whenever getDetail returns a new
	 * value.
	 */
	private boolean isStart = true;
	/**
	 * Last non -1 value from song.getDetail; a different value re-arms isStart.
	 */
	private int currentDetail = 0;
	private SentenceSong sentence1 = null;
	private SentenceSong sentence2 = null;
	private SentenceSong lastSentence = null;
	TextView lblTitleSinger;
	
	
	

	TextView lblCountStart, lblLine1, lblLine2, lblName, lblSinger, lblAuth;
	TextView lblSinger1, lblAuth1;
	Typeface tf_arial, tf_digital;
	MediaPlayer media;

	/**
	 * initControl replaces this array with translucent colors; index 0 becomes the lyric
	 * background.
	 */
	int[] colors = { Color.YELLOW, Color.GREEN, Color.RED };
	/**
	 * Indexed by a sentence's getType(), so only types 0 and 1 have a color here.
	 */
	int[] sungColors = {
			Color.parseColor("#2B65EC"),// xanh lam
			Color.parseColor("#2B65EC"),// xanh lam
	};
	/**
	 * Also indexed by getType(); filled in initControl from the color setting.
	 */
	int[] lineColors;

	private MediaRecorder recorder;
	private String tmpFileName;
	boolean isRecording = false;
	private File tmpAudioFile;

	SentenceTextView lblColorLine1, lblColorLine2;
	RelativeLayout backgroundLyric;
	int currentSongIndex = -1;
	protected boolean isDisplayLyric = true;
	protected boolean isPlayNow = false;
	
	/**
	 * timeLoop is the wall time of the last coloring tick, and timeStartCount is the wall time
	 * that maps to song position 0. savePauseTime is the wall time of the last pause, or 0 when
	 * not paused.
	 */
	long timeLoop, timeStartCount, savePauseTime;
	protected ImageView ads;
	private KaraokeVideo currentVideo;

	boolean controlBarVisible;
	RelativeLayout controlBar;
	/**
	 * Set in onPause so that onStart resumes playback instead of leaving it paused.
	 */
	boolean homeLeave = false;
	DownloadAdsService downloadAdsService;
	boolean isChangeColor;
	Thread threadColor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_karaoke2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initControl();
		initData();
		ShowProgressBar();
		threadLoadingData = new Thread(runableLoadingData);
		threadLoadingData.start();
	}
	
	@Override
	protected void onPause() {
		// Pausing records savePauseTime, which the resume paths use to shift the coloring clock.
		pauseKaraok();//Neu o trang thai play
		pauseVideo();
		homeLeave = true;
		super.onPause();
	}

	@Override
	protected void onStart() {
		// While the song is still loading there is no player yet; the load starts it.
		if (homeLeave && media != null) {
			media.start();
			
			// Moves the zero point later by the pause length so the wall-clock position does not
			// jump. Example: a pause at 10000 and a resume tick at 14000 shift timeStartCount by
			// 4000.
			timeStartCount += timeLoop - savePauseTime;
			savePauseTime = 0;
			playVideo();
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.VISIBLE);
			
			homeLeave=false;
		}
		super.onStart();
	}

	@Override
	protected void initControl() {
		super.initControl();
		if (BaseService.transitionID == "") {
			DownloadRequestCode downloadrequest = new DownloadRequestCode();
			downloadrequest.callService();
		}
		tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		tf_digital = Typeface.createFromAsset(getAssets(), "fonts/DIGITAL.TTF");
		lblLine1 = (TextView) findViewById(R.id.lblLine1);
		lblLine2 = (TextView) findViewById(R.id.lblLine2);
		lblCountStart = (TextView) findViewById(R.id.lblCountStart);
		// colors[1] is still the opaque Color.GREEN from the field initializer here, because the
		// translucent array is only assigned further down.
		lblCountStart.setTextColor(colors[1]);
		lblCountStart.setTypeface(tf_digital);
		lblColorLine1 = (SentenceTextView) findViewById(R.id.lblLineColor1);
		lblColorLine2 = (SentenceTextView) findViewById(R.id.lblLineColor2);
		lblLine1.setTypeface(tf_arial);
		lblLine2.setTypeface(tf_arial);
		lblColorLine1.setTypeface(tf_arial);
		lblColorLine2.setTypeface(tf_arial);

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		lblName = (TextView) findViewById(R.id.lblName);
		lblName.setTypeface(tf_arial);
		lblAuth = (TextView) findViewById(R.id.lblAuth);
		lblSinger = (TextView) findViewById(R.id.lblSinger);
		lblAuth1 = (TextView) findViewById(R.id.lblAuth1);
		lblSinger1 = (TextView) findViewById(R.id.lblSinger1);
		lblAuth.setTypeface(tf_arial);
		lblAuth1.setTypeface(tf_arial);
		lblSinger.setTypeface(tf_arial);
		lblSinger1.setTypeface(tf_arial);
		
		btnRecord =(Button) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);
		btnStopRecord =(Button) findViewById(R.id.btnStopRecord);
		btnStopRecord.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		mVideoView = (VideoView) findViewById(R.id.videoview);
		// Each tap on the video toggles the control bar. Returning false leaves the event
		// unconsumed.
		mVideoView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (controlBarVisible)
				{
					controlBar.setVisibility(View.INVISIBLE);
					controlBarVisible = false;
				}
				else
				{
					controlBar.setVisibility(View.VISIBLE);
					controlBarVisible = true;
				}
				return false;
			}
		});
		backgroundLyric = (RelativeLayout) findViewById(R.id.backgroundLyric);
		chkOnSinger = (CheckBox) findViewById(R.id.chkOnSinger);
		chkOnSinger.setOnClickListener(this);
		lblTitleSinger = (TextView) findViewById(R.id.lblVolumn);
		ads = (ImageView) findViewById(R.id.ads);
		ads.setOnClickListener(this);
		// Alpha 80 of 255 makes these colors translucent; colors[0] is used as the lyric
		// background in initData.
		colors = new int[] {Color.argb(80, 0, 0, 0),Color.argb(80, 38, 255, 38),Color.argb(80, 255, 0, 0)};
	
		controlBarVisible = true;
		controlBar = (RelativeLayout)findViewById(R.id.layoutControl);
		isDark = true;
		recImg = (ImageView)findViewById(R.id.recImg);
		recImg.setVisibility(View.INVISIBLE);
		if (KaraokeSetting.isRecordKaraoke())
		{	
			recImg.setImageDrawable(this.getResources().getDrawable(R.drawable.recorddark));
			// The blinking only happens on displays taller than 480 pixels; the 320 check is
			// implied by the inner one.
			if (this.getResources().getDisplayMetrics().heightPixels > 320)
			{
				if (this.getResources().getDisplayMetrics().heightPixels > 480)
				{
					// Blink the recording indicator once a second
					Timer timer = new Timer(); 
					// The timer fires at once and then every 1000 ms on its own thread. The
					// Handler is created while initControl runs on the main thread, so the
					// drawable swap happens there.
					timer.scheduleAtFixedRate(new TimerTask(){
						Handler handler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								if (isDark)
								{
									recImg.setImageDrawable(PlayKaraoke.this.getResources().getDrawable(R.drawable.recordlight));
									isDark = false;
								}
								else
								{
									recImg.setImageDrawable(PlayKaraoke.this.getResources().getDrawable(R.drawable.recorddark));
									isDark = true;
								}
							}
						};
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}},0, 1000);							
				}
			}		
		}

		// Color setting 0, 1 or 2 picks the lyric colors. Any other value leaves lineColors unset.
		if (KaraokeSetting.getColorKaraoke() == 0)
		{			
			lineColors = new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FFFF00")};
		}
		if (KaraokeSetting.getColorKaraoke() == 1)
		{			
			lineColors =  new int[]{Color.parseColor("#FF00FF"), Color.parseColor("#00FF00")};
		}
		if (KaraokeSetting.getColorKaraoke() == 2)
		{			
			lineColors =  new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FFFFFF")};
		}
	}

	@Override
	protected void initData() {
		super.initData();
		currentSongIndex = -1;
		if (song != null) {
			isPlayNow = true;
		} else {
			isPlayNow = false;
			nextSongs();
		}

		// prepareKaraoke reads song.getName() outside its null check, so song must be set by this
		// point.
		prepareKaraoke();
		if (KaraokeSetting.isColoringLyric())
		{
			backgroundLyric.setBackgroundColor(colors[0]);
		}
	}

	/**
	 * Always takes index 0 and removes that song from the session playlist, so the playlist acts
	 * as a queue. With a null or empty playlist it returns false and leaves song as it was.
	 * reset() first stops and drops the current player and both lyric loops.
	 */
	protected boolean nextSongs() {
		boolean hasNext = false;
		this.reset();
		System.gc();
		currentSongIndex = 0;
		if (KaraokeSession.getPlaylists() != null
				&& currentSongIndex < KaraokeSession.getPlaylists().size()) {
			song = KaraokeSession.getPlaylists().get(currentSongIndex);
			KaraokeSession.remove(song);
			hasNext = true;
		}
		return hasNext;
	}

	protected void prepareKaraoke() {
		if (song != null) {
			// Posted so that the title labels are set from the UI thread's queue.
			lblName.post(new Runnable() {
				@Override
				public void run() {
					isDisplayInfo = true;
					displayTitle(true);
					lblName.setText(song.getName());
					lblSinger1.setText(song.getSingName());
					lblAuth1.setText(song.getAuthName());
				}

			});
		}
		File externalDir = Environment.getExternalStorageDirectory();
		// The recording file is named after the song, so recording the same song again reuses the
		// same path.
		String filePath = externalDir.toString()
				+ KaraokeSetting.recordStoragePath;
		File dir = new File(filePath);
		if (!dir.exists())
			dir.mkdir();
		tmpFileName = filePath + song.getName() + ".amr";
		prepareVideo();
	}

	/**
	 * Picks a random stored video and loops it by restarting it on completion. When none is
	 * returned, the video view is hidden.
	 */
	private void prepareVideo() {
			try {
				currentVideo = KaraokeSession.getRandomVideo(this);
				if (currentVideo != null) {
					mVideoView.setVideoPath(currentVideo.getLocalPath());
					mVideoView.setOnCompletionListener(new OnCompletionListener() {								
						@Override
						public void onCompletion(MediaPlayer mp) {
							mVideoView.start();
						}
					});
					mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// A broken video is reported, then its file and database row are
							// deleted, and another random video is tried by calling this method
							// again.
							showMessage(getResources().getString(R.string.app_name),"Video " +currentVideo.getName()+" b\u00e1\u00bb\u2039 l\u00e1\u00bb\u2014i vui l\u00c3\u00b2ng t\u00e1\u00ba\u00a3i l\u00e1\u00ba\u00a1i");
							File file = new File(currentVideo.getLocalPath());
							file.delete();
							DBInstance db = DBInstance.getInstance(PlayKaraoke.this);
							db.open();
							db.deleteVideo(currentVideo);
							db.close();
							prepareVideo();
							return false;
						}
					});
				}
				else
				{
					mVideoView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				if (mVideoView != null)
				{
					mVideoView.stopPlayback();
				}
			}			
	}
	private void playVideo() {
		if (currentVideo != null)
			mVideoView.start();
	}
	private void pauseVideo() {
		if (currentVideo != null)
			mVideoView.pause();
	}

	/**
	 * The player must start first: startRecord sizes the recorder from the player's duration.
	 * isDisplayLyric is the flag saved with the recording.
	 */
	void playKaraoke() {
		if (this.startKaraoke()) {
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.VISIBLE);
			if (KaraokeSetting.isRecordKaraoke()) {
				isDisplayLyric = true;
				startRecord();
				chkOnSinger.setVisibility(View.GONE);
				lblTitleSinger.setVisibility(View.GONE);
				
			} else {
				isDisplayLyric = false;
			}
			// Starting display resets both clocks to now, so the lyric loops count from position 0
			// together with the player.
			startDisplayLyric();
			startColoringLyric();
			playVideo();
		}
	}

	/**
	 * Saves only when a recording is running. stopRecord clears isRecording, so a second call does
	 * nothing.
	 */
	void stopTaskRecord() {
			if (this.isRecording) {
				stopRecord();
				saveRecordToDatabase();
			}		
	}

	/**
	 * A song that canPlay() starts at once. Otherwise its lyrics are downloaded on a thread and
	 * handleDownloadData starts it. An empty queue finishes the activity.
	 */
	private void playNextSong() {
		if (this.nextSongs()) {
			prepareKaraoke();
			if(song.canPlay())
			{
				playKaraoke();
			}
			else
			{
				ShowProgressBar();
				taskDownloadSong = new Thread(runDownloadSong);
				taskDownloadSong.start();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btnRecord:
			// Recording is only started while the player is playing, because resetRecorder reads
			// the player's duration.
			if(isPlaying())
			{
				startRecord();
			}
			break;
		case R.id.btnBack:
			this.stopKaraoke();
			finish();
			break;
		case R.id.btnStop:			
			this.stopKaraoke();
			// A single preset song ends the activity; a playlist moves on to its next song.
			if (isPlayNow)
			{
				finish();
			}
			else
			{
				playNextSong();
			}
			break;
		case R.id.btnPlay:
			media.start();
			// Same resume arithmetic as onStart: the pause length shifts timeStartCount.
			timeStartCount += timeLoop - savePauseTime;
			savePauseTime = 0;
			playVideo();
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.VISIBLE);
			break;
		case R.id.btnPause:
			pauseKaraok();
			pauseVideo();
			break;	
		case R.id.chkOnSinger:
			if(chkOnSinger.isChecked())
			{
				// setVolume takes left and right gains. Checked gives left 0 and right 1;
				// unchecked gives left 1 and right 0.
				media.setVolume(0f, 1f);
			}
			else
			{
				media.setVolume(1f, 0f);
			} 
			break;
			case R.id.btnStopRecord: 
				stopTaskRecord();
				break;

		case R.id.ads:
			// The ad shown in the image view is kept as its tag.
			Ads ad = (Ads) ads.getTag();
			if (ad != null && ad.getUrl() != null) {
				StartBrowser(ad.getUrl());
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cleanup step has its own try, so a missing player or thread does not skip the steps
		// after it.
		try {
			media.stop();
			this.stopKaraoke();	
		} catch (Exception e) {
		}
		try {
			threadDownloadMusic.interrupt();
		} catch (Exception e) {
		}		
		try {
			taskDownloadSong.interrupt();
		} catch (Exception e ) {
			
		}
		stopColoringLyric();
		stopDisplayLyric();			
	}

	/**
	 * The sentence thread runs service until isChnageSentence is cleared.
	 */
	void startDisplayLyric() {
		timeLoop = System.currentTimeMillis();
		timeStartCount = timeLoop;
		currentPostionColor = 0;
		savePauseTime = 0;
		isDisplayInfo = true;
		displayTitle(true);
		isChnageSentence = true;
		threadChangeSentence = new Thread(service);
		threadChangeSentence.start();
	}

	void stopDisplayLyric() {
		// The flag is cleared before the interrupt so the loop exits. join() then waits for it.
		// Exceptions, such as a thread not created yet, are ignored.
		isChnageSentence = false;
		try {
			threadChangeSentence.interrupt();
			threadChangeSentence.join();
		} catch (Exception e) {

		}
	}

	void startColoringLyric() {
		// The handler was created with the activity on the main thread, so the coloring pass runs
		// there and reposts itself on every pass.
		handleServiceChanageColor.post(serviceChangeColor);
	}

	void stopColoringLyric() {
		// Removing the pending post ends the loop, because each pass only continues by reposting
		// itself.
		handleServiceChanageColor.removeCallbacks(serviceChangeColor);
	}
	
	/**
	 * Runs on the main thread after the loading thread ends, whether or not loading succeeded.
	 */
	Handler handleLoadingData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			recImg.setVisibility(View.VISIBLE);
			prepareKaraoke();
			playKaraoke();
		}
	};
	Runnable runableLoadingData = new Runnable() {
		@Override
		public void run() {
			try {
				if (song != null)
				{
					// Only songs with getPurchased() equal to 1 get their lyrics loaded. Any other
					// value finishes the activity with a toast.
					if (song.getPurchased() == 1)
					{
						downloadSongLyricService = new DownloadSongLyricService();
						downloadSongLyricService.setSong(song);
						downloadSongLyricService.callService();
						song.prepare(lblLine1);
					}
					else
					{
						finish();
						// A toast is shown from the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToastErrorMessage("bai hat tra phi");
							}
						});
					}
				}
			} catch (Exception ex) {
			}
			// Sent even after an exception or finish(), so the playback attempt always follows.
			handleLoadingData.sendEmptyMessage(0);
		}
	};
Thread threadLoadingData;	

	/**
	 * Resumes an existing player, or creates one that streams from a URL built from the song id
	 * padded to six digits (id 42 gives "000042"). prepare() blocks until the stream is ready. Any
	 * failure finishes the activity with a toast and returns false. With no player and no song it
	 * returns true without playing.
	 */
	public boolean startKaraoke() {
		boolean started = true;
		try {
			if (media != null) {
				media.start();
			} else if (song != null) {
				media = new MediaPlayer();
				media.setScreenOnWhilePlaying(true);
				media.setDataSource(BaseService.serverUrl(BaseService.buildRequestString_(BaseService.TASK_LOAD_AUDIO, String.format("%06d", song.getId()))));
				media.setOnCompletionListener(this);
				media.prepare();
				media.start();
			}
		} catch (Exception e) {
			finish();
			Toast.makeText(this, this.getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			started = false;
		}
		return started;
	}

	public void reset() {
		try {
			// A playing player is stopped; a paused or finished one is released too.
			if (media != null) {
				if (media.isPlaying())
					media.stop();
				media.release();
			}
		} catch (Exception e) {
		}
		media = null;
		// Both lyric loops are stopped and the sentence state is cleared, so the next song starts
		// with isStart true and empty lines.
		stopColoringLyric();
		stopDisplayLyric();
		sentence1 = null;
		sentence2 = null;
		lastSentence = null;
		lblColorLine1.setText("");
		lblColorLine2.setText("");
		lblLine1.post(new Runnable() {
			
			@Override
			public void run() {
				lblLine1.setText("");				
			}
		});
		lblLine2.post(new Runnable() {
			
			@Override
			public void run() {
				lblLine2.setText("");				
			}
		});
		
		isStart = true;
		lblCountStart.setText("");
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
	}

	public void stopKaraoke() {
		reset();
		stopTaskRecord();
		if (currentVideo != null){
			mVideoView.stopPlayback();
		}
	}

	/**
	 * savePauseTime is only recorded when the player was actually playing. The buttons switch back
	 * to Play either way.
	 */
	public void pauseKaraok() {
		try {
			if (media != null && media.isPlaying()) {
				media.pause();
				savePauseTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
		}
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			mp.release();
			stopTaskRecord();
		} catch (Exception e) {
			
		}
		if (isPlayNow){
			finish();
		}else{
			playNextSong();
		}
	}

	private void startRecord() {
		// Set before trying so that a failure can clear it.
		isRecording = true;
		tmpAudioFile = new File(tmpFileName);
		try {
			this.resetRecorder(tmpAudioFile);
			this.recorder.start();
		} catch (Exception e) {
			// Nothing is recorded, so nothing is saved at the stop.
			isRecording = false;
			e.printStackTrace();
		}
	}

	private void stopRecord() {
		try {
			// The flag is cleared first, so a failing stop still leaves nothing to stop or save on
			// a later call.
			isRecording = false;
			this.recorder.stop();
			this.recorder.release();
			this.recorder = null;
		} catch (Exception e) {

		}
	}

	private void saveRecordToDatabase() {
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		// The row links the song, the recording file path and the isDisplayLyric flag.
		db.saveRecord(song, tmpFileName, isDisplayLyric);
		db.close();
	}

	private void resetRecorder(File tmpFile) {
		// MediaRecorder needs its source, format, encoder and output file set in this order before
		// prepare().
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(tmpFile.getAbsolutePath());
		recorder.setMaxDuration(media.getDuration() * 1000);
		try {
			recorder.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false when there is no player or it is in a state that throws.
	 */
	protected boolean isPlaying() {
		boolean playing = false;
		try
		{
			playing = media.isPlaying();
		}
		catch(Exception ex)
		{}
		return playing;
	}

	/**
	 * Tracks whether the title labels are visible. The coloring loop hides them once, at the first
	 * word longer than 500 ms.
	 */
	boolean isDisplayInfo;

	protected void displayTitle(boolean isDisplay) {
		if (isDisplay) {
			lblName.setVisibility(View.VISIBLE);
			lblSinger.setVisibility(View.VISIBLE);
			lblAuth.setVisibility(View.VISIBLE);
			lblSinger1.setVisibility(View.VISIBLE);
			lblAuth1.setVisibility(View.VISIBLE);
		} else {
			lblName.setVisibility(View.INVISIBLE);
			lblSinger.setVisibility(View.INVISIBLE);
			lblAuth.setVisibility(View.INVISIBLE);
			lblSinger1.setVisibility(View.INVISIBLE);
			lblAuth1.setVisibility(View.INVISIBLE);
		}
	}
	
	boolean isChnageSentence;
	Thread threadChangeSentence;
	Runnable service = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Polls roughly every millisecond while inside a sentence, and sleeps 5 ms more
				// otherwise.
				while (isChnageSentence) {
					currentPostion = media.getCurrentPosition();
					
					SystemClock.sleep(1);
					final SentenceSong s = song.getSentenceFromPosition(currentPostion);					
					// A sentence stays current until 10 ms past its end. Example: start 12000 and
					// length 3000 keep it until position 15010.
					if(s != null && (currentPostion <= (s.getTimeStart() + s.getTimeLenght() + 10))){
						if(s != null && (currentPostion >= s.getTimeStart()))
						{
							if (s.getLine() == 0)
							{
								lblLine1.post(new Runnable() {
									@Override
									public void run() {
										lblLine1.setText(s.getSentence());
										lblColorLine1.setText(s.getSentence());
										// Only a new sentence object resets the overlay width to 0
										// and applies the colors for its type. The same sentence
										// is just set again.
										if (sentence1 != s) {
											sentence1 = s;
											lblColorLine1.getLayoutParams().width = 0;
											lblColorLine1.setTextColor(sungColors[sentence1.getType()]);
											lblLine1.setTextColor(lineColors[sentence1.getType()]);
										}
									}
								});
							}
							else
							{
								lblLine2.post(new Runnable() {
									@Override
									public void run() {
										lblLine2.setText(s.getSentence());
										lblColorLine2.setText(s.getSentence());
										if (sentence2 != s) {
											sentence2 = s;
											lblColorLine2.getLayoutParams().width = 0;
											lblColorLine2.setTextColor(sungColors[sentence2.getType()]);
											lblLine2.setTextColor(lineColors[sentence2.getType()]);
										}
									}
								});
							}							
						}
						// After this look-up is shown, isStart is cleared and lastSentence is
						// fetched for the current position.
						if (isStart) {
							final SentenceSong s1 = song
									.getSentenceFromPosition(currentPostion, true);
							if (s1 != null
									&& (currentPostion >= s1.getTimeStart())) {
								if (s1.getLine() == 0) {
									lblLine1.post(new Runnable() {
										public void run() {
											lblLine1.setText(s1.getSentence());
											lblColorLine1.setText(s1.getSentence());
											if (sentence1 != s1) {
												sentence1 = s1;
												lblColorLine1.getLayoutParams().width = 0;
												lblColorLine1.setTextColor(sungColors[sentence1.getType()]);
												lblLine1.setTextColor(lineColors[sentence1.getType()]);
											}
										}
									});
								} else {
									lblLine2.post(new Runnable() {
										public void run() {
											lblLine2
													.setText(s1.getSentence());
											lblColorLine2.setText(s1.getSentence());
											if (sentence2 != s1)
											{
												sentence2 = s1;
												lblColorLine2.getLayoutParams().width = 0;
												lblColorLine2.setTextColor(sungColors[sentence2.getType()]);
												lblLine2.setTextColor(lineColors[sentence2.getType()]);
											}
										}
									});
								}

								isStart = false;
								lastSentence = song.getLastSentences(currentPostion);
							}
						} else {
							// A change of detail to a new value other than -1 makes the next pass
							// look up the start sentence again.
							int detail = song.getDetail(currentPostion);
							if (currentDetail != detail && detail != -1) {
								isStart = true;
								currentDetail = detail;
							}
						}

						final WordSong words = song.getCountStartFromPosition(currentPostion);
						lblCountStart.post(new Runnable() {
							@Override
							public void run() {
								if (words != null) {
									if (words.getWord().equalsIgnoreCase("4")) {
										isDisplayInfo = true;
										displayTitle(true);
									} else if (words.getWord().equalsIgnoreCase("3")
											|| words.getWord().equalsIgnoreCase("2")
											|| words.getWord().equalsIgnoreCase("1")) {
										isDisplayCountdown = true;
										lblCountStart.setText(words.getWord());
										RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) lblCountStart.getLayoutParams();
										int left = (getWidthScreen() / 2)
												- ((int) sentence1.getWidthOfText() / 2);
										if (param != null) {
											param.setMargins(left, 0, 0, 0);
											lblCountStart.setLayoutParams(param);
										}
									} else if (words.getWord().equalsIgnoreCase("0")) {
										isDisplayInfo = false;
										displayTitle(false);
									}
								} else {
									if (isDisplayCountdown) {
										lblCountStart.setText("");
										isDisplayCountdown = false;
									}
								}
							}
						});
					}
					else {
						SystemClock.sleep(5);
					}
				}
			} catch (Exception ex) {
			}
		}
	};

	boolean isDisplayCountdown;

	Thread taskDownloadSong;
	DownloadSongLyricService downloadSongLyricService;
	DownloadMusicSongService downloadMusicSongService;

	
	Thread threadDownloadMusic;
	/**
	 * Used for playlist songs after runDownloadSong, the counterpart of handleLoadingData.
	 */
	Handler handleDownloadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();
			prepareKaraoke();
			playKaraoke();
		}
	};
	/**
	 * Unlike the first load, this path makes no purchase check.
	 */
	Runnable runDownloadSong = new Runnable() {
		@Override
		public void run() {
			try {
				DownloadSongLyricService downloadLyricService = new DownloadSongLyricService();
				downloadLyricService.setSong(song);
				downloadLyricService.callService();
				song.prepare(lblLine1);
			} catch (Exception ex) {
			}
			handleDownloadData.sendEmptyMessage(0);
		}
	};
	Handler handleService = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Runs continuously on the main thread, but it only does work when at least 3 ms have passed
	 * since the last tick.
	 */
	Runnable serviceChangeColor = new Runnable() {
		@Override
		public void run() {
			try {
				long timePrev = timeLoop;
				long timeNow = System.currentTimeMillis();
				if ((timeNow > 0) && (timePrev > 0) && (timeNow >= (timePrev + 3))) {
					timeLoop = timeNow;
					currentPostionColor = (int) (timeLoop - timeStartCount);
					if (currentPostionColor < 0) {
						currentPostionColor = 0;
					}
					// Keep the coloring clock close to the player position
					int timePlayerCurrentInMsec = media.getCurrentPosition();
					// A clock behind the player snaps to it, and its zero point is rebased. A
					// clock more than 50 ms ahead is clamped and its zero point moves 10 ms later.
					// Example: player 5000 and clock 5080 give 5050.
					if (currentPostionColor < timePlayerCurrentInMsec) {
						currentPostionColor = timePlayerCurrentInMsec;
						timeStartCount = timeLoop - currentPostionColor;
					} else if (currentPostionColor > timePlayerCurrentInMsec + 50) {
						currentPostionColor = timePlayerCurrentInMsec + 50;
						timeStartCount += 10;
					}

					// sentence2 is colored once its first word has started, otherwise sentence1.
					// lastSentence overrides both once its first word starts.
					SentenceSong s1 = sentence2;
					if (s1 == null
							|| currentPostionColor < s1.getWords().get(0).getTimeStart())
						s1 = sentence1;
					if (lastSentence != null
							&& currentPostionColor >= lastSentence.getWords().get(0).getTimeStart()) {
						s1 = lastSentence;
					}
					final SentenceSong s = s1;
					if (s != null) {
						int index = s.getWordFromPosition(currentPostionColor);
						if (index != -1) {
							WordSong w = s.getWords().get(index);
							int wordTime = w.getTimeLenght();

							// The fraction of the word already sung, times the word's pixel width.
							// Example: start 1000, length 400, width 80 and position 1100 give 20
							// px, capped at 80.
							float currentSize = ((currentPostionColor - w
									.getTimeStart()) / (float) wordTime)
									* w.getSizeLength();
							if (currentSize > w.getSizeLength()) {
								currentSize = w.getSizeLength();
							}
							
							if (isDisplayInfo && wordTime > 500) {
								displayTitle(false);
								isDisplayInfo = false;
							}

							if (s.getLine() % 2 == 0) {
								// Until the label shows the sentence, the loop only polls again.
								if (!s.getSentence().equals(
										lblColorLine1.getText().toString())) {
									handleServiceChanageColor.post(serviceChangeColor);
									return;
								}

								int size = (int) (w.getSizeStart() + currentSize);
								// Within 10 px of the full text width, the overlay is widened to
								// the width plus 20 so the whole line is covered. Example: width
								// 300 and size 292 give 320.
								if (size >= s.getWidthOfText() - 10)
									size = (int) s.getWidthOfText() + 20;
								lblColorLine1.getLayoutParams().width = size;
								if (lblColorLine2.getLayoutParams().width > 0)
									lblColorLine2.getLayoutParams().width = lblLine2
											.getLayoutParams().width;

							} else {
								if (!s.getSentence().equals(
										lblColorLine2.getText().toString())) {
									handleServiceChanageColor.post(serviceChangeColor);
									return;
								}
								int size = (int) (w.getSizeStart() + currentSize);
								if (size > s.getWidthOfText() - 10)
									size = (int) s.getWidthOfText() + 20;
								lblColorLine2.getLayoutParams().width = size;
								if (lblColorLine1.getLayoutParams().width > 0)
									lblColorLine1.getLayoutParams().width = lblLine1
											.getLayoutParams().width;
							}
						}
					}
				}
				// Reposted after every pass, including failed ones, until stopColoringLyric
				// removes it.
				handleServiceChanageColor.post(serviceChangeColor);
			} catch (Exception e) {
				handleServiceChanageColor.post(serviceChangeColor);
			}
		}
	};
	Handler handleServiceChanageColor = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private VideoView mVideoView;
	
	/**
	 * Hides the ad image on the main thread when runDisableAds sends its message from any thread.
	 */
	Handler handleDisableAds = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ads.setVisibility(View.GONE);
		}
	};
	Runnable runDisableAds = new Runnable() {
		@Override
		public void run() {
			handleDisableAds.sendEmptyMessage(0);
		}
	};
}
