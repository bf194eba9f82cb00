/*
 * Renders Song items in item_playlist rows next to a parallel list of integer marks that decides
 * the swap icon. Rows are reused through an ItemPlaylist holder caching five views. getView writes
 * a zero-padded id, name and lyric in one typeface, picks a badge from the new-song and purchased
 * flags, and sets the state image from the mark at that position.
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

public class PlaylistAdapter extends BaseAdapter {

	/**
	 * Parallel to mData and read by position, so it needs an entry for every song; 1 shows the
	 * swap icon, and any other value clears it.
	 */
	ArrayList<Integer> mIsSelect;
	private LayoutInflater mInflater;
	private ArrayList<Song> mData;
	Typeface mTypeFace;

	public PlaylistAdapter(Context context, ArrayList<Song> data, Typeface tf,
			ArrayList<Integer> mIsSelect) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mTypeFace = tf;
		this.mIsSelect = mIsSelect;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Song getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemPlaylist holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_playlist, null);
			holder = new ItemPlaylist();
			holder.setId((TextView) convertView.findViewById(R.id.txtIdSong));
			holder.setName((TextView) convertView.findViewById(R.id.txtName));
			holder.setLyric((TextView) convertView.findViewById(R.id.txtLyric));
			holder.setImgIcon((ImageView) convertView.findViewById(R.id.imgIcon));
			holder.setImgState((ImageView) convertView.findViewById(R.id.imgState));
			convertView.setTag(holder);
		} else {
			holder = (ItemPlaylist) convertView.getTag();
		}
		holder.getId().setText(
				String.format("%06d", mData.get(position).getId()));
		holder.getName().setText(mData.get(position).getName());
		holder.getLyric().setText(mData.get(position).getLyric());

		holder.getId().setTypeface(mTypeFace);
		holder.getName().setTypeface(mTypeFace);
		holder.getLyric().setTypeface(mTypeFace);

		if (mData.get(position).getPurchased() == 1
				|| mData.get(position).getNewSong() == 1) {
			holder.getImgIcon().setVisibility(View.VISIBLE);
			if (mData.get(position).getNewSong() == 1) {
				holder.getImgIcon().setBackgroundResource(R.drawable.icon_hot);
			} else {
				holder.getImgIcon().setBackgroundResource(R.drawable.free);
			}
		} else {
			// INVISIBLE still reserves the icon's space in the row layout, unlike GONE.
			holder.getImgIcon().setVisibility(View.INVISIBLE);
		}

		if (mIsSelect.get(position) == 1) {
			holder.getImgState().setBackgroundResource(R.drawable.ic_swap);
		} else {
			// A transparent background removes any swap icon left by a recycled row.
			holder.getImgState().setBackgroundResource(android.R.color.transparent);
		}

		return convertView;
	}
}
