/*
 * Stand-in for android.util.FloatMath, which Android removed in API 23 and the SDK that builds the
 * app no longer has. Only the member the app calls (sqrt) is here.
 */
package android.util;

public class FloatMath {

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
