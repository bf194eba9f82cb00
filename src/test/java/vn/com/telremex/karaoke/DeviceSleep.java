package vn.com.telremex.karaoke;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as a device has it: the thread really sleeps (Robolectric's only moves its
 * clock on), so a lyric loop that polls the player does not spin.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		ShadowPausedSystemClock.sleep(millis);
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
