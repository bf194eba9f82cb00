/*
 * Holds the snapshot image and two text views of one video row, so the video adapters look them up
 * once at inflation and read them back from the row's tag afterwards.
 */
package vn.com.telremex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemKaraokeVideo {

	private ImageView imgSnapShot;
	private TextView name;
	private TextView stateDownload;

	public ImageView getImgSnapShot() {
		return imgSnapShot;
	}

	public void setImgSnapShot(ImageView imgSnapShot) {
		this.imgSnapShot = imgSnapShot;
	}

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public TextView getStateDownload() {
		return stateDownload;
	}

	public void setStateDownload(TextView stateDownload) {
		this.stateDownload = stateDownload;
	}

}
