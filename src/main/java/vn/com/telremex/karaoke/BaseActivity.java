/*
 * A base class for the app's screens. It removes the title bar, wires the shared header (title
 * label, back button, right button) and loads KaraokeSetting. It also gives subclasses helpers for
 * alerts, toasts, progress dialogs, the browser, background threads and screen width. Subclasses
 * call initControl after setContentView, and initData afterwards. The static thread and dialog
 * fields are shared by every screen.
 */
package vn.com.telremex.karaoke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.telremex.setting.KaraokeSetting;

public class BaseActivity extends Activity implements View.OnClickListener{
    TextView lblTitle;
    Button btnBack, btnRight;
    /**
     * Only the thread started most recently through startTask is kept here.
     */
    public static Thread thread = null;
	/**
	 * A static field, so one screen can close a dialog that another opened; each ShowProgressBar
	 * call overwrites it.
	 */
	public static ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// This must come before setContentView, which subclasses call after super.onCreate.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The current layout must contain txtTitle, btnButtonLeft and btnButtonRight. Otherwise
     * findViewById returns null and setOnClickListener throws.
     */
    protected void initControl(){
	lblTitle=(TextView)findViewById(R.id.txtTitle);
	btnBack=(Button)findViewById(R.id.btnButtonLeft);
	btnBack.setOnClickListener(this);
	btnRight=(Button)findViewById(R.id.btnButtonRight);
	btnRight.setOnClickListener(this);
    }

    protected void initData() {

	KaraokeSetting.load(this);
    }

    public void setTitleScreen(String title) {
	lblTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
	// Only the back button is handled here; subclasses that override onClick call super first and
	// then handle btnButtonRight.
	switch (v.getId()) {
	
	case R.id.btnButtonLeft:
	    this.finish();
	    break;
	
	
	}

    }

    public void showMessage(String title, String messageConfirm) {
	AlertDialog.Builder al = new AlertDialog.Builder(this);
	al.setMessage(messageConfirm);
	al.setTitle(title);
	// A null listener means OK just closes the alert.
	al.setPositiveButton("ok", null);
	al.show();
    }

    /**
     * Both buttons report to the same listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public void showMessageConfirm(String title, String messageConfirm,DialogInterface.OnClickListener onclickListen) {
	AlertDialog.Builder al = new AlertDialog.Builder(this);
	al.setMessage(messageConfirm);
	al.setTitle(title);
	al.setPositiveButton("Yes", onclickListen);
	al.setNegativeButton("No", onclickListen);
	al.show();
    }
    public void showMessageConfirm(String title, String messageConfirm, String button1,String button2,DialogInterface.OnClickListener onclickListen) {
	AlertDialog.Builder al = new AlertDialog.Builder(this);
	al.setTitle(title);
	al.setMessage(messageConfirm);
	al.setIcon(android.R.drawable.ic_dialog_info);
	
	al.setPositiveButton(button1, onclickListen);
	al.setNegativeButton(button2, onclickListen);
	al.show();
    }

    protected void showToastErrorMessage(String message) {
    	Toast info = Toast.makeText(this, message, Toast.LENGTH_LONG);
    	info.show();
    }

    /**
     * Returns false for empty or whitespace-only input; for example, "   " trims to "" and gives
     * false.
     */
    protected boolean checkEmptyRequire(EditText txtContent) {
    	String data = txtContent.getText().toString().trim();
    	if ("".equals(data)) {
    	    return false;
    	}
    	return true;
        }
    
    
    public void ShowProgressBar() {
    	// ProgressDialog.show already displays the dialog before the reference is stored.
    	dialog = ProgressDialog.show(this, this.getString(R.string.app_name),"Please wait...");
    	dialog.show();
    }
    
    public void ShowProgressBar(Context con) {
    	dialog = ProgressDialog.show(con, this.getString(R.string.app_name),"Please wait...");
    	dialog.show();
    }
    public void ShowProgressBar(Context con, String message) {
    	// The message argument becomes the dialog's title, and the body is always "Please
    	// wait...".
    	dialog = ProgressDialog.show(con, message,"Please wait...");
    	dialog.show();
    }
    /**
     * Dismisses the last stored dialog; the reference is not cleared afterwards.
     */
    public void closeProgressBar(){
    	if (dialog != null){
    	    dialog.dismiss();
    	}
    }
    
    public void StartBrowser(String url){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	startActivity(browserIntent);
    }
    
    /**
     * run executes off the main thread, so any view updates inside it must be posted back to the
     * UI thread.
     */
    protected void startTask(Runnable run){
		thread = new Thread(run);
		thread.start();
    }
    
    /**
     * Builds a two-button alert, not a progress bar. The positive button finishes this activity
     * and ends the process with System.exit(0), while the negative button only closes the alert.
     * The dialog is a local variable, so closeProgressBar does not affect it.
     */
    public void ShowProgressBarCancelable(Context con,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.dialog_positive_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_negative_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing
					}
				});
		final Dialog dialog = builder.create();
		dialog.show();
    }
    
    public int getWidthScreen(){
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	// Width in pixels of the default display, taken from its current metrics.
	return metrics.widthPixels;
    }
}
