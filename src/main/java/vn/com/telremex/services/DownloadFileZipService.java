/*
 * Downloads a zip file from urlFile and saves it in a fixed folder on external storage, recording
 * the saved file's absolute path in pathLocal. setUrlFile must be called before callService; after
 * parseData, pathLocal holds the path, or null on failure.
 */
package vn.com.telremex.services;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DownloadFileZipService extends BaseService {

  protected static String STORAGE_PATH = "/Android/data/vn.com.telremex.karaoke/files/";

  private String pathLocal;

  public String getPathLocal() {
    return pathLocal;
  }

  public void setPathLocal(String fileLocalPath) {
    this.pathLocal = fileLocalPath;
  }


  private String urlFile;

  public String getUrlFile() {
    return urlFile;
  }

  public void setUrlFile(String urlFileServer) {
    this.urlFile = urlFileServer;
  }

  @Override
  public void callService(String url) {
    
    super.callService(url);
  }

  @Override
  public void callService() {
    super.callDownloadService(urlFile);
  }

  @Override
  public void parseData(InputStream instream) {
    super.parseData(instream);

    try {
      String extDir = Environment.getExternalStorageDirectory().toString();
      File dir = new File(extDir + STORAGE_PATH);
      if (!dir.exists()) {

        dir.mkdirs();
      }

      // Names have minute resolution, so a second download in the same minute reuses the name and
      // FileOutputStream overwrites the earlier file.
      SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
      String actualDate = f.format(Calendar.getInstance().getTime());

      File file = new File(dir, actualDate + ".zip");
      pathLocal = file.getAbsolutePath();
      OutputStream out = new FileOutputStream(file);

      byte buf[] = new byte[1024];
      int len;
      // read returns -1 at the end of the stream, which ends the loop.
      while ((len = instream.read(buf)) > 0) {
        out.write(buf, 0, len);

      }
      instream.close();
      out.close();

    } catch (Exception e) {
      // A null pathLocal together with isErrorConnection shows the caller that nothing usable was
      // saved.
      pathLocal = null;
      isErrorConnection = true;
    }
  }
}
