/*
 * Requests the video list with index 000000 and turns every item element into a KaraokeVideo
 * through its parse method, in document order.
 */
package vn.com.telremex.services;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vn.com.telremex.params.KaraokeVideo;

public class DownloadListVideoService extends BaseService {

  private ArrayList<KaraokeVideo> itemVideos;

  public ArrayList<KaraokeVideo> getItemVideos() {
    return itemVideos;
  }

  public void setItemVideos(ArrayList<KaraokeVideo> data) {
    this.itemVideos = data;
  }

  @Override
  public void callService(String url) {
    super.callService(url);
  }

  @Override
  public void callService() {
    super.callService(buildRequestString(TASK_LOAD_VIDEO_LIST, "000000"));
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);
    try {
      // Replaced on every call. The empty catch leaves it holding the videos parsed before a
      // failure, or empty if the document could not be read.
      itemVideos = new ArrayList<KaraokeVideo>();
      document = convertToDocument(is);
      NodeList nodelist = document.getElementsByTagName("item");
      for (int i = 0; i < nodelist.getLength(); i++) {
        KaraokeVideo video = new KaraokeVideo();
        Node node = nodelist.item(i);
        video.parse(node);
        itemVideos.add(video);
      }

    } catch (Exception e) {
    }
  }
}
