package vn.com.telremex.params;

import java.util.ArrayList;

/**
 * One section of a song's lyric: its sentences in order.
 */
public class SongDetail {
	private ArrayList<SentenceSong> sentences = new ArrayList<SentenceSong>();

	public ArrayList<SentenceSong> getSentences() {
		return sentences;
	}

	/**
	 * True while the position lies between the first sentence's start and the last one's end.
	 */
	public boolean holds(int position) {
		if (sentences.isEmpty())
			return false;
		SentenceSong last = sentences.get(sentences.size() - 1);
		// End exclusive: sentences at 5000+2000 and 7000+3000 hold 5000 to 9999. Only the first
		// and last count, so they must be in order.
		return position >= sentences.get(0).getTimeStart()
				&& position < last.getTimeStart() + last.getTimeLenght();
	}

	/**
	 * The sentences joined by "\n".
	 */
	public String getFullLyric() {
		// An empty section gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sentences.size(); i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(sentences.get(i).getSentence());
		}
		return sb.toString();
	}
}
