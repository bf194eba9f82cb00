/*
 * Lists songs from the local database that match the search box, in pages of MAX_ITEM, and loads
 * the next page when the list is scrolled to its end. Typing or pressing search resets page,
 * isHasRow and songs, then posts runLoadData to handleDisplayData, which runs loadData and then
 * displayData. The songs list is shared: loadData appends to it and the adapter displays it. A row
 * click stores the song in the song field, and the context menu actions later act on that stored
 * song. Playing and adding to the playlist pass through processBuyingSong, which returns success
 * here and which subclasses override.
 */
package vn.com.telremex.karaoke;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

public class StoresActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    TextView txtTitle;
    EditText txtSearch;
    Button btnSearch;
    Typeface tf_arial;
    InputMethodManager imm;
    // widgets
    ListView listSongs;
    // adapter
    SongsAdapter adapter;
    // params
    Song song;
    // constants
    protected static final int BUYING_SUCCESS = 1;
    protected static final int BUYING_FAIL = 2;
    /**
     * Number of pages already loaded; loadData asks the database for page + 1, so the first query
     * uses page 1.
     */
    protected int page = 0;
    /**
     * Becomes false once a query returns fewer than MAX_ITEM rows; loadData then does nothing
     * until a new search resets it to true.
     */
    protected boolean isHasRow = true;
    public static int MAX_ITEM = 50;
    ArrayList<String> wordSearchs = new ArrayList<String>();
    // data
    ArrayList<Song> songs;
    int purchased;
    // handler controls
    Handler handleDisplayData = new Handler() {

        public void handleMessage(Message msg) {
            displayData();
        }
    };
    Runnable runLoadData = new Runnable() {

        @Override
        public void run() {
            loadData();
            // The message content is ignored; any message makes handleMessage call displayData.
            handleDisplayData.sendEmptyMessage(0);
        }
    };

    /**
     * init control
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stores);
        initControl();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Init the controlller
     */
    @Override
    protected void initControl() {
        super.initControl();
        // register context menu and scroll listener for the list
        listSongs = (ListView) findViewById(R.id.listSongs);
        registerForContextMenu(listSongs);
        listSongs.setOnScrollListener(this);
        // init the search box
        txtSearch = (EditText) findViewById(R.id.txtSearchText);
        txtSearch.setMaxLines(1);
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing songs and resetting the paging makes the new word start again from page
                // 1. removeCallbacks drops a load that was posted but has not run yet, so only one
                // load runs.
                page = 0;
                isHasRow = true;
                songs.clear();
                handleDisplayData.removeCallbacks(runLoadData);
                handleDisplayData.post(runLoadData);
            }
        });
        // The hint follows the search mode that loadData will use for the typed text.
        if (KaraokeSetting.isFindByFirstChar()) {
            txtSearch.setHint(getResources().getString(R.string.freesong_guild_firstchar_hint));
        } else {
            txtSearch.setHint(getResources().getString(R.string.freesong_guild_fullchar_hint));
        }
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        KaraokeSetting.isFindByFirstChar();
        tf_arial = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(tf_arial);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listSongs.setLongClickable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        txtSearch.setInputType(InputType.TYPE_NULL);
        txtSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // enable edittext input when the user touch on it
                txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                txtSearch.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * load data from database
     */
    @Override
    protected void initData() {
        super.initData();
        songs = new ArrayList<Song>();
        // The first page is loaded and shown synchronously, before the user can type.
        loadData();
        displayData();
        wordSearchs.add("");
    }

    void loadData() {
        String word = txtSearch.getText().toString();
        if (isHasRow) {
            DBInstance db = DBInstance.getInstance(this);
            db.open();
            ArrayList<Song> temp = null;
            // Both modes take the 1-based page number and the MAX_ITEM page size; the mode is read
            // on each call, so a settings change affects the next page.
            if (KaraokeSetting.isFindByFirstChar()) {
                temp = db.searchByFirstChar(word, page + 1, MAX_ITEM);
            } else {
                temp = db.search(word, page + 1, MAX_ITEM);
            }
            songs.addAll(temp);
            // When the search box is empty and the free-song query finds nothing on the first page,
            // a download prompt is shown.
            if (page == 0 && db.searchFreeSongByFirstChar(word, page + 1, MAX_ITEM).size() == 0 && txtSearch.getText().toString().equals("")) {
                showMessage(getString(R.string.app_name), getString(R.string.freelist_downloadalert));
            }
            page++;
            // Example with MAX_ITEM 50: a query returning 50 rows leaves isHasRow true so another
            // page is tried; a query returning 37 rows marks this as the last page.
            isHasRow = temp.size() >= MAX_ITEM;
            db.close();
            // When 12 or fewer entries are loaded, 12 rows flagged as padding are appended; for
            // example, 5 results become 17 rows. These rows count in songs.size(), so they affect
            // both the 20-item test in displayData and the end-of-list test in onScroll.
            if (songs.size() <= 12) {
                for (int i = 0; i < 12; i++) {
                    Song song = new Song();
                    song.setpadding(true);
                    songs.add(song);
                }
            }
        }
    }

    void displayData() {
        if (songs != null) {
            if (adapter == null) {
                adapter = new SongsAdapter(this, songs, tf_arial);
                listSongs.setAdapter(adapter);
                listSongs.setFastScrollEnabled(true);
                listSongs.setOnItemClickListener(this);
            } else {
                // With 20 or fewer rows, for example right after a search cleared and reloaded the
                // list, a new adapter is built; otherwise the current adapter is only notified of
                // the change.
                if (songs.size() <= 20) {
                    adapter = new SongsAdapter(this, songs, tf_arial);
                    listSongs.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the row id cast to int, not by position.
        song = (Song) listSongs.getItemAtPosition((int) id);
        purchased = song.getPurchased();
        // Only songs with purchased equal to 1 can be used; any other value shows an error toast.
        if (purchased == 1) {
            int index = song.getId();
            // The song id is zero-padded to six digits, for example 42 becomes "000042", and this
            // string builds both the lyric URL and the audio URL.
            song.setUrlLyric(BaseService.buildRequestString(BaseService.TASK_LOAD_LYRIC, String.format("%06d", index)));
            song.setUrlMusic(BaseService.buildRequestString(BaseService.TASK_LOAD_AUDIO, String.format("%06d", index)));
            // action chosen in the settings for a selected song
            switch (KaraokeSetting.getOptionSelectSong()) {
                case KaraokeSetting.OPTION_DEFAULT:
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                    listSongs.showContextMenuForChild(view);
                    break;
                case KaraokeSetting.OPTION_PLAY:
                    // Play and add-to-playlist go through processBuyingSong; viewing lyrics and
                    // saving a favourite do not.
                    if (processBuyingSong(song) == BUYING_SUCCESS) {
                        PlayKaraoke.song = song;
                        startActivity(new Intent(this, PlayKaraoke.class));
                    }
                    break;
                case KaraokeSetting.OPTION_VIEW_LYRIC:
                    LyricActivity.song = song;
                    startActivity(new Intent(this, LyricActivity.class));
                    break;
                case KaraokeSetting.OPTION_ADD_PLAY_LIST:
                    if (processBuyingSong(song) == BUYING_SUCCESS) {
                        KaraokeSession.addPlayList(song);
                    }
                    break;
                case KaraokeSetting.OPTION_ADD_FAVOURITE:
                    DBInstance db = DBInstance.getInstance(this);
                    db.open();
                    db.saveToFavourite(song);
                    db.close();
                    break;
                default:
                    break;
            }
        } else {
            showToastErrorMessage(getResources().getString(R.string.song_purchased_message));
        }
    }

    /**
     * process buying song; subclasses override this to perform the buying task
     *
     * @param song */
    protected int processBuyingSong(Song song) {
        // Every song is treated as bought in this class.
        return BUYING_SUCCESS;
    }

    @Override
    public void onClick(View v) {
        // The search button performs the same reset and reload as a text change.
        if (v.getId() == R.id.btnSearch) {
            page = 0;
            isHasRow = true;
            songs.clear();
            handleDisplayData.removeCallbacks(runLoadData);
            handleDisplayData.post(runLoadData);
        } else {
            switch (v.getId()) {
                case R.id.btnButtonRight:
                    startActivity(new Intent(this, PlayListActivity.class));
                    break;
                default:
                    break;
            }
            // Buttons other than search are also passed to the base class, after the right button
            // has opened the playlist.
            super.onClick(v);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The items are handled in onContextItemSelected; they act on the song saved by the last
        // onItemClick.
        if (v.getId() == R.id.listSongs) {
            // Each item id equals its SongsMenu constant, and its caption comes from MENU_CAPTIONS
            // at that same index. The cancel item has no case in onContextItemSelected, so picking
            // it does nothing.
            menu.setHeaderTitle("");
            menu.add(0, SongsMenu.MENU_SING_NOW, 0, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_SING_NOW]));
            menu.add(0, SongsMenu.MENU_VIEW_LYRIC, 1, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_VIEW_LYRIC]));
            menu.add(0, SongsMenu.MENU_ADD_PLAYLIST, 2, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_PLAYLIST]));
            menu.add(0, SongsMenu.MENU_ADD_FAVOURITE, 3, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_ADD_FAVOURITE]));
            menu.add(0, SongsMenu.MENU_CANCEL, 4, getString(SongsMenu.MENU_CAPTIONS[SongsMenu.MENU_CANCEL]));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item acts on the song stored by the last onItemClick. True is returned for every
        // item, including cancel, so the selection counts as handled.
        switch (item.getItemId()) {
            case SongsMenu.MENU_SING_NOW://sing now
                if (processBuyingSong(song) == BUYING_SUCCESS) {
                    PlayKaraoke.song = song;
                    startActivity(new Intent(this, PlayKaraoke.class));
                }
                break;
            case SongsMenu.MENU_VIEW_LYRIC://view lyric
                LyricActivity.song = song;
                startActivity(new Intent(this, LyricActivity.class));
                break;
            case SongsMenu.MENU_ADD_PLAYLIST://add playlist
                if (processBuyingSong(song) == BUYING_SUCCESS) {
                    KaraokeSession.addPlayList(song);
                }
                break;
            case SongsMenu.MENU_ADD_FAVOURITE://add favourite
                DBInstance db = DBInstance.getInstance(this);
                db.open();
                db.saveToFavourite(song);
                db.close();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (songs != null)
            if (firstVisibleItem == (songs.size() - visibleItemCount)) {
                handleDisplayData.removeCallbacks(runLoadData);
                handleDisplayData.post(runLoadData);
            }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Builds a pattern that starts at the beginning of the string or after a comma, then adds one
     * group per character of word. Each group holds the lowercased character and, for a, e, i, u,
     * o and d, the comma-separated alternatives from the matching string resource. For example,
     * "ab" gives "(^|,)(a|…)(b)", where … is the resource list joined with "|".
     */
    public String getRegexpFromString(String word) {
        String rs = "(^|,)";
        // split word to chars
        for (int i = 0; i < word.length(); i++) {
            String c = word.substring(i, i + 1).toLowerCase();
            String[] chars = null;
            rs += "(" + c;
            if ("a".equals(c)) {
                // The resource is read and split again for every matching character; characters
                // outside the six listed get a group holding only themselves.
                chars = getResources().getString(R.string.char_a).split(",");
            }
            if ("e".equals(c)) {
                chars = getResources().getString(R.string.char_e).split(",");
            }
            if ("i".equals(c)) {
                chars = getResources().getString(R.string.char_i).split(",");
            }
            if ("u".equals(c)) {
                chars = getResources().getString(R.string.char_u).split(",");
            }
            if ("o".equals(c)) {
                chars = getResources().getString(R.string.char_o).split(",");
            }
            if ("d".equals(c)) {
                chars = getResources().getString(R.string.char_d).split(",");
            }
            if (chars != null) {
                for (int j = 0; j < chars.length; j++) {
                    rs += "|" + chars[j];
                }
            }
            rs += ")";
        }
        return rs;
    }
}
