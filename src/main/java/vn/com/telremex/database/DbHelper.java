/*
 * Opens the SQLite file karaoke.db at schema version 2. On first creation it builds all nine
 * tables in one transaction and seeds five catalog tables from raw resources in a fixed order:
 * musicians, singers, song types, languages, then songs. Each insert helper reads its resource
 * into a string, splits it into lines on newline and then into fields on '/', and strips double
 * quotes from most text fields. onUpgrade rebuilds only the five catalog tables, so Favourite,
 * Recoder, Video and MySongs keep their rows.
 */
package vn.com.telremex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;

import vn.com.telremex.karaoke.R;
import vn.com.telremex.utils.FileUtils;
import vn.com.telremex.utils.UnicodeUtils;
import vn.com.telremex.utils.Utils;

public class DbHelper extends SQLiteOpenHelper {
    public static String TABLE_MUSICIAN = "Musician";
    public static String TABLE_SONGS = "Songs";
    public static String TABLE_SINGER = "Singer";
    public static String TABLE_SONGTYPE = "SongType";
    public static String TABLE_LANGUAGE = "Language";
    public static String TABLE_FAVOUR = "Favourite";
    public static String TABLE_RECORD = "Recoder";
    public static String TABLE_VIDEO = "Video";
    public static String TABLE_MYSONGS = "MySongs";

    protected static String nameDB = "karaoke.db";
    Context context;
    /**
     * Favourite's ID has no AUTOINCREMENT, so callers supply the ID when they insert.
     */
    public static String favouriteSQL = "CREATE TABLE [Favourite] ([ID] INTEGER PRIMARY KEY,[Name] CHAR(255))";

    public static String languageSQL = "CREATE TABLE [Language] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Name] VARCHAR(255) UNIQUE)";

    public static String musicianSQL = "CREATE TABLE [Musician] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Name] VARCHAR(255) UNIQUE,[Name2] CHAR(255),[ShortName] CHAR(255))";

    public static String recordedSQL = "CREATE TABLE [Recoder] ([ID] INTEGER NOT NULL PRIMARY KEY,[Name] CHAR(255),[FilePath] CHAR(255), [display_lyric] BOOL)";

    public static String singerSQL = "CREATE TABLE [Singer] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Name] VARCHAR(255) UNIQUE,[Name2] CHAR(255),[ShortName] CHAR(255))";

    public static String songTypeSQL = "CREATE TABLE [SongType] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Name] VARCHAR(255) UNIQUE,[Name2] CHAR(255))";

    /**
     * Purchased is NOT NULL, so every seeded song must carry it; insertSong reads it from field 8.
     * Lyric_Detail, download_lyric, Rythm and Tone are not filled during seeding.
     */
    public static String songsSQL = "CREATE TABLE [Songs] ([ID] INTEGER PRIMARY KEY,[SingerID] INTEGER,[MusicianID] INTEGER,[TypeID] INTEGER,[LangID] INTEGER,[LyricID] INTEGER,[Melody] BOOLEAN ,[New] BOOLEAN ,[Purchased] BOOLEAN NOT NULL,[Name] CHAR(255),[Name2] CHAR(255),[Name3] CHAR(255),[ShortName] CHAR(255),[Lyric] CHAR(255), [Lyric_Detail] TEXT, [download_lyric] BOOL,[Rythm] CHAR(255),[Tone] CHAR(255))";

    public static String videoSQL = "CREATE TABLE [Video] ([id] CHAR(255) PRIMARY KEY  NOT NULL , [name] CHAR(255), [web_url] CHAR(255), [local_url] CHAR(255), [link_snapshot] CHAR(255), [download] BOOL)";
    
    public static String mySongsSQL = "CREATE TABLE [MySongs] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Singer] CHAR(255),[Musician] CHAR(255),[Type] CHAR(255),[Lang] CHAR(255), [Name] CHAR(255),[Name2] CHAR(255),[Name3] CHAR(255),[ShortName] CHAR(255),[Lyric] CHAR(255), [Lyric_Detail] TEXT)";

    public DbHelper(Context context) {
	// Raising this version number makes existing installs run onUpgrade the next time the database
	// is opened.
	super(context, nameDB, null, 2);
	this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// DDL and seeding share one transaction. Any exception is rethrown unchecked, and
    	// endTransaction runs without setTransactionSuccessful, so the whole batch rolls back and
    	// no half-built catalog is left.
    	db.beginTransaction();
	    try {
			db.execSQL(favouriteSQL);
	
			db.execSQL(languageSQL);
			db.execSQL(musicianSQL);
			db.execSQL(recordedSQL);
			db.execSQL(singerSQL);
			db.execSQL(songTypeSQL);
			db.execSQL(songsSQL);
			db.execSQL(videoSQL);
			db.execSQL(mySongsSQL);
			
			insertMusician(db);
			insertSinger(db);
			insertSongType(db);
			insertLanguage(db);
			insertSong(db);
			db.setTransactionSuccessful();
	    }catch (Exception e) {
	    	throw new RuntimeException(e);
		}finally{
			db.endTransaction();
		}
		// This runs only when the transaction committed, because any failure above has already
		// thrown out of the method.
		FileUtils.writeFileUpdate("0");
    }

