/*
 * Decrypts Base64 text, raw byte chunks or whole streams with one DES/CBC cipher. Each constructor
 * prepares that cipher in decrypt mode, either from a GPAlgorithm's key and IV or as a ready-made
 * cipher. All methods share the one cipher, so chunked calls to decrypt(byte[]) must come in order
 * and finish before the cipher is used again.
 */
package vn.com.telremex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

import org.kobjects.base64.Base64;

public class Decrypt {

	private GPAlgorithm alg;
	/**
	 * Null when init failed; decrypt(String) then returns "" and decrypt(byte[]) returns null.
	 */
	private Cipher ins;

	/**
	 * alg must be set before this runs, as both GPAlgorithm constructors here do.
	 */
	private void initData() {
		ins = alg.getInstance();
		try {
			ins.init(Cipher.DECRYPT_MODE, alg.getSecretKey(), alg.getIV());
		} catch (InvalidKeyException e) {
			ins = null;
		} catch (InvalidAlgorithmParameterException e2) {
			ins = null;
		}
	}

	public Decrypt() {
		alg = new GPAlgorithm();
		initData();
	}

	public Decrypt(GPAlgorithm gpAlg) {
		alg = gpAlg;
		initData();
	}

	/**
	 * The cipher is used as given, so it must already be initialised for decryption.
	 */
	public Decrypt(Cipher cipher) {
		ins = cipher;
	}

	/**
	 * Returns "" for null or empty input, a missing cipher, a bad block size or bad padding;
	 * otherwise it Base64-decodes, finishes the cipher and builds the result one char per
	 * decrypted byte.
	 */
	public String decrypt(String content) {
		byte[] result = null;
		if (content == null || content == "")
			return "";
		byte[] data = new byte[content.length()];
		for (int i = 0; i < content.length(); i++) {
			data[i] = (byte) content.charAt(i);
		}
		if (ins != null) {
			try {
				data = Base64.decode(content);
				result = ins.doFinal(data);
			} catch (IllegalBlockSizeException e) {

				return "";

			} catch (BadPaddingException e) {
				return "";
			}
		}
		if (result != null) {
			String s = "";
			for (int i = 0; i < result.length; i++)
				s += (char) result[i];
			return s;
		} else
			return "";
	}

	public byte[] decrypt(byte[] buf) {
		try {
			byte[] result;
			// A 256-byte chunk goes through update and leaves the cipher open for more; any other
			// length ends the message with doFinal, so a caller feeds 256-byte chunks and then a
			// shorter last one. Returns null on any failure.
			if (buf.length == 256) {
				result = ins.update(buf);
			} else {
				result = ins.doFinal(buf, 0, buf.length);
			}

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean decrypt(InputStream in, OutputStream out) {
		boolean result = false;
		try {
			CipherOutputStream cos = new CipherOutputStream(out, ins);

			byte[] buf = new byte[256];
			int numRead = 0;
			while ((numRead = in.read(buf)) >= 0) {
				cos.write(buf, 0, numRead);
			}

			// Closing runs the final block with its padding check, and also closes out.
			cos.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
