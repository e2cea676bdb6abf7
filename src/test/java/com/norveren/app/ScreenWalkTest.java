/*
 * Drives the app under Robolectric from its launcher, through an optional storage choice and the
 * sign-in screen, then walks outward from the map depth-first. walk hands each root to check,
 * which gathers views not yet in checked, saves a picture, adds faults to the shared faults list
 * and returns the controls worth touching. walk then taps each one and follows what the tap
 * opened: an activity start through walkActivity, deduplicated by class name in seen, or new
 * windows read from WindowManagerGlobal, deduplicated by key. The test fails at the end with every
 * recorded fault in its message.
 */
package com.norveren.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norveren.android.HybridSDKHelper;
import com.velnovex.appdata.CurrentUserData;

import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * The screens on a phone of 360 by 740 dp: starts the app from its launcher, signs in on the
 * sign-in screen and, from the map, touches every control of each screen it reaches, three
 * touches deep (screens, dialogs, popups; -Dwalk.from=text takes only the map's controls whose
 * id or word holds that text).
 * On each screen it prints every control's size and place, saves a picture of the screen as
 * target/walk/NNN.png, and fails on a control that is 0 px, off the screen, cut by its parent,
 * coloured as its background, or that a touch at its middle does not reach.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

	/**
	 * The map is depth 0; a screen reached at depth 3 is checked but its controls are not touched.
	 */
	private static final int DEPTH = 3;

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	@Rule
	public NoExit noExit = new NoExit();

	/**
	 * Collected over the whole walk and joined, one per line, into the final assertion's message.
	 */
	private final List<String> faults = new ArrayList<>();
	/**
	 * Holds both activity class names and window keys, so each activity class and each window
	 * shape is walked once.
	 */
	private final Set<String> seen = new HashSet<>();
	/**
	 * Identity-based, so views that compare equal stay distinct; a view is printed and checked
	 * once, and later checks of the same root see only views that appeared since.
	 */
	private final Set<View> checked = Collections.newSetFromMap(new IdentityHashMap<>());
	private Application app;
	/**
	 * Screen size in pixels, from the display metrics the qualifiers set; a window larger than
	 * this is a fault.
	 */
	private int width;
	private int height;
	/**
	 * Counts screens that had new views and names their pictures, e.g. the seventh is saved as
	 * target/walk/007.png.
	 */
	private int shots;

	@Test
	public void everyControlWithinThreeTouchesOfTheMapShowsAndTakesATouch() throws Exception {
		// Native graphics run in a sandbox of their own: the engine library, which the JVM lets
		// into one class loader only, comes into this one as a copy.
		String lib = System.mapLibraryName(HybridSDKHelper.LIBRARY);
		Path copy = sdCard.newFolder("lib").toPath().resolve(lib);
		Files.copy(Paths.get(System.getProperty("java.library.path"), lib), copy);
		System.load(copy.toString());
		field(HybridSDKHelper.class, "loaded").setBoolean(null, true);
		LocalServer.start();
		app = RuntimeEnvironment.getApplication();
		width = app.getResources().getDisplayMetrics().widthPixels;
		height = app.getResources().getDisplayMetrics().heightPixels;
		Phone.insertSdCard(sdCard.newFolder("sdcard1"));
		Activity screen = open(Phone.launcherIntent(app));
		check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
		screen = open(Phone.nextScreen(app, 5000));
		// A second screen holding btn_select_ok is checked, rl_storage_info2 and then
		// btn_select_ok are tapped, and the screen after it is the one treated as the map.
		if (screen.findViewById(cn.velnovex.edog.R.id.btn_select_ok) != null) {
			check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			touch(screen.findViewById(cn.velnovex.edog.R.id.rl_storage_info2));
			touch(screen.findViewById(cn.velnovex.edog.R.id.btn_select_ok));
			screen = open(Phone.nextScreen(app, 5000));
		}
		Phone.idle(3000);
		signIn(screen);
		// Depth 0 is the only level where walk.from filters controls.
		walk(screen.getClass().getSimpleName(), screen.getWindow().getDecorView(), 0);
		System.out.println(shots + " screens, " + faults.size() + " faults");
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	/**
	 * Me, then the photo: the sign-in screen, walked as a guest finds it; then a user of the
	 * server signs in there, so that the walk from the map reaches the screens for users.
	 */
	private void signIn(Activity map) throws Exception {
		// Added to the server before any screen; its phone number and password are typed into the
		// form below.
		State.User user = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Walker");
		touch(map.findViewById(cn.velnovex.edog.R.id.activity_map_main_top_left_menu));
		Activity me = open(Phone.nextScreen(app, 1000));
		check("Me, a guest", me.getWindow().getDecorView());
		touch(me.findViewById(cn.velnovex.edog.R.id.image_upic));
		Activity login = open(Phone.nextScreen(app, 1000));
		// Marked seen first, so a touch inside the sign-in screen that starts it again is not
		// walked twice.
		seen.add(login.getClass().getName());
		// Depth 2 counts the menu and photo taps, so this screen's controls are tapped once and
		// what they open is only checked.
		walk("Me > photo => " + login.getClass().getSimpleName(), login.getWindow().getDecorView(), 2);
		// Taps during the walk above may already have signed in; the form is filled only when they
		// did not.
		if (!CurrentUserData.getInstance().isLogin) {
			((EditText) login.findViewById(cn.velnovex.edog.R.id.loginName)).setText(user.phone);
			((EditText) login.findViewById(cn.velnovex.edog.R.id.loginPassword)).setText("secret1");
			touch(login.findViewById(cn.velnovex.edog.R.id.imagebutton_right));
			Phone.waitFor(() -> CurrentUserData.getInstance().isLogin);
		}
		assertTrue("the sign-in screen signs the user in", CurrentUserData.getInstance().isLogin);
	}

	/**
	 * Checks a screen's controls, then touches each (short of the last level) and walks where it
	 * leads; a page's own controls come before the tabs that turn it, and what a touch shows in
	 * place (a page, a panel) comes next.
	 */
	private void walk(String name, View root, int depth) throws Exception {
		// Checked before the depth test, so screens at DEPTH still get printed, pictured and
		// faulted.
		List<View> controls = pagesFirst(check(name, root));
		if (depth == DEPTH) {
			return;
		}
		String from = System.getProperty("walk.from", "");
		for (int i = 0; i < controls.size(); i++) {
			View control = controls.get(i);
			// Earlier taps in this loop can hide or detach later controls, which are then skipped;
			// an unset walk.from lets every map control through.
			if (!control.isShown() || !control.isAttachedToWindow() || depth == 0 && !describe(control).contains(from)) {
				continue;
			}
			// The snapshot and the cleared activity queue make the two reads below show only what
			// this one tap opened.
			List<View> windowsBefore = windows();
			shadowOf(app).clearNextStartedActivities();
			String where = name + " > " + describe(control);
			try {
				touch(control);
			} catch (RuntimeException e) {
				System.out.println("  touch " + where + " threw " + e);
				continue;
			}
			List<View> opened = windows();
			opened.removeAll(windowsBefore);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				walkActivity(where, next, depth + 1);
			} else if (opened.isEmpty()) {
				// Nothing opened, so the tap may have changed the screen in place (a tab, a
				// panel); check returns only the new views, inserted right after this control so
				// they are tapped next at the same depth, e.g. a tab at index 4 puts its page's
				// controls at 5, 6 and on.
				controls.addAll(i + 1, pagesFirst(check(name, root)));
			}
			for (View w : opened) {
				// Windows opened alongside an activity start are walked too.
				if (w.isShown() && seen.add(key(w))) {
					walk(where + " [window " + key(w) + "]", w, depth + 1);
				}
			}
		}
	}

	private static List<View> pagesFirst(List<View> controls) {
		// Comparing negated booleans puts false first, so views inside a pager lead; List.sort is
		// stable, so tree order holds within each group.
		controls.sort(Comparator.comparing(v -> !isWithinPager(v)));
		return controls;
	}

	private static boolean isWithinPager(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			// Matched by name, so any class named ViewPager counts, whatever its package.
			if (p.getClass().getName().contains("ViewPager")) {
				return true;
			}
		}
		return false;
	}

	private void walkActivity(String where, Intent next, int depth) throws Exception {
		// Implicit intents and intents for other packages are logged, never opened.
		if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("  " + where + " leaves the app: " + next);
			return;
		}
		String cls = next.getComponent().getClassName();
		if (!seen.add(cls)) {
			return;
		}
		Activity a;
		try {
			// An activity that fails to set up is logged and skipped rather than ending the walk.
			a = open(next);
		} catch (RuntimeException e) {
			System.out.println("  " + where + ": " + cls + " failed to open: " + e);
			return;
		}
		walk(where + " => " + a.getClass().getSimpleName(), a.getWindow().getDecorView(), depth);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		// Needs an explicit component; setup() takes the activity through create, start and resume
		// so its views are laid out.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		Phone.idle(300);
		return a;
	}

	/** The windows shown now (activities, dialogs, popups), newest last. */
	@SuppressWarnings("unchecked")
	private static List<View> windows() throws Exception {
		// mViews lists the root view of every added window; the copy keeps a snapshot stable and
		// lets walk remove from it freely.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field f = global.getDeclaredField("mViews");
		f.setAccessible(true);
		return new ArrayList<>((List<View>) f.get(instance));
	}

	/**
	 * The root's class plus its ids tells apart two dialogs of one class with different contents.
	 */
	private static String key(View root) {
		StringBuilder ids = new StringBuilder();
		collectIds(root, ids);
		return root.getClass().getSimpleName() + ids;
	}

	private static void collectIds(View v, StringBuilder out) {
		// The length test comes before the append, so a key can pass 80 characters by one id.
		if (!idName(v).isEmpty() && out.length() < 80) {
			out.append(' ').append(idName(v));
		}
		// Rows of lists are left out, so a window's key does not change with its data.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectIds(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Prints the screen's controls with their size and place, notes its faults, and returns what can be touched. */
	private List<View> check(String name, View root) throws Exception {
		List<View> touchable = new ArrayList<>();
		List<View> all = new ArrayList<>();
		collect(root, all);
		all.removeAll(checked);
		// out of sight in a list, a pager or a scrolling view: checked once it shows
		all.removeIf(v -> v.getWidth() > 0 && v.getHeight() > 0 && inScroller(v) && !v.getGlobalVisibleRect(new Rect()));
		checked.addAll(all);
		if (all.isEmpty()) {
			return touchable;
		}
		System.out.println("Screen " + ++shots + ": " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
		// createBitmap rejects a zero size, so a root with no size gets no picture, but its
		// controls are still checked.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			new File("target/walk").mkdirs();
			try (FileOutputStream o = new FileOutputStream(String.format("target/walk/%03d.png", shots))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
		}
		if (root.getWidth() > width || root.getHeight() > height) {
			faults.add(name + ": the window is larger than the screen");
		}
		for (View v : all) {
			// List rows count as touchable through isListRow, even without their own listener.
			boolean clickable = v.hasOnClickListeners() || v instanceof CompoundButton || v instanceof EditText
					|| isListRow(v);
			boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
			// Only views that can be touched or carry text are printed and checked.
			if (!clickable && !text) {
				continue;
			}
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			System.out.println("  " + describe(v) + " " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1]);
			String fault = null;
			Rect shown = new Rect();
			boolean scrolls = inScroller(v);
			// The first matching test decides, e.g. a 0 px button is not also tested for reach.
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				fault = "is 0 px";
			} else if (!v.getGlobalVisibleRect(shown)) {
				// Inside a scroller, a view scrolled fully out of sight is not a fault.
				fault = scrolls ? null : "is off the screen or hidden by its parent";
			} else if (!scrolls && (shown.width() < v.getWidth() || shown.height() < v.getHeight())) {
				fault = "is cut: " + shown.width() + "x" + shown.height() + " of it shows";
			} else if (text && sameColourAsBackground((TextView) v)) {
				fault = "has text in the colour of its background";
			} else if (clickable && !reached(v)) {
				fault = "is not reached by a touch at its middle";
			}
			if (fault != null) {
				faults.add(name + ": " + describe(v) + " " + fault);
				System.out.println("    FAULT: " + fault);
			} else if (clickable && shown.width() > 0) {
				touchable.add(v);
			}
		}
		return touchable;
	}

	private static void collect(View v, List<View> out) {
		// A view that is not VISIBLE is dropped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first row of a list whose rows can be touched. */
	private static boolean isListRow(View v) {
		return v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null
				&& ((ViewGroup) v.getParent()).indexOfChild(v) == 0;
	}

	/** In a list, a pager or a scrolling view, or in one that has scrolled part of itself out (a pull-to-refresh header). */
	private static boolean inScroller(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			View parent = (View) p;
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
					|| p.getClass().getName().contains("ViewPager") || parent.getScrollX() != 0 || parent.getScrollY() != 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameColourAsBackground(TextView t) {
		// The first view from the text upward with a usable background decides.
		for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getBackground() instanceof ColorDrawable) {
				int bg = ((ColorDrawable) v.getBackground()).getColor();
				// A colour with alpha under 200 is treated as see-through, and the search goes on
				// to the parent.
				if (Color.alpha(bg) < 200) {
					continue;
				}
				int fg = t.getCurrentTextColor();
				// Sums the three channel differences: #333333 text on black gives 51 times 3, so
				// 153, and passes; #101010 gives 48, under 60, and is a fault.
				return Math.abs(Color.red(fg) - Color.red(bg)) + Math.abs(Color.green(fg) - Color.green(bg))
						+ Math.abs(Color.blue(fg) - Color.blue(bg)) < 60;
			} else if (v.getBackground() != null) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Presses at the middle of what shows of v, and takes the finger away: does the press go to v
	 * (or into it), or to a parent of v that takes the touches for it?
	 */
	private static boolean reached(View v) throws Exception {
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		// Each ViewGroup records in mFirstTouchTarget the child that took the press; following
		// these links ends at the deepest view that took it.
		finger(v, MotionEvent.ACTION_DOWN, t, t);
		View target = root;
		for (Object first; target instanceof ViewGroup
				&& (first = field(ViewGroup.class, "mFirstTouchTarget").get(target)) != null;) {
			target = (View) field(first.getClass(), "child").get(first);
		}
		// A cancel instead of a lift ends the press without firing a click.
		finger(v, MotionEvent.ACTION_CANCEL, t, t + 150);
		// Stopping at the root means no child took the press; otherwise the press went into v or
		// to a parent of v.
		return target != root && (isWithin(target, v) || isWithin(v, target));
	}

	private static boolean isWithin(View v, View group) {
		// Starts at v itself, so a view counts as within itself.
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
			if (p == group) {
				return true;
			}
		}
		return false;
	}

	/** A finger's tap at the middle of what shows of v, as the screen gets it. */
	private static void touch(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		finger(v, MotionEvent.ACTION_DOWN, t, t);
		// Letting the tap timeout pass before the lift makes the view pressed, as under a real
		// finger.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
		finger(v, MotionEvent.ACTION_UP, t, t + 120);
		SandboxStorage.step(300);
		SandboxStorage.quiet();
	}

	/** The screen gets a finger's event at the middle of what shows of v. */
	private static void finger(View v, int action, long down, long at) {
		Rect shown = new Rect();
		// The visible part is in screen coordinates; subtracting the root's place gives the
		// coordinates the root's dispatch expects.
		v.getGlobalVisibleRect(shown);
		View root = v.getRootView();
		int[] rootAt = new int[2];
		root.getLocationOnScreen(rootAt);
		root.dispatchTouchEvent(MotionEvent.obtain(down, at, action, shown.exactCenterX() - rootAt[0],
				shown.exactCenterY() - rootAt[1], 0));
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static String idName(View v) {
		try {
			// Resource ids with 0x7f as top byte belong to the app's own package; framework and
			// generated ids, and failed lookups, give "".
			return v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String describe(View v) {
		String id = idName(v);
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Long text is cut to 40 characters, the leading space and quote included, and the closing
		// quote is added back.
		return v.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id) + (text.length() > 40 ? text.substring(0, 40) + "\"" : text);
	}
}
