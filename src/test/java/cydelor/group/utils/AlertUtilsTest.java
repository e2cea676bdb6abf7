/*
 * Robolectric checks of AlertUtils.showAlert. Each test builds an Activity, opens a sheet with the
 * shared listener and taps rows through tap(). The indices the listener receives pile up in
 * chosen. With an empty title the rows start at adapter position 0 and the cancel row follows the
 * items. A non-empty title adds a disabled first row that shifts every position by one.
 */
package cydelor.group.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cydelor.group.R;

/** The choice sheet (avatar source, driving-record settings) reports the row tapped and closes. */
@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {

	/**
	 * Indices the listener received, in order. JUnit 4 makes a new instance for each test method,
	 * so every test starts with this list empty.
	 */
	private final List<Integer> chosen = new ArrayList<Integer>();
	private final AlertUtils.OnAlertSelectId listener = new AlertUtils.OnAlertSelectId() {
		@Override
		public void onClick(int whichButton) {
			chosen.add(whichButton);
		}
	};

	/**
	 * Lays the list out at 480x800 and drains the main looper so the adapter's rows exist and
	 * pending dialog work has run. It then clicks the row view at position with its item id, which
	 * reaches the list's OnItemClickListener as a user tap would.
	 */
	private static void tap(Dialog dialog, int position) {
		ListView list = (ListView) dialog.findViewById(R.id.content_list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	@Test
	public void anItemReportsItsIndexAndCancelReportsTheCount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] items = { "Take a photo", "Choose from album" };

		// Empty title and empty cancel text: the two items sit at positions 0 and 1.
		Dialog sheet = AlertUtils.showAlert(activity, "", items, "", listener);
		assertTrue(sheet.isShowing());
		tap(sheet, 1);
		// The sheet dismisses itself once a row is tapped.
		assertFalse(sheet.isShowing());

		// Position 2 is the cancel row after the two items, and it reports items.length, that is
		// 2, rather than an item index.
		tap(AlertUtils.showAlert(activity, "", items, "", listener), 2);
		assertEquals(1, (int) chosen.get(0));
		assertEquals(items.length, (int) chosen.get(1));
	}

	@Test
	public void aTitleRowIsNotAChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A non-empty title takes position 0, so the single item sits at 1 and the "Close" row at
		// 2.
		Dialog sheet = AlertUtils.showAlert(activity, "Resolution", new String[] { "1280*720" },
				"Close", listener);
		ListView list = (ListView) sheet.findViewById(R.id.content_list);
		// The title row is disabled, so tapping it gives no choice.
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("Close", ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.popup_text)).getText().toString());
		// Position 1 is the first item and is reported as index 0, because the title row offsets
		// positions by one.
		tap(sheet, 1);
		assertEquals(0, (int) chosen.get(0));
	}
}
