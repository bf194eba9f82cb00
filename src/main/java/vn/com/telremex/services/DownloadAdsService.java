/*
 * Holds a list of Ads that starts empty. Every override only delegates to BaseService, so
 * callService() does nothing and parseData leaves the list unchanged. The list changes only
 * through setItemAds or through callers that modify the list returned by getItemAds.
 */
package vn.com.telremex.services;

import java.io.InputStream;
import java.util.ArrayList;

import vn.com.telremex.params.Ads;

public class DownloadAdsService extends BaseService {
	private ArrayList<Ads> itemAds;

	public DownloadAdsService() {
		itemAds = new ArrayList<Ads>();
	}

	/**
	 * @return the itemAds
	 */
	public ArrayList<Ads> getItemAds() {
		return itemAds;
	}

	/**
	 * @param itemAds
	 *            the itemAds to set
	 */
	public void setItemAds(ArrayList<Ads> itemAds) {
		this.itemAds = itemAds;
	}

	@Override
	public void callService(String url) {
		super.callService(url);
	}

	@Override
	public void callService() {
		super.callService();
	}

	@Override
	public void parseData(InputStream is) {
		super.parseData(is);
	}
}
