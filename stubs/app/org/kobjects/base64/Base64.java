/*
 * Stand-in for kobjects' Base64 (org.kobjects.base64), which no registry here serves. Only the
 * member the app calls (decode) is here; it hands on to java.util.Base64, ignoring line breaks.
 */
package org.kobjects.base64;

public class Base64 {

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
