/*
 * Keeps the user's settings in static fields, writes them to and reads them from private
 * SharedPreferences under "ServerConfiguration", and builds the media folder path. Until load
 * runs, the fields hold their declared defaults. These match the defaults load uses and the values
 * resetToDefault sets, so a first launch and a reset look the same.
 */
package vn.com.telremex.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class KaraokeSetting {

	
	public static final int SETTING_FIND_BY_FIRST_CHAR = 0; 
	public static final int SETTING_ON_RECORD_KARAOKE = 1; 
	public static final int SETTING_ON_SINGER = 2;
	public static final int SETTING_COLORING_LYRIC = 3;
	public static final int SETTING_COLOR_KARAOKE = 4;
	public static final int SETTING_OPTION_SELECT_SONG = 5;
	/**
	 * These OPTION_ values are the ones optionSelectSong holds, and OPTION_DEFAULT is its starting
	 * value.
	 */
	public static final int OPTION_DEFAULT = 0;
	public static final int OPTION_PLAY  = 1;
	public static final int OPTION_VIEW_LYRIC = 2;
	public static final int OPTION_ADD_PLAY_LIST = 3;
	public static final int OPTION_ADD_FAVOURITE = 4;
	protected static final String CONFIGURATION_NAME = "ServerConfiguration";
	/**
	 * Saved and loaded with the other settings, with "" as the load default, but resetToDefault
	 * leaves it unchanged.
	 */
	private static String dateMofile;

	public static String getDateMofile() {
		return dateMofile;
	}

	public static void setDateMofile(String dateMofile) {
		KaraokeSetting.dateMofile = dateMofile;
	}

	/**
	 * Paths relative to the external storage root, which begin and end with "/" so they can be
	 * appended directly. They are public and not final, so other code can change them.
	 */
	public  static  String mediaStoragePath = "/Android/data/vn.com.telremex.karaoke/files/media/";
	public  static String recordStoragePath = "/Android/data/vn.com.telremex.karaoke/files/record/";
	public  static String videoStoragePath = "/Android/data/vn.com.telremex.karaoke/files/video/";
	public  static String xmlStoragePath = "/Android/data/vn.com.telremex.karaoke/files/xml/";
	
	
	
	private static boolean isFindByFirstChar = true;
	private static boolean isRecordKaraoke = false;
	private static boolean isOnSinger = true;
	private static boolean isColoringLyric = false;
	private static int colorKaraoke = 0;
	private static int optionSelectSong = OPTION_DEFAULT;

	
	public static boolean isFindByFirstChar() {
		return isFindByFirstChar;
	}

	public static void setFindByFirstChar(boolean isFindByFirstChar) {
		KaraokeSetting.isFindByFirstChar = isFindByFirstChar;
	}

	public static boolean isRecordKaraoke() {
		return isRecordKaraoke;
	}

	public static void setRecordKaraoke(boolean isRecordKaraoke) {
		KaraokeSetting.isRecordKaraoke = isRecordKaraoke;
	}

	public static boolean isOnSinger() {
		return isOnSinger;
	}

	public static void setOnSinger(boolean isOnSinger) {
		KaraokeSetting.isOnSinger = isOnSinger;
	}

	public static boolean isColoringLyric() {
		return isColoringLyric;
	}

	public static void setColoringLyric(boolean isColoringLyric) {
		KaraokeSetting.isColoringLyric = isColoringLyric;
	}

	public static int getColorKaraoke() {
		return colorKaraoke;
	}

	public static void setColorKaraoke(int colorKaraoke) {
		KaraokeSetting.colorKaraoke = colorKaraoke;
	}

	public static int getOptionSelectSong() {
		return optionSelectSong;
	}

	public static void setOptionSelectSong(int optionSelectSong) {
		KaraokeSetting.optionSelectSong = optionSelectSong;
	}
	
	
	
	/**
	 * Writes all seven values; commit stores them before returning.
	 */
	public static void save(Context context) {
		SharedPreferences settings = context.getSharedPreferences(CONFIGURATION_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("isFindByFirstChar", isFindByFirstChar);
		editor.putBoolean("isRecordKaraoke", isRecordKaraoke);
		editor.putBoolean("isOnSinger", isOnSinger);
		editor.putBoolean("isColoringLyric", isColoringLyric);
		editor.putInt("colorKaraoke", colorKaraoke);
		editor.putInt("optionSelectSong", optionSelectSong);
		editor.putString("dateMofile", dateMofile);
		editor.commit();
	}
	
	
	/**
	 * The key strings must match those used in save, or the defaults are read back instead.
	 */
	public static void load(Context context) {
		
		SharedPreferences settings = context.getSharedPreferences(CONFIGURATION_NAME, Context.MODE_PRIVATE);
		isFindByFirstChar = settings.getBoolean("isFindByFirstChar", true);
		isRecordKaraoke = settings.getBoolean("isRecordKaraoke", false);
		isOnSinger = settings.getBoolean("isOnSinger", true);
		isColoringLyric = settings.getBoolean("isColoringLyric", false);
		colorKaraoke = settings.getInt("colorKaraoke", 0);
		optionSelectSong = settings.getInt("optionSelectSong", OPTION_DEFAULT);
		dateMofile = settings.getString("dateMofile", "");
		
	}
	
	
	/**
	 * Changes only the values in memory; call save to keep them. dateMofile is not reset.
	 */
	public static void resetToDefault() {
		isFindByFirstChar = true;
		isRecordKaraoke = false;
		isOnSinger = true;
		isColoringLyric = false;
		colorKaraoke = 0;
		optionSelectSong = OPTION_DEFAULT;
	}
	
	
	/**
	 * For example, a root of "/storage/emulated/0" gives ".../files/media" under it, without the
	 * trailing "/". mkdirs also makes missing parent folders, and the path is returned whether or
	 * not the folders now exist.
	 */
	public static String getLocalPathMusic() {
		File externaDir = Environment.getExternalStorageDirectory();
		String extDir = externaDir.toString();
		
		File dir = new File(extDir + mediaStoragePath);
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
