package vn.com.telremex.params;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import vn.com.telremex.services.DownloadVideoSnapShotService;
import vn.com.telremex.setting.KaraokeSetting;
import vn.com.telremex.utils.XmlUtils;

/**
 * A video entry parsed from the service XML; fields start as empty strings, never null, except
 * linkSnapshot.
 */
public class KaraokeVideo {
	private String id;
	private String name;
	private String webUrl;
	/**
	 * @return the linkSnapshot
	 */
	public String getLinkSnapshot() {
		return linkSnapshot;
	}

	/**
	 * @param linkSnapshot the linkSnapshot to set
	 */
	public void setLinkSnapshot(String linkSnapshot) {
		this.linkSnapshot = linkSnapshot;
	}

	private String localUrl;
	public Drawable drawImage = null;

	private boolean isFinishDownload;

	public KaraokeVideo() {
		id = "";
		name = "";
		webUrl = "";
		localUrl = "";
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * @param webUrl
	 *            the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * @return the localUrl
	 */
	public String getLocalUrl() {
		return localUrl;
	}

	/**
	 * @param localUrl
	 *            the localUrl to set
	 */
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * @return the isFinishDownload
	 */
	public boolean isFinishDownload() {
		return isFinishDownload;
	}

	/**
	 * @param isFinishDownload
	 *            the isFinishDownload to set
	 */
	public void setFinishDownload(boolean isFinishDownload) {
		this.isFinishDownload = isFinishDownload;
	}

	/**
	 * Builds external storage root, then videoStoragePath, then name plus ".mp4"; the name is used
	 * unescaped, so a name with a slash lands in a subdirectory.
	 */
	public String getLocalPath() {
		File externaDir = Environment.getExternalStorageDirectory();
		String extDir = externaDir.toString();
		return extDir + KaraokeSetting.videoStoragePath + getName() + ".mp4";
	}

	/**
	 * The node must be an Element or the cast throws; the id comes from the "idxV" tag.
	 */
	public void parse(Node item) {
		Element e = (Element) item;
		this.setId(XmlUtils.getValue(e, "idxV").toString());
		this.setName(XmlUtils.getValue(e, "info"));
		this.setWebUrl(XmlUtils.getValue(e, "linkvideo"));
		this.setLinkSnapshot(XmlUtils.getValue(e, "linksnapshot"));
	}
	/**
	 * Every call runs a fresh blocking service request by id and overwrites drawImage, so there is
	 * no caching here; call it off the main thread.
	 */
	public Drawable getDrawable() {
		DownloadVideoSnapShotService downloadVideoSnapShotService = new DownloadVideoSnapShotService();
		downloadVideoSnapShotService.setId(id);
		downloadVideoSnapShotService.callService();
		drawImage = downloadVideoSnapShotService.getDrawable();
		return drawImage;
	}
	/**
	 * Same as getDrawable; the assignment inside getDrawable already stores the result.
	 */
	public void loadImage(){
		drawImage = getDrawable();
	}
	private String linkSnapshot;
}
