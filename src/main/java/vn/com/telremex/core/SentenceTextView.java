/*
 * A TextView that holds one lyric sentence: its raw text, the SentenceSong it came from and the
 * word list. setWords stores the words and the available width, asks SentenceSong.layoutWords for
 * a per-layout unit based on the current text length, and resets the word cursor.
 */
package vn.com.telremex.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.telremex.params.SentenceSong;
import vn.com.telremex.params.WordSong;

public class SentenceTextView extends TextView{
	/**
	 * Index of the current word in words; setWords resets it to 0 for each new word list.
	 */
	int currentWord = 0;
	private String sentences = null;
	float maxLength;
	SentenceSong sententce;
	private ArrayList<WordSong> words;

	/**
	 * The value that SentenceSong.layoutWords returns for the current words, width and text
	 * length; setWords refreshes it.
	 */
	float unit;

	public SentenceSong getSententce() {
		return sententce;
	}

	public void setSententce(SentenceSong sententce) {
		this.sententce = sententce;
	}

	public SentenceTextView(Context context) {
		super(context);
	}

	public SentenceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SentenceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getSentences() {
		return sentences;
	}

	public void setSentences(String sentences) {
		this.sentences = sentences;
	}

	public ArrayList<WordSong> getWords() {
		return words;
	}

	/**
	 * Lays the words out along the given width, one character width per character
	 * plus one separating unit between words.
	 */
	public void setWords(ArrayList<WordSong> words, int lenght) {
		this.words = words;
		maxLength = lenght;
		// The view's text must already be set, because its length is passed to the layout along
		// with the width.
		this.unit = SentenceSong.layoutWords(words, lenght, this.getText().length());
		currentWord = 0;
		// getLayoutParams() must be non-null here, so the view needs layout params, for example
		// from inflation, before setWords is called.
		this.getLayoutParams().width = 0;
	}


}
