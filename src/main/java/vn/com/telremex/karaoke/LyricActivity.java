/*
 * Shows the author, singer, type and lyric of the song held in the static song field, which must
 * be set before launch because initData reads it without a null check. initData builds the lyric
 * URL from the song id, runs the lyric service in line and then composes the text. A touch
 * listener on the lyric view turns a two-finger spread or pinch into fixed steps of the text size,
 * kept near 10 to 50 pixels. A double tap, caught by a GestureDetector fed the same events, sizes
 * the text so the longest line just fits the screen width.
 */
package vn.com.telremex.karaoke;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadSongLyricService;

public class LyricActivity extends BaseActivity {
	public static Song song = null;
	public static String TAG = "ZOOM";

	TextView lblLyric;
	TextView lblAuth;
	DownloadSongLyricService downloadSongLyricService = new DownloadSongLyricService();

	static final int MAX_FONT_SIZE = 50;
	static final int MIN_FONT_SIZE = 10;

	GestureDetector gestureDetector;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	PointF oldDistPoint = new PointF();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyric);
		initControl();
		initData();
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

	protected void initControl() {
		super.initControl();

		lblLyric = (TextView) findViewById(R.id.lblLyric);
		lblAuth = (TextView) findViewById(R.id.lblAuth);
		lblLyric.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every event goes to the detector first, so double taps are seen even while the
				// pinch code below handles the same event; gestureDetector is created at the end
				// of initControl, after this listener is set.
				gestureDetector.onTouchEvent(event);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					start.set(event.getX(), event.getY());
					mode = DRAG;

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					oldDistPoint = spacingPoint(event);
					// Fingers 10 pixels apart or less do not enter ZOOM mode; oldDist then stays
					// the divisor for the whole pinch.
					if (oldDist > 10f) {
						midPoint(mid, event);
						mode = ZOOM;
					}
					System.out.println("current time :" + System.currentTimeMillis());
					break;

				case MotionEvent.ACTION_MOVE:

					if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						float scalePoint = newDist / oldDist;

						if (newDist > 10f) {
							float scale = newDist / oldDist;

							// The ratio only picks a direction: any spread multiplies the size by
							// 1.1 on each move event and any pinch by 0.95, while exactly 1.0
							// leaves it alone. Because oldDist is not updated, a held spread keeps
							// growing the text, so 20 px becomes 22 px, then 24.2 px.
							if (scale > 1.0) {
								scale = 1.1f;
							} else if (scale < 1.0) {
								scale = 0.95f;
							}

							float currentSize = lblLyric.getTextSize();
							currentSize = currentSize * scale;

							// A new size is accepted strictly between 10 and 50 pixels, or outside
							// that range when it moves back toward it; from 48 px a spread gives
							// 52.8 and is refused, while a pinch gives 45.6 and is applied.
							if ((currentSize < MAX_FONT_SIZE && currentSize > MIN_FONT_SIZE)
									|| (currentSize >= MAX_FONT_SIZE && scale < 1.0f)
									|| (currentSize <= MIN_FONT_SIZE && scale > 1.0f)) {
								// getTextSize returns pixels, so the new size is set in pixels
								// too.
								lblLyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
							}

						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting any finger ends the zoom; a second finger must come down again to
					// start a new one.
					mode = NONE;
					break;
				}

				return true;
			}

		});

		gestureDetector = new GestureDetector(this, new GestureListener());

	}

	/**
	 * onDown returns true so the detector keeps following the gesture and can report a double tap.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onDoubleTap(MotionEvent e) {
			String maxString = getMaxString();

			if (!"".equals(maxString)) {
				// The fitted size is applied with the one-argument setTextSize, the same unit
				// getDefualtSize measured with on lblAuth.
				float size = getDefualtSize(maxString);

				lblLyric.setTextSize(size);

			}

			return true;
		}
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers; pointers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private PointF spacingPoint(MotionEvent event) {
		PointF pointF = new PointF();

		pointF.x = event.getX(0) - event.getX(1);
		pointF.y = event.getY(0) - event.getY(1);
		return pointF;
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the two pointers, so (0,0) and (30,40) give (15,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	protected void initData() {
		super.initData();

		if (song != null) {
			int index = song.getId();
			// The id is zero-padded to six digits, so 42 becomes "000042".
			song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d", index)));
		}
		downloadSongLyricService.setSong(song);
		// The service runs here, in line, before the song's details and lyric text are read below.
		downloadSongLyricService.callService();

		String content = getString(R.string.author) + " : " + song.getAuthName() + "\n";
		content += getString(R.string.singer) + " : " + song.getSingName() + "\n";
		content += getString(R.string.type) + " : " + song.getTypeName() + "\n";

		String lyric = "";

		// Several detail parts are joined with "/ "; without parts the single lyric text is used,
		// and a null lyric shows as empty.
		if (song.getDetails() != null && song.getDetails().size() > 0) {
			lyric = song.getDetails().get(0).getFullLyric();

			for (int i = 1; i < song.getDetails().size(); i++) {
				lyric += "/ " + song.getDetails().get(i).getFullLyric();
			}
		} else {
			lyric = song.getLyricDetail();
		}

		if (lyric == null) {
			lyric = "";
		}

		lblLyric.setText(content + "\n*******************\n" + lyric);

		setTitleScreen(song.getName());
	}

	protected String getMaxString() {
		String maxString = "";

		// Picks the longest of the three header lines and the lyric's lines; on a tie the earlier
		// one is kept because the comparison is strict.
		String tmpString = getString(R.string.author) + " : " + song.getAuthName();

		if (maxString.length() < tmpString.length()) {
			maxString = tmpString;
		}

		tmpString = getString(R.string.singer) + " : " + song.getSingName();
		if (maxString.length() < tmpString.length()) {
			maxString = tmpString;
		}

		tmpString = getString(R.string.type) + " : " + song.getTypeName();
		if (maxString.length() < tmpString.length()) {
			maxString = tmpString;
		}

		String maxLyric = song.getLyricDetail();
		if (maxLyric == null) {
			maxLyric = "";
		}
		// Only the first detail part is measured when parts exist; otherwise the plain lyric text
		// is used.
		if (song.getDetails() != null && song.getDetails().size() > 0) {
			maxLyric = song.getDetails().get(0).getFullLyric();
		}

		{
			String[] sens = maxLyric.split("\n");
			for (int i = 0; i < sens.length; i++) {
				tmpString = sens[i];
				if (maxString.length() < tmpString.length()) {
					maxString = tmpString;
				}
			}
		}

		return maxString;
	}

	protected float getDefualtSize(final String maxString) {
		float defaultSize = 20;
		int widthText;

		Display display = getWindowManager().getDefaultDisplay();
		float width = display.getWidth();
		// Grows the size by 1 from 20 until the measured width reaches the display width,
		// measuring with lblAuth's paint, whose size stays changed afterwards. If 31 measures 470
		// and 32 measures 490 on a 480-pixel screen, the loop stops at 32 and the step back
		// returns 31; an exact match keeps the size, and if 20 is already too wide the result is
		// 19.
		do {
			Rect bounds = new Rect();
			Paint textPaint = lblAuth.getPaint();

			lblAuth.setTextSize(defaultSize);
			textPaint.getTextBounds(maxString, 0, maxString.length(), bounds);

			widthText = bounds.width();
			if (widthText < width) {
				defaultSize += 1;
			}

		} while (widthText < width);

		if (widthText > width) {
			defaultSize -= 1;
		}

		return defaultSize;
	}
}
