/*
 * Encrypts text with a DES/CBC cipher, set up in encrypt mode from a GPAlgorithm's key and IV or
 * taken ready-made, and returns the result as Base64.
 */
package vn.com.telremex.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class Encrypt {

	private GPAlgorithm alg;
	private Cipher ins;

	/**
	 * alg must be set first; a key or IV the cipher rejects leaves ins null, so encrypt returns
	 * "".
	 */
	private void initData() {

		ins = alg.getInstance();
		try {
			ins.init(Cipher.ENCRYPT_MODE, alg.getSecretKey(), alg.getIV());
		} catch (InvalidKeyException e) {
			ins = null;
		} catch (InvalidAlgorithmParameterException e2) {
			ins = null;
		}
	}

	public Encrypt() {
		alg = new GPAlgorithm();
		initData();
	}

	public Encrypt(GPAlgorithm gpAlg) {
		alg = gpAlg;
		initData();
	}

	public Encrypt(Cipher cipher) {
		ins = cipher;
	}

	/**
	 * GPAlgorithm.getDecrypt reads this cipher's parameters to set up its matching decrypt cipher.
	 */
	public Cipher getCipher() {
		return ins;
	}

	/**
	 * Returns "" for a missing cipher, null or empty input, or a cipher failure; text becomes
	 * bytes in the platform's default charset.
	 */
	public String encrypt(String content) {
		byte[] result = null;
		if (ins != null && content != null && content != "") {
			try {
				result = ins.doFinal(content.getBytes());
			} catch (IllegalBlockSizeException e) {

				return "";
			} catch (BadPaddingException e) {

				return "";
			}
		}
		// Base64, as Decrypt.decrypt(String) reads it.
		if (result != null) {
			return android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP);
		} else

			return "";
	}

}
