/*
 * Checks three older screens under Robolectric: the feedback activity's title, the splash screen's
 * timed hand-off to LoginPage, and PicShowActivity showing the picture named by its "pix" extra.
 * The picture test first puts a PNG into LocalServer's state. It then waits on the ImageView's
 * drawable, because the image arrives after setup has returned. Activities are handed to
 * SandboxStorage.closeAtEnd, which returns the activity itself, and the SandboxStorage rule wraps
 * every test.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;

/** The feedback page. One picture, full screen, from its address. The v1 splash. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theFeedbackPageOpens() {
		// closeAtEnd takes the started controller and returns its activity, so the page can be
		// used directly.
		FeedBackActivity page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(FeedBackActivity.class).setup());

		// Child 0 of android.R.id.content is the inflated layout root, and the title is expected
		// as that root's first child, so reordering the layout breaks this lookup.
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page.getString(R.string.feedback_title), ((TextView) layout.getChildAt(0)).getText().toString());
	}

	@Test
	public void theSplashLeadsToTheLoginPageAfterTwoSeconds() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Idling the main looper for 1900 ms must start nothing, because the hand-off is not due
		// before two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());

		// The further 100 ms brings the total to 2000 ms, the moment the delayed start is expected
		// to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals(LoginPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The splash is expected to finish itself, so going back does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void thePictureOfItsAddressIsShown() throws Exception {
		// A 20 by 10 bitmap has two distinct sides. Waiting on width 20 and then asserting height
		// 10 shows that the served image itself was decoded.
		Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The file name given in the download query of the extra must match the road.png
		// registered here.
		LocalServer.state().addFile("road.png", "image/png", png.toByteArray());
		Intent show = new Intent(app, PicShowActivity.class).putExtra("pix",
				"http://files.example/test/index.php?c=util&m=download&file=road.png");

		// a BaseActivity: its onStop asks for the running tasks, which Robolectric has none of, so it stays open
		PicShowActivity screen = Robolectric.buildActivity(PicShowActivity.class, show).setup().get();
		final ImageView view = (ImageView) screen.findViewById(R.id.pic_image);
		// The drawable is set only after the download completes, so the test waits until it is a
		// BitmapDrawable of width 20 before reading its height.
		Jobs.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 20);

		assertEquals(10, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
	}
}
