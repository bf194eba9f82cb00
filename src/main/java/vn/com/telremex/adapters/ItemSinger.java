package vn.com.telremex.adapters;

import android.widget.TextView;

/**
 * View holder for a one-name row (singer, musician, song type).
 */
public class ItemSinger {

	/**
	 * Holds the view only; it stays null until set, and no data is kept here.
	 */
	private TextView name;

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}
}
