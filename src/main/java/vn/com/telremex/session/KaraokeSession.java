/*
 * Keeps one static playlist of songs for the whole process, created on first add, and picks a
 * random downloaded video from the database.
 */
package vn.com.telremex.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.params.Song;

public class KaraokeSession {

	private static ArrayList<Song> playlists;

	public static ArrayList<Song> getPlaylists() {
		return playlists;
	}

	/**
	 * Duplicates are allowed; once the list holds 10 songs, further adds are dropped without
	 * notice.
	 */
	public static void addPlayList(Song song) {
		if (playlists == null) playlists = new ArrayList<Song>();
		if (playlists.size() < 10) playlists.add(song);
	}
	
	public static void remove(Song song) {
		if (playlists != null) playlists.remove(song);
	}
	
	/**
	 * Moves the song to the front by swapping. For example, [A,B,C] and C give [C,B,A]. A song not
	 * in the list is appended and swapped to the front, even past 10 entries. Slot 0 gets the
	 * passed object.
	 */
	public static void addFirst(Song song) {
		if (playlists == null) {
			playlists = new ArrayList<Song>();
		}
		int j = -1;
		for (int i = 0; i < playlists.size(); i++) {
			if (song.getId() == playlists.get(i).getId()) j = i;
		}
		if (j == -1) {
			playlists.add(song);
			j = playlists.size() - 1;
		}
		if (playlists.size() > 1) {
			Song temp = playlists.get(0);
			playlists.set(0, song);
			playlists.set(j, temp);
		}
		
	}
	
	
	/**
	 * Method to get one video as a random
	 * @param context
	 * @return KaraokeVideo
	 */
	public static KaraokeVideo getRandomVideo(Context context) {
		DBInstance db = DBInstance.getInstance(context);
		db.open();
		// The database is closed before choosing, so the choice works only on this copied list.
		ArrayList<KaraokeVideo> videos = db.getListDowbloadedVideo();
		db.close();
		
		
		KaraokeVideo video;
		if (videos.size() > 0) {
			if (videos.size() == 1) {
				video = videos.get(0);
				
			} else {
				Random r = new Random();
				int pos = r.nextInt(videos.size()); 
				video = videos.get(pos);
			}
		} else {
			// An empty list gives null, which callers must handle.
			video = null;
		}
		return video;
	}
	
	
}
