/*
 * Maps one SQLite database, shared by the whole process, to and from the app's song, singer,
 * musician, song type, language, favourite, recording, video and lyric objects. getInstance builds
 * a single instance that opens a writable database through DbHelper, and every later caller shares
 * its db handle. open() and close() bracket use of that handle by adding and releasing references.
 * Most readers run one SQL string that joins each song to its singer, type and musician names,
 * copy each cursor row into a new object, and close the cursor before returning. Several writers
 * upsert by counting rows with the same ID first, while the lookup-table inserts ignore conflicts
 * and fall back to finding the existing ID. Paged queries take a 1-based page number and a page
 * size.
 */
package vn.com.telremex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.params.Language;
import vn.com.telremex.params.Musician;
import vn.com.telremex.params.RecordSongs;
import vn.com.telremex.params.Singer;
import vn.com.telremex.params.Song;
import vn.com.telremex.params.SongType;
import vn.com.telremex.utils.UnicodeUtils;

/**
 * Every query and write method below uses the db field directly and does not open or close it
 * itself, so callers keep the handle open around their calls.
 */
public class DBInstance {
	/**
	 * Context from the first getInstance call; open() needs it to reopen the database file after
	 * every reference has been released.
	 */
	private Context context;
	/**
	 * Shared handle used by every method; it stays null when getWritableDatabase fails in the
	 * constructor, and then open() is the only shown way to set it.
	 */
	public SQLiteDatabase db;
	private static DBInstance instance;
	/**
	 * Helper created once by the constructor and kept as a static alongside the singleton.
	 */
	private static DbHelper openHelper;
	
	private DBInstance(SQLiteDatabase ins) {
		this.db = ins;
	}


	/**
	 * Builds the singleton: DbHelper opens or creates the database and hands back a writable
	 * handle. Any failure there is logged and swallowed, so construction always finishes, even
	 * without a usable db.
	 */
	private DBInstance(Context context) {
		try {
			Log.e("DataLayer", "Fetching Database...");
			openHelper = new DbHelper(context);
			this.db = openHelper.getWritableDatabase();
		} catch (Exception e) {
			// Appending an empty string turns a null exception message into the text "null", so
			// the log call always receives a non-null string.
			Log.e("DATABASE ERROR", e.getMessage() + "");
		}
		// Stored after the try block so it is kept even when opening failed, which lets a later
		// open() retry through openOrCreateDatabase.
		this.context  = context;
	}
	
	/**
	 * Takes a reference to db while it is open, or reopens the database file by the same name
	 * through the stored Context. Screens and their worker threads share db, so each open() holds
	 * it until its own close(), and close() can be followed by open() on the same instance.
	 */
	public void open(){
		try{
			if (db != null && db.isOpen())
				db.acquireReference();
			else
				db = context.openOrCreateDatabase(DbHelper.nameDB, Context.MODE_PRIVATE, null);
		}catch(Exception e){
			// A failure here is only logged; db then keeps its previous value, which may be closed
			// or null.
			Log.e("OPEN DB ERROR",e.toString());
		}
	}
	
	/**
	 * Releases one reference on db; SQLiteDatabase closes the underlying connection only when its
	 * last reference is released. Balance each call with an open() so that one user closing does
	 * not pull the handle from another. db must be non-null here.
	 */
	public void close(){
		db.close();
	}

	/**
	 * Creates the singleton lazily on the first call and returns that same object afterwards; the
	 * context passed on later calls is ignored, so open() always uses the first caller's context.
	 */
	public static DBInstance getInstance(Context context) {
		Log.i("DataLayer", "Getting instance...");
		if (instance == null) {
			instance = new DBInstance(context);
		}
		
		return instance;
	}
	
	/**
	 * Loads every song with its singer, type and musician names, unsorted because no ORDER BY is
	 * given.
	 */
	public ArrayList<Song> getSongs(){
		ArrayList<Song> arr = new ArrayList<Song>();
		// S.* already holds a Name column, so the joined names are aliased to SingerName, TypeName
		// and AuthName, and getColumnIndex("Name") resolves to the song's own name. LEFT JOIN
		// keeps songs whose singer, type or musician ID has no matching row, and their joined name
		// is read as null.
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID",null);
		// This guard is only a shortcut: an empty result leaves arr empty, and the caller gets an
		// empty list, not null.
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				// download_lyric is an integer flag: only the value 1 maps to true, and 0 or any
				// other value becomes false.
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		// Closing the cursor here frees its rows; the returned Song objects already hold the
		// copied values and stay usable.
		rs.close();
		return arr;
	}
	
