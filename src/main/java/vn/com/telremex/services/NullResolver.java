package vn.com.telremex.services;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

/**
 * Resolves every external entity to nothing, so no DTD or entity is ever loaded.
 */
public class NullResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// A new reader on each call, since a reader can be read only once.
		return new InputSource(new StringReader(""));
	}
}
