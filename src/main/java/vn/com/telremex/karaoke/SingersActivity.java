/*
 * Lists singers from the database and narrows the list as the user types in the search box.
 * initData loads every singer into data and shows them all through filter(""). Each text change
 * refilters into singers and installs a new SingersAdapter. KaraokeSetting.isFindByFirstChar
 * decides whether the typed text is matched against each singer's short name or against getName2.
 * Tapping a singer sets static fields on ListResultSongsActivity and opens it.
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

import vn.com.telremex.adapters.SingersAdapter;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.Singer;
import vn.com.telremex.setting.KaraokeSetting;

public class SingersActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	EditText txtSearch;
	TextView txtTitle;

	ListView listSingers;

	/**
	 * data holds every singer from the database; singers is the filtered subset that the adapter
	 * shows.
	 */
	ArrayList<Singer> data;
	ArrayList<Singer> singers;

	SingersAdapter singerAdapter;

	Typeface tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singers);
		initControl();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// TYPE_NULL keeps the soft keyboard from opening until the field is touched. The touch
		// listener switches to text input and passes the event on, returning false so normal touch
		// handling also runs.
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
				txtSearch.onTouchEvent(event);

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

	protected void initControl() {
		super.initControl();

		// set font
		tf = Typeface.createFromAsset(getAssets(), "fonts/ARIALBI.TTF");

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);

		listSingers = (ListView) findViewById(R.id.listSingers);
		listSingers.setOnItemClickListener(this);
		txtSearch = (EditText) findViewById(R.id.txtSearchText);
		txtSearch.setMaxLines(1);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The mode is checked on every change, and both branches rebuild singers from data
				// and replace the adapter; only the field being matched differs.
				if (KaraokeSetting.isFindByFirstChar()) {
					filterFirstChar(s.toString());
					singerAdapter = new SingersAdapter(SingersActivity.this,
							singers, tf);
					listSingers.setAdapter(singerAdapter);
				} else {
					filter(s.toString());
					singerAdapter = new SingersAdapter(SingersActivity.this,
							singers, tf);
					listSingers.setAdapter(singerAdapter);
				}

			}
		});

		// search hint depends on search mode
		if (KaraokeSetting.isFindByFirstChar()) {
			txtSearch.setHint(getResources().getString(
					R.string.singer_guild_firstchar_hint));
		} else {
			txtSearch.setHint(getResources().getString(
					R.string.singer_guild_fullchar_hint));
		}

	}

	protected void initData() {

		super.initData();

		DBInstance db = DBInstance.getInstance(this);

		db.open();
		// data is loaded once; the filters below only read from it.
		data = db.getSingers();

		// show all data
		filter("");

		if (singers != null) {
			singerAdapter = new SingersAdapter(SingersActivity.this, singers,
					tf);
			listSingers.setAdapter(singerAdapter);
			listSingers.setFastScrollEnabled(true);
			listSingers.setOnItemClickListener(this);
		}

		db.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Singer singer = (Singer) listSingers.getItemAtPosition(position);

		if (singer != null) {
			// set initial filter
			ListResultSongsActivity.typeId = -1;
			ListResultSongsActivity.musiciaId = -1;
			ListResultSongsActivity.singerId = singer.getId();
			ListResultSongsActivity.title = singer.getName();
			startActivity(new Intent(this, ListResultSongsActivity.class));
		}

	}

	/**
	 * Case-insensitive substring match on getName2; for example, "ab" matches a name2 of "Cabal".
	 */
	public void filter(String filter) {
		singers = new ArrayList<Singer>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getName2().toLowerCase()
					.contains(filter.toLowerCase())) {
				singers.add(data.get(i));
			}
		}
	}

	/**
	 * Same case-insensitive substring match, but on getShortName.
	 */
	public void filterFirstChar(String filter) {
		singers = new ArrayList<Singer>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getShortName().toLowerCase()
					.contains(filter.toLowerCase())) {
				singers.add(data.get(i));
			}
		}
	}

}
