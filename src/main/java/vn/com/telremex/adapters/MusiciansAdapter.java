/*
 * Lists Musician names in item_singer rows, sharing the ItemSinger holder with the singer and
 * song-type lists. A new row is inflated and its name view cached in the tag; reused rows take the
 * holder back. Each call writes the name and applies the typeface given at construction.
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
import vn.com.telremex.params.Musician;

public class MusiciansAdapter extends BaseAdapter {

	private LayoutInflater	mInflater;
	private ArrayList<Musician>	data;
	private Typeface tf;

	public MusiciansAdapter(Context context, ArrayList<Musician> groups, Typeface type) {
		mInflater = LayoutInflater.from(context);
		data = groups;
		this.tf						= type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Musician getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSinger holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_singer, null);
			holder = new ItemSinger();
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			convertView.setTag(holder);
		} else {
			holder = (ItemSinger) convertView.getTag();
		}
		// Text and typeface are set every time because the row may have shown another musician.
		holder.getName().setText(data.get(position).getName());
		holder.getName().setTypeface(tf);
		return convertView;
	}
}
