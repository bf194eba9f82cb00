/*
 * Builds the list in a local variable and publishes it only after every song element has been
 * read. A failed parse therefore leaves the previous itemLyrics in place and sets
 * isErrorConnection instead.
 */
package vn.com.telremex.services;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.com.telremex.params.Song;

/**
 * Fetches every song's full lyric text (LoadFileLyric for index 000000) into itemLyrics, one Song
 * (id and lyric detail) per song element.
 */
public class DownloadLyricService extends BaseService{

  private ArrayList<Song> itemLyrics;

  public ArrayList<Song> getItemLyrics() {
    return itemLyrics;
  }

  public void setItemLyrics(ArrayList<Song> data) {
    this.itemLyrics = data;
  }

  @Override
  public void callService(String url) {
    super.callService(url);
  }

  @Override
  public void callService() {
    super.callService(buildRequestString(TASK_LOAD_LYRIC, "000000"));
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);
    try {
      ArrayList<Song> songs = new ArrayList<Song>();
      document = convertToDocument(is);
      NodeList nodes = document.getElementsByTagName("song");
      for (int i = 0; i < nodes.getLength(); i++) {
        Song song = new Song();
        // getElementsByTagName returns only Element nodes, so this cast holds.
        song.importNode((Element) nodes.item(i));
        songs.add(song);
      }
      itemLyrics = songs;
    } catch (Exception e) {
      isErrorConnection = true;
    }
  }

}
