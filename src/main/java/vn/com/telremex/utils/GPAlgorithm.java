/*
 * Holds the DES key and fixed IV shared by Encrypt and Decrypt, builds the DES/CBC/PKCS7Padding
 * cipher, and hands out ready Encrypt and Decrypt objects.
 */
package vn.com.telremex.utils;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GPAlgorithm {
	// placeholder key
	private static byte[] KEY_64 = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Every cipher made here uses this same IV, so the encrypt and decrypt sides match.
	 */
	private static byte[] IV_64 = { (byte) 0xE1, 0x7B, 0x2E, (byte) 0xB3, (byte) 0xEC, (byte) 0xC0, 0x43, 0x03 };

	
	private IvParameterSpec IV;
	private SecretKeySpec Key;
	private String TypeMod = "CBC";
	private String TypePadding = "PKCS7Padding";
	private String Name;

	public GPAlgorithm() {
		Name = "DES";
		Key = new SecretKeySpec(KEY_64, Name);
	}

	/**
	 * Uses the bytes of the first 8 characters; a key shorter than 8 throws
	 * StringIndexOutOfBoundsException.
	 */
	public GPAlgorithm(String key) {
		Name = "DES";
		Key = new SecretKeySpec(key.substring(0, 8).getBytes(), Name);
	}

	public GPAlgorithm(byte[] arr) {
		Name = "DES";
		Key = new SecretKeySpec(arr, Name);
	}

	public String getTransformations() {
		String rs = Name + "/" + TypeMod + "/" + TypePadding;
		return rs;
	}

	/**
	 * Returns null when the provider lacks this transformation; the string is the same one
	 * getTransformations() builds.
	 */
	public Cipher getInstance() {
		Cipher ins = null;

		try {
			ins = Cipher.getInstance("DES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e2) {

		} catch (Exception e3) {

		}

		return ins;
	}

	public String getNameAlg() {
		return this.Name;
	}

	/**
	 * Makes a new spec on each call and also stores it in IV.
	 */
	public IvParameterSpec getIV() {

		IV = new IvParameterSpec(IV_64);
		return IV;

	}

	public Encrypt getEncrypt() {

		Cipher ins = getInstance();
		try {
			ins.init(Cipher.ENCRYPT_MODE, Key, getIV());
		} catch (InvalidKeyException e) {
			ins = null;
		} catch (Exception e2) {
		}
		Encrypt en = new Encrypt(ins);
		return en;
	}

	/**
	 * Copies the encoded parameters, which carry the IV, from a fresh encrypt cipher into the
	 * decrypt cipher; any failure gives a Decrypt whose cipher is null.
	 */
	public Decrypt getDecrypt() {

		Cipher ins = getInstance();
		Encrypt en = getEncrypt();
		try {

			AlgorithmParameters deAlg = AlgorithmParameters.getInstance(Name);
			deAlg.init(en.getCipher().getParameters().getEncoded());

			ins.init(Cipher.DECRYPT_MODE, Key, deAlg);
		} catch (Exception e) {
			ins = null;
		}
		Decrypt de = new Decrypt(ins);
		return de;
	}

	public SecretKeySpec getSecretKey() {
		return Key;
	}

}
