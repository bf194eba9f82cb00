/*
 * Shows Song name and lyric in item_mysong rows, with one typeface applied to both. Rows are
 * reused through an ItemSong holder in the view tag, which here caches only the name and lyric
 * views, so its id and icon slots stay unset.
 */
package vn.com.telremex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.karaoke.R;
import vn.com.telremex.params.Song;

public class MySongsAdapter extends BaseAdapter {

	private LayoutInflater		mInflater;
	private ArrayList<Song>		data;
	private Typeface tf_arial;

	public MySongsAdapter(Context context, ArrayList<Song> groups, Typeface type) {
		mInflater = LayoutInflater.from(context);
		data = groups;
		this.tf_arial = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Song getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSong holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mysong, null);
			holder = new ItemSong();
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			holder.setLyric((TextView) convertView.findViewById(R.id.txtLyric));
			convertView.setTag(holder);
		} else {
			holder = (ItemSong) convertView.getTag();
		}
		// Both texts and typefaces are rewritten on each call, since a recycled row still holds
		// its last song's values.
		holder.getName().setText(data.get(position).getName());
		holder.getLyric().setText(data.get(position).getLyric());
		holder.getLyric().setTypeface(tf_arial);
		holder.getName().setTypeface(tf_arial);
		return convertView;
	}
}
