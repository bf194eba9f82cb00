/*
 * Downloads a song's music from its urlMusic, saves it as name.mp3 in the local music folder, and
 * then stores that path on the song with setPathMedia. setSong must be called before callService.
 */
package vn.com.telremex.services;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vn.com.telremex.params.Song;
import vn.com.telremex.setting.KaraokeSetting;

public class DownloadMusicSongService extends BaseService {
  protected Song song;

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
    super.callDownloadService(song.getUrlMusic());
  }

  @Override
  public void parseData(InputStream instream) {
    super.parseData(instream);
    try {
      // The folder is not created here. If it is missing, FileOutputStream throws and the empty
      // catch leaves the song unchanged.
      File file = new File(KaraokeSetting.getLocalPathMusic(), song.getName() + ".mp3");
      if (!isInsideDirectory(new File(KaraokeSetting.getLocalPathMusic()), file)) {
        throw new IOException("Invalid song name: " + song.getName());
      }
      OutputStream out = new FileOutputStream(file);

      byte buf[] = new byte[1024];
      int len;
      // Counts read calls for the debug log. Each read yields up to 1024 bytes, so the count is an
      // upper bound in kilobytes, not an exact size.
      int countKb = 0;
      while ((len = instream.read(buf)) > 0) {
        
        out.write(buf, 0, len);
        Log.d("zdownload Kb", String.valueOf(countKb));
        countKb ++;
      }
      instream.close();
      out.close();
      // Set only after the whole stream has been written, so a failed download never points the
      // song at a partial file.
      this.song.setPathMedia(KaraokeSetting.getLocalPathMusic() + "/" + this.song.getName() + ".mp3");
    } catch (Exception e) {

    }
  }

  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

}
