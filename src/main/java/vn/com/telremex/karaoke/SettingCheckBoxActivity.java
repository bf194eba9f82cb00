/*
 * Shows one boolean setting, with its title and help text taken from the launching intent's
 * extras, and returns the user's choice to the caller. initControl must run before initData, which
 * writes into the views it finds.
 */
package vn.com.telremex.karaoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.telremex.setting.CheckBoxValue;

public class SettingCheckBoxActivity extends Activity implements android.view.View.OnClickListener{
	CheckBox chkvalue;
	TextView lblTitle;
	TextView lblHelp;
	
	Button btnSave;
	Button btnCancel;
	
	CheckBoxValue value;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_checkbox);		
		
		initControl();
		initData();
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
	
	protected void initControl(){
		chkvalue = (CheckBox) findViewById(R.id.chkValue);		
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblHelp = (TextView) findViewById(R.id.lblHelp);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}
	
	protected void initData(){		
		//get data from intent.		
		Bundle bund = getIntent().getExtras();	
		if(bund != null){
			value = new CheckBoxValue();		
			value.loadDataFromBundle(bund);
		}
		
		// Without extras, value stays null, so the labels and checkbox keep their layout defaults.
		if(value != null){
			lblTitle.setText(value.getTitle());
			lblHelp.setText(value.getHelp());
			chkvalue.setChecked(value.isValue());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnCancel:				
				// Cancel sends back no data, so the caller sees only RESULT_CANCELED.
				setResult(Activity.RESULT_CANCELED);
				finish();	
			break;
			
			case R.id.btnSave:
				Intent intentData = new Intent();
				// Save sends back the checkbox state as a boolean extra under the key "value",
				// together with RESULT_OK.
				intentData.putExtra("value", chkvalue.isChecked());
				
				setResult(Activity.RESULT_OK, intentData);
				finish();
				break;
			
		};
	}
}
