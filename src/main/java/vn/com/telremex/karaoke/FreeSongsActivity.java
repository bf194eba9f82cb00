/*
 * Shows the free-song catalogue from the local database as a searchable list that loads 50 rows at
 * a time, when the user types, presses search or scrolls to the end. On start it may fetch the
 * free list from the service through startTask, store it in the database and reload the first page
 * through a main-thread handler. The fields page, isHasRow and songs hold the paging state shared
 * by loadData, displayData and the search and scroll listeners, and every new search resets them
 * first. A tapped row is kept in song so that the context menu can act on it later.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.SongsAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Song;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadFreeSongsService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeConfiguration;
import vn.com.telremex.setting.KaraokeSetting;

public class FreeSongsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    /**
     * Counts the pages already loaded; loadData asks the database for page+1, so 0 means nothing
     * is loaded yet.
     */
    protected int page = 0;
    /**
     * Becomes false once a query returns a short page, which stops further loads until a new
     * search resets it.
     */
    protected boolean isHasRow = true;
    ListView listSongs;
    /**
     * Page size passed to both database queries and used to tell whether another page may follow.
     */
    public static int MAX_ITEM = 50;    
    
    Typeface tf_arial;   
    
    Button btnSearch;
    TextView txtTitle;    
    EditText txtSearch;
    SongsAdapter adapter;
    InputMethodManager imm;
    /**
     * Row last tapped; onContextItemSelected acts on this value, so onItemClick must set it before
     * the menu opens.
     */
    Song song;  
    
    /**
     * Null until initData runs; the adapter is built on this same list, so loadData appends to it
     * and clear empties it in place.
     */
    ArrayList<Song> songs;
    ArrayList<String> wordSearchs = new ArrayList<String>();
    
    @Override
    protected void onStop(){
       super.onStop();
       System.gc();
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();		
		System.gc();		
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_songs);  
        initControl();
    }
    
    @Override
	protected void initControl() {	 
    	super.initControl();   	    	
    	listSongs = (ListView)findViewById(R.id.listSongs);    	
    	registerForContextMenu(listSongs);    	
    	txtSearch = (EditText)findViewById(R.id.txtSearchText);
    	txtSearch.setMaxLines(1);
    	txtSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// New text starts a fresh search from the first page, and removeCallbacks drops a
				// load still queued from an earlier keystroke, so at most one load for the latest
				// text is pending.
				page = 0;
				isHasRow = true;
				// Without initData (testing state) there is no list to clear.
				if (songs != null)
					songs.clear();
				handleDisplayData.removeCallbacks(runLoadData);
				handleDisplayData.post(runLoadData);				
			}});
    	btnSearch = (Button)findViewById(R.id.btnSearch);
    	btnSearch.setOnClickListener(this);
    	KaraokeSetting.isFindByFirstChar();
	    tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF"); 	          
    	txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setTypeface(tf_arial);        
        if (KaraokeSetting.isFindByFirstChar()) {
            txtSearch.setHint(this.getResources().getString(R.string.freesong_guild_firstchar_hint));            
        }
        else {
            txtSearch.setHint(this.getResources().getString(R.string.freesong_guild_fullchar_hint));            
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
        // With long press off, the context menu opens only through onItemClick under
        // OPTION_DEFAULT.
        listSongs.setLongClickable(false);
    }
    
    @Override
	protected void initData() {
        super.initData();
		songs = new ArrayList<Song>();
        loadData();
        displayData();
		wordSearchs.add("");
	}
    
    /**
     * Set at the end of the first onStart, so the initial load below runs once per activity
     * instance.
     */
    boolean isGetData = false;
	
	@Override
    protected void onStart() {
        super.onStart();
        
    	if (BaseService.transitionID == "")
        {
        	downloadRequestCode = new DownloadRequestCode();
        	downloadRequestCode.callService();        	
        }
        DBInstance db = DBInstance.getInstance(this);
        db.open();
        // An empty free-song table starts a download behind the progress dialog.
        if (!db.checkFreeSong())
        {           
        	ShowProgressBar();
            startTask(downloadfreelistRunnable);        
        }
        db.close();		
		listSongs.setOnScrollListener(this);
		// Keyboard input stays off until the search box is touched
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
				// After input is enabled the touch is passed on to the field, and returning false
				// lets normal touch handling run as well.
				txtSearch.onTouchEvent(event);
				return false;
			}});
        
        if (isGetData == false)
        {
        	// With state_version 0 the download task starts; any other value loads the first page
        	// from the database through initData.
        	if (KaraokeConfiguration.state_version == 0) { 
    			ShowProgressBar();
    			startTask(downloadFreeSongs);
    		}
    		else { 
    			initData();
    			DBInstance db1 = DBInstance.getInstance(this);
    			db1.open();
    			db1.checkFreeSong();
    			db1.close();
    		}
    			
    		listSongs.setOnScrollListener(this);
        }
		isGetData = true;
    }
    
    DownloadFreeSongsService downloadFreeSongsService;
    DownloadRequestCode downloadRequestCode;
    
    /**
     * Results reach the screen only through the handlers below, which belong to the main thread
     * that built the activity; any exception is reported through handlerErrorDetect instead.
     */
    Runnable downloadfreelistRunnable = new Runnable()
    {
		@Override
		public void run() 
		{
			try
			{	
				if (BaseService.transitionID == "")
		        {
					downloadRequestCode = new DownloadRequestCode();
					downloadRequestCode.callService();				
				}				
				downloadfreesongservice = new DownloadFreeSongsService();
				downloadfreesongservice.callService();						
				new ArrayList<Song>();
				Log.d("Free Song Count", String.valueOf(downloadfreesongservice.getindexSongs().size()));
				DBInstance db = DBInstance.getInstance(FreeSongsActivity.this);
				db.open();
				// handlerupdatesongcount receives the progress messages; songs gets the full free
				// list here, but handlerdownloadfreelist clears it and reloads the first page.
				db.SetFreeSong(downloadfreesongservice.getindexSongs(),handlerupdatesongcount);
				songs = db.getFreeSongs();
				db.close();
				handlerdownloadfreelist.sendEmptyMessage(0);
			}
			catch (Exception e)
			{
				handlerErrorDetect.sendEmptyMessage(0);
			}
		}    	
    };     
    DownloadFreeSongsService downloadfreesongservice;
    int count = 0;
    /**
     * Each message shows count/total in the progress dialog and then raises count by one, so with
     * 120 songs the first message reads "0/120".
     */
    Handler handlerupdatesongcount = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		dialog.setMessage(new StringBuilder(String.valueOf(String.valueOf(count++))).append("/").append(String.valueOf(downloadfreesongservice.getindexSongs().size())).toString());
    	}
    };
    /**
     * Restarts paging from the first page with the current search text and binds a new adapter;
     * loadData fills the list only when state_version is 1.
     */
    Handler handlerdownloadfreelist = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			closeProgressBar();
			page = 0;
			isHasRow = true;
			songs.clear();
			loadData();
        	adapter = new SongsAdapter(FreeSongsActivity.this, songs,tf_arial);
        	listSongs.setAdapter(adapter);
		}
	};
	boolean internetError = false;
	
	/**
	 * Closes the dialog, tells the user about the connection error and records it in
	 * internetError.
	 */
	Handler handlerErrorDetect = new Handler()	
	{	
		@Override	
		public void handleMessage(Message msg) 
		{	
			super.handleMessage(msg);
			closeProgressBar();	
			showMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.internet_error));	
			internetError = true;
		}	
	};
	
	
    /**
     * Runs displayData on the main thread after runLoadData has added rows.
     */
    Handler handleDisplayData = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		displayData();
    	}
    };
    
    /**
     * Posted to handleDisplayData, so it runs on the main thread; display is queued as a separate
     * message after the rows are loaded.
     */
    Runnable runLoadData = new Runnable()
    {
		@Override
		public void run() 
		{
			loadData();
			handleDisplayData.sendEmptyMessage(0);
		}    	
    };
    
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {    	
    	song = (Song) listSongs.getItemAtPosition(position);
    	
        // The id is zero-padded to six digits for both requests, e.g. id 42 becomes "000042".
        int index = song.getId();
        //Link down lyric
        song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d", index)));
        //Link down data
        song.setUrlMusic(BaseService.buildRequestString(BaseService.TASK_LOAD_AUDIO, String.format("%06d", index)));

        
        // The song-selection setting decides what a tap does.
        switch (KaraokeSetting.getOptionSelectSong()) {
            // Hides the keyboard and opens the context menu for the tapped row, whose actions then
            // use song.
            case KaraokeSetting.OPTION_DEFAULT:
                imm.hideSoftInputFromWindow(this.txtSearch.getWindowToken(), 0);
                this.listSongs.showContextMenuForChild(view);
                break;
            case KaraokeSetting.OPTION_PLAY:
                // Play and add-to-playlist first go through processBuyingSong; any result other
                // than BUYING_SUCCESS cancels the action.
                if (processBuyingSong(this.song) != BUYING_SUCCESS) {
                    break;
                }
                PlayKaraoke.song = this.song;
                startActivity(new Intent(this, PlayKaraoke.class));
                break;
            case KaraokeSetting.OPTION_VIEW_LYRIC:
                LyricActivity.song = this.song;
                startActivity(new Intent(this, LyricActivity.class));
                break;
            case KaraokeSetting.OPTION_ADD_PLAY_LIST:
                if (processBuyingSong(this.song) != BUYING_SUCCESS) {
                    break;
                }
                KaraokeSession.addPlayList(this.song);
                break;
            case KaraokeSetting.OPTION_ADD_FAVOURITE:
                DBInstance db = DBInstance.getInstance(this);
                db.open();
                db.saveToFavourite(song);
                db.close();
                break;
        }
	}
    
    protected static final int BUYING_SUCCESS = 1;
    protected static final int BUYING_FAIL = 2;
    
    /**
     * Always succeeds here; a subclass may override it to gate the play and playlist actions.
     */
    protected int processBuyingSong(Song song) {
        return BUYING_SUCCESS;
    }
    
    @Override
	public void onClick(View v) {
		// The search button repeats the reset done on a text change.
		if (v.getId() == R.id.btnSearch)
		{
	    	page = 0;
			isHasRow = true;
			if (songs != null)
				songs.clear();
			handleDisplayData.removeCallbacks(runLoadData);
			handleDisplayData.post(runLoadData);
		}else {
            switch (v.getId()) {
                case R.id.btnButtonRight:
                    startActivity(new Intent(this, PlayListActivity.class));
                    break;
            }
            // Every id other than the search button, btnButtonRight included, also reaches the
            // base class handler.
            super.onClick(v);
        }
	}
  //------------------------------ Context menu ------------------------------------    
  	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
      {
  		// The menu is built only for the song list; each item id also indexes its caption in
  		// MENU_CAPTIONS.
  		if(v.getId()==R.id.listSongs) {
  			menu.setHeaderTitle("");
  			menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
  			menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
  			menu.add(0, SongsMenu.MENU_ADD_PLAYLIST, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_PLAYLIST]));
  			menu.add(0, SongsMenu.MENU_ADD_FAVOURITE, 3, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_FAVOURITE]));
  			menu.add(0, SongsMenu.MENU_CANCEL, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
  		}
  	}
  	//Context Menu Click
  	public boolean onContextItemSelected(MenuItem item) {
      // Cancel has no case and does nothing.
      switch (item.getItemId()) {
          case SongsMenu.MENU_SING_NOW:/*sing now*/
              if (processBuyingSong(this.song) != BUYING_SUCCESS) {
                  break;
              }
              Log.d("song name", this.song.getName());
              Log.d("song singer", this.song.getSingName());
              Log.d("song musician", this.song.getAuthName());
              PlayKaraoke.song = this.song;
              startActivity(new Intent(this, PlayKaraoke.class));
              break;
          case SongsMenu.MENU_VIEW_LYRIC:/*lyric*/
              LyricActivity.song = this.song;
              startActivity(new Intent(this, LyricActivity.class));
              break;
          case SongsMenu.MENU_ADD_PLAYLIST:/*add to playlist*/
          	if (processBuyingSong(this.song) != BUYING_SUCCESS) {
                  break;
              }
          	KaraokeSession.addPlayList(this.song);
              break;
          case SongsMenu.MENU_ADD_FAVOURITE:/*add to favorite*/
              DBInstance db = DBInstance.getInstance(this);
              db.open();
              db.saveToFavourite(song);
              db.close();
              break;
      }
      // Returns true for every item, including ids without a case.
      return true;
  	}
  	
  	public void onScroll(AbsListView view, int firstVisibleItem,
  			int visibleItemCount, int totalItemCount) {
  		if(songs != null)
  		{
  			// Fires when the last row comes into view: with 50 rows and 10 visible, at
  			// firstVisibleItem 40; padding rows count in songs.size().
  			if(firstVisibleItem == songs.size() - visibleItemCount)
  			{
  				handleDisplayData.removeCallbacks(runLoadData);
  				handleDisplayData.post(runLoadData);
  			}
  		}
  	}

  	public void onScrollStateChanged(AbsListView view, int scrollState) {
  		
  	}

    void loadData(){
		// Outside state_version 1 nothing is loaded and songs is left unchanged.
		if (KaraokeConfiguration.state_version == 1) { 
			String word = txtSearch.getText().toString();
			if(isHasRow)
			{
				DBInstance db = DBInstance.getInstance(this);
				db.open();
				ArrayList<Song> temp;
				if (KaraokeSetting.isFindByFirstChar()) {
					temp = db.searchFreeSongByFirstChar(word, page+1, MAX_ITEM);
				}
				else {
					temp = db.searchFreeSongs(word, page+1, MAX_ITEM);
				}
				songs.addAll(temp);
				page++;
				// A full page means more rows may follow: 50 results keep paging on, 30 end it.
				isHasRow = temp.size() >= MAX_ITEM;
				db.close();
				// When at most 12 rows are present after a load, ten padding entries are added,
				// e.g. 5 results become 15 rows; since such a short page also clears isHasRow,
				// this happens once per search.
				if (songs.size() <= 12) {
					for (int i = 0; i < 10; i++)
					{
						Song song = new Song();
						song.setpadding(true);
						songs.add(song);
		            }
				}
			}
		}
	}
	
	void displayData(){
		if (songs != null) {
            // The first display creates the adapter and registers the click listener once; later
            // lists of at most 20 rows get a new adapter, longer ones only notify the existing
            // adapter of appended rows.
            if (adapter == null) {
                adapter = new SongsAdapter(this, songs, tf_arial);
                listSongs.setAdapter(adapter);
                listSongs.setFastScrollEnabled(true);
                listSongs.setOnItemClickListener(this);
            }
            else if(songs.size() <= 20) {
                adapter = new SongsAdapter(this, songs, tf_arial);
                listSongs.setAdapter(adapter);                        	
            }
            else {
                adapter.notifyDataSetChanged();
            }
		}
	}
	
    Handler handleDisplayDataAlphabet = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		displayData();
    	}
    };
    
  	private Runnable downloadFreeSongs = new Runnable() {
  		public void run() {
  		}
  	};

  	/**
  	 * Closes the progress dialog when it receives a message.
  	 */
  	Handler handleDownloadFreeSongs = new Handler() {
  		@Override	
		public void handleMessage(Message msg) 
		{
			closeProgressBar();
		}
  	};
}
