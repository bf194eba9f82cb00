package vn.com.telremex.params;

/**
 * A recorded take of a song: the song's id and name, the audio file and whether its lyric shows on playback.
 */
public class RecordSongs {
	/**
	 * id and name are the song's; the recording itself is at filePath. song stays null until set.
	 */
	private int id;
	private String name;
	private String filePath;
	/**
	 * False by default, so the lyric is hidden unless set.
	 */
	private boolean displayLyric;
	private Song song;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isDisplayLyric() {
		return displayLyric;
	}

	public void setDisplayLyric(boolean displayLyric) {
		this.displayLyric = displayLyric;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
