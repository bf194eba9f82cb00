/*
 * Tests the lyric model that a downloaded song carries, and the lyric screen. Song 101's lyric is
 * fetched through the request-code and lyric services. Position lookups for sentences, sections,
 * countdown words and words are then checked at their edges, and prepare's word widths are checked
 * against the measured sentence. Lyric elements that fail to decrypt or parse are shown to leave
 * the song unplayable. The last two tests open LyricActivity through its static song field and
 * check its text and its two-finger zoom.
 */
package vn.com.telremex.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.com.telremex.database.DBInstance;
import vn.com.telremex.params.SentenceSong;
import vn.com.telremex.params.Song;
import vn.com.telremex.params.WordSong;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.services.DownloadRequestCode;
import vn.com.telremex.services.DownloadSongLyricService;
import vn.com.telremex.utils.XmlUtils;

public class LyricEngineTest extends AppTestCase {

	/** Song 101's lyric, as the app downloads it. */
	static Song downloaded() {
		new DownloadRequestCode().callService();
		Song song = new Song();
		song.setUrlLyric(BaseService.buildRequestString("LoadFileLyric", "000101"));
		DownloadSongLyricService service = new DownloadSongLyricService();
		service.setSong(song);
		service.callService();
		return song;
	}

	@Test
	public void positionLookupsAtBoundariesAndBetweenSections() {
		Song song = downloaded();
		assertTrue(song.canPlay());
		assertEquals(2, song.getDetails().size());
		String first = "Anh em tôi cùng nhau đi qua phố", second = "Nghe tiếng ve gọi hè về rất xa";
		assertEquals(first + "\n" + second, song.getDetails().get(0).getFullLyric());
		// The first sentence shows from 0 and lasts to the end of its last word (10000).
		assertEquals(first, song.getSentenceFromPosition(0).getSentence());
		// A sentence's end is inclusive: 10000 still gives the first line, and one more
		// millisecond gives the second.
		assertEquals(first, song.getSentenceFromPosition(10000).getSentence());
		assertEquals(second, song.getSentenceFromPosition(10001).getSentence());
		assertEquals(second, song.getSentenceFromPosition(0, true).getSentence());
		// At 60000 no sentence covers the position, and the lookup gives null.
		assertNull(song.getSentenceFromPosition(60000));
		// Sections: the first from 0 to 14500, the second from 16500.
		assertEquals(0, song.getDetail(14499));
		// Unlike sentences, a section's end is exclusive. From 14500 up to 16499 lies a gap where
		// getDetail gives -1.
		assertEquals(-1, song.getDetail(14500));
		assertEquals(-1, song.getDetail(16000));
		assertEquals(1, song.getDetail(16500));
		// At 100, inside section 0, the last sentence is that section's second line; inside the
		// gap at 15000 there is none.
		assertEquals(second, song.getLastSentences(100).getSentence());
		assertNull(song.getLastSentences(15000));
		// Countdown words are half-open: [start, start + length).
		assertEquals("4", song.getCountStartFromPosition(1999).getWord());
		assertEquals("3", song.getCountStartFromPosition(2000).getWord());
		assertNull(song.getCountStartFromPosition(999));
		assertNull(song.getCountStartFromPosition(6000));
		SentenceSong s = song.getSentenceFromPosition(0);
		// The first word covers 6000 to 6499: 5999 is before any word, and 6500 already belongs to
		// word 1.
		assertEquals(-1, s.getWordFromPosition(5999));
		assertEquals(0, s.getWordFromPosition(6499));
		assertEquals(1, s.getWordFromPosition(6500));
	}

	@Test
	public void prepareLaysTheWordsOutAlongTheMeasuredSentence() {
		Song song = downloaded();
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setTextSize(22);
		// prepare measures each sentence with the view's paint, so the widths depend on the 22
		// text size set above.
		song.prepare(view);
		SentenceSong s = song.getSentenceFromPosition(0);
		assertEquals(view.getPaint().measureText(s.getSentence()), s.getWidthOfText(), 0.01);
		ArrayList<WordSong> words = s.getWords();
		// Word offsets scale with character positions. "Anh" spans three characters, from 0 to 3
		// units, and "em" starts after the space at 4 units.
		float unit = s.getWidthOfText() / s.getSentence().length();
		assertEquals(0, words.get(0).getSizeStart(), 0.01);
		assertEquals(3 * unit, words.get(0).getSizeLength(), 0.01);
		assertEquals(4 * unit, words.get(1).getSizeStart(), 0.01);
		WordSong last = words.get(words.size() - 1);
		// The last word ends exactly at the sentence's measured width.
		assertEquals(s.getWidthOfText(), last.getSizeStart() + last.getSizeLength(), 0.01);
	}

	/**
	 * Wraps the given markup in a DOM and lets parseLyricWithDecrypt fill the song; canPlay then
	 * tells whether a lyric came out of it.
	 */
	static Song parse(String lyricElement) throws Exception {
		Song song = new Song();
		song.parseLyricWithDecrypt(XmlUtils.parse(new ByteArrayInputStream(lyricElement.getBytes(StandardCharsets.UTF_8))));
		return song;
	}