	/**
	 * Reads every singer row with its two name forms and short name; query gets no selection and
	 * no sort, so all rows come back unsorted.
	 */
	public ArrayList<Singer> getSingers(){
		ArrayList<Singer> arr = new ArrayList<Singer>();
		String [] columns = {"ID","Name","Name2","ShortName"};
		Cursor rs  = db.query(DbHelper.TABLE_SINGER, columns, null, null, null, null, null);
		if( rs.getCount() >0 ){
			while(rs.moveToNext()){
				Singer s = new Singer();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setName2(rs.getString(rs.getColumnIndex("Name2")));
				s.setShortName(rs.getString(rs.getColumnIndex("ShortName")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	/**
	 * Same shape as getSingers, reading the musician table into Musician objects.
	 */
	public ArrayList<Musician> getMusician(){
		ArrayList<Musician> arr = new ArrayList<Musician>();
		String [] columns = {"ID","Name","Name2","ShortName"};
		Cursor rs  = db.query(DbHelper.TABLE_MUSICIAN, columns, null, null, null, null, null);
		if( rs.getCount() >0 ){
			while(rs.moveToNext()){
				Musician s = new Musician();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setName2(rs.getString(rs.getColumnIndex("Name2")));
				s.setShortName(rs.getString(rs.getColumnIndex("ShortName")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	/**
	 * Reads each song type with Name and Name2; no ShortName column is requested for types.
	 */
	public ArrayList<SongType> getSongTypes(){
		ArrayList<SongType> arr = new ArrayList<SongType>();
		String [] columns = {"ID","Name","Name2"};
		Cursor rs  = db.query(DbHelper.TABLE_SONGTYPE, columns, null, null, null, null, null);
		if( rs.getCount() >0 ){
			while(rs.moveToNext()){
				SongType s = new SongType();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setName2(rs.getString(rs.getColumnIndex("Name2")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	/**
	 * Reads only each language's ID and Name.
	 */
	public ArrayList<Language> getLanguage(){
		ArrayList<Language> arr = new ArrayList<Language>();
		String [] columns = {"ID","Name"};
		Cursor rs  = db.query(DbHelper.TABLE_LANGUAGE, columns, null, null, null, null, null);
		if( rs.getCount() >0 ){
			while(rs.moveToNext()){
				Language s = new Language();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	/**
	 * Same joined read as getSongs(), narrowed by type, singer and musician; -1 for an argument
	 * leaves that field unfiltered, so passing -1 three times returns every song.
	 */
	public ArrayList<Song> getSongs(int typeId, int singerId, int musiciaId){
		ArrayList<Song> arr = new ArrayList<Song>();
		String query = "";
		
		// The WHERE 1 = 1 in the query lets each active filter be appended with a leading AND.
		// Example: typeId 3, singerId -1 and musiciaId 7 build " AND TypeID=3 AND MusicianID=7",
		// so the query ends in WHERE 1 = 1 AND TypeID=3 AND MusicianID=7.
		if(typeId != -1){
			query = " AND TypeID=" + String.valueOf(typeId); 
		}
		
		if(singerId != -1){
			query += " AND SingerID=" + String.valueOf(singerId); 
		}
		
		if(musiciaId != -1){
			query += " AND MusicianID=" + String.valueOf(musiciaId);
		}
		
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
								" WHERE 1 = 1 " + query, null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}

	// save favourite song
	public void saveToFavourite(Song song){
		// Keeps one favourite row per song ID and stores only ID and Name; getFavouriteSongs
		// rebuilds the full song later by joining back to the songs table.
		ContentValues values = new ContentValues();
		values.put("ID"  , song.getId());
		values.put("Name"  , song.getName());
		// kiem tra xem ban ghi do co bi trung hay khong?
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DbHelper.TABLE_FAVOUR + " WHERE ID = " + String.valueOf(song.getId()), null);
		// SELECT COUNT(*) returns one row even on an empty table, so moveToFirst normally
		// succeeds; the plain insert in the else branch runs only if no row comes back.
		if (c.moveToFirst()) {
           int count= c.getInt(0);
           if (count == 0) { //neu khong trung => insert vao db
       			try {
       				// insertOrThrow raises on a constraint failure; the exception is printed and
       				// the favourite is not saved.
       				db.insertOrThrow(DbHelper.TABLE_FAVOUR, null, values);
       			} catch (Exception ex) {
       				ex.printStackTrace();
       			}
           } else{		//trung => cap nhat
        	   // The column is written as "id" here but as ID elsewhere; SQLite column names
        	   // ignore case, so this updates the row the count found.
        	   db.update(DbHelper.TABLE_FAVOUR, values, "id = ?", new String[] { String.valueOf(song.getId()) });
           }
       } else {
    	   db.insert(DbHelper.TABLE_FAVOUR, null, values);
       }
		c.close();
	}
	
	// mark the given songs as purchased (free), all other songs as unpurchased
	public void SetFreeSong(ArrayList<String> index, final Handler handler){
		// Works in two phases. First every song is set to Purchased 0 in one statement outside the
		// transaction; then each listed ID is set to 1 inside a single transaction, so the per-row
		// updates commit together. An empty list leaves every song unpurchased, and an ID with no
		// matching song updates nothing but still posts a message.
		ContentValues values = new ContentValues();
		values.put("Purchased", "0");
    	db.update(DbHelper.TABLE_SONGS, values, null, null);
		
		ContentValues values1 = new ContentValues();
		values1.put("Purchased", "1");
		db.beginTransaction();
		for(int i = 0; i < index.size(); i++){
			db.update(DbHelper.TABLE_SONGS, values1, "ID=?", new String[] { index.get(i) });
			// Posts one empty message with what 0 per processed ID, so the handler's owner can
			// count them against index.size() to track progress; handler must be non-null.
			handler.sendEmptyMessage(0);
		}
		// The batch commits only because success is marked before endTransaction; without it
		// endTransaction would roll back every update in the loop, while the earlier reset to 0
		// would remain.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	// update all song status to unpurchased
	public void ResetSongToUnpurchased(){
		// Clears the Purchased flag on every song, the same statement SetFreeSong runs first;
		// afterwards checkFreeSong returns false and the free-song readers find nothing.
		ContentValues values = new ContentValues();
		values.put("Purchased", "0");
		db.update(DbHelper.TABLE_SONGS, values, null, null);
	}
	
	/**
	 * Returns the songs whose IDs are in the favourites table, with the same joined fields as
	 * getSongs(). The inner join drops any favourite row whose ID no longer matches a song.
	 */
	public ArrayList<Song> getFavouriteSongs(){
		ArrayList<Song> arr = new ArrayList<Song>();
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_FAVOUR + " F " +
								" inner join " + DbHelper.TABLE_SONGS + " S on F.ID = S.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID",null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	// save record song
	public void saveRecord(Song song, String tmpFileName, boolean isDisplayLyric){
		// Upserts one recording row per song ID, using the same count-then-insert-or-update steps
		// as saveToFavourite. The Boolean isDisplayLyric is stored as the integer 1 or 0, which
		// getRecordSongs reads back with == 1.
		ContentValues values = new ContentValues();
		values.put("ID", song.getId());
		values.put("Name", song.getName());
		values.put("FilePath", tmpFileName);
		values.put("display_lyric", isDisplayLyric);
		// kiem tra xem ban ghi do co bi trung hay khong?
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DbHelper.TABLE_RECORD + " WHERE ID = " + String.valueOf(song.getId()), null);
		if (c.moveToFirst()) {
           int count= c.getInt(0);
           if (count == 0) { //neu khong trung => insert vao db
       			try {
       				db.insertOrThrow(DbHelper.TABLE_RECORD, null, values);
       			} catch (Exception ex) {
       				ex.printStackTrace();
       			}
           } else{		//trung => cap nhat
        	   db.update(DbHelper.TABLE_RECORD, values, "id = ?", new String[] { String.valueOf(song.getId()) });
           }
       } else {
    	   db.insert(DbHelper.TABLE_RECORD, null, values);
       }
		c.close();
	}
	
	/**
	 * Reads every recording row into RecordSongs without joining to the songs table, so only the
	 * Name stored at save time is returned.
	 */
	public ArrayList<RecordSongs> getRecordSongs(){
		ArrayList<RecordSongs> arr = new ArrayList<RecordSongs>();
		Cursor rs = db.rawQuery("SELECT R.* FROM " + DbHelper.TABLE_RECORD + " R ",null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				RecordSongs s = new RecordSongs();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setFilePath(rs.getString(rs.getColumnIndex("FilePath")));
				s.setDisplayLyric(rs.getInt(rs.getColumnIndex("display_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}

	/**
	 * Returns one page of songs whose name contains filter, sorted by name. Pages are 1-based and
	 * the offset is (page - 1) * recordOfPages, so page 3 with 20 per page gives LIMIT 40,20, rows
	 * 41 to 60. An empty filter adds no condition and passes null args, which returns a page of
	 * all songs. filter must be non-null because its length is read first.
	 */
	public ArrayList<Song> getSongs(String filter, int page, int recordOfPages){
		ArrayList<Song> arr = new ArrayList<Song>();
		String query = "";
		String[] args = null;
		if(filter.length() > 0){
			query = " AND S.NAME like ?";
			// The filter is bound as a parameter with % on both sides, so "hoa" matches any name
			// that contains it; SQLite LIKE ignores case only for ASCII letters.
			args = new String[] { "%" + filter + "%" };
		}
		
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
								" WHERE 1 = 1 " + query + " ORDER BY NAME " +
								" LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages) ,args);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	 /**
	  * Whole-word search over Name2, the ASCII form of the name that saveSong and insertSong write
	  * with UnicodeUtils.convertToAscii, so regular has to be in that same form to match. Paging
	  * works as in getSongs(filter, page, recordOfPages), and an empty regular returns a page of
	  * all songs.
	  */
	 public ArrayList<Song> search(String regular, int page, int recordOfPages){
		ArrayList<Song> arr = new ArrayList<Song>();
		String query = "";
		String[] args = null;
		if(regular.length() > 0)
		{
			query = " AND (lower(S.Name2) like ? ";
			query += " OR lower(S.Name2) like ? ";
			query += " OR lower(S.Name2) like ?";
			query += " OR lower(S.Name2) like ?) ";
			// The four patterns match the term as a whole space-separated word: in the middle, at
			// the start, as the entire name, or at the end. For "em", the names "anh em oi", "em
			// oi", "em" and "anh em" match, but "emma" does not, because each pattern needs a
			// space or the edge of the name on both sides. Both sides are lowered, so case does
			// not matter.
			args = new String[] { "% " + regular.toLowerCase() + " %", regular.toLowerCase() + " %",
					regular.toLowerCase(), "% " + regular.toLowerCase() };
		}
		
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
								" WHERE 1 = 1 " + query + " ORDER BY NAME " +
								" LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages),args);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	// searchFreeSongs: search only among purchased (free) songs
	 public ArrayList<Song> searchFreeSongs(String regular, int page, int recordOfPages){
			// Same word search as search(), restricted by WHERE S.Purchased = 1 in place of 1 = 1,
			// so only songs whose Purchased flag is 1 appear.
			ArrayList<Song> arr = new ArrayList<Song>();
			String query = "";
			String[] args = null;
			if(regular.length() > 0)
			{
				query = " AND (lower(S.Name2) like ? ";
				query += " OR lower(S.Name2) like ? ";
				query += " OR lower(S.Name2) like ?";
				query += " OR lower(S.Name2) like ?) ";
				args = new String[] { "% " + regular.toLowerCase() + " %", regular.toLowerCase() + " %",
						regular.toLowerCase(), "% " + regular.toLowerCase() };
			}
			
			Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
									" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
									" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
									" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
									" WHERE S.Purchased = 1 " + query + " ORDER BY NAME " +
									" LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages),args);
			if(rs.getCount()>0){
				while(rs.moveToNext()){
					Song s = new Song();
					s.setId(rs.getInt(rs.getColumnIndex("ID")));
					s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
					s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
					s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
					s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
					s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
					s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
					s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
					s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
					
					s.setName(rs.getString(rs.getColumnIndex("Name")));
					s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
					s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
					s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
					s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
					s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
					s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
					s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
					arr.add(s);
				}
			}
			rs.close();
			return arr;
		}
	 
	 /**
	  * Pages through songs whose Name3 begins with filtter, sorted by name. insertSong writes
	  * Name3 from UnicodeUtils.getTheFirstChar of the ASCII name, and saveSong does not set it.
	  * Both sides are lowered, and an empty filtter returns a page of all songs.
	  */
	 public ArrayList<Song> searchByFirstChar(String filtter, int page, int recordOfPages){
		    ArrayList<Song> arr = new ArrayList<Song>();
			String query = "";
			String[] args = null;
			if(filtter.length() > 0){
				query = " AND lower(S.Name3) like ?";
				// Only a trailing % is added, which makes this a prefix match: "b" becomes "b%".
				args = new String[] { filtter.toLowerCase() + "%" };
			}
			
			Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
									" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
									" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
									" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
									" WHERE 1 = 1 " + query + " ORDER BY NAME " +
									" LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages) ,args);
			if(rs.getCount()>0){
				while(rs.moveToNext()){
					Song s = new Song();
					s.setId(rs.getInt(rs.getColumnIndex("ID")));
					s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
					s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
					s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
					s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
					s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
					s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
					s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
					s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
					
					s.setName(rs.getString(rs.getColumnIndex("Name")));
					s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
					s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
					s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
					s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
					s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
					s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
					s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
					arr.add(s);
				}
			}
			rs.close();
			return arr;
	}
	 
	// searchFreeSongByFirstChar: search free songs by first char
	 public ArrayList<Song> searchFreeSongByFirstChar(String filtter, int page, int recordOfPages){
		    // Prefix match like searchByFirstChar, but on ShortName and only among songs with
		    // Purchased = 1. insertSong writes the same getTheFirstChar value into ShortName and
		    // Name3, while saveSong takes ShortName from the Song, so the two searches can differ
		    // for rows saved through saveSong.
		    ArrayList<Song> arr = new ArrayList<Song>();
			String query = "";
			String[] args = null;
			if(filtter.length() > 0){
				query = " AND lower(S.ShortName) like ?";
				args = new String[] { filtter.toLowerCase() + "%" };
			}
			
			Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
									" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
									" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
									" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
									" WHERE S.Purchased = 1 " + query + " ORDER BY NAME " +
									" LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages) ,args);
			if(rs.getCount()>0){
				while(rs.moveToNext()){
					Song s = new Song();
					s.setId(rs.getInt(rs.getColumnIndex("ID")));
					s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
					s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
					s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
					s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
					s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
					s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
					s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
					s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
					
					s.setName(rs.getString(rs.getColumnIndex("Name")));
					s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
					s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
					s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
					s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
					s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
					s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
					s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
					arr.add(s);
				}
			}
			rs.close();
			return arr;
	}
	 
	 /**
	  * Pages through the MySongs table, named here as a literal rather than through DbHelper, with
	  * a prefix match on Name3. filtter is neither lowered nor checked for length, so an empty
	  * string becomes "%" and matches every row with a non-null Name3.
	  */
	 public ArrayList<Song> searchLyricSongByFirstChar(String filtter, int page, int recordOfPages){
		ArrayList<Song> arr = new ArrayList<Song>();
		Cursor cs = db.rawQuery("SELECT ID, Name, Singer, Musician, Lyric, Lyric_Detail FROM MySongs" + " WHERE Name3 like ?"
				+ " ORDER BY Name " +
				 " LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages),
				 new String[] { filtter + "%" });
		if(cs.getCount() > 0){
			while(cs.moveToNext()){
				// MySongs rows carry only names and lyrics, so only ID, name, singer, musician and
				// lyric fields are set; the other fields keep the values a new Song starts with.
				Song song = new Song();
				song.setId(cs.getInt(cs.getColumnIndex("ID")));
				song.setName(cs.getString(cs.getColumnIndex("Name")));
				song.setLyric(cs.getString(cs.getColumnIndex("Lyric")));
				song.setAuthName(cs.getString(cs.getColumnIndex("Musician")));
				song.setSingName(cs.getString(cs.getColumnIndex("Singer")));
				song.setLyricDetail(cs.getString(cs.getColumnIndex("Lyric_Detail")));
				arr.add(song);
			}
		}
		cs.close();
		
		return arr;
	}

	/**
	 * Deletes the MySongs row with this ID and returns false only if delete throws; an ID with no
	 * row still returns true, because the count of deleted rows is not checked.
	 */
	public boolean deleteLyricSong(String lyricID){
		boolean isSuccess = true;
		String[] temp ={lyricID};
		ContentValues res = new ContentValues();
		res.put("ID", lyricID);
		
		try{
			db.delete(DbHelper.TABLE_MYSONGS, "ID=?", temp);
		}catch(Exception e){
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Empties MySongs, returning true once the delete completes and false if it throws.
	 */
	public boolean deleteAllLyricSong(){
		boolean isSuccess = false;
		try{
			db.delete(DbHelper.TABLE_MYSONGS, null, null);
			isSuccess = true;
		}catch(Exception e){}
		
		return isSuccess;
	}
	
	/**
	 * Prefix search on MySongs.Name2, the ASCII form that importMySongs and createMySongs store.
	 * As in searchLyricSongByFirstChar, the term is not lowered and an empty term matches every
	 * row. Paging uses the same (page - 1) * recordOfPages offset.
	 */
	public ArrayList<Song> searchLyricSongs(String regular, int page, int recordOfPages){
		ArrayList<Song> arr = new ArrayList<Song>();
		Cursor cs = db.rawQuery("SELECT ID, Name, Singer, Musician, Lyric, Lyric_Detail FROM MySongs" + " WHERE Name2 like ?"
								+ " ORDER BY Name " +
								 " LIMIT " + String.valueOf((page - 1) * recordOfPages) + "," + String.valueOf(recordOfPages),
								 new String[] { regular + "%" });
		if(cs.getCount() > 0){
			while(cs.moveToNext()){
				Song song = new Song();
				song.setId(cs.getInt(cs.getColumnIndex("ID")));
				song.setName(cs.getString(cs.getColumnIndex("Name")));
				song.setLyric(cs.getString(cs.getColumnIndex("Lyric")));
				song.setAuthName(cs.getString(cs.getColumnIndex("Musician")));
				song.setSingName(cs.getString(cs.getColumnIndex("Singer")));
				song.setLyricDetail(cs.getString(cs.getColumnIndex("Lyric_Detail")));
				arr.add(song);
			}
		}
		cs.close();
		return arr;
	}
	
	// get all free (purchased) songs
	public ArrayList<Song> getFreeSongs() {
		// Returns every song whose Purchased flag is 1, sorted by name and not paged, with the
		// same joined fields as getSongs().
		ArrayList<Song> arr = new ArrayList<Song>();
		String query = "";
		
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
				" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
				" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
				" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
				" WHERE S.Purchased = 1 " + query + " ORDER BY NAME ",null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				Song s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	// VIDEO
	public void saveVideo(KaraokeVideo video){
		// Upserts a video by its string id, using the same count-then-insert-or-update steps as
		// saveToFavourite but with the ID bound as a parameter. The download flag is stored from
		// isFinishDownload as 1 or 0, the values the video readers filter on.
		ContentValues values = new ContentValues();
		values.put("id", video.getId());
		values.put("name", video.getName());
		values.put("web_url", video.getWebUrl());
		values.put("local_url", video.getLocalUrl());
		values.put("download", video.isFinishDownload());
		values.put("link_snapshot", video.getLinkSnapshot());
		
		// kiem tra xem ban ghi do co bi trung hay khong?
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DbHelper.TABLE_VIDEO + " WHERE id = ?", new String[] { video.getId() });
		if (c.moveToFirst()) {
	           int count= c.getInt(0);
	           if (count == 0) { //neu khong trung => insert vao db
       			try {
       				db.insertOrThrow(DbHelper.TABLE_VIDEO, null, values);
       			} catch (Exception ex) {
       				ex.printStackTrace();
       			}
	           } else{		//trung => cap nhat
	        	   db.update(DbHelper.TABLE_VIDEO, values, "id = ?", new String[] { video.getId() });
	           }
	       } else {
	    	   db.insert(DbHelper.TABLE_VIDEO, null, values);
	       }
			c.close();
	}
	// kiem tra xem video da ton tai chua
	public boolean checkExistVideo(String id){
		// Reports whether any video row has this id; every column is selected, but only the row
		// count is used. ID and id name the same column in SQLite.
		Cursor c = db.rawQuery("SELECT * FROM " + DbHelper.TABLE_VIDEO + " WHERE ID = ?", new String[] { id });
		boolean rs;
		if( c.getCount() > 0 ){
			rs = true;
		}else rs = false;
		c.close();
		return rs;
	}
	
	// save videos not yet in the database
	public void syncListVideo(ArrayList<KaraokeVideo> listVideo){
		// Adds only the videos whose IDs are not stored yet and never overwrites existing rows, so
		// a video's stored download flag and local_url survive a resync. The existence check runs
		// for each item, so an ID repeated in listVideo is saved once and then skipped.
		for(int i=0; i<listVideo.size(); i++){
			if(!checkExistVideo(listVideo.get(i).getId()))
				saveVideo(listVideo.get(i));
		}
	}
	// lay danh sach
	public ArrayList<KaraokeVideo> getListVideo(){
		// Reads every video row; download is read as an integer flag in which only 1 means
		// finished.
		ArrayList<KaraokeVideo> arr = new ArrayList<KaraokeVideo>();
		Cursor rs = db.rawQuery("SELECT S.* FROM " + DbHelper.TABLE_VIDEO + " S ",null);
		if( rs.getCount() > 0 ){
			while(rs.moveToNext()){
				KaraokeVideo s = new KaraokeVideo();
				s.setId(rs.getString(rs.getColumnIndex("id")));
				s.setName(rs.getString(rs.getColumnIndex("name")));
				s.setWebUrl(rs.getString(rs.getColumnIndex("web_url")));
				s.setLocalUrl(rs.getString(rs.getColumnIndex("local_url")));
				s.setFinishDownload(rs.getInt(rs.getColumnIndex("download")) == 1);
				s.setLinkSnapshot(rs.getString(rs.getColumnIndex("link_snapshot")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	// get list of downloaded videos
	public ArrayList<KaraokeVideo> getListDowbloadedVideo(){
		// Same mapping as getListVideo, limited to rows with download = 1.
		ArrayList<KaraokeVideo> arr = new ArrayList<KaraokeVideo>();
		Cursor rs = db.rawQuery("SELECT S.* FROM " + DbHelper.TABLE_VIDEO + " S WHERE download = 1" ,null);
		if( rs.getCount() > 0 ){
			while(rs.moveToNext()){
				KaraokeVideo s = new KaraokeVideo();
				s.setId(rs.getString(rs.getColumnIndex("id")));
				s.setName(rs.getString(rs.getColumnIndex("name")));
				s.setWebUrl(rs.getString(rs.getColumnIndex("web_url")));
				s.setLocalUrl(rs.getString(rs.getColumnIndex("local_url")));
				s.setFinishDownload(rs.getInt(rs.getColumnIndex("download")) == 1);
				s.setLinkSnapshot(rs.getString(rs.getColumnIndex("link_snapshot")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	// get list of videos not yet downloaded
	public ArrayList<KaraokeVideo> getListUnvailVideo(){
		// Rows with download = 0. Together with getListDowbloadedVideo this covers every row whose
		// flag is 0 or 1; a row with any other value, such as null, appears in neither list.
		ArrayList<KaraokeVideo> arr = new ArrayList<KaraokeVideo>();
		Cursor rs = db.rawQuery("SELECT S.* FROM " + DbHelper.TABLE_VIDEO + " S WHERE download = 0" ,null);
		if( rs.getCount() > 0 ){
			while(rs.moveToNext()){
				KaraokeVideo s = new KaraokeVideo();
				s.setId(rs.getString(rs.getColumnIndex("id")));
				s.setName(rs.getString(rs.getColumnIndex("name")));
				s.setWebUrl(rs.getString(rs.getColumnIndex("web_url")));
				s.setLocalUrl(rs.getString(rs.getColumnIndex("local_url")));
				s.setFinishDownload(rs.getInt(rs.getColumnIndex("download")) == 1);
				s.setLinkSnapshot(rs.getString(rs.getColumnIndex("link_snapshot")));
				arr.add(s);
			}
		}
		rs.close();
		return arr;
	}
	
	/**
	 * Looks up one song by its numeric ID with the joined names and returns null when no row
	 * matches. If several rows matched, the loop would leave the Song built from the last one.
	 */
	public Song findSongById(int id){
		Song s = null;
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
								" WHERE S.ID =  " + String.valueOf(id) ,null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				s = new Song();
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
			}
		}
		rs.close();
		return s;
	}
	
	/**
	 * Counts all song rows; the alias Total gives the count column a fixed name for
	 * getColumnIndex, and the result stays 0 when no row is read.
	 */
	public int getTotalSong(){
		int total = 0;
		Cursor rs = db.rawQuery("SELECT count(*) as Total FROM " + DbHelper.TABLE_SONGS,null);
		if(rs.getCount() >0 && rs.moveToNext()){
			total = rs.getInt(rs.getColumnIndex("Total"));
		}
		rs.close();
		return total;
	}
	
	/**
	 * Counts the songs with download_lyric = 1, the same rows that getAllSongsWithoutLyric
	 * returns.
	 */
	public int getTotalSongLyric(){
		int total = 0;
		Cursor rs = db.rawQuery("SELECT count(*) as Total FROM " + DbHelper.TABLE_SONGS + " WHERE download_lyric = 1",null);
		if(rs.getCount() >0 && rs.moveToNext()){
			total = rs.getInt(rs.getColumnIndex("Total"));
		}
		rs.close();
		return total;
	}
	
	// lay tat ca cac bai hat da duoc download loi bai hat
		public ArrayList<Song> getAllSongsWithoutLyric(){
			// Returns every song whose download_lyric flag is 1, not paged, joined to singer, type
			// and musician names as in getSongs().
			ArrayList<Song> arr = new ArrayList<Song>();
			Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
									" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
									" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
									" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
									" WHERE download_lyric = 1",null);
			if(rs.getCount()>0){
				while(rs.moveToNext()){
					Song s = new Song();
					s.setId(rs.getInt(rs.getColumnIndex("ID")));
					s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
					s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
					s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
					s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
					s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
					s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
					s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
					s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
					
					s.setName(rs.getString(rs.getColumnIndex("Name")));
					s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
					s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
					s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
					s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
					s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
					s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
					s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
					arr.add(s);
				}
			}
			rs.close();
			return arr;
		}
	
	/**
	 * Upserts a song from a Song object. ID is not put into values, so the insert branch leaves
	 * the new row's ID to the table and the update branch keeps the existing ID. Name2 is rebuilt
	 * from the name with convertToAscii so the word searches can find the row; Name3 is not
	 * written here.
	 */
	public void saveSong(Song song){
		ContentValues values = new ContentValues();
		values.put("SingerID"  , song.getSingerId());
		values.put("MusicianID"  , song.getMusicianId());
		values.put("TypeID"  , song.getTypeId());
		values.put("LangID"  , song.getLangId());
		values.put("LyricID"  , song.getLyricId());
		values.put("Melody"  , song.getMedoly());
		values.put("New"  , song.getNewSong());
		values.put("Purchased"  , song.getPurchased());
		
		
		values.put("Name"  , song.getName());
		values.put("Name2"  , UnicodeUtils.convertToAscii(song.getName()));
		values.put("ShortName"  , song.getShortname());
		values.put("Lyric"  , song.getLyric());
		values.put("Lyric_Detail" , song.getLyricDetail());
		values.put("download_lyric" , song.isDownload_lyric());
		
		// kiem tra xem ban ghi do co bi trung hay khong?
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DbHelper.TABLE_SONGS + " WHERE id = '" + song.getId() + "'", null);
		if (c.moveToFirst()) {
           int count= c.getInt(0);
           if (count == 0) { //neu khong trung => insert vao db
       			try {
       				db.insertOrThrow(DbHelper.TABLE_SONGS, null, values);
       			} catch (Exception ex) {
       				ex.printStackTrace();
       			}
           } else{		//trung => cap nhat
        	   // The update writes every column in values, so any field left unset on the Song
        	   // replaces the stored value with whatever its getter returns.
        	   db.update(DbHelper.TABLE_SONGS, values, "id = '" + song.getId() + "'", null);
           }
       } else {
    	   db.insert(DbHelper.TABLE_SONGS, null, values);
       }
		c.close();
	}
	
	/**
	 * Refreshes the given Song in place from the row with its ID, overwriting every mapped field;
	 * when no row matches, s is left untouched. Unlike findSongById, it creates no new object.
	 */
	public void loadSong(Song s){
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
								" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
								" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
								" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
								" WHERE S.ID =  " + String.valueOf(s.getId()) ,null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				s.setNewSong(rs.getInt(rs.getColumnIndex("New")));
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
			}
		}
		rs.close();
	}
	
	//delete Song
	public void deleteSong(Song song){
		// Removes the song row by ID; this call leaves favourites, recordings and MySongs rows
		// untouched.
		db.delete(DbHelper.TABLE_SONGS, "ID=" + String.valueOf(song.getId()), null);
	}
	
	// mark video as not downloaded
	public void deleteVideo(KaraokeVideo video){
		// Does not remove the video row. It only clears the download flag, so the video moves to
		// getListUnvailVideo, keeps its local_url, and still counts as existing for syncListVideo.
		ContentValues values = new ContentValues();
		values.put("download", false);
		db.update(DbHelper.TABLE_VIDEO, values, "id = ?", new String[] { video.getId() });
	}
	
	//save Lyric_detail of one song
	public void saveLyricDetail(Song song){
		// Writes only Lyric_Detail and download_lyric, and only for a song that already exists;
		// there is no insert branch, so an unknown ID changes nothing.
		ContentValues values = new ContentValues();
		values.put("Lyric_Detail" , song.getLyricDetail());
		values.put("download_lyric" , song.isDownload_lyric());
		
		// kiem tra xem ban ghi do co ton tai hay khong?
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DbHelper.TABLE_SONGS + " WHERE id = '" + song.getId() + "'", null);
		if (c.moveToFirst()) {
           int count= c.getInt(0);
           if (count > 0) { //neu ban ghi ton tai => cap nhat
        	   db.update(DbHelper.TABLE_SONGS, values, "id = '" + song.getId() + "'", null);
           }
		}
		c.close();
	}
	
	/**
	 * Adds a lyric row and also stores the name in ASCII form (Name2) and as the getTheFirstChar
	 * value of that form (Name3), the two columns that searchLyricSongs and
	 * searchLyricSongByFirstChar match on. No ID is put, and any insert failure is discarded
	 * silently.
	 */
	public void importMySongs(Song song){
		ContentValues values = new ContentValues();
		
		values.put("Singer" , song.getSingName());
		values.put("Musician" , song.getAuthName());
		values.put("Name"  , song.getName());
		String ascii = UnicodeUtils.convertToAscii(song.getName());
		values.put("Name2"  , ascii);
		values.put("Name3"  , UnicodeUtils.getTheFirstChar(ascii));
		values.put("Lyric"  , song.getLyric());
		values.put("Lyric_Detail"  , song.getLyricDetail());
			
			try {
				db.insertOrThrow(DbHelper.TABLE_MYSONGS, null, values);
			} catch (Exception ex) {
				
			}
	}
	
	/**
	 * Same insert as importMySongs, but the result tells the caller whether insertOrThrow
	 * completed, so a failed insert can be detected.
	 */
	public boolean createMySongs(Song song){
		ContentValues values = new ContentValues();
		
		values.put("Singer" , song.getSingName());
		values.put("Musician" , song.getAuthName());
		values.put("Name"  , song.getName());
		String ascii = UnicodeUtils.convertToAscii(song.getName());
		values.put("Name2"  , ascii);
		values.put("Name3"  , UnicodeUtils.getTheFirstChar(ascii));
		values.put("Lyric"  , song.getLyric());
		values.put("Lyric_Detail"  , song.getLyricDetail());
		boolean success = false;
		
			try {
				db.insertOrThrow(DbHelper.TABLE_MYSONGS, null, values);
				success = true;
			} catch (Exception ex) {
				
			}
			
		return success;
	}
	
	//remove song in favourite
	public void removeFavourite(Song song){
		// Deletes the favourite row by song ID; the song itself stays in the songs table.
		db.delete(DbHelper.TABLE_FAVOUR, "ID=" + String.valueOf(song.getId()), null);
	}
	//delete record song
	public void deleteRecord(RecordSongs song){
		// Deletes the recording row with this ID; any file at its FilePath is not touched here.
		db.delete(DbHelper.TABLE_RECORD, "ID=" + String.valueOf(song.getId()), null);
	}
	
	/**
	 * Resolves each ID string through getsongbyID, keeping idList's order, so the result has one
	 * entry per ID, duplicates included. An ID with no song yields an empty Song rather than null,
	 * and a non-numeric ID throws NumberFormatException from Integer.valueOf.
	 */
	public ArrayList<Song> getHotListSong(ArrayList<String> idList){
		ArrayList<Song> listsongs = new ArrayList<Song>();
		for(int i=0;i<idList.size();i++){
			listsongs.add(getsongbyID(idList.get(i)));
		}
		return listsongs;
	}
	
	/**
	 * Looks up a song by an ID given as a string. Unlike findSongById, it returns a new, unfilled
	 * Song instead of null when nothing matches.
	 */
	public Song getsongbyID(String ID){
		Song s = new Song();
		Cursor rs = db.rawQuery("SELECT S.*, SNG.Name as SingerName, ST.NAME as TypeName, MS.Name as AuthName FROM " + DbHelper.TABLE_SONGS + " S " +
				" LEFT JOIN " + DbHelper.TABLE_SINGER + " SNG on S.SingerID = SNG.ID " +
				" LEFT JOIN " + DbHelper.TABLE_SONGTYPE + " ST on S.TypeID = ST.ID " +
				" LEFT JOIN " + DbHelper.TABLE_MUSICIAN + " MS on S.MusicianID = MS.ID" +
				" WHERE S.ID =  " + Integer.valueOf(ID) ,null);
		if(rs.getCount()>0){
			while(rs.moveToNext()){
				s.setId(rs.getInt(rs.getColumnIndex("ID")));
				s.setSingerId(rs.getInt(rs.getColumnIndex("SingerID")));
				s.setMusicianId(rs.getInt(rs.getColumnIndex("MusicianID")));
				s.setTypeId(rs.getInt(rs.getColumnIndex("TypeID")));
				s.setLangId(rs.getInt(rs.getColumnIndex("LangID")));
				s.setLyricId(rs.getInt(rs.getColumnIndex("LyricID")));
				s.setMedoly(rs.getInt(rs.getColumnIndex("Melody")));
				// New is not read from the row here; every song found through this method is
				// marked with 1.
				s.setNewSong(1);
				s.setPurchased(rs.getInt(rs.getColumnIndex("Purchased")));
				
				s.setName(rs.getString(rs.getColumnIndex("Name")));
				s.setShortname(rs.getString(rs.getColumnIndex("ShortName")));
				s.setLyric(rs.getString(rs.getColumnIndex("Lyric")));
				s.setAuthName(rs.getString(rs.getColumnIndex("AuthName")));
				s.setTypeName(rs.getString(rs.getColumnIndex("TypeName")));
				s.setSingName(rs.getString(rs.getColumnIndex("SingerName")));
				s.setLyricDetail(rs.getString(rs.getColumnIndex("Lyric_Detail")));
				s.setDownload_lyric(rs.getInt(rs.getColumnIndex("download_lyric")) == 1);
			}
		}
		rs.close();
		return s;
	}
	
	/**
	 * Returns true when at least one song has Purchased = 1. The table name is written as the
	 * literal Songs, and the count column has no alias, so it is found by its expression text
	 * COUNT(*).
	 */
	public boolean checkFreeSong(){
		int count = 0;
		String query = "SELECT " + "COUNT(*)" + " FROM " + "Songs" + " WHERE " + "Purchased" + " = 1";
		Cursor cs = db.rawQuery(query, null);
		
		// The loop reads the single count row; if no row comes back, count stays 0 and the result
		// is false.
		while (cs.moveToNext()) {
			count = cs.getInt(cs.getColumnIndex("COUNT(*)"));
		}

		cs.close();
		return !(count == 0);
	}
	
	/**
	 * The ID of the row of the table whose Name is name, or -1.
	 */
	private long findIdByName(String table, String name){
		Cursor rs = db.rawQuery("SELECT ID FROM " + table + " WHERE Name = ?", new String[] { name });
		// Name is bound as a parameter; if several rows share the name, the first row returned
		// supplies the ID.
		long id = rs.moveToFirst() ? rs.getLong(0) : -1;
		rs.close();
		return id;
	}
	
	/**
	 * Adds a musician with three name forms and returns its row ID. The result is 0 if an
	 * exception is thrown, and -1 if the insert adds no row and no row with this Name is then
	 * found.
	 */
	public long insertMusician(String Name, String RawName, String ShortName){
		long count_row_insert = 0;
		try{
			ContentValues value = new ContentValues();
			value.put("Name", Name);
			value.put("Name2", RawName);
			value.put("ShortName", ShortName);
			// With CONFLICT_IGNORE, a duplicate returns -1 instead of throwing; the stored row's ID
			// is looked up then, so callers get the musician's ID either way. Other failures are
			// caught and leave the return value at 0.
			count_row_insert = db.insertWithOnConflict(DbHelper.TABLE_MUSICIAN, null, value, SQLiteDatabase.CONFLICT_IGNORE);
			if (count_row_insert == -1)
				count_row_insert = findIdByName(DbHelper.TABLE_MUSICIAN, Name);
		}catch(Exception ex){
			
		}
		// releaseMemory asks SQLite to free memory it holds but does not need; it runs whether or
		// not the insert succeeded.
		SQLiteDatabase.releaseMemory();
		return count_row_insert;
	}
	
	/**
	 * Singer counterpart of insertMusician, with the same ID fallback and the same 0 or -1 results
	 * on failure.
	 */
	public long insertSinger(String Name, String RawName, String ShortName){
		long count_row_insert = 0;
		try{
			ContentValues value = new ContentValues();
			value.put("Name", Name);
			value.put("Name2", RawName);
			value.put("ShortName", ShortName);
			count_row_insert = db.insertWithOnConflict(DbHelper.TABLE_SINGER, null, value, SQLiteDatabase.CONFLICT_IGNORE);
			if (count_row_insert == -1)
				count_row_insert = findIdByName(DbHelper.TABLE_SINGER, Name);
		}catch(Exception ex){
			
		}
		SQLiteDatabase.releaseMemory();
		return count_row_insert;
	}
	
	/**
	 * Song type counterpart of insertMusician; types have no ShortName, so only Name and Name2 are
	 * stored.
	 */
	public long insertType(String Name, String RawName){
		long count_row_insert = 0;
		try{
			ContentValues value = new ContentValues();
			value.put("Name", Name);
			value.put("Name2", RawName);
			count_row_insert = db.insertWithOnConflict(DbHelper.TABLE_SONGTYPE, null, value, SQLiteDatabase.CONFLICT_IGNORE);
			if (count_row_insert == -1)
				count_row_insert = findIdByName(DbHelper.TABLE_SONGTYPE, Name);
		}catch(Exception ex){
			
		}
		SQLiteDatabase.releaseMemory();
		return count_row_insert;
	}
	
	/**
	 * Language counterpart of insertMusician; only Name is stored, and the ID lookup after an
	 * ignored insert uses that Name.
	 */
	public long insertLanguage(String Name){
		long count_row_insert = 0;
		try{
			ContentValues value = new ContentValues();
			value.put("Name", Name);
			count_row_insert = db.insertWithOnConflict(DbHelper.TABLE_LANGUAGE, null, value, SQLiteDatabase.CONFLICT_IGNORE);
			if (count_row_insert == -1)
				count_row_insert = findIdByName(DbHelper.TABLE_LANGUAGE, Name);
		}catch(Exception ex){
			
		}
		SQLiteDatabase.releaseMemory();
		return count_row_insert;
	}
	
	/**
	 * Reports whether a song row has this ID, binding SongID as a parameter; the count column is
	 * read by its unaliased name COUNT(*).
	 */
	public boolean checkSongAvailable(String SongID){

		int count = 0;
		String query = "SELECT COUNT(*) FROM " + DbHelper.TABLE_SONGS + " WHERE ID=?";
		
		Cursor cs = db.rawQuery(query, new String[] { SongID });
		
		while (cs.moveToNext()) {
			count = cs.getInt(cs.getColumnIndex("COUNT(*)"));
		}

		cs.close();
		SQLiteDatabase.releaseMemory();
		return (count > 0);
	}
	
	/**
	 * String-keyed overload of deleteSong; the ID is bound as a parameter rather than joined into
	 * the SQL text.
	 */
	public void deleteSong(String SongID){
		db.delete(DbHelper.TABLE_SONGS, "ID=?", new String[] { SongID });
	}
	
	/**
	 * Inserts a song row from string fields, including its ID. New is stored as an empty string,
	 * Purchased takes the value of free, and Name2, Name3 and ShortName are derived from name.
	 * db.insert logs a failed insert and returns -1 instead of throwing, so a failure shows only
	 * as a false result.
	 */
	public boolean insertSong(String ID, String singerid, String musicianid, String typeid, String langid, String lyricid
			, String melody, String name, String lyric, String rythm, String tone, String free){
		ContentValues values = new ContentValues();
        values.put("ID", ID);
		values.put("SingerID"  , singerid);
		values.put("MusicianID"  , musicianid);
		values.put("TypeID"  , typeid);
		values.put("LangID"  , langid);
		values.put("LyricID"  , lyricid);
		values.put("Melody"  , melody);
		values.put("New"  , "");
		values.put("Purchased"  , free);
		values.put("Name"  , name);
		String ascii = UnicodeUtils.convertToAscii(name);
		values.put("Name2"  , ascii);
		// Name3 and ShortName get the same getTheFirstChar value, so searchByFirstChar and
		// searchFreeSongByFirstChar match rows inserted here on the same text.
		values.put("Name3"  , UnicodeUtils.getTheFirstChar(ascii));
		values.put("ShortName"  , UnicodeUtils.getTheFirstChar(ascii));
		values.put("Lyric"  , lyric);
		values.put("Rythm"  , rythm);
		values.put("Tone"  , tone);
		
		
		long count = db.insert(DbHelper.TABLE_SONGS, null, values);
		SQLiteDatabase.releaseMemory();
		return (count != -1);
	}
	
	/**
	 * Lists every song ID, unsorted because no ORDER BY is given; an empty table gives an empty
	 * list.
	 */
	public ArrayList<Integer> getSongID(){
		ArrayList<Integer> valueID = new ArrayList<Integer>();
		int itemID;
		String query = "SELECT ID FROM " + DbHelper.TABLE_SONGS;
		
		Cursor cs = db.rawQuery(query, null);
		
		while (cs.moveToNext()) {
			itemID = cs.getInt(cs.getColumnIndex("ID"));
			valueID.add(itemID);
		}

		cs.close();
		SQLiteDatabase.releaseMemory();
		return valueID;
	}
}
