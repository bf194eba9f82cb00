/*
 * Plays back a recorded .amr file for recordSong from external storage, over a random background
 * video if one exists. When the record displays lyric and still has its song, the lyric is shown
 * two lines at a time with a colored fill sweeping across the words. Two handlers poll the
 * MediaPlayer position in self-reposting loops. handleService picks the sentences for each row,
 * the countdown word and title visibility; handleServiceChanageColor widens the colored overlay
 * across the current word. Both loops share media, sentence1, sentence2 and lastSentence, and
 * reset clears all of these and stops both loops. recordSong must be set before the activity
 * starts, because initData reads it at once; completion of playback finishes the activity.
 */
package vn.com.telremex.karaoke;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import vn.com.telremex.core.SentenceTextView;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.params.RecordSongs;
import vn.com.telremex.params.SentenceSong;
import vn.com.telremex.params.Song;
import vn.com.telremex.params.WordSong;
import vn.com.telremex.services.DownloadSongLyricService;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class PlayRecordKaraoke extends BaseActivity implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Controls
	 */
	TextView lblLine1;
	TextView lblLine2;
	TextView lblCountStart;
	SentenceTextView lblColorLine1;
	SentenceTextView lblColorLine2;

	Button btnPlay;
	Button btnStop;
	Button btnPause;

	Button btnRecord;
	Button btnStopRecord;

	TextView lblName;
	TextView lblAuth;
	TextView lblSinger;
	TextView lblAuth1;
	TextView lblSinger1;

	private Song song = null;
	/**
	 * Set by the caller before launch; loadRecordSong and the play button read it without a null
	 * check.
	 */
	public static RecordSongs recordSong = null;

	/**
	 * Current song postion
	 */
	private int currentPostionColor = 0;
	/**
	 * Playback position in ms, the scale the sentence and word times are compared against.
	 */
	private int currentPostion = 0;

	/**
	 * True while waiting for the first sentence of a section; the lookahead then shows it, clears
	 * the flag and fetches lastSentence.
	 */
	private boolean isStart = true;

	/**
	 * Section index from getDetail last seen; a change re-arms isStart.
	 */
	private int currentDetail = 0;

	private SentenceSong sentence1 = null;
	private SentenceSong sentence2 = null;
	private SentenceSong lastSentence = null;
	/**
	 * Base-line tints indexed by the color setting; initControl replaces them with the same hues
	 * at alpha 80.
	 */
	int[] colors = new int[] { Color.YELLOW, Color.GREEN, Color.RED };
	/**
	 * Text color of the fill overlay, chosen by the sentence's type, so types 0 and 1 are the only
	 * ones expected.
	 */
	int[] sungColors = new int[] { Color.YELLOW, Color.GREEN };

	MediaPlayer media;

	private KaraokeVideo currentVideo;
	private VideoView mVideoView;
	RelativeLayout backgroundLyric;

	CheckBox chkOnSinger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_karaoke2);
		initControl();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void initControl() {
		super.initControl();

		lblLine1 = (TextView) findViewById(R.id.lblLine1);
		lblLine2 = (TextView) findViewById(R.id.lblLine2);
		lblCountStart = (TextView) findViewById(R.id.lblCountStart);
		lblColorLine1 = (SentenceTextView) findViewById(R.id.lblLineColor1);
		lblColorLine2 = (SentenceTextView) findViewById(R.id.lblLineColor2);

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);

		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);

		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);

		lblName = (TextView) findViewById(R.id.lblName);
		lblAuth = (TextView) findViewById(R.id.lblAuth);
		lblSinger = (TextView) findViewById(R.id.lblSinger);

		lblAuth1 = (TextView) findViewById(R.id.lblAuth1);
		lblSinger1 = (TextView) findViewById(R.id.lblSinger1);

		btnRecord = (Button) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);
		btnStopRecord = (Button) findViewById(R.id.btnStopRecord);
		btnStopRecord.setOnClickListener(this);

		// Recording controls and the singer checkbox are hidden, since this screen only plays
		// back.
		btnRecord.setVisibility(View.GONE);
		btnStopRecord.setVisibility(View.GONE);

		mVideoView = (VideoView) findViewById(R.id.videoview);
		backgroundLyric = (RelativeLayout) findViewById(R.id.backgroundLyric);

		chkOnSinger = (CheckBox) findViewById(R.id.chkOnSinger);
		chkOnSinger.setOnClickListener(this);
		chkOnSinger.setVisibility(View.GONE);

		colors = new int[] { Color.argb(80, 255, 255, 38),
				Color.argb(80, 38, 255, 38), Color.argb(80, 255, 0, 0) };

	}

	@Override
	protected void initData() {
		super.initData();
		prepareVideo();
		loadRecordSong();
		if (KaraokeSetting.isColoringLyric()) {
			lblLine1.setBackgroundColor(colors[KaraokeSetting.getColorKaraoke()]);
			lblLine2.setBackgroundColor(colors[KaraokeSetting.getColorKaraoke()]);

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnStop:
			stopKaraoke();
			stopVideo();
			finish();
			break;
		case R.id.btnPlay:
			// Play works only while the .amr file still exists under recordStoragePath.
			if (checkExistRecordSong(recordSong.getName() + ".amr")) {
				playKaraoke();
				playVideo();
			}
			break;
		case R.id.btnPause:
			pauseKaraok();
			pauseVideo();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A null or released player throws here; the catch swallows it, which also skips
			// stopKaraoke in that case.
			media.stop();
			stopKaraoke();
		} catch (Exception e) {
		}
	}

	/*
	 * Functions
	 */
	public void startKaraoke() {
		try {
			if (recordSong != null) {
				if (recordSong.isDisplayLyric() && song != null) {
					// Both loops are posted before the player exists, but they run on the main
					// thread after this method returns, by which time media is started.
					handleService.postDelayed(service, 10);
					handleServiceChanageColor.postDelayed(
							serviceChangeColor, 10);
				}
				media = new MediaPlayer();
				media.setDataSource(recordSong.getFilePath());
				media.setOnCompletionListener(this);
				// prepare is synchronous, so start can follow at once; any failure, such as a
				// missing file, is dropped silently and no sound plays.
				media.prepare();
				media.start();
			}

		} catch (Exception e) {
		}
	}

	public void reset() {
		lblColorLine1.setText("");
		lblColorLine2.setText("");
		lblLine1.setText("");
		lblLine2.setText("");
		sentence1 = null;
		sentence2 = null;
		lastSentence = null;
		// Removing the pending runnables ends both polling loops.
		handleService.removeCallbacks(service);
		handleServiceChanageColor.removeCallbacks(serviceChangeColor);

		try {
			// A playing player is stopped; a paused or finished one is released too.
			if (media != null) {
				if (media.isPlaying())
					media.stop();
				// The player is released and nulled, so the next play builds a new one through
				// startKaraoke.
				media.release();
			}
		} catch (Exception e) {
		}
		media = null;
		isStart = true;
		lblCountStart.setText("");

		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
	}

	public void stopKaraoke() {
		reset();
	}

	public void pauseKaraok() {
		try {
			if (media != null && media.isPlaying()) {
				// The player is kept, so playKaraoke resumes it from the same position with start.
				media.pause();
			}
		} catch (Exception e) {
		}
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	/*
	 * Background processing
	 */
	// Play karaoke

	Handler handleService = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A null media throws here; the catch reposts only while playing, so the loop dies
				// once playback stops.
				currentPostion = media.getCurrentPosition();

				// Update current karaoke
				SentenceSong s = song.getSentenceFromPosition(currentPostion);

				// Once the current position is more than 10 ms past the end of the found sentence,
				// the lines are left unchanged and the loop just polls again.
				if (s != null && currentPostion > s.getTimeStart() + s.getTimeLenght() + 10) {
					handleService.post(service);
					return;
				}
				if (s != null && currentPostion >= s.getTimeStart()) {
					if (s.getLine() == 0) {
						lblLine1.setText(s.getSentence());
						lblColorLine1.setText(s.getSentence());

						if (sentence1 != s) {
							sentence1 = s;
							lblColorLine1.getLayoutParams().width = 0;
							lblColorLine1
									.setTextColor(sungColors[sentence1.getType()]);
						}
					} else {
						lblLine2.setText(s.getSentence());
						lblColorLine2.setText(s.getSentence());

						if (sentence2 != s) {
							sentence2 = s;
							lblColorLine2.getLayoutParams().width = 0;
							lblColorLine2
									.setTextColor(sungColors[sentence2.getType()]);
						}
					}
				}
				// End update current karaoke

				if (isStart) {
					// Check start countdown
					s = song.getSentenceFromPosition(currentPostion, true);
					if (s != null && currentPostion >= s.getTimeStart()) {
						if (s.getLine() == 0) {
							lblLine1.setText(s.getSentence());
							lblColorLine1.setText(s.getSentence());

							if (sentence1 != s) {
								sentence1 = s;
								lblColorLine1.getLayoutParams().width = 0;
								lblColorLine1
										.setTextColor(sungColors[sentence1
												.getType()]);
							}
						} else {
							lblLine2.setText(s.getSentence());
							lblColorLine2.setText(s.getSentence());
							if (sentence2 != s) {
								sentence2 = s;
								lblColorLine2.getLayoutParams().width = 0;
								lblColorLine2
										.setTextColor(sungColors[sentence2
												.getType()]);
							}

						}
						isStart = false;
						lastSentence = song
								.getLastSentences(currentPostion);
					}
				} else {
					// Check for different new section
					int d = song.getDetail(currentPostion);

					// A different section index other than -1 re-arms the start lookup for the
					// next pass.
					if (currentDetail != d && d != -1) {
						isStart = true;
						currentDetail = d;

					}
				}

				WordSong words = song
						.getCountStartFromPosition(currentPostion);
				// Titles stay visible only while a countdown word is shown.
				if (words != null) {
					lblCountStart.setText(words.getWord());
					displayTitle(true);

				} else {
					lblCountStart.setText("");
					displayTitle(false);
				}

				// Reposting with no delay polls as often as the main thread allows.
				handleService.post(service);
			} catch (Exception e) {
				// Neu dang choi
				if (isPlaying()) {
					handleService.postDelayed(service, 5);
				}

			}
		};
	};

	Runnable service = new Runnable() {
		@Override
		public void run() {
			handleService.sendEmptyMessage(0);
		}
	};

	// Change color
	Handler handleServiceChanageColor = new Handler() {
		public void handleMessage(Message msg) {
			try {

				currentPostionColor = media.getCurrentPosition();
				// The fill follows sentence2 once its first word has started, else sentence1;
				// lastSentence overrides both once its own first word starts.
				SentenceSong s = sentence2;
				if (s == null
						|| currentPostionColor < s.getWords().get(0)
								.getTimeStart()) {
					s = sentence1;
				}

				if (lastSentence != null
						&& currentPostionColor >= lastSentence.getWords()
								.get(0).getTimeStart()) {
					s = lastSentence;
				}

				if (s != null) {
					int index = s.getWordFromPosition(currentPostionColor);
					if (index != -1) {
						WordSong w = s.getWords().get(index);
						// The fill is the elapsed share of the word times the word's width: 300
						// ms into a 600 ms word 80 px wide gives 40 px, capped at 80.
						float currentSize = (float) (currentPostionColor - w
								.getTimeStart()) / (float) w.getTimeLenght()
								* w.getSizeLength();
						if (currentSize > w.getSizeLength()) {
							currentSize = w.getSizeLength();
						}

						// Even lines widen the first overlay and odd lines the second; the width
						// is the word's start offset plus its fill.
						if (s.getLine() % 2 == 0) {
							lblColorLine1.getLayoutParams().width = (int) (w
									.getSizeStart() + currentSize);
						} else {
							lblColorLine2.getLayoutParams().width = (int) (w
									.getSizeStart() + currentSize);
						}
					}
				}

				handleServiceChanageColor.post(serviceChangeColor);

			} catch (Exception e) {
				// Neu dang choi
				if (isPlaying()) {
					handleServiceChanageColor
							.post(serviceChangeColor);
				}
			}
		};
	};

	/**
	 * Reports false when media is null or the call throws, which is what ends the polling loops.
	 */
	protected boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = media.isPlaying();
		} catch (Exception e) {

		}
		return isPlaying;
	}

	Runnable serviceChangeColor = new Runnable() {
		@Override
		public void run() {
			handleServiceChanageColor.sendEmptyMessage(0);
		}
	};

	DownloadSongLyricService downloadSongLyricService = new DownloadSongLyricService();

	private void prepareVideo() {
		try {
			// With no video the view is hidden, and playVideo, pauseVideo and stopVideo do
			// nothing.
			currentVideo = KaraokeSession.getRandomVideo(this);
			if (currentVideo != null) {
				mVideoView.setVideoPath(currentVideo.getLocalPath());
				mVideoView.requestFocus();
			} else {
				mVideoView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		}
	}

	private void playVideo() {
		if (currentVideo != null)
			mVideoView.start();
	}

	private void stopVideo() {
		if (currentVideo != null)
			mVideoView.stopPlayback();
	}

	private void pauseVideo() {
		if (currentVideo != null)
			mVideoView.pause();
	}

	protected void loadRecordSong() {
		// Resetting first drops any earlier player and lyric state.
		reset();
		// A record whose song is no longer stored plays without a lyric.
		song = recordSong.getSong();
		if (song != null) {
			downloadSongLyricService.setSong(song);
			downloadSongLyricService.callService();
			song.prepare(lblLine1);
			lblName.setText(song.getName());
			lblSinger1.setText(song.getSingName());
			lblAuth1.setText(song.getAuthName());
		}
		if (checkExistRecordSong(recordSong.getName() + ".amr")) {
			File externaDir = Environment.getExternalStorageDirectory();
			String extDir = externaDir.toString();
			// The path is built the same way checkExistRecordSong checks it, then video and audio
			// start together.
			recordSong
					.setFilePath(extDir + KaraokeSetting.recordStoragePath
							+ recordSong.getName() + ".amr");
			playVideo();
			playKaraoke();
		}
	}

	void playKaraoke() {
		// A null player, either fresh or after reset, is built and started through startKaraoke;
		// otherwise a paused one resumes.
		if (media == null) {
			startKaraoke();
		} else {
			media.start();
		}
		btnPlay.setVisibility(View.INVISIBLE);
		btnPause.setVisibility(View.VISIBLE);
	}

	private boolean checkExistRecordSong(String filename) {
		File SDCardRoot = Environment.getExternalStorageDirectory();
		String SDCardRootString = SDCardRoot.toString();
		File appSupportDirectory = new File(SDCardRootString
				+ KaraokeSetting.recordStoragePath + filename);
		return appSupportDirectory.exists();
	}

	/**
	 * Shows or hides the song name, singer and author labels together.
	 */
	protected void displayTitle(boolean isDisplay) {
		if (isDisplay) {
			lblName.setVisibility(View.VISIBLE);
			lblSinger.setVisibility(View.VISIBLE);
			lblAuth.setVisibility(View.VISIBLE);

			lblSinger1.setVisibility(View.VISIBLE);
			lblAuth1.setVisibility(View.VISIBLE);
		} else {
			lblName.setVisibility(View.GONE);
			lblSinger.setVisibility(View.GONE);
			lblAuth.setVisibility(View.GONE);

			lblSinger1.setVisibility(View.GONE);
			lblAuth1.setVisibility(View.GONE);
		}
	}

}