	@Test
	public void aWrongKeyOrADamagedDocumentGivesNoLyric() throws Exception {
		String plain = "<karaoke><detail><sentence start=\"0\" length=\"900\" line=\"0\" type=\"0\">"
				+ "<word start=\"0\" length=\"900\">la</word></sentence></detail></karaoke>";
		// A valid plain lyric is encrypted with DES/CBC under a key other than the app's.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("otherkey".getBytes(), "DES"), new IvParameterSpec(new byte[8]));
		String wrongKey = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		assertFalse(parse("<lyric id=\"000001\">" + wrongKey + "</lyric>").canPlay());
		assertFalse(parse("<lyric id=\"000001\">not base64 at all!</lyric>").canPlay());
		// Twelve Base64 characters decode to nine bytes, which is not a whole number of eight-byte
		// DES blocks.
		assertFalse(parse("<lyric id=\"000001\">" + wrongKey.substring(0, 12) + "</lyric>").canPlay());
		// A document with no lyric element at all.
		assertFalse(parse("<other/>").canPlay());

		Song good = downloaded();
		String document = new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/data/lyrics/000101.xml").toPath()), StandardCharsets.UTF_8);
		// The server's document, cut short: it decrypts but does not parse.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "DES"),
				new IvParameterSpec(new byte[] { (byte) 0xE1, 0x7B, 0x2E, (byte) 0xB3, (byte) 0xEC, (byte) 0xC0, 0x43, 0x03 }));
		// Only the first 300 characters of the server's lyric file are encrypted, which leaves the
		// XML unclosed.
		String cut = Base64.getEncoder().encodeToString(cipher.doFinal(document.substring(0, 300).getBytes(StandardCharsets.UTF_8)));
		// The full download of the same song still plays, so only the cut is at fault.
		assertTrue(good.canPlay());
		assertFalse(parse("<lyric id=\"000101\">" + cut + "</lyric>").canPlay());
	}

	@Test
	public void lyricViewShowsTheHeaderAndTheSectionsOrTheStoredLyric() {
		new DownloadRequestCode().callService();
		LyricActivity.song = KaraokeTest.song(101);
		LyricActivity lyric = start(LyricActivity.class);
		String text = lyric.lblLyric.getText().toString();
		// The header lines come first, then a "*" line, then the sections.
		assertTrue(text, text.startsWith("Nhạc sỹ : Trần Văn Khải\nCa sỹ : Quốc Bảo\nThể loại : Nhạc trẻ\n"));
		// Sections follow one another, joined by "/ " with no line break between them.
		assertTrue(text, text.endsWith("*\nAnh em tôi cùng nhau đi qua phố\nNghe tiếng ve gọi hè về rất xa"
				+ "/ Ta hát vang câu ca thuở ấy\nCho tình anh em mãi không phai"));
		assertEquals("Anh Em Tôi", lyric.lblTitle.getText().toString());

		// The server has no lyric for song 104: its stored lyric shows.
		Song stored = KaraokeTest.song(104);
		// A lyric text is stored in the database for song 104, which the screen shows in place of
		// a downloaded one.
		stored.setLyricDetail("Đêm mưa rơi nhẹ bên hiên nhà\nGió lạnh về");
		DBInstance db = DBInstance.getInstance(null);
		db.open();
		db.saveLyricDetail(stored);
		db.close();
		// A new copy of the song is read back, so the screen finds the lyric through the database
		// and not through the object saved above.
		LyricActivity.song = KaraokeTest.song(104);
		text = start(LyricActivity.class).lblLyric.getText().toString();
		assertTrue(text, text.endsWith("*\nĐêm mưa rơi nhẹ bên hiên nhà\nGió lạnh về"));
	}

	/** Two fingers on the lyric, the given distance apart. */
	static MotionEvent fingers(int action, float apart) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[1].x = apart;
		// Pointer 0 stays at the origin and pointer 1 sits at x = apart, so the two fingers are
		// exactly apart pixels from each other.
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void lyricViewZoomsItsTextWithTwoFingers() {
		new DownloadRequestCode().callService();
		LyricActivity.song = KaraokeTest.song(101);
		TextView lyric = start(LyricActivity.class).lblLyric;
		float size = lyric.getTextSize();
		// A first finger goes down before the second pointer joins.
		lyric.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lyric.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 100));
		// Wider than at the second touch steps the text up by a tenth, closer down by a twentieth.
		lyric.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150));
		// 150 is wider than the 100 at the second touch, so the size becomes size × 1.1.
		assertEquals(size * 1.1f, lyric.getTextSize(), 0.01);
		lyric.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 80));
		// 80 is compared with the 100 of the second touch, not with 150, and the size steps down
		// to size × 1.1 × 0.95.
		assertEquals(size * 1.1f * 0.95f, lyric.getTextSize(), 0.01);
	}
}
