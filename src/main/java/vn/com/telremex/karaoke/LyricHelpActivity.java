/*
 * Shows an HTML help page packaged in the app's assets inside a WebView that opens zoomed out and
 * can be zoomed by the user.
 */
package vn.com.telremex.karaoke;

import android.graphics.PointF;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class LyricHelpActivity extends BaseActivity {
	
	public static String TAG = "ZOOM";

	TextView lblHelpText;
	WebView webview;
	
	static final int MAX_FONT_SIZE = 50;
	static final int MIN_FONT_SIZE = 20;

	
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
		setContentView(R.layout.help_webview);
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
		webview = (WebView)findViewById(R.id.webView);
		
		// Starts at 30 percent scale; the built-in zoom controls let the user enlarge the page
		// from there.
		webview.setInitialScale(30);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		webview.loadUrl("file:///android_asset/huong dan import lyric.htm");

	}

	protected void initData() {
		super.initData();

	}
}
