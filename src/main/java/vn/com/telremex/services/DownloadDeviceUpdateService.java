/*
 * Downloads a list of song-catalogue changes for this device and applies each change to the local
 * database while the XML is still streaming in. callService builds the request from UDID and
 * transitionID. parseData runs a namespace-aware SAX parse whose handler collects one UpdateItem
 * for each t element from its i children. When that t closes, the handler inserts, replaces or
 * deletes the song keyed by its INDX value. setContext must be called before parsing, because the
 * handler opens the database through that context, and the database is closed when the document
 * ends.
 */
package vn.com.telremex.services;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.UpdateItem;
import vn.com.telremex.utils.UnicodeUtils;

public class DownloadDeviceUpdateService extends BaseService {
  
  /**
   * Set by setContext and passed to DBInstance.getInstance at the end of every t element, so it
   * must be set before parseData runs.
   */
  Context context;
  /**
   * Assigned and opened at the end of each t element and closed in endDocument; it stays null if
   * the response holds no t element.
   */
  DBInstance db;

  public void setContext(Context context) {
    this.context = context;
  }

  @Override
  public void callService(String urlWeb) {
    super.callService(urlWeb);
  }

  @Override
  public void callService() {
    // The device and transaction ids are concatenated into the query string as they are, with no
    // URL encoding.
    super.callService("http://updates.example/v1100/checkupdate.aspx?task=LoadUpdate&udid=" + UDID + "&transID=" + transitionID);
  }

