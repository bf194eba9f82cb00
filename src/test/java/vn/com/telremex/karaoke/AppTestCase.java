package vn.com.telremex.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import karaoke.stub.KaraokeServer;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.services.BaseService;
import vn.com.telremex.session.KaraokeSession;
import vn.com.telremex.setting.KaraokeSetting;

/**
 * Starts the stand-in server once, points the app at it (karaoke.server) and gives every test a
 * fresh start: the app's static state (database instance, playlist, transaction id, settings) is
 * reset, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static KaraokeServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server lives as long as the JVM. It is started once, and every later test class
		// reuses it.
		if (server == null) {
			// Port 0 takes any free port. The data files come from stubs/data under the working
			// directory.
			server = new KaraokeServer(0, new File("stubs/data"));
			server.start();
		}
		// This is set when the class starts and again before each test, because a test may point
		// the property elsewhere.
		System.setProperty("karaoke.server", server.url());
	}

	@Before
	public void freshStart() throws Exception {
		// This restores the property each time, since silentServer points it away and leaves it
		// so.
		System.setProperty("karaoke.server", server.url());
		// These are set by reflection; the other statics below are assigned directly.
		setStatic(DBInstance.class, "instance", null);
		setStatic(KaraokeSession.class, "playlists", null);
		server.log.clear();
		BaseService.transitionID = "";
		BaseService.UDID = null;
		KaraokeSetting.resetToDefault();
		PlayKaraoke.song = null;
		// Each test gets a different ANDROID_ID, so nothing keyed on the device id carries over
		// from an earlier test.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ANDROID_ID, "device-" + System.nanoTime());
	}

	/**
	 * Only static fields can be set this way, because the target object passed to set is null.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Points the app at a server that takes connections and answers none: a request waits until
	 * the socket is closed, and then fails.
	 */
	static ServerSocket silentServer() throws IOException {
		// With a backlog of 50 on loopback, the system accepts connections that nothing ever
		// reads, so a request hangs until close.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("karaoke.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		return silent;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (threads of the app run meanwhile). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This gives at most 400 rounds of 25 ms, about 10 seconds, before it gives up.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(25);
		}
		// One more idle runs whatever the app posted during the last sleep, before the final
		// check.
		idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Keeps the settings as changed, as the settings screen saves them. */
	static void saveSettings() {
		KaraokeSetting.save(RuntimeEnvironment.getApplication());
	}

	/** A context-menu item on the list row at position. */
	static MenuItem contextItem(final int id, int position) {
		// The target view is null, and the position also serves as the row id.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		// Only getItemId and getMenuInfo are answered. Any other method gives null, which throws
		// when its return type is primitive.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
				(proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id
						: method.getName().equals("getMenuInfo") ? info : null);
	}

	/** Taps the list row at position. */
	static void tap(ListView list, int position) {
		// A fresh row view is built for the click, since the list may have none laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The activity that the given one started last. */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
