package vn.com.telremex.params;

/**
 * One sung word: its text, when it is sung (ms of the audio) and where it lies on its lyric line
 * (sizeStart, sizeLength in pixels, set when the song is prepared).
 */
public class WordSong {
	private String word = "";
	private int timeStart;
	private int timeLenght;
	/**
	 * Zero until the song's prepare runs; layoutWords sets both from the sentence width.
	 */
	private float sizeStart;
	private float sizeLength;

	public WordSong(String word, int timeStart, int timeLenght) {
		this.word = word;
		this.timeStart = timeStart;
		this.timeLenght = timeLenght;
	}

	public String getWord() {
		return word;
	}

	public int getTimeStart() {
		return timeStart;
	}

	public int getTimeLenght() {
		return timeLenght;
	}

	public float getSizeStart() {
		return sizeStart;
	}

	public void setSizeStart(float sizeStart) {
		this.sizeStart = sizeStart;
	}

	public float getSizeLength() {
		return sizeLength;
	}

	public void setSizeLength(float sizeLength) {
		this.sizeLength = sizeLength;
	}

	/**
	 * True while the position lies in [timeStart, timeStart + timeLenght).
	 */
	public boolean holds(int position) {
		// End exclusive: start 1200, length 300 holds 1200 to 1499; length 0 never holds.
		return position >= timeStart && position < timeStart + timeLenght;
	}
}
