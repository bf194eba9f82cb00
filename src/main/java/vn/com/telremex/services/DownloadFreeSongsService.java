/*
 * Requests the free-song list with index 000000 and keeps the text of each index element, in
 * document order, in freesongindex.
 */
package vn.com.telremex.services;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.NodeList;

public class DownloadFreeSongsService extends BaseService {

  private ArrayList<String> freesongindex;

  public ArrayList<String> getindexSongs() {
    return freesongindex;
  }

  public void setItemSongs(ArrayList<String> data) {
    this.freesongindex = data;
  }

  @Override
  public void callService(String url) {
    super.callService(url);
  }

  @Override
  public void callService() {
    super.callService(buildRequestString(TASK_LOAD_FREESONG, "000000"));
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);
    try {
      freesongindex = new ArrayList<String>();
      document = convertToDocument(is);
      NodeList nodelist = document.getElementsByTagName("index");
      for (int i = 0; i < nodelist.getLength(); i++) {
        // Round-tripping through Integer drops leading zeros, so "00123" is stored as "123". Text
        // that is not a plain integer, including text with surrounding whitespace, throws, and the
        // empty catch then leaves the list holding only the entries read before it.
        freesongindex.add(String.valueOf(Integer.valueOf(nodelist.item(i).getTextContent())));
      }

    } catch (Exception e) {

    }
  }

}
