/*
 * Requests the hot list with index 000000 and collects the id attribute of every index element, in
 * document order, into data for getIndexList.
 */
package vn.com.telremex.services;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DownloadIndexHotListService extends BaseService {

  ArrayList<String> data;

  public ArrayList<String> getIndexList() {
    return data;
  }



  @Override
  public void callService(String urlWeb) {
    super.callService(urlWeb);
  }

  @Override
  public void callService() {
    super.callService(buildRequestString(TASK_LOAD_INDEX_HOT_LIST, "000000"));
  }

  @Override
  public void parseData(InputStream is) {
    super.parseData(is);
    try {

      // A new list is made on each call, so results from an earlier response are dropped. If
      // parsing fails, the list stays empty or partly filled.
      data = new ArrayList<String>();

      document = convertToDocument(is);
      NodeList nodeList = document.getElementsByTagName("index");
      Log.d("node count", String.valueOf(nodeList.getLength()));
      for (int i = 0; i < nodeList.getLength(); i++) {

        Element element = (Element) nodeList.item(i);

        // getAttribute returns an empty string, not null, when id is absent.
        data.add(element.getAttribute("id"));

      }

      // Guards the debug log of the sixth id so it never reads past the end of the list.
      if (data.size() > 5) {
        Log.d("node count", data.get(5));
      }
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
