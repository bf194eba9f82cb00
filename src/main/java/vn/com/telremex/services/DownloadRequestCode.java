package vn.com.telremex.services;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

import vn.com.telremex.utils.IOUtils;

/**
 * Fetches the login request code and stores it as the transition id used by later requests.
 */
public class DownloadRequestCode extends BaseService {

  public static String requestCode;

  @Override
  public void callService(String urlWeb) {
    super.callService(urlWeb);

  }

  @Override
  public void callService() {
    super.callService(buildServerLoginUrl());
  }



  @Override
  protected void parseHeader(Header[] allHeaders) {
    super.parseHeader(allHeaders);
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);

    try {
      requestCode = IOUtils.toString(is);
    } catch (IOException e) {
      e.printStackTrace();
      isErrorConnection = true;
      return;
    }

    // The first two characters of the response are dropped. A response shorter than two
    // characters throws, and callService marks the call as failed.
    requestCode = requestCode.substring(2, requestCode.length());
    setTransitionID(requestCode);
  }
}
