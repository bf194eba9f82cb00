/*
 * Backs a song list with item_song rows, where some Song entries are padding rows that show text
 * but cannot be picked. isEnabled and getView both read the padding flag at the same position:
 * disabled rows get a blank id, others a six-digit zero-padded one. Each call also sets the name,
 * the lyric, one typeface and a badge chosen from the new-song and purchased flags.
 */
package vn.com.telremex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.karaoke.R;
import vn.com.telremex.params.Song;

public class SongsAdapter extends BaseAdapter {

	private LayoutInflater		mInflater;
	private ArrayList<Song>		data;
	Typeface tf_arial;

	public SongsAdapter(Context context, ArrayList<Song> groups, Typeface type) {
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
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Padding items return false, so the list treats them as not clickable or selectable.
		return !data.get(position).getpadding();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSong holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_song, null);
			holder = new ItemSong();
			holder.setId((TextView) convertView.findViewById(R.id.txtIdSong));
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			holder.setLyric((TextView) convertView.findViewById(R.id.txtLyric));
			holder.setImgIcon((ImageView) convertView.findViewById(R.id.imgIcon));
			convertView.setTag(holder);
		} else {
			holder = (ItemSong) convertView.getTag();
		}
		// hide song id for padding item
		if (data.get(position).getpadding()) {
			holder.getId().setText("");
		} else {
			// Id 1234 becomes 001234.
			holder.getId().setText(
					String.format("%06d", data.get(position).getId()));
		}
		
		holder.getName().setText(data.get(position).getName());
		holder.getLyric().setText(data.get(position).getLyric());
		holder.getId().setTypeface(tf_arial);
		holder.getName().setTypeface(tf_arial);
		holder.getLyric().setTypeface(tf_arial);
		// New-song takes priority: new 1 shows the hot badge, purchased 1 alone shows the free
		// one, and neither hides the icon with INVISIBLE so the row keeps the icon's space.
		if (data.get(position).getPurchased() == 1 || data.get(position).getNewSong() == 1) {
			holder.getImgIcon().setVisibility(View.VISIBLE);
			if (data.get(position).getNewSong() == 1) {
				holder.getImgIcon().setBackgroundResource(R.drawable.icon_hot);
			} else {
				holder.getImgIcon().setBackgroundResource(R.drawable.free);	
			}
		} else {
			holder.getImgIcon().setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
