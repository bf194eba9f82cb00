/*
 * Supplies item_song rows for a list of Song entries, reusing inflated rows through an ItemSong
 * holder kept in each row's tag. Every getView call rewrites the raw id, name and lyric, then
 * picks a badge from the new-song and purchased flags, so a recycled row never shows an earlier
 * song's values. No typeface is applied here.
 */
package vn.com.telremex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.karaoke.R;
import vn.com.telremex.params.Song;

public class FreeSongsAdapter extends BaseAdapter {

	private LayoutInflater		mInflater;
	private ArrayList<Song>		data;

	public FreeSongsAdapter(Context context, ArrayList<Song> groups) {
		mInflater = LayoutInflater.from(context);
		data = groups;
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
		// Ids are positions, so they shift when the list changes.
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
			holder.setLyric((TextView) convertView.findViewById(R.id.txtLyric));
			holder.setImgIcon((ImageView) convertView.findViewById(R.id.imgIcon));
			convertView.setTag(holder);
		} else {
			holder = (ItemSong) convertView.getTag();
		}
		holder.getId().setText(String.valueOf(data.get(position).getId()));
		holder.getName().setText(data.get(position).getName());
		holder.getLyric().setText(data.get(position).getLyric());

		// New-song outranks purchased: new 1 shows the hot badge, purchased 1 alone shows the free
		// one, and neither hides the icon with GONE so it takes no space.
		if (data.get(position).getPurchased() == 1 || data.get(position).getNewSong() == 1) {
			holder.getImgIcon().setVisibility(View.VISIBLE);
			if (data.get(position).getNewSong() == 1) {
				holder.getImgIcon().setBackgroundResource(R.drawable.icon_hot);
			} else {
				holder.getImgIcon().setBackgroundResource(R.drawable.free);
			}
		} else {
			holder.getImgIcon().setVisibility(View.GONE);
		}

		return convertView;
	}
}
