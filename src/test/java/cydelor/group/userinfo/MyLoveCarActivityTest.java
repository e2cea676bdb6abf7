/*
 * Picks a favourite car and a plate on MyLoveCarActivity, and covers a gallery image that has no
 * file path. The brand and model are picked in SelectCarModelActivity. The test hands the picker's
 * result back to the car screen itself with receiveResult. Saving goes to the local server and is
 * checked both in State.User and in CurrentUserData.
 */
package cydelor.group.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import localserver.LocalServer;
import localserver.State;

/** My favourite car (brand, then model) and my plate. */
@RunWith(RobolectricTestRunner.class)
public class MyLoveCarActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * Taps a row built from the adapter, passing the position as both position and id.
	 */
	private static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	@Test
	public void aModelPickedFromTheBrandListAndAPlateAreSaved() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Car Lover");
		Jobs.loggedIn(me, "secret1");
		final MyLoveCarActivity car = Robolectric.buildActivity(MyLoveCarActivity.class).setup().get();

		car.findViewById(R.id.layout_select_car).performClick();
		// The intent is kept because receiveResult must be given the same intent that started the
		// picker.
		Intent asked = Jobs.nextStarted();
		SelectCarModelActivity pick = Jobs.open(asked);
		final ListView brands = (ListView) pick.findViewById(R.id.carmodel_left_listview);
		Jobs.waitFor(() -> brands.getAdapter().getCount() > 0);
		tapRow(brands, 0); // Audi
		ListView models = (ListView) pick.findViewById(R.id.carmodel_right_listview);
		tapRow(models, 0); // A4L
		// Delivers the picker's result code and data to the car screen, as finishing the picker
		// would.
		shadowOf(car).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		((EditText) car.findViewById(R.id.ed_carnumber_input)).setText("A12345");
		car.findViewById(R.id.btn_add_lovecar).performClick();
		Jobs.waitFor(() -> car.isFinishing());

		// "11" and "Audi A4L" are what the local server's car list gives for the first brand and
		// its first model.
		assertEquals("11", me.carCategoryId);
		assertEquals("Audi A4L", me.carCategoryName);
		// The typed "A12345" is saved with a leading character the screen adds in front of it.
		assertEquals("京A12345", me.licensePlate);
		assertEquals("Audi A4L", CurrentUserData.getInstance().car_category_name); // read back from the reply
		assertEquals("京A12345", CurrentUserData.getInstance().car_number);
	}

	@Test
	public void somethingThatIsNoPlateIsNotSaved() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Typo");
		Jobs.loggedIn(me, "secret1");
		MyLoveCarActivity car = Robolectric.buildActivity(MyLoveCarActivity.class).setup().get();

		((EditText) car.findViewById(R.id.ed_carnumber_input)).setText("12");
		car.findViewById(R.id.btn_add_lovecar).performClick();
		Jobs.waitFor(() -> true);

		// "12" fails the plate check, which shows inline as tv_carnumber_error rather than as a
		// toast.
		assertEquals(View.VISIBLE, car.findViewById(R.id.tv_carnumber_error).getVisibility());
		// The plate stays empty on the server, so nothing was saved.
		assertEquals("", me.licensePlate);
	}

	@Test
	public void aGalleryPictureWithoutAFilePathLeavesTheScreenOpen() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Licence");
		Jobs.loggedIn(me, "secret1");
		MyLoveCarActivity car = Robolectric.buildActivity(MyLoveCarActivity.class).setup().get();
		// The content resolver returns this cursor for the query. It reports a row, but
		// getColumnIndex gives -1 and getColumnIndexOrThrow throws for every column.
		shadowOf(car.getContentResolver()).setCursor(new BaseCursor() { // a gallery row without "_data"
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return -1;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				throw new IllegalArgumentException("column '" + column + "' does not exist");
			}

			@Override
			public void close() {
			}
		});

		car.findViewById(R.id.layout_upload_drive_license).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Item 1 of the choice dialog is the gallery, and picking it starts an activity for a
		// result.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1); // from the gallery
		// Returns OK with a content uri, so the screen's lookup meets the cursor above.
		shadowOf(car).receiveResult(shadowOf(car).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/9")));

		// The screen stays open, so the missing column did not end the activity.
		assertFalse(car.isFinishing());
	}
}
