package vn.com.telremex.utils;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * The stream's text as it is; what was read before a failed read is lost and "" comes back.
	 */
	public static String convertStreamToString(InputStream is) {
		try {
			// There is no import, so IOUtils is this package's own class.
			return IOUtils.toString(is);
		} catch (IOException e) {
			return "";
		}
	}
}
