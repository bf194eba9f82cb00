/*
 * Downloads an XML list of song updates and stores each song that is not yet in the local
 * database. callService requests the list and parseData passes the response to the inner SAX
 * handler. The handler opens the database at document start and loads the known song IDs. It fills
 * one UpdateItem from the "i" children of each "t" record. When a record ends with a new INDX, it
 * inserts the type, singer, language, musician and song in one transaction and sends one message
 * to countHandler per record. setContext and setCountHandler should come before parsing, because
 * the handler reads context and countHandler.
 */
package vn.com.telremex.services;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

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

public class DownloadUpdateListService extends BaseService{

	/**
	 * Song indexes to store with free "1"; contains compares each with the record's INDX text
	 * exactly, so "12" and "012" differ.
	 */
	ArrayList<String> freesongArrayList = new ArrayList<String>();
	/**
	 * Set only when the parser reaches the end of the document, so it stays false if parsing stops
	 * early.
	 */
	public boolean updateFinish = false;
	Context context;
	DBInstance db;
	Handler countHandler;
	
	public void setfreesong(ArrayList<String> freesongArrayList){
		this.freesongArrayList = freesongArrayList;
	}
	
	public void setCountHandler(Handler h){
		countHandler = h;
	}
	
	public boolean getUpdateFinish()
	{
		return updateFinish;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	@Override
	public void callService() {
		// Asks for the update list, appending the inherited transitionID to the request.
		super.callService("https://api.karaoke-updates.example/v1100/checkupdate.aspx?task=LoadFistUpdate&index=000000&transID=" + transitionID);
	}
	@Override
	public void callService(String urlWeb) {
		super.callService(urlWeb);
	}
	
	
	
	@Override
	public void parseData(InputStream is) {
		super.parseData(is);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// localName, which the handler reads, is only filled by a namespace-aware parser.
		spf.setNamespaceAware(true);
        SAXParser sp;
        try {                         
            sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities from the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            handlerSax handler = new handlerSax();
            xr.setContentHandler(handler);
            
            // Parsing drives all the handler callbacks below; each failure is only printed, so a
            // caller sees it just as updateFinish still being false.
            xr.parse(new InputSource(is));
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
	}
	/**
	 * Holds parse state across callbacks: i_element is true inside an "i", i_header_name picks the
	 * setter for its text, skip_tag is set once a record's INDX is already known, and
	 * general_check records whether it was known. general_check starts true, so nothing is
	 * inserted before an INDX has been checked.
	 */
	class handlerSax extends DefaultHandler{
		long typeid;
		long singerid;
		long langid;
		long musicianid;
		String free;
		boolean i_element = false;
		String i_header_name = "";
		String i_value = "";
		UpdateItem updateItem;
		boolean skip_tag = false;
		/**
		 * Song IDs already stored, loaded at document start; an Integer list, so INDX text is
		 * turned into an Integer before the lookup.
		 */
		ArrayList<Integer> arrayID = new ArrayList<Integer>();
		boolean general_check = true;
		int count = 0;
		@Override
		public void startDocument() throws SAXException {
			// Assigns the outer db field, which endElement and endDocument also use.
			db = DBInstance.getInstance(context);
			db.open();
			arrayID = db.getSongID();
			super.startDocument();
		}
		@Override
		public void endDocument() throws SAXException {
			updateFinish = true;
			db.close();
			super.endDocument();
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (localName.equals("i")) {
				i_element = false;
			}
			try{
				// The end of a "t" closes a record; clearing skip_tag lets the next record's "i"
				// elements be read.
				if(qName.equals("t")){
					skip_tag = false;
					// Sent for every record, skipped or inserted, so the receiver can count
					// records processed.
					countHandler.sendEmptyMessage(0);
					// Inserts only when this record's INDX was not found in arrayID.
					if(!general_check){
						db.db.beginTransaction();
						// Each insert returns an id, and those ids are passed as strings to
						// insertSong. Type, singer and musician also get an ASCII form of the
						// name, and singer and musician get its first character too.
						typeid = db.insertType(
								updateItem.getTYPE(), 
								UnicodeUtils.convertToAscii(updateItem.getTYPE()));
						singerid = db.insertSinger(
								updateItem.getSINGER(), 
								UnicodeUtils.convertToAscii(updateItem.getSINGER()), 
								UnicodeUtils.getTheFirstChar(updateItem.getSINGER()));
						langid = db.insertLanguage(
								updateItem.getLANGUAGE());
						musicianid = db.insertMusician(
								updateItem.getAUTHOR(), 
								UnicodeUtils.convertToAscii(updateItem.getAUTHOR()), 
								UnicodeUtils.getTheFirstChar(updateItem.getAUTHOR()));
						// For example, INDX "0042" gets free "1" only if the list holds the string
						// "0042".
						if(freesongArrayList.contains(updateItem.getINDEX())){
							free = "1";
						}else{
							free = "0";
						}
						//insert
						db.insertSong(
								updateItem.getINDEX(),
								String.valueOf(singerid), 
								String.valueOf(musicianid), 
								String.valueOf(typeid),
								String.valueOf(langid), 
								"",
								updateItem.getMELODY(),
								updateItem.getTITLE(), 
								updateItem.getLYRIC(), 
								updateItem.getRYTHM(), 
								updateItem.getTONE(),
								free
								);
						db.db.setTransactionSuccessful();
						db.db.endTransaction();
					}
					
					
				}
			}catch(Exception e){
				// Any exception in this record reopens the database, and parsing goes on with the
				// next record instead of stopping.
				db.close();
				db = DBInstance.getInstance(context);
				db.open();
			}
			
			
			super.endElement(uri, localName, qName);
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equals("t")){
				// A fresh item per record, so values from one song do not carry into the next.
				updateItem = new UpdateItem();
			}
			// Once skip_tag is set, later "i" elements are not opened, so characters() ignores
			// their text.
			if(localName.equals("i") && skip_tag == false){
				i_element = true;
				i_value = "";
				//set element header
				if(attributes.getValue("h").equals("TASK")){
					i_header_name = "TASK";
				}else if(attributes.getValue("h").equals("INDX")){
					i_header_name = "INDX";
				}else if(attributes.getValue("h").equals("TITL")){
					i_header_name = "TITL";
				}else if(attributes.getValue("h").equals("AUTH")){
					i_header_name = "AUTH";
				}else if(attributes.getValue("h").equals("SING")){
					i_header_name = "SING";
				}else if(attributes.getValue("h").equals("MELO")){
					i_header_name = "MELO";
				}else if(attributes.getValue("h").equals("TYPE")){
					i_header_name = "TYPE";
				}else if(attributes.getValue("h").equals("RHTM")){
					i_header_name = "RHTM";
				}else if(attributes.getValue("h").equals("TONE")){
					i_header_name = "TONE";
				}else if(attributes.getValue("h").equals("KEY")){
					i_header_name = "KEY";
				}else if(attributes.getValue("h").equals("LYRS")){
					i_header_name = "LYRS";
				}else if(attributes.getValue("h").equals("LANG")){
					i_header_name = "LANG";
				}
			}
			super.startElement(uri, localName, qName, attributes);
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// A value may come in several callbacks (long text, entities); each adds to it until
			// the "i" ends.
			if(i_element == true && skip_tag == false){
				// The setter gets the whole text gathered so far each time, so after the last
				// callback the item holds the full value.
				i_value = i_value + new String(ch, start, length);
				if(i_header_name.equals("TASK")){
					updateItem.setTASK(i_value);
				}else if (i_header_name.equals("INDX")){
					updateItem.setINDEX(i_value);
					//check id
					general_check = arrayID.contains(Integer.valueOf(updateItem.getINDEX()));
					if(general_check){
						skip_tag = true;
					}
				}else if(i_header_name.equals("TITL")){
					updateItem.setTITLE(i_value);
				}else if(i_header_name.equals("AUTH")){
					updateItem.setAUTHOR(i_value);
				}else if(i_header_name.equals("SING")){
					updateItem.setSINGER(i_value);
				}else if(i_header_name.equals("MELO")){
					updateItem.setMELODY(i_value);
				}else if(i_header_name.equals("TYPE")){
					updateItem.setTYPE(i_value);;
				}else if(i_header_name.equals("RHTM")){
					updateItem.setRYTHM(i_value);
				}else if(i_header_name.equals("TONE")){
					updateItem.setTONE(i_value);
				}else if(i_header_name.equals("KEY")){
					updateItem.setKEY(i_value);
				}else if(i_header_name.equals("LYRS")){
					updateItem.setLYRIC(i_value);
				}else if(i_header_name.equals("LANG")){
					updateItem.setLANGUAGE(i_value);
				}
			}
			super.characters(ch, start, length);
		}
		
	}
}
