package vn.com.telremex.utils;

import java.text.Normalizer;

public class UnicodeUtils {

	/**
	 * The text without accents: "Đêm Mưa" gives "Dem Mua".
	 */
	public static String convertToAscii(String text) {
		if (text == null)
			return "";
		// NFD splits each accented letter into a base letter and combining marks, which \p{M} then
		// strips. đ and Đ do not decompose, so they are mapped by hand.
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
	}

	/**
	 * The upper-case first letters of the words, accents dropped: "Anh Em Tôi" gives "AET".
	 */
	public static String getTheFirstChar(String text) {
		StringBuilder sb = new StringBuilder();
		for (String word : convertToAscii(text).trim().split("\\s+")) {
			if (word.length() > 0)
				sb.append(Character.toUpperCase(word.charAt(0)));
		}
		return sb.toString();
	}
}
