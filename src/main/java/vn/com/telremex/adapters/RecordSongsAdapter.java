/*
 * Lists RecordSongs items in item_song rows, showing only a zero-padded id and a name in the
 * supplied typeface. Rows are reused through an ItemSong holder stored in the tag. The holder's
 * lyric and icon slots are never filled here, so those views are left as the layout inflates them.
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
import vn.com.telremex.params.RecordSongs;

public class RecordSongsAdapter extends BaseAdapter {

	private LayoutInflater		mInflater;
	private ArrayList<RecordSongs>		data;
	private Typeface tf_arial;

	public RecordSongsAdapter(Context context, ArrayList<RecordSongs> groups, Typeface type) {
		mInflater = LayoutInflater.from(context);
		data = groups;
		this.tf_arial = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecordSongs getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSong holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_song, null);
			holder = new ItemSong();
			holder.setId((TextView) convertView.findViewById(R.id.txtIdSong));
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			convertView.setTag(holder);
		} else {
			holder = (ItemSong) convertView.getTag();
		}
		// %06d left-pads with zeros to six digits, so id 7 shows as 000007.
		holder.getId().setText(String.format("%06d",data.get(position).getId()));
		holder.getName().setText(data.get(position).getName());
		holder.getId().setTypeface(tf_arial);
		holder.getName().setTypeface(tf_arial);
		return convertView;
	}
}
