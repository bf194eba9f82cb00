/*
 * Downloads one video by its id and writes it as name.mp4 in the video storage folder on external
 * storage, reporting progress through static fields of ListVideosActivity. setVideo must be called
 * before callService and parseData. The activity reads countDownloaded, countTotal and percent,
 * receives handler messages as the download advances, and can stop it by setting downloadCancel.
 */
package vn.com.telremex.services;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vn.com.telremex.karaoke.ListVideosActivity;
import vn.com.telremex.params.KaraokeVideo;
import vn.com.telremex.setting.KaraokeSetting;

public class DownloadItemVideoService extends BaseService{

  private KaraokeVideo video;

  public KaraokeVideo getVideo() {
    return video;
  }

  public void setVideo(KaraokeVideo video) {
    this.video = video;
  }

  @Override
  public void callService(String url) {
    super.callService(url);

  }

  @Override
  public void callService() {

    super.callService(buildRequestString(TASK_LOAD_VIDEO, video.getId()));
  }

  @Override
  public void parseData(InputStream instream) {
    super.parseData(instream);
    try {
      ListVideosActivity.countTotal = counttotal;
      // Clears any cancel flag left from an earlier download, so this one is not stopped at once.
      ListVideosActivity.downloadCancel = false;
      File externaDir = Environment.getExternalStorageDirectory();
      String extDir = externaDir.toString();
      File dir = new File(extDir + KaraokeSetting.videoStoragePath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File file = new File(extDir + KaraokeSetting.videoStoragePath, video.getName() + ".mp4");
      // Rejects names that resolve outside the folder, such as one containing "../". The
      // IOException is caught below, so nothing is written.
      if (!isInsideDirectory(dir, file)) {
        throw new IOException("Invalid video name: " + video.getName());
      }
      OutputStream out = new FileOutputStream(file);

      byte buf[] = new byte[1024];
      int len;
      ListVideosActivity.countDownloaded = 0;
      while ((len = instream.read(buf)) > 0) {

        out.write(buf, 0, len);
        ListVideosActivity.countDownloaded++;
        // The float cast avoids integer division. With countTotal at 200, 52 reads give 26
        // percent, an even value, so a message is sent; 50 reads give 25 percent and send none.
        // Each read counts once, whatever its length.
        ListVideosActivity.percent =
            (float) ListVideosActivity.countDownloaded / ListVideosActivity.countTotal * 100;
        if (((int) ListVideosActivity.percent) % 2 == 0)
          ListVideosActivity.handleVideoDownloadProgress.sendEmptyMessage(0);
        // On cancel the flag is reset, and the partly written file is closed and kept.
        if (ListVideosActivity.downloadCancel == true) {
          ListVideosActivity.downloadCancel = false;
          break;
        }
      }
      instream.close();
      out.close();
    } catch (Exception e) {
      Log.d("Error",String.valueOf(e.getMessage()));
    }
  }

  /**
   * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator keeps
   * a sibling folder such as videos2 from matching a base folder named videos.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

}
