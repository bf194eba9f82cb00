/*
 * Holds one ad's link and image address, and downloads the image into a cached Drawable the first
 * time getDrawable or loadAds runs. A failed download is logged and leaves the cache null, so the
 * next call tries again.
 */
package vn.com.telremex.params;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class Ads {
	private String url;
	private String urlImage;
	private Drawable drawImage;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
	/**
	 * @return the drawImage, downloaded from urlImage on first use
	 */
	public Drawable getDrawable() {
		if (drawImage != null) {
			return drawImage;
		} else {
			// The fetched content is cast to InputStream. A bad or null urlImage, a network error
			// or a failed cast all end in the catch, and null is returned.
			try {
				URL urlIcon = new URL(urlImage);
				drawImage = Drawable.createFromStream(
						(InputStream) urlIcon.getContent(), "src");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawImage;
		}
	}
	/**
	 * Does the same fetch as getDrawable without returning the result, so the image can be loaded
	 * ahead of time and later reads return at once.
	 */
	public void loadAds(){
		if (drawImage == null) {
			try {
				URL urlIcon = new URL(urlImage);
				drawImage = Drawable.createFromStream(
						(InputStream) urlIcon.getContent(), "src");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
