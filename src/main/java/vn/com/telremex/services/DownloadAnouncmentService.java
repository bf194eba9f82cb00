/*
 * Fetches the announcement with the Annoucement task and index "000000" over the cookie-carrying
 * GET. The XML body is parsed, and intro1, intro2 and total are copied from the first annoucement
 * element into the three string fields. If parsing fails, the exception is printed and the fields
 * keep their earlier values, initially empty strings.
 */
package vn.com.telremex.services;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import vn.com.telremex.utils.XmlUtils;

public class DownloadAnouncmentService extends BaseService{
	String Intro1 = "";

	public String getIntro1() {
		return Intro1;
	}

	public String getIntro2() {
		return Intro2;
	}

	public String getTotalSong() {
		return totalSong;
	}

	String Intro2 = "";
	String totalSong = "";
	
	@Override
	public void callService() {
		String urlLogin = buildRequestString(TASK_LOAD_ANOUNCMENT, "000000");
		super.callService(urlLogin);
	}

	@Override
	public void callService(String urlWeb) {
		super.callService(urlWeb);

		
	}

	@Override
	public void parseData(InputStream is) {
		super.parseData(is);
		try {
			// The parsed tree is stored in the inherited document field, so it stays available
			// after the call.
			document = convertToDocument(is);
			Element element = (Element) document
					.getElementsByTagName("annoucement").item(0);
			Intro1 = XmlUtils.getValue(element,
					"intro1");
			Intro2 = XmlUtils.getValue(element,
					"intro2");
			totalSong = XmlUtils.getValue(element,
					"total");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
