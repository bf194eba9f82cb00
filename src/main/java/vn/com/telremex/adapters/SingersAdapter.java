/*
 * Binds Singer names into item_singer rows for a list widget, drawing them in the typeface passed
 * in. A freshly inflated row gets an ItemSinger holder that caches its name view in the tag, and
 * later reuses read it back. Every call rewrites the text and typeface for the current position.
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
import vn.com.telremex.params.Singer;

public class SingersAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Caller's list, not copied; getCount and getItem read it live.
	 */
	private ArrayList<Singer> data;
	private Typeface tf_windsorb;

	public SingersAdapter(Context context, ArrayList<Singer> groups, Typeface type) {
		mInflater = LayoutInflater.from(context);
		data = groups;
		this.tf_windsorb = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Singer getItem(int position) {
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
		holder.getName().setText(data.get(position).getName());
		holder.getName().setTypeface(tf_windsorb);
		return convertView;
	}
}
