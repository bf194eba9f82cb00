package vn.com.telremex.karaoke;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Host for the five store tabs, each one a separate activity shown through TabActivity.
 */
public class MainStoresAcitivty extends TabActivity {
	
	/**
	 * Static fields are for other activities to reach this host; nothing shown here sets them.
	 */
	public static Context currentContext;
	
	private static MainStoresAcitivty instance;

	public static MainStoresAcitivty getInstance() {
		return instance;
	}

	public static void setInstance(MainStoresAcitivty instance) {
		MainStoresAcitivty.instance = instance;
	}

	TabHost tabHost;
	/**
	 * Public so the tab child activities can share one progress dialog.
	 */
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
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setBackgroundColor(Color.BLACK);

		TabHost.TabSpec MatchingListTabSpec = tabHost.newTabSpec("tab1");
		TabHost.TabSpec MyProfileTabSpec = tabHost.newTabSpec("tab2");
		TabHost.TabSpec PreferenceTabSpec = tabHost.newTabSpec("tab3");
		TabHost.TabSpec SettingTabSpec = tabHost.newTabSpec("tab4");
		TabHost.TabSpec HotListTabSpec = tabHost.newTabSpec("tab5");

		// Removes the dividers between tab indicators on the white tab bar.
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.getTabWidget().setBackgroundColor(Color.rgb(255, 255, 255));

		Intent SMIntent = new Intent(this, StoresActivity.class);
		MatchingListTabSpec.setIndicator(getResources().getString(R.string.tabname_store), getResources().getDrawable(R.drawable.songs_h)).setContent(SMIntent);

		Intent SMIntent1 = new Intent(this, SingersActivity.class);
		MyProfileTabSpec.setIndicator(getResources().getString(R.string.tabname_singer), getResources().getDrawable(R.drawable.singers_h)).setContent(SMIntent1);

		Intent SMIntent2 = new Intent(this, MusicianActivity.class);
		PreferenceTabSpec.setIndicator(getResources().getString(R.string.tabname_musician), getResources().getDrawable(R.drawable.musicians_h)).setContent(SMIntent2);

		Intent SMIntent3 = new Intent(this, SongTypesActivity.class);
		SettingTabSpec.setIndicator(getResources().getString(R.string.tabname_type), getResources().getDrawable(R.drawable.types_h)).setContent(SMIntent3);

		Intent SMIntent4 = new Intent(this, HotListActivity.class);
		HotListTabSpec.setIndicator(getResources().getString(R.string.tabname_hotlist), getResources().getDrawable(R.drawable.tophit)).setContent(SMIntent4);

		// The tab order follows the order of addTab; tab index 0 is the store list.
		tabHost.addTab(MatchingListTabSpec);
		tabHost.addTab(MyProfileTabSpec);
		tabHost.addTab(PreferenceTabSpec);
		tabHost.addTab(SettingTabSpec);
		tabHost.addTab(HotListTabSpec);

		// Always opens on the store tab, even when the activity is recreated.
		tabHost.setCurrentTab(0);

	}
}
