/*
 * Loads every musician from the database once into data, then narrows the list on each edit of the
 * search box. initData calls filter with an empty string, which keeps all of them; each later text
 * change rebuilds musicians and a fresh adapter from data. A tap hands the chosen musician to
 * ListResultSongsActivity through its static fields, with the type and singer ids set to -1,
 * before starting it.
 */
package vn.com.telremex.karaoke;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.adapters.MusiciansAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Musician;
import vn.com.telremex.setting.KaraokeSetting;

/**
 * Musician tab of the store: the musicians, narrowed as the user types (by first letters or by
 * name, as the settings say); tapping one opens ListResultSongsActivity with that musician's songs.
 */
public class MusicianActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	EditText txtSearch;
	TextView txtTitle;
	ListView listMusicians;
	/**
	 * data holds every musician; musicians is the filtered subset that the adapter shows.
	 */
	ArrayList<Musician> data;
	ArrayList<Musician> musicians;
	Typeface tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicians);
		// initControl must run first, because filter sets its adapter on listMusicians, which
		// initControl looks up.
		initControl();
		initData();
	}

	@Override
	protected void initControl() {
		super.initControl();
		tf = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);
		listMusicians = (ListView) findViewById(R.id.listSingers);
		listMusicians.setOnItemClickListener(this);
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
				filter(s.toString());
			}
		});
		// The hint is picked once here, but filter re-reads the setting on every pass, so the key
		// matched can change while the hint stays the same.
		if (KaraokeSetting.isFindByFirstChar()) {
			txtSearch.setHint(getResources().getString(R.string.musician_guild_firstchar_hint));
		} else {
			txtSearch.setHint(getResources().getString(R.string.musician_guild_fullchar_hint));
		}
	}

	@Override
	protected void initData() {
		super.initData();
		DBInstance db = DBInstance.getInstance(this);
		db.open();
		data = db.getMusician();
		db.close();
		// An empty string is contained in every key, so this first pass shows all musicians.
		filter("");
		listMusicians.setFastScrollEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from the list rather than from musicians, so it gets the item that the current
		// adapter shows at that position.
		Musician musician = (Musician) listMusicians.getItemAtPosition(position);
		if (musician != null) {
			ListResultSongsActivity.typeId = -1;
			ListResultSongsActivity.singerId = -1;
			ListResultSongsActivity.musiciaId = musician.getId();
			ListResultSongsActivity.title = musician.getName();
			startActivity(new Intent(this, ListResultSongsActivity.class));
		}
	}

	/**
	 * Keeps the musicians whose first letters (or name without accents) contain the text,
	 * ignoring case, and shows them.
	 */
	public void filter(String filter) {
		musicians = new ArrayList<Musician>();
		for (int i = 0; i < data.size(); i++) {
			// Example: with first-letter search on and the text "tc", a ShortName of "TTC"
			// lowercases to "ttc", contains "tc" and is kept.
			String key = KaraokeSetting.isFindByFirstChar() ? data.get(i).getShortName() : data.get(i).getName2();
			if (key.toLowerCase().contains(filter.toLowerCase())) {
				musicians.add(data.get(i));
			}
		}
		listMusicians.setAdapter(new MusiciansAdapter(this, musicians, tf));
	}
}
