/*
 * Runs the app end to end to capture its screens. A ForumServer is started with the default API
 * key, and the package's launch intent is built into a live activity. The server's URL and key are
 * typed into the launcher's two fields, and Save is clicked. Each activity is drawn to a PNG by
 * write before the next one is reached, and the server is stopped only after the second screen is
 * written.
 */
package com.ixvetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the start command (README): starts the forum stand-in on loopback, launches
 * the app's launcher activity under Robolectric, enters the stand-in's address and key as a user
 * would, and writes a PNG of each screen the app shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		ForumServer server = new ForumServer(ForumServer.DEFAULT_API_KEY);
		// Port 0 is passed, so the address typed below comes from getUrl rather than being fixed
		// here.
		server.start(0);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = start(launch);
		((TextView) screen.findViewById(R.id.username_edittext)).setText(server.getUrl());
		((TextView) screen.findViewById(R.id.password_edittext)).setText(server.getApiKey());
		write(screen, "1-launcher");
		screen.findViewById(R.id.save_button).performClick();
		// The click only records an intent under Robolectric; the next screen exists once start
		// builds it.
		screen = start(shadowOf(screen).getNextStartedActivity());
		write(screen, "2-next");
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so an intent without one fails with a
		// NullPointerException.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void write(Activity activity, String name) throws Exception {
		// Idling first lets posted UI work run before the view is measured and drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// A decor view of zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File folder = new File("target/screens");
		folder.mkdirs();
		// For example, the name "1-launcher" gives 1-launcher-<activity simple name>.png.
		File file = new File(folder, name + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