    /**
     * Expects lines of the form ID/Name/ShortName. A line with fewer than three fields throws
     * ArrayIndexOutOfBoundsException. Name2 holds UnicodeUtils.convertToAscii of the unquoted
     * Name. This method always returns true.
     */
    public boolean insertMusician(SQLiteDatabase db) {
		/* read line by line data in file */
		InputStream is = context.getResources().openRawResource(R.raw.musician);
		String data = Utils.convertStreamToString(is);
		// split drops trailing empty strings, so a final newline adds no row. A blank line in the
		// middle gives a one-element array and fails at line[1].
		String[] lines = data.split("\n");
		for (int l = 0; l < lines.length; l++) {
			String[] line =  lines[l].split("/");
			ContentValues values = new ContentValues();
			values.put("ID", line[0].replace("\"", ""));
		    values.put("Name", line[1].replace("\"", ""));
		    String ascii = UnicodeUtils.convertToAscii(line[1].replace("\"", ""));
		    values.put("Name2",ascii);
		    values.put("ShortName", line[2].replace("\"", ""));
		    // SQLiteDatabase.insert returns -1 instead of throwing on a constraint conflict, so a
		    // duplicate Name under the UNIQUE column is skipped without stopping the loop.
		    db.insert(TABLE_MUSICIAN, null, values);
		}
	
		return true;

    }

    /**
     * Expects twelve fields: ID, SingerID, MusicianID, TypeID, LangID, LyricID, Melody, New,
     * Purchased, Name, ShortName, Lyric. The first nine are stored as the raw strings, without
     * quote stripping.
     */
    public boolean insertSong(SQLiteDatabase db) {
		InputStream is = context.getResources().openRawResource(R.raw.songs);
		String data = Utils.convertStreamToString(is);
		String[] lines = data.split("\n");
		for (int l = 0; l < lines.length; l++) {
			String[] line =  lines[l].split("/");
			ContentValues values = new ContentValues();
			values.put("ID", line[0]);
			values.put("SingerID", line[1]);
			values.put("MusicianID", line[2]);
			values.put("TypeID", line[3]);
			values.put("LangID", line[4]);
			values.put("LyricID", line[5]);
			values.put("Melody",  line[6]);
			values.put("New", line[7]);
			values.put("Purchased", line[8]);
			values.put("Name", line[9].replace("\"", ""));
			String ascii = UnicodeUtils.convertToAscii(line[9].replace("\"", ""));
			values.put("Name2", ascii);
			// Name3 stores UnicodeUtils.getTheFirstChar applied to the ASCII form of the name, not
			// to the original name.
			values.put("Name3", UnicodeUtils.getTheFirstChar(ascii));
			values.put("ShortName", line[10].replace("\"", ""));
			values.put("Lyric", line[11].replace("\"", ""));
			db.insert(TABLE_SONGS, null, values);
		    
		}
		return true;

    }

    /**
     * Expects ID/Name lines. The ID is stored without stripping quotes, and a duplicate Name is
     * skipped by the UNIQUE constraint.
     */
    public boolean insertLanguage(SQLiteDatabase db) {
		InputStream is = context.getResources().openRawResource(R.raw.language);
		String data = Utils.convertStreamToString(is);
		String[] lines = data.split("\n");
		for (int l = 0; l < lines.length; l++) {
		    String[] line = lines[l].split("/");
		    ContentValues values = new ContentValues();
		    values.put("ID", line[0]);
		    values.put("Name", line[1].replace("\"", ""));
		    db.insert(TABLE_LANGUAGE, null, values);
		    
		}
		
		return true;
		
    }

    /**
     * Uses the same ID/Name/ShortName layout and ASCII Name2 rule as insertMusician.
     */
    public boolean insertSinger(SQLiteDatabase db) {
		InputStream is = context.getResources().openRawResource(R.raw.singer);
		String data = Utils.convertStreamToString(is);
		String[] lines = data.split("\n");
		for (int l = 0; l < lines.length; l++) {
		    String[] line = lines[l].split("/");
		    ContentValues values = new ContentValues();
		    values.put("ID", line[0].replace("\"", ""));
		    values.put("Name", line[1].replace("\"", ""));
		    values.put("Name2",UnicodeUtils.convertToAscii(line[1].replace("\"","")));
		    values.put("ShortName", line[2].replace("\"",""));
		    db.insert(TABLE_SINGER, null, values);
		}
	
		return true;

    }

    /**
     * Expects ID/Name lines; Name2 is the ASCII form of Name.
     */
    public boolean insertSongType(SQLiteDatabase db) {
		InputStream is = context.getResources().openRawResource(R.raw.songtype);
		String data = Utils.convertStreamToString(is);
		String[] lines = data.split("\n");
		for (int l = 0; l < lines.length; l++) {
		    String[] line = lines[l].split("/");
		    ContentValues values = new ContentValues();
		    values.put("ID", line[0].replace("\"", ""));
		    values.put("Name", line[1].replace("\"", ""));
		    values.put("Name2", UnicodeUtils.convertToAscii(line[1].replace("\"", "")));
		    db.insert(TABLE_SONGTYPE, null, values);
		    
		}
	
		return true;

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	db.execSQL("DROP TABLE " + TABLE_SONGS);
	db.execSQL("DROP TABLE " + TABLE_LANGUAGE);
	db.execSQL("DROP TABLE " + TABLE_MUSICIAN);
	db.execSQL("DROP TABLE " + TABLE_SINGER);
	db.execSQL("DROP TABLE " + TABLE_SONGTYPE);

	db.execSQL(languageSQL);
	db.execSQL(musicianSQL);
	db.execSQL(singerSQL);
	db.execSQL(songTypeSQL);
	db.execSQL(songsSQL);
	
	insertMusician(db);
	insertSinger(db);
	insertSongType(db);
	insertLanguage(db);
	insertSong(db);

    }
}
