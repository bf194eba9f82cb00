/*
 * Splits one stored string into tokens on a single delimiter chosen by the method called: slash,
 * comma, space, asterisk, underscore, hyphen, or none. Each method uses StringTokenizer, so runs
 * of the delimiter and leading or trailing ones yield no empty tokens; for example "a//b/" gives
 * [a, b].
 */
package vn.com.telremex.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Process_string {

	private String input;

	/**
	 * The text is read only when a separate method runs; StringTokenizer then throws
	 * NullPointerException for null text.
	 */
	public Process_string(String text) {
		this.input = text;
	}

	/**
	 * For example "x/y/z" gives [x, y, z], and "" gives an empty list.
	 */
	public ArrayList<String> separate_slash() {
		StringTokenizer tn = new StringTokenizer(input, "/");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	public ArrayList<String> separate_commo() {
		StringTokenizer tn = new StringTokenizer(input, ",");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	/**
	 * With an empty delimiter set nothing splits, so the list holds the whole input as one token,
	 * or is empty for "".
	 */
	public ArrayList<String> separate_null() {
		StringTokenizer tn = new StringTokenizer(input, "");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	/**
	 * Only the space character splits; tabs and newlines stay inside tokens.
	 */
	public ArrayList<String> separate_space() {
		StringTokenizer tn = new StringTokenizer(input, " ");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	public ArrayList<String> separate_flower() {
		StringTokenizer tn = new StringTokenizer(input, "*");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	public ArrayList<String> separate_() {
		StringTokenizer tn = new StringTokenizer(input, "_");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}

	public ArrayList<String> separate_middle() {
		StringTokenizer tn = new StringTokenizer(input, "-");
		ArrayList<String> array = new ArrayList<String>();
		while (tn.hasMoreElements()) {
			String temp = tn.nextToken();
			array.add(temp);
		}
		return array;
	}
}
