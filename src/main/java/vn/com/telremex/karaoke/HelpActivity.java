/*
 * Shows the help page bundled in the app assets in a WebView that opens zoomed out and can be
 * zoomed with the built-in controls.
 */
package vn.com.telremex.karaoke;

import android.graphics.PointF;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class HelpActivity extends BaseActivity {
	public static String TAG = "ZOOM";
	WebView webview;
	TextView lblHelpText;
	static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
 
    static final int MIN_FONT_SIZE= 20;
    static final int MAX_FONT_SIZE = 50;
    
    PointF start = new PointF(); 
    PointF mid = new PointF();
    float oldDist = 1f;
    PointF oldDistPoint = new PointF();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_webview);
        initControl();
        initData();        
    }
    
    @Override
    protected void onStop(){
       super.onStop();
       // Asks for garbage collection each time the activity stops, and again when it is destroyed.
       System.gc();
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();		
		System.gc();		
	}
    
    @Override
	protected void initControl() {	 
    	super.initControl();   	
    	webview = (WebView)findViewById(R.id.webView);
    	
    	// The scale is a percentage, so the page first appears at 30 percent of its size.
    	webview.setInitialScale(30);
    	
    	WebSettings s = webview.getSettings();
    	// Built-in controls together with zoom support let the user enlarge the page.
    	s.setBuiltInZoomControls(true);
    	s.setSupportZoom(true);
    	    	
    	// Load app help page
    	webview.loadUrl("file:///android_asset/iosusermanual.htm");
    }
    
    @Override
	protected void initData() {
        super.initData();
    }
}
