/*
 * Checks DialogUtils, a confirm dialog built from two texts and either a button listener, a type
 * number, or custom button labels. The first test shows both buttons and reads back the clicks.
 * The second covers the single-button type 2 and the custom labels. Both run on a plain Activity,
 * with no server.
 */
package cydelor.group.sharelogin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cydelor.group.R;

/** The confirm dialog the screens ask before deleting, logging in or updating reports the button pressed. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	@Test
	public void leftButtonReportsZeroRightButtonReportsOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> pressed = new ArrayList<Integer>();
		// The listener receives 0 for cancel (the left button) and 1 for confirm (the right
		// button), collected in click order in pressed.
		DialogUtils dialog = new DialogUtils(activity, "Delete", "Delete this?",
				new DialogUtils.OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						pressed.add(whichButton);
					}
				});
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("Delete this?",
				((TextView) dialog.findViewById(R.id.dialog_utils_content)).getText().toString());

		dialog.findViewById(R.id.dialog_utils_dialog_cancel).performClick();
		dialog.findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		assertEquals(2, pressed.size());
		assertEquals(0, (int) pressed.get(0));
		assertEquals(1, (int) pressed.get(1));
		// the dialog stays until the listener dismisses it
		assertTrue(dialog.isShowing());
	}

	@Test
	public void typeTwoOffersOnlyConfirmAndCustomTextsGoOnTheButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Type 2 hides both the cancel button and the title view, as the two assertions check.
		DialogUtils single = new DialogUtils(activity, "No result", null, 2);
		assertEquals(View.GONE, single.findViewById(R.id.dialog_utils_dialog_cancel).getVisibility());
		assertEquals(View.GONE, single.findViewById(R.id.dialog_utils_title).getVisibility());

		// The last two strings label cancel and confirm, in that order.
		DialogUtils texts = new DialogUtils(activity, "Registered", "Log in?", null, 0,
				"Register", "Log in");
		assertEquals("Register", ((TextView) texts.findViewById(R.id.dialog_utils_dialog_cancel))
				.getText().toString());
		assertEquals("Log in", ((TextView) texts.findViewById(R.id.dialog_utils_dialog_confirm))
				.getText().toString());
	}
}
