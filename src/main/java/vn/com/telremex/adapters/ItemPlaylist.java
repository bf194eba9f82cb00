package vn.com.telremex.adapters;

import android.widget.ImageView;

/**
 * View holder for a playlist row: a song row with the swap mark.
 */
public class ItemPlaylist extends ItemSong {

	/**
	 * The swap mark's view; the other row views come from ItemSong.
	 */
	private ImageView imgState;

	public ImageView getImgState() {
		return imgState;
	}

	public void setImgState(ImageView imgState) {
		this.imgState = imgState;
	}
}
