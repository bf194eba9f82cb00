/*
 * Main karaoke menu. It registers itself as click listener for five buttons and an image. onClick
 * sends each button to its screen (free songs, store, favourites, playlist or recordings) and
 * opens a browser for the image.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Activity: Màn hình giao diện chính của trình Karaoke
 * 
 */
public class KaraokeMenuActivity extends BaseActivity {
	Button btnFreeSongs;
	Button btnPlayList;
	Button btnStore;
	Button btnFavourite, btnRecord;
	ImageView address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.karaoke_main);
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

	@Override
	protected void initControl() {
		super.initControl();
		// Each control needs this listener, or onClick never sees its clicks.
		btnFreeSongs = (Button) findViewById(R.id.btnDownloadFree);
		btnFreeSongs.setOnClickListener(this);
		btnPlayList = (Button) findViewById(R.id.btnPlayList);
		btnPlayList.setOnClickListener(this);
		btnStore = (Button) findViewById(R.id.btnStore);
		btnStore.setOnClickListener(this);
		btnFavourite = (Button) findViewById(R.id.btnFavourite);
		btnFavourite.setOnClickListener(this);
		btnRecord = (Button) findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);

		address = (ImageView) findViewById(R.id.address);
		address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not matched below fall to the default branch
		// and do nothing more here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address:
			StartBrowser("http://www.karaoke-vendor.example");
			break;
		case R.id.btnDownloadFree:
			startActivity(new Intent(this, FreeSongsActivity.class));
			break;
		case R.id.btnStore:
			startActivity(new Intent(this, MainStoresAcitivty.class));
			break;
		case R.id.btnFavourite:
			startActivity(new Intent(this, FavouriteSongsActivity.class));
			break;
		case R.id.btnPlayList:
			startActivity(new Intent(this, PlayListActivity.class));
			break;
		case R.id.btnRecord:
			startActivity(new Intent(this, RecordSongsActivity.class));
			break;
		default:
			break;
		}
	}
}
