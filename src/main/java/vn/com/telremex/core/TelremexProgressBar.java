/*
 * Keeps one static ProgressDialog so any screen can open a wait dialog and a later Close call can
 * dismiss it. Each Show overload replaces the stored reference, so Close acts only on the most
 * recently shown dialog.
 */
package vn.com.telremex.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TelremexProgressBar {
    
    public static ProgressDialog dialog;
    
    
    public static void Show(Context con) {
        
        // An indeterminate, cancelable dialog; the cancel listener dismisses it when the user
        // backs out.
        dialog = ProgressDialog.show(con, "Karaoke", "Please wait...", true, true, new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                
            }});
        dialog.show();
    }
    
    public static void Close(){
        // The isShowing check makes Close a no-op when nothing was shown or the dialog was already
        // dismissed.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

	public static void Show(Context mainScreen, String content) {
		dialog = ProgressDialog.show(mainScreen, "Karaoke",content);
		
	}

	public static void Show(Context mainScreen, String title,String content) {
		dialog = ProgressDialog.show(mainScreen, title,content);
		
	}
}
