/*
 * Reads XML from a stream into a DOM Document and pulls the text of the first descendant element
 * with a given tag, giving an empty string for a null element or a missing tag.
 */
package vn.com.telremex.utils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.com.telremex.services.NullResolver;

public class XmlUtils {

	/**
	 * Text of the first descendant element named tag; "" for a missing tag or a null element.
	 */
	public static String getValue(Element element, String tag) {
		if (element == null)
			return "";
		NodeList nodes = element.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			return "";
		return nodes.item(0).getTextContent();
	}

	public static Document parse(InputStream is) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Entity lookups made while parsing go first to the NullResolver set here.
		db.setEntityResolver(new NullResolver());
		return db.parse(is);
	}
}
