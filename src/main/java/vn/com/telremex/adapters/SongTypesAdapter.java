/*
 * Lists SongType names using the same item_singer layout and ItemSinger holder as the singer list.
 * The holder is created once per inflated row and stored in its tag. Each getView call copies the
 * name at that position and sets the shared typeface, so recycled rows show the right entry.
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
import vn.com.telremex.params.SongType;

public class SongTypesAdapter extends BaseAdapter {

	private LayoutInflater		mInflater;
	private ArrayList<SongType>		data;
	private Typeface tf;

	public SongTypesAdapter(Context context, ArrayList<SongType> groups, Typeface type) {
		mInflater 					= LayoutInflater.from(context);
		data 						= groups;
		this.tf						= type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SongType getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSinger holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_singer, null);
			holder 						= new ItemSinger();
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			convertView.setTag(holder);
		} else {
			holder = (ItemSinger) convertView.getTag();
		}
		holder.getName().setText(data.get(position).getName());
		holder.getName().setTypeface(tf);
		return convertView;
	}
}
