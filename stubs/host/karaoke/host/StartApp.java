/*
 * The host's part of starting the app (Robolectric stands in for the device): starts the stand-in
 * karaoke server, points the app at it, builds MainActivity, plays the intro video to its end as a
 * device would, runs the main looper until the menu shows and prints what the screen then shows.
 *
 * Run: mvn -q test -Dtest=StartApp -Dkaraoke.port=8080   (port 0, the default, takes a free one)
 */
package karaoke.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import karaoke.stub.KaraokeServer;
import vn.com.telremex.database.DBInstance;
import vn.com.telremex.karaoke.MainActivity;
import vn.com.telremex.karaoke.R;
import vn.com.telremex.params.Song;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		KaraokeServer server = new KaraokeServer(Integer.getInteger("karaoke.port", 0), new File("stubs/data"));
		server.start();
		System.setProperty("karaoke.server", server.url());
		System.out.println("Stand-in server: " + server.url() + " (data: stubs/data)");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Button karaoke = (Button) main.findViewById(R.id.btnKaraoke);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			View video = main.findViewById(R.id.introVideo);
			shadowOf((android.widget.VideoView) video).getOnCompletionListener().onCompletion(new MediaPlayer());
			for (int i = 0; i < 400 && karaoke.getVisibility() != View.VISIBLE; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("Screen: MainActivity");
			System.out.println("  intro: " + text(main, R.id.intro1) + " / " + text(main, R.id.intro2));
			StringBuilder buttons = new StringBuilder();
			for (int id : new int[] { R.id.btnKaraoke, R.id.btnAbout, R.id.btnSettings, R.id.btnHelp })
				if (main.findViewById(id).getVisibility() == View.VISIBLE)
					buttons.append("[").append(text(main, id)).append("] ");
			System.out.println("  buttons: " + buttons);
			for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing())
					System.out.println("  dialog: " + shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage());
			DBInstance db = DBInstance.getInstance(main);
			db.open();
			java.util.ArrayList<Song> songs = db.getSongs();
			db.close();
			System.out.println("Songs in the database: " + songs.size());
			for (Song s : songs)
				System.out.println(String.format("  %06d %s - %s%s", s.getId(), s.getName(), s.getSingName(), s.getPurchased() == 1 ? " (free)" : ""));
		} finally {
			server.stop();
		}
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
