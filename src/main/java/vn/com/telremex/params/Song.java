package vn.com.telremex.params;

import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.com.telremex.utils.Decrypt;
import vn.com.telremex.utils.XmlUtils;

/**
 * A song of the catalogue (or of My songs) and, once its lyric document is parsed, its timed
 * lyric: sections (details) of sentences of words, and the countdown words. Times are ms of the
 * audio.
 */
public class Song {
	private int id;
	private int singerId;
	private int musicianId;
	private int typeId;
	private int langId;
	private int lyricId;
	private int medoly;
	private int newSong;
	private int purchased;
	private String name;
	private String shortname;
	private String lyric;
	private String authName;
	private String typeName;
	private String singName;
	private String lyricDetail;
	private boolean download_lyric;
	private boolean padding;
	private String urlLyric;
	private String urlMusic;
	private String pathMedia;

	/**
	 * Empty until parseLyricWithDecrypt succeeds; canPlay and every position lookup read these two
	 * lists.
	 */
	private ArrayList<SongDetail> details = new ArrayList<SongDetail>();
	private ArrayList<WordSong> countStarts = new ArrayList<WordSong>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public int getMusicianId() {
		return musicianId;
	}

	public void setMusicianId(int musicianId) {
		this.musicianId = musicianId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getLangId() {
		return langId;
	}

	public void setLangId(int langId) {
		this.langId = langId;
	}

	public int getLyricId() {
		return lyricId;
	}

	public void setLyricId(int lyricId) {
		this.lyricId = lyricId;
	}

	public int getMedoly() {
		return medoly;
	}

	public void setMedoly(int medoly) {
		this.medoly = medoly;
	}

	public int getNewSong() {
		return newSong;
	}

	public void setNewSong(int newSong) {
		this.newSong = newSong;
	}

	public int getPurchased() {
		return purchased;
	}

	public void setPurchased(int purchased) {
		this.purchased = purchased;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSingName() {
		return singName;
	}

	public void setSingName(String singName) {
		this.singName = singName;
	}

	public String getLyricDetail() {
		return lyricDetail;
	}

	public void setLyricDetail(String lyricDetail) {
		this.lyricDetail = lyricDetail;
	}

	public boolean isDownload_lyric() {
		return download_lyric;
	}

	public void setDownload_lyric(boolean download_lyric) {
		this.download_lyric = download_lyric;
	}

	/**
	 * Padding songs only fill short lists; they have no data and cannot be tapped.
	 */
	public boolean getpadding() {
		return padding;
	}

	public void setpadding(boolean padding) {
		this.padding = padding;
	}

	public String getUrlLyric() {
		return urlLyric;
	}

	public void setUrlLyric(String urlLyric) {
		this.urlLyric = urlLyric;
	}

	public String getUrlMusic() {
		return urlMusic;
	}

	public void setUrlMusic(String urlMusic) {
		this.urlMusic = urlMusic;
	}

	public String getPathMedia() {
		return pathMedia;
	}

	public void setPathMedia(String pathMedia) {
		this.pathMedia = pathMedia;
	}

	public ArrayList<SongDetail> getDetails() {
		return details;
	}

	/**
	 * True once the song holds a parsed lyric.
	 */
	public boolean canPlay() {
		// False for a song never parsed and after any failed parse.
		return !details.isEmpty();
	}

	/**
	 * Reads the answer to LoadFileLyric: the Base64 text of the "lyric" element is decrypted with
	 * the project's Decrypt, and the plain lyric (UTF-8) is parsed into details and countdown
	 * words. A document that does not decrypt or parse leaves the song without a lyric.
	 */
	public void parseLyricWithDecrypt(Document document) {
		// Both lists are reset first, so every early return leaves the song without a lyric.
		details = new ArrayList<SongDetail>();
		countStarts = new ArrayList<WordSong>();
		try {
			NodeList lyrics = document.getElementsByTagName("lyric");
			// No lyric element means the answer carries no lyric; canPlay stays false.
			if (lyrics.getLength() == 0)
				return;
			String plain = new Decrypt().decrypt(lyrics.item(0).getTextContent().trim());
			if (plain.length() == 0)
				return;
			// Decrypt gives one char per decrypted byte.
			byte[] bytes = new byte[plain.length()];
			// The cast keeps the low 8 bits, giving back the original bytes so the XML parser
			// decodes multi-byte UTF-8 itself; getBytes would re-encode chars above 127.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) plain.charAt(i);
			Document karaoke = XmlUtils.parse(new ByteArrayInputStream(bytes));
			ArrayList<WordSong> counts = new ArrayList<WordSong>();
			NodeList countNodes = karaoke.getElementsByTagName("count");
			for (int i = 0; i < countNodes.getLength(); i++)
				counts.add(readWord((Element) countNodes.item(i)));
			ArrayList<SongDetail> parsed = new ArrayList<SongDetail>();
			NodeList detailNodes = karaoke.getElementsByTagName("detail");
			for (int i = 0; i < detailNodes.getLength(); i++) {
				SongDetail detail = new SongDetail();
				NodeList sentenceNodes = ((Element) detailNodes.item(i)).getElementsByTagName("sentence");
				for (int j = 0; j < sentenceNodes.getLength(); j++) {
					Element e = (Element) sentenceNodes.item(j);
					// A missing attribute reads as empty, parseInt throws, and the catch drops the
					// whole lyric.
					SentenceSong sentence = new SentenceSong(intAttr(e, "start"), intAttr(e, "length"),
							intAttr(e, "line"), intAttr(e, "type"));
					NodeList wordNodes = e.getElementsByTagName("word");
					for (int k = 0; k < wordNodes.getLength(); k++)
						sentence.getWords().add(readWord((Element) wordNodes.item(k)));
					detail.getSentences().add(sentence);
				}
				parsed.add(detail);
			}
			// Assigned only after everything parsed, so the song never holds half a lyric.
			countStarts = counts;
			details = parsed;
		} catch (Exception e) {
			details = new ArrayList<SongDetail>();
			countStarts = new ArrayList<WordSong>();
		}
	}

	private static WordSong readWord(Element e) {
		// The word text is trimmed, so spacing comes from the layout, not the document.
		return new WordSong(e.getTextContent().trim(), intAttr(e, "start"), intAttr(e, "length"));
	}

	private static int intAttr(Element e, String name) {
		// Surrounding spaces are allowed; any other non-digit throws NumberFormatException.
		return Integer.parseInt(e.getAttribute(name).trim());
	}

	/**
	 * Measures every sentence with the TextView's paint and lays its words out along it.
	 */
	public void prepare(TextView textView) {
		for (SongDetail detail : details) {
			for (SentenceSong sentence : detail.getSentences()) {
				// Widths come from this TextView's paint; prepare again if its text size or
				// typeface changes.
				sentence.prepare(textView.getPaint().measureText(sentence.getSentence()));
			}
		}
	}

	/**
	 * Index of the section whose first sentence start .. last sentence end holds the position,
	 * or -1.
	 */
	public int getDetail(int position) {
		// The first match wins if sections overlap.
		for (int i = 0; i < details.size(); i++) {
			if (details.get(i).holds(position))
				return i;
		}
		return -1;
	}

	/**
	 * The first sentence not yet over at the position (start + length >= position), or null.
	 */
	public SentenceSong getSentenceFromPosition(int position) {
		return getSentenceFromPosition(position, false);
	}

	/**
	 * With next set, the sentence after the one getSentenceFromPosition(position) gives.
	 */
	public SentenceSong getSentenceFromPosition(int position, boolean next) {
		boolean found = false;
		for (SongDetail detail : details) {
			for (SentenceSong sentence : detail.getSentences()) {
				// Set on the previous sentence, so this is the next one, even across sections;
				// after the last sentence the result is null.
				if (found)
					return sentence;
				// Inclusive end: with sentences at 0+1000 and 1000+1000, position 1000 still gives
				// the first. Sentences must be in time order across sections.
				if (sentence.getTimeStart() + sentence.getTimeLenght() >= position) {
					if (!next)
						return sentence;
					found = true;
				}
			}
		}
		return null;
	}

	/**
	 * The last sentence of the section getDetail(position) names, or null.
	 */
	public SentenceSong getLastSentences(int position) {
		int index = getDetail(position);
		// getDetail only matches non-empty sections, so the last index below is valid.
		if (index == -1)
			return null;
		ArrayList<SentenceSong> sentences = details.get(index).getSentences();
		return sentences.get(sentences.size() - 1);
	}

	/**
	 * The countdown word shown at the position, or null.
	 */
	public WordSong getCountStartFromPosition(int position) {
		for (WordSong word : countStarts) {
			// Returns the first matching word if ranges overlap.
			if (word.holds(position))
				return word;
		}
		return null;
	}

	/**
	 * Reads a song element of an import file or of the lyric list: id (when present), name,
	 * singer, musician, lyric (first line) and detail (full lyric text).
	 */
	public void importNode(Element element) {
		// A blank id leaves id as it was, 0 for a new Song.
		String songId = XmlUtils.getValue(element, "id").trim();
		if (songId.length() > 0)
			id = Integer.parseInt(songId);
		// The other fields are not trimmed.
		name = XmlUtils.getValue(element, "name");
		singName = XmlUtils.getValue(element, "singer");
		authName = XmlUtils.getValue(element, "musician");
		lyric = XmlUtils.getValue(element, "lyric");
		lyricDetail = XmlUtils.getValue(element, "detail");
	}
}
