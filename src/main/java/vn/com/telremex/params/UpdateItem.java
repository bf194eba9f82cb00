package vn.com.telremex.params;

/**
 * One song record of an update batch; every field defaults to an empty string rather than null, so
 * getters never return null unless a setter stores null.
 */
public class UpdateItem {
	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String TASK = "";
	String INDEX = "";
	String TITLE = "";
	String AUTHOR = "";
	String SINGER = "";
	String MELODY = "";
	String TYPE = "";
	String RYTHM = "";
	String TONE = "";
	String KEY = "";
	String LYRIC = "";
	String LANGUAGE = "";
	/**
	 * @return the aUTHOR
	 */
	public String getAUTHOR() {
		return AUTHOR;
	}
	/**
	 * @return the iNDEX
	 */
	public String getINDEX() {
		return INDEX;
	}
	/**
	 * @return the kEY
	 */
	public String getKEY() {
		return KEY;
	}
	/**
	 * @return the lANGUAGE
	 */
	public String getLANGUAGE() {
		return LANGUAGE;
	}
	/**
	 * @return the lYRIC
	 */
	public String getLYRIC() {
		return LYRIC;
	}
	/**
	 * @return the mELODY
	 */
	public String getMELODY() {
		return MELODY;
	}
	/**
	 * @return the rYTHM
	 */
	public String getRYTHM() {
		return RYTHM;
	}
	/**
	 * @return the sINGER
	 */
	public String getSINGER() {
		return SINGER;
	}
	/**
	 * @return the tASK
	 */
	public String getTASK() {
		return TASK;
	}
	/**
	 * @return the tITLE
	 */
	public String getTITLE() {
		return TITLE;
	}
	/**
	 * @return the tONE
	 */
	public String getTONE() {
		return TONE;
	}
	/**
	 * @return the tYPE
	 */
	public String getTYPE() {
		return TYPE;
	}
	/**
	 * @param aUTHOR the aUTHOR to set
	 */
	public void setAUTHOR(String aUTHOR) {
		AUTHOR = aUTHOR;
	}
	/**
	 * @param iNDEX the iNDEX to set
	 */
	public void setINDEX(String iNDEX) {
		INDEX = iNDEX;
	}
	/**
	 * @param kEY the kEY to set
	 */
	public void setKEY(String kEY) {
		KEY = kEY;
	}
	/**
	 * @param lANGUAGE the lANGUAGE to set
	 */
	public void setLANGUAGE(String lANGUAGE) {
		LANGUAGE = lANGUAGE;
	}
	/**
	 * @param lYRIC the lYRIC to set
	 */
	public void setLYRIC(String lYRIC) {
		LYRIC = lYRIC;
	}
	/**
	 * @param mELODY the mELODY to set
	 */
	public void setMELODY(String mELODY) {
		MELODY = mELODY;
	}
	/**
	 * @param rYTHM the rYTHM to set
	 */
	public void setRYTHM(String rYTHM) {
		RYTHM = rYTHM;
	}
	/**
	 * @param sINGER the sINGER to set
	 */
	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}
	/**
	 * @param tASK the tASK to set
	 */
	public void setTASK(String tASK) {
		TASK = tASK;
	}
	/**
	 * @param tITLE the tITLE to set
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	/**
	 * @param tONE the tONE to set
	 */
	public void setTONE(String tONE) {
		TONE = tONE;
	}
	/**
	 * @param tYPE the tYPE to set
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	
}
