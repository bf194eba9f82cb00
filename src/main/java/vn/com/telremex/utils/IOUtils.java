package vn.com.telremex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

	/**
	 * The stream's whole text (UTF-8) as it is, adding nothing.
	 */
	public static String toString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		// Decoded once after all reads, so a character split across buffers stays whole. The
		// stream is left open.
		return out.toString("UTF-8");
	}
}
