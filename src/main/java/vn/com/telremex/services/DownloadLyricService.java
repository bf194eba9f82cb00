package vn.com.telremex.services;

import java.io.InputStream;
import java.util.ArrayList;

import vn.com.telremex.params.Song;

/**
 * Only delegates to BaseService, and itemLyrics is filled only through its setter.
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
    super.callService();
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);

  }

}
