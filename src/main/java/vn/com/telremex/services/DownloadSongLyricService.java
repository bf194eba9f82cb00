/*
 * Fetches a song's lyric file from its urlLyric and passes the parsed XML to the song's
 * parseLyricWithDecrypt.
 */
package vn.com.telremex.services;

import java.io.InputStream;

import vn.com.telremex.params.Song;

public class DownloadSongLyricService extends BaseService {

  private Song song;

  public Song getSong() {
    return song;
  }

  public void setSong(Song song) {
    this.song = song;
  }

  @Override
  public void callService(String url) {
    super.callService(url);
  }

  @Override
  public void callService() {
    // Without a lyric URL, no request is made.
    if (song.getUrlLyric() != null) {
      super.callService(song.getUrlLyric());
    }
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);

    // Failures are swallowed, and no error flag is set.
    try {
      document = convertToDocument(is);
      song.parseLyricWithDecrypt(document);
      is.close();
    } catch (Exception e) {

    }
  }

}
