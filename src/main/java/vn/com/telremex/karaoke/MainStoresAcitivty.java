/*
 * Hosts the store screens as five tabs, each running its own activity from an Intent: stores,
 * singers, musicians, song types and the hot list. onCreate inflates karaoke_tabs and builds the
 * tabs once, then selects the first tab. Static fields expose a current context and an instance
 * through plain getters and setters.
 */
package vn.com.telremex.karaoke;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

public class MainStoresAcitivty extends TabActivity {
	
	public static Context currentContext;
	
	/**
	 * Held in a static field, so it outlives any one activity object; in this class only
	 * setInstance assigns it.
	 */
	private static MainStoresAcitivty instance;

	public static MainStoresAcitivty getInstance() {
		return instance;
	}

	public static void setInstance(MainStoresAcitivty instance) {
		MainStoresAcitivty.instance = instance;
	}

	TabHost tabHost;
	public ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.karaoke_tabs);
		initTab();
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

	private void initTab() {
		// The layout must contain a TabHost with the framework id android.R.id.tabhost, which
		// TabActivity looks up.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setBackgroundColor(Color.BLACK);

		TabHost.TabSpec storeTabSpec = tabHost.newTabSpec("tab1");
		TabHost.TabSpec singerTabSpec = tabHost.newTabSpec("tab2");
		TabHost.TabSpec musicianTabSpec = tabHost.newTabSpec("tab3");
		TabHost.TabSpec typeTabSpec = tabHost.newTabSpec("tab4");
		TabHost.TabSpec hotListTabSpec = tabHost.newTabSpec("tab5");

		// Removes the dividers between tab indicators and gives the tab strip a white background
		// against the black host.
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.getTabWidget().setBackgroundColor(Color.rgb(255, 255, 255));

		Intent storeIntent = new Intent(this, StoresActivity.class);
		// Each indicator pairs a string resource label with a drawable icon. The Intent becomes
		// the tab content, so the activity is launched inside the tab.
		storeTabSpec.setIndicator(getResources().getString(R.string.tabname_store), getResources().getDrawable(R.drawable.songs_h)).setContent(storeIntent);

		Intent singerIntent = new Intent(this, SingersActivity.class);
		singerTabSpec.setIndicator(getResources().getString(R.string.tabname_singer), getResources().getDrawable(R.drawable.singers_h)).setContent(singerIntent);

		Intent musicianIntent = new Intent(this, MusicianActivity.class);
		musicianTabSpec.setIndicator(getResources().getString(R.string.tabname_musician), getResources().getDrawable(R.drawable.musicians_h)).setContent(musicianIntent);

		Intent typeIntent = new Intent(this, SongTypesActivity.class);
		typeTabSpec.setIndicator(getResources().getString(R.string.tabname_type), getResources().getDrawable(R.drawable.types_h)).setContent(typeIntent);

		Intent hotListIntent = new Intent(this, HotListActivity.class);
		hotListTabSpec.setIndicator(getResources().getString(R.string.tabname_hotlist), getResources().getDrawable(R.drawable.tophit)).setContent(hotListIntent);

		// Tabs appear in the order they are added, so index 0 in setCurrentTab below is the store
		// tab.
		tabHost.addTab(storeTabSpec);
		tabHost.addTab(singerTabSpec);
		tabHost.addTab(musicianTabSpec);
		tabHost.addTab(typeTabSpec);
		tabHost.addTab(hotListTabSpec);

		tabHost.setCurrentTab(0);

	}
}
