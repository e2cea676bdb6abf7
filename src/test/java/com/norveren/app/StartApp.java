/*
 * Walks through a first run and records each screen. It starts the local server, adds an SD card,
 * builds the launcher activity, and follows each started intent with open, which builds the
 * activity, idles and calls show. show prints the visible text found by collectText and saves a
 * 480x800 PNG numbered by the shot counter. If the storage choice appears, the test picks the
 * second volume before moving on to the map.
 */
package com.norveren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/**
 * The start: launches the app as Android does (the manifest's MAIN/LAUNCHER activity, with the
 * Application the manifest names) against the local server, and goes through the first screens as
 * a user on a first run would: the splash, the choice of storage for offline maps (the phone has an
 * SD card besides its own storage), then the map. Each screen's text is printed and its picture
 * saved as target/start/NN-Screen.png.
 *
 * <p>Run: {@code mvn -B test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	/**
	 * Counts the screens shown and numbers their pictures: the third, a map activity, is saved as
	 * 03-MapMainActivity.png.
	 */
	private int shot;

	private static Intent nextScreen(Application app) throws InterruptedException {
		Intent next = Phone.nextScreen(app, 5000);
		if (next == null) {
			throw new AssertionError("no next screen was started");
		}
		return next;
	}

	@Test
	public void start() throws Exception {
		// The server is started before the application does anything that needs it.
		LocalServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Phone.insertSdCard(sdCard.newFolder("sdcard1"));

		Intent launch = Phone.launcherIntent(app);
		System.out.println("Launcher: " + launch.getComponent().getClassName());
		Activity screen = open(launch);

		// The user only watches the splash; it leaves by itself after 1.5 s.
		Intent next = nextScreen(app);
		screen = open(next);

		// Only the storage choice has the OK button, so its presence tells a first run apart from
		// a start that goes straight to the map.
		if (screen.findViewById(R.id.btn_select_ok) != null) {
			// First run with two storages: take the SD card (the second row) and confirm.
			screen.findViewById(R.id.rl_storage_info2).performClick();
			System.out.println("  tap: second storage, then OK");
			screen.findViewById(R.id.btn_select_ok).performClick();
			next = nextScreen(app);
			screen = open(next);
		}
		// The map a few seconds on, with the handshake's account.
		Phone.idle(3000);
		// Three seconds of app time let the handshake finish before the account is read.
		com.velnovex.appdata.CurrentUserData me = com.velnovex.appdata.CurrentUserData.getInstance();
		System.out.println("Account from the handshake: uid " + me.uid + (me.isLogin ? " (signed in)" : " (guest)")
				+ ", name " + me.nick_name);
		show(screen);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so an intent without a component fails
		// here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		// A 300 ms idle lets the new screen run its first queued work before it is printed.
		Phone.idle(300);
		show(a);
		return a;
	}

	/** Prints the visible text of the screen and saves its picture. */
	private void show(Activity a) throws Exception {
		shot++;
		String name = String.format("%02d-%s", shot, a.getClass().getSimpleName());
		System.out.println("Screen " + name + (a.isFinishing() ? " (closing)" : ""));
		View root = a.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.print(text);
		// Measured and laid out at a fixed 480x800 size, so every picture has the same size
		// whatever the window.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("  picture: " + png.getPath());
	}

	private static void collectText(View v, StringBuilder out) {
		// Both INVISIBLE and GONE views are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// CompoundButton is checked before Button because check boxes are also buttons; the
			// mark shows the checked state.
			String kind = v instanceof CompoundButton ? "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] "
					: v instanceof android.widget.Button ? "(button) " : v instanceof android.widget.EditText ? "(field) " : "";
			// The text is printed if it has any; otherwise the hint is printed in angle brackets,
			// and views with neither print nothing.
			if (t != null && t.length() > 0) {
				out.append("  ").append(kind).append(t).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append("  ").append(kind).append('<').append(hint).append(">\n");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectText(g.getChildAt(i), out);
			}
		}
	}
}
