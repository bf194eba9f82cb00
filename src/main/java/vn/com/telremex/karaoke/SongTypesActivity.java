/*
 * Shows the song types stored in the local database as a list that a search box narrows, and opens
 * the song results screen for the tapped type. onCreate runs initControl before initData, because
 * initData fills listSongTypes and passes tf to the adapter. initData reads every type into data
 * once, and filter("") copies it into songTypes, which backs the adapter. Each text change reruns
 * filter against data and installs a new adapter. A row click writes the type's id and name into
 * static fields of ListResultSongsActivity, with the musician and singer ids set to -1, and then
 * starts that screen.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.SongTypesAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.SongType;

public class SongTypesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Full list read from the database once in initData; filter reads from it but never changes
     * it.
     */
    ArrayList<SongType> data;
    TextView txtTitle;
    EditText txtSearch;
    SongTypesAdapter songtypesAdapter;
    Typeface tf;
    ListView listSongTypes;
    /**
     * Subset currently shown by the adapter; filter replaces it with a new list on every call.
     */
    ArrayList<SongType> songTypes;

    /**
     * Init control
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.types);
        initControl();
        initData();
    }

    /**
     * Handle once the view is displayed
     */
    @Override
    protected void onStart() {
        super.onStart();
        // TYPE_NULL keeps the keyboard closed when the screen appears; the touch listener below
        // switches the box to text input on the first touch.
        txtSearch.setInputType(InputType.TYPE_NULL);
        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // enable edittext input when the user touch on it
                txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
                txtSearch.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the manual onTouchEvent call.
                return false;
            }
        });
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

        // set font for title
        tf = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(tf);

        listSongTypes = (ListView) findViewById(R.id.listSingers);
        listSongTypes.setOnItemClickListener(this);

        // init the fulltext search function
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
                // A new adapter is built on every change because filter() replaces songTypes with
                // a new list, so the old adapter would still show the previous result.
                filter(s.toString());
                songtypesAdapter = new SongTypesAdapter(SongTypesActivity.this, songTypes, tf);
                listSongTypes.setAdapter(songtypesAdapter);
            }
        });
        txtSearch.setHint(getResources().getString(R.string.songtype_guild_fullchar_hint));
    }

    /**
     * load data from database
     */
    @Override
    protected void initData() {
        super.initData();

        DBInstance db = DBInstance.getInstance(this);
        db.open();

        data = db.getSongTypes();
        // An empty filter matches every item, so this copies the full list into songTypes before
        // the first adapter is built.
        filter("");
        if (songTypes != null) {
            songtypesAdapter = new SongTypesAdapter(this, songTypes, tf);
            listSongTypes.setAdapter(songtypesAdapter);
            listSongTypes.setFastScrollEnabled(true);
            listSongTypes.setOnItemClickListener(this);
        }
        db.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads from the adapter currently set, so the position refers to the
        // filtered songTypes and not to data.
        SongType songType = (SongType) listSongTypes.getItemAtPosition(position);
        if (songType != null) {
            // The results screen receives its parameters through static fields rather than intent
            // extras, so they must be assigned before startActivity.
            ListResultSongsActivity.typeId = songType.getId();
            ListResultSongsActivity.musiciaId = -1;
            ListResultSongsActivity.singerId = -1;
            ListResultSongsActivity.title = songType.getName();
            startActivity(new Intent(this, ListResultSongsActivity.class));
        }
    }

    /**
     * Filter data by text search
     *
     * @param filter
     */
    public void filter(String filter) {
        // Matching is a case-insensitive substring test on getName2, not getName. For example, the
        // filter "PO" matches a name2 of "pop". An empty filter matches every item because
        // contains("") is true.
        songTypes = new ArrayList<SongType>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName2().toLowerCase().contains(filter.toLowerCase())) {
                songTypes.add(data.get(i));
            }
        }
    }
}
