/*
 * Fetches a snapshot image for the video id set with setId and decodes the response into the
 * Drawable that getDrawable returns.
 */
package vn.com.telremex.services;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class DownloadVideoSnapShotService extends BaseService {

	private String id = "";
	private Drawable drawable = null;
	
	

	public Drawable getDrawable() {
		return drawable;
	}

	public void setId(String id) {
		this.id = id;
	}
	@Override
	public void callService() {
		super.callService(BaseService.buildRequestString(
				TASK_LOAD_SNAPSHOT, id));
	}

	@Override
	public void callService(String urlWeb) {
		super.callService(urlWeb);

	}

	@Override
	public void parseData(InputStream is) {
		super.parseData(is);
		// createFromStream returns null when the data cannot be decoded, so getDrawable may return
		// null.
		drawable = Drawable.createFromStream(is, "src");
	}

}
