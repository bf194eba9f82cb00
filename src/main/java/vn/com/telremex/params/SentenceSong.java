package vn.com.telremex.params;

import java.util.ArrayList;

/**
 * One lyric sentence: shown from timeStart for timeLenght ms on lyric line 0 or 1, in colour pair
 * type, made of its words.
 */
public class SentenceSong {
	private int timeStart;
	private int timeLenght;
	private int line;
	private int type;
	private float widthOfText;
	private ArrayList<WordSong> words = new ArrayList<WordSong>();

	public SentenceSong(int timeStart, int timeLenght, int line, int type) {
		this.timeStart = timeStart;
		this.timeLenght = timeLenght;
		this.line = line;
		this.type = type;
	}

	public int getTimeStart() {
		return timeStart;
	}

	public int getTimeLenght() {
		return timeLenght;
	}

	public int getLine() {
		return line;
	}

	public int getType() {
		return type;
	}

	public ArrayList<WordSong> getWords() {
		return words;
	}

	public float getWidthOfText() {
		return widthOfText;
	}

	/**
	 * The words joined by single spaces.
	 */
	public String getSentence() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.size(); i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(words.get(i).getWord());
		}
		return sb.toString();
	}

	/**
	 * Index of the word being sung at the position, or -1.
	 */
	public int getWordFromPosition(int position) {
		for (int i = 0; i < words.size(); i++) {
			// Returns the first word holding the position; gaps between words give -1.
			if (words.get(i).holds(position))
				return i;
		}
		return -1;
	}

	/**
	 * Measures the sentence at the given width and lays its words out along it.
	 */
	public void prepare(float width) {
		widthOfText = width;
		// The length must be getSentence's, spaces included, or the words no longer fill the
		// width.
		layoutWords(words, width, getSentence().length());
	}

	/**
	 * Lays the words out along the given width: one width unit per character, plus one unit
	 * between words. Returns the unit.
	 */
	public static float layoutWords(ArrayList<WordSong> words, float width, int textLength) {
		// One unit per character, spaces included: "ab cde" at width 120 gives unit 20; "ab" spans
		// 0 to 40, "cde" 60 to 120.
		float unit = width / textLength;
		float preWord = 0;
		for (int i = 0; i < words.size(); i++) {
			words.get(i).setSizeStart(preWord);
			float sizeLength = words.get(i).getWord().length() * unit;
			words.get(i).setSizeLength(sizeLength);
			// The extra unit is the space before the next word, matching getSentence's single
			// spaces.
			preWord = preWord + sizeLength + unit;
		}
		return unit;
	}
}
