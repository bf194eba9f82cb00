/*
 * Does the same row binding as the plain video list, but inflates item_video_edit and labels
 * finished downloads with download_video_edit. Rows are reused through an ItemKaraokeVideo holder
 * in the view tag, and each getView call rewrites the name, typeface, label and snapshot from the
 * item at that position in the caller's list.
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
import vn.com.telremex.params.KaraokeVideo;

public class KaraokeVideoEditAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Held by reference; size and contents come from the caller's current list.
	 */
	private ArrayList<KaraokeVideo> data;
	private Typeface tf;

	public KaraokeVideoEditAdapter(Context context, ArrayList<KaraokeVideo> groups, Typeface type) {
		mInflater 					= LayoutInflater.from(context);
		data 						= groups;
		this.tf						= type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public KaraokeVideo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemKaraokeVideo holder;
		if (convertView == null) {
			// Inflating and looking up the three views happens once per new row; later calls fetch
			// them from the tag.
			convertView = mInflater.inflate(R.layout.item_video_edit, null);
			holder 						= new ItemKaraokeVideo();
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			holder.setStateDownload((TextView)convertView.findViewById(R.id.txtStateDownload));
			holder.setImgSnapShot((ImageView) convertView.findViewById(R.id.imageIcon));		
			convertView.setTag(holder);
		} else {
			holder = (ItemKaraokeVideo) convertView.getTag();
		}
		holder.getName().setText(data.get(position).getName());
		holder.getName().setTypeface(tf);
		holder.getStateDownload().setTypeface(tf);
		// The label and snapshot are cleared otherwise, because a recycled row may still show an
		// earlier item's.
		if(data.get(position).isFinishDownload() == true) 
		{
			// The string is resolved through the inflater's context, so the adapter keeps no
			// separate Context field.
			holder.getStateDownload().setText(mInflater.getContext().getString(R.string.download_video_edit));
		}
		else
		{
			holder.getStateDownload().setText("");
		}
		if(data.get(position).drawImage != null)
		{
			holder.getImgSnapShot().setBackgroundDrawable(data.get(position).drawImage);	
		}
		else
		{
			holder.getImgSnapShot().setBackgroundDrawable(null);
		}

		return convertView;
	}

}
