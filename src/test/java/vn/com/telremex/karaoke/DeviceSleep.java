package vn.com.telremex.karaoke;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as a device has it: the thread really sleeps (Robolectric's only moves its
 * clock on), so a lyric loop that polls the player does not spin, and an interrupt does not cut
 * the sleep short (it stays set on the thread).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// Robolectric's clock still moves on, so code that times itself with SystemClock sees the
		// time pass.
		ShadowPausedSystemClock.sleep(millis);
		// It sleeps to a deadline, and a wakeup or interrupt loops for the rest. For example, 10
		// ms gives end = now + 10,000,000 ns.
		long end = System.nanoTime() + millis * 1000000;
		boolean interrupted = false;
		for (long left = millis * 1000000; left > 0; left = end - System.nanoTime()) {
			try {
				Thread.sleep(left / 1000000, (int) (left % 1000000));
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
}
