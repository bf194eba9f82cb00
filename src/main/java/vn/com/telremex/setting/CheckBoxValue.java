/*
 * Carries a title, a help text and a flag between screens: toBundle writes them under the keys
 * title, help and value, and loadDataFromBundle reads the same keys back.
 */
package vn.com.telremex.setting;

import android.os.Bundle;

/**
 * One boolean setting with its title and help text, handed to SettingCheckBoxActivity through a
 * Bundle.
 */
public class CheckBoxValue {
	private String title;
	private String help;
	private boolean value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("help", help);
		bundle.putBoolean("value", value);
		return bundle;
	}

	/**
	 * The keys must match toBundle; a missing value key reads as false and a missing string as
	 * null.
	 */
	public void loadDataFromBundle(Bundle bundle) {
		title = bundle.getString("title");
		help = bundle.getString("help");
		value = bundle.getBoolean("value");
	}
}
