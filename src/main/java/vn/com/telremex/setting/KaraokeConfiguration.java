/*
 * Holds the build state flag, which starts at STATE_RELEASE and can be changed at run time.
 */
package vn.com.telremex.setting;

public class KaraokeConfiguration {
	
	public static final int STATE_TESTING = 0;
	public static final int STATE_RELEASE = 1;
	
	public static int state_version = STATE_RELEASE;
}
