/*
 * Carries three more views of a song row (id, lyric and icon) on top of the inherited name view;
 * each is set and read only through its plain getter and setter pair.
 */
package vn.com.telremex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a song row, kept in the row's tag.
 */
public class ItemSong extends ItemSinger {

	/**
	 * Each view stays null until its setter runs.
	 */
	private TextView id;
	private TextView lyric;
	private ImageView imgIcon;

	public TextView getId() {
		return id;
	}

	public void setId(TextView id) {
		this.id = id;
	}

	public TextView getLyric() {
		return lyric;
	}

	public void setLyric(TextView lyric) {
		this.lyric = lyric;
	}

	public ImageView getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(ImageView imgIcon) {
		this.imgIcon = imgIcon;
	}
}