  @Override
  public void parseData(InputStream is) {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    // localName, which the handler reads, is only filled by a namespace-aware parser.
    spf.setNamespaceAware(true);
    try {
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();
      // Do not resolve external entities from the downloaded XML
      try {
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
      }
      handlerSax handler = new handlerSax();
      xr.setContentHandler(handler);
      xr.parse(new InputSource(is));
    } catch (ParserConfigurationException e1) {
      e1.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Runs only after the SAX parse has finished with the stream or failed.
    super.parseData(is);
  }

  /**
   * Turns SAX callbacks into database changes. startElement opens a new UpdateItem for each t and
   * picks the target field for each i from its h attribute. characters fills that field, and
   * endElement applies the finished item when its t closes.
   */
  class handlerSax extends DefaultHandler {
    /**
     * True only between the start and end of an i element, so whitespace between elements is never
     * added to a field.
     */
    boolean i_element = false;
    String i_header_name = "";
    String i_value = "";
    int count = 0;
    /**
     * Result of checkSongAvailable for the current INSERT; a true value skips the insert.
     */
    boolean general_check = false;

    UpdateItem updateItem;
    /**
     * Ids returned by the insert calls, held only long enough to pass them to insertSong as
     * strings.
     */
    long typeid, singerid, langid, musicianid;

    public void startDocument() throws SAXException {
      super.startDocument();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      if (localName.equals("i")) {
        i_element = false;
      }
      // The whole item has been read by this point, so TASK may appear anywhere among the i
      // children. TASK is matched case-sensitively; any other value opens the database and changes
      // nothing.
      if (localName.equals("t")) {
        db = DBInstance.getInstance(context);
        db.open();
        if (updateItem.getTASK().equals("INSERT")) {
          // A song already stored under this INDX is left as it is, so a repeated INSERT adds no
          // second copy.
          general_check = db.checkSongAvailable(updateItem.getINDEX());
          if (!general_check) {
            // The type, singer, language, musician and song rows are written in one transaction,
            // so they are committed together.
            db.db.beginTransaction();
            typeid = db.insertType(updateItem.getTYPE(), UnicodeUtils.convertToAscii(updateItem
                .getTYPE()));
            singerid = db.insertSinger(updateItem.getSINGER(), UnicodeUtils
                .convertToAscii(updateItem.getSINGER()), UnicodeUtils.getTheFirstChar(updateItem
                .getSINGER()));
            langid = db.insertLanguage(updateItem.getLANGUAGE());
            musicianid = db.insertMusician(updateItem.getAUTHOR(), UnicodeUtils
                .convertToAscii(updateItem.getAUTHOR()), UnicodeUtils.getTheFirstChar(updateItem
                .getAUTHOR()));
            db.insertSong(updateItem.getINDEX(), String.valueOf(singerid), String
                .valueOf(musicianid), String.valueOf(typeid), String.valueOf(langid), "",
                updateItem.getMELODY(), updateItem.getTITLE(), updateItem.getLYRIC(), updateItem
                    .getRYTHM(), updateItem.getTONE(), "0");
            db.db.setTransactionSuccessful();
            db.db.endTransaction();
          }
        } else if (updateItem.getTASK().equals("UPDATE")) {
          db.db.beginTransaction();
          // insertSong adds no row over a stored id, so the old row goes first.
          db.deleteSong(updateItem.getINDEX());
          typeid = db.insertType(updateItem.getTYPE(), UnicodeUtils.convertToAscii(updateItem
              .getTYPE()));
          singerid = db.insertSinger(updateItem.getSINGER(), UnicodeUtils
              .convertToAscii(updateItem.getSINGER()), UnicodeUtils.getTheFirstChar(updateItem
              .getSINGER()));
          langid = db.insertLanguage(updateItem.getLANGUAGE());
          musicianid = db.insertMusician(updateItem.getAUTHOR(), UnicodeUtils
              .convertToAscii(updateItem.getAUTHOR()), UnicodeUtils.getTheFirstChar(updateItem
              .getAUTHOR()));
          db.insertSong(updateItem.getINDEX(), String.valueOf(singerid), String
              .valueOf(musicianid), String.valueOf(typeid), String.valueOf(langid), "", updateItem
              .getMELODY(), updateItem.getTITLE(), updateItem.getLYRIC(), updateItem.getRYTHM(),
              updateItem.getTONE(), "0");
          db.db.setTransactionSuccessful();
          db.db.endTransaction();
        } else if (updateItem.getTASK().equals("DELETE")) {
          // DELETE runs outside a transaction and needs only INDX.
          db.deleteSong(updateItem.getINDEX());
        }

      }
      super.endElement(uri, localName, qName);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
      if (localName.equals("t")) {
        // A fresh item for each t keeps the previous song's fields out of this one.
        updateItem = new UpdateItem();
      }
      if (localName.equals("i")) {
        i_element = true;
        // Cleared here because characters appends to it.
        i_value = "";
        // The h attribute names the UpdateItem field this i fills, and the codes are matched
        // exactly.
        if (attributes.getValue("h").equals("TASK"))
          i_header_name = "TASK";
        if (attributes.getValue("h").equals("INDX"))
          i_header_name = "INDX";
        if (attributes.getValue("h").equals("TITL"))
          i_header_name = "TITL";
        if (attributes.getValue("h").equals("AUTH"))
          i_header_name = "AUTH";
        if (attributes.getValue("h").equals("SING"))
          i_header_name = "SING";
        if (attributes.getValue("h").equals("MELO"))
          i_header_name = "MELO";
        if (attributes.getValue("h").equals("TYPE"))
          i_header_name = "TYPE";
        if (attributes.getValue("h").equals("RHTM"))
          i_header_name = "RHTM";
        if (attributes.getValue("h").equals("TONE"))
          i_header_name = "TONE";
        if (attributes.getValue("h").equals("KEY"))
          i_header_name = "KEY";
        if (attributes.getValue("h").equals("LYRS"))
          i_header_name = "LYRS";
        if (attributes.getValue("h").equals("LANG"))
          i_header_name = "LANG";

      }
      super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      // A value may come in several callbacks (long text, entities); each adds to it.
      if (i_element == true) {
        // Each setter receives the text read so far, so the last call holds the full value. For
        // example, a title delivered as "Hel" and then "lo" is first set to "Hel", then to
        // "Hello".
        i_value = i_value + new String(ch, start, length);
        if (i_header_name.equals("TASK"))
          updateItem.setTASK(i_value);
        if (i_header_name.equals("INDX"))
          updateItem.setINDEX(i_value);
        if (i_header_name.equals("TITL"))
          updateItem.setTITLE(i_value);
        if (i_header_name.equals("AUTH"))
          updateItem.setAUTHOR(i_value);
        if (i_header_name.equals("SING"))
          updateItem.setSINGER(i_value);
        if (i_header_name.equals("MELO"))
          updateItem.setMELODY(i_value);
        if (i_header_name.equals("TYPE"))
          updateItem.setTYPE(i_value);
        if (i_header_name.equals("RHTM"))
          updateItem.setRYTHM(i_value);
        if (i_header_name.equals("TONE"))
          updateItem.setTONE(i_value);
        if (i_header_name.equals("KEY"))
          updateItem.setKEY(i_value);
        if (i_header_name.equals("LYRS"))
          updateItem.setLYRIC(i_value);
        if (i_header_name.equals("LANG"))
          updateItem.setLANGUAGE(i_value);
      }
      super.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
      // db is only opened once a "t" element has been read
      if (db != null) {
        db.close();
      }
      super.endDocument();
    }

  }
}
