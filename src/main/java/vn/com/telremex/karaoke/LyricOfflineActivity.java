/*
 * Shows one song's lyrics offline. onCreate binds the views first and then fills them from the
 * static song, so a caller must assign song before this activity starts; initData reads it without
 * a check. A seek bar sets the lyric text size, and the back icon opens the MySongsActivity list.
 */
package vn.com.telremex.karaoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.com.telremex.params.Song;

public class LyricOfflineActivity extends Activity  implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	
	ImageView btnBack;
	SeekBar sizebar;
	
	TextView txtSinger,txtAuthor,txtName;
	
	
	EditText txtLyric;
	
	public static Song song;
	
	boolean isAddFavourite = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyricoffline);
		initControl();
		initData();
		
	}
	public void initControl(){
		txtAuthor =(TextView) findViewById(R.id.txtAuthor);
		txtName =(TextView) findViewById(R.id.txtName);
		txtSinger =(TextView) findViewById(R.id.txtSinger);
		txtLyric = (EditText) findViewById(R.id.txtLyric);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		sizebar = (SeekBar) findViewById(R.id.sizebar);
		// The listener is attached before the progress is set, so the starting value of 15 passes
		// through onProgressChanged and becomes the initial lyric text size.
		sizebar.setOnSeekBarChangeListener(this);
		sizebar.setProgress(15);
			
	}
	public void initData(){
		txtName.setText(song.getName());
		txtAuthor.setText("Nhạc sỹ : "+song.getAuthName());
		txtSinger.setText("Ca sỹ : "+song.getSingName());
		txtLyric.setText(song.getLyricDetail());
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			
			// Starts MySongsActivity explicitly and then finishes, so the back icon always leads
			// to that list, whatever screen opened the lyrics.
			startActivity(new Intent(LyricOfflineActivity.this,MySongsActivity.class));
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// The progress value becomes the text size in scaled pixels, so a progress of 0 gives
		// zero-size text.
		txtLyric.setTextSize(progress);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	

}
