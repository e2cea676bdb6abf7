/*
 * Opens MyAutopiaGetGoldActivity and checks its task pages against the local server. openTasks
 * waits until the activity has loaded its task info. row then finds a task's row by its title on
 * one of three fragment pages. Receiving gold is a click on the row's button, followed by a wait
 * for the toast the reply produces, and then the server's gold for the user is checked.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** The task pages, and receiving the gold of a task that is done. */
@RunWith(RobolectricTestRunner.class)
public class TasksAndGoldTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	private static MyAutopiaGetGoldActivity openTasks() throws Exception {
		final MyAutopiaGetGoldActivity a = Robolectric.buildActivity(MyAutopiaGetGoldActivity.class).setup().get();
		// getTaskInfo is filled by an asynchronous load, so the pages have no rows until it is
		// non-null.
		Jobs.waitFor(() -> a.getTaskInfo() != null);
		return a;
	}

	/** The row of a page (0 day, 1 week, 2 achievements) whose title is the task's name. */
	private static View row(MyAutopiaGetGoldActivity a, int page, String name) {
		// Each page is a fragment with its own list under the same id, so the list is looked up
		// inside that fragment's view.
		ListView list = (ListView) a.getFragmentByPosition(page).getView().findViewById(R.id.listview_tasklist);
		// Rows exist only after populateItems, since Robolectric lays nothing out.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.text_item_title)).getText().toString())) {
				return row;
			}
		}
		// Fails the test with the missing title instead of returning null.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void aDoneTaskGivesItsGold() throws Exception {
		State.User u = LocalServer.state().addUser("13922220001", "pw1", "Tess");
		Jobs.loggedIn(u, "pw1"); // logging in today is a daily task
		MyAutopiaGetGoldActivity a = openTasks();

		row(a, 0, "Open the app today").findViewById(R.id.btn_recieve_gold).performClick();
		// The toast text is the activity's own success message, so the wait ends only on success.
		Jobs.waitFor(() -> "领取成功".equals(Jobs.toastText()));

		assertEquals("领取成功", Jobs.toastText());
		// The user starts with no gold, so 5 is exactly what this daily task gives.
		assertEquals(5, LocalServer.state().user(u.uid).gold);
		// The row is fetched again after the reply, so the assertions see the list as redrawn.
		View row = row(a, 0, "Open the app today");
		assertEquals("已领取", ((TextView) row.findViewById(R.id.text_recieve)).getText().toString());
		// The page's total label must match the server's new gold.
		assertEquals("5", ((TextView) a.getFragmentByPosition(0).getView().findViewById(R.id.text_all_gold_num)).getText().toString());
	}

	@Test
	public void aTaskNotDoneCannotBeReceived() throws Exception {
		State.User u = LocalServer.state().addUser("13922220002", "pw1", "Tim");
		// Adds a task to the server's task list before login, so it appears on the achievements
		// page, index 2.
		LocalServer.state().tasks.add(new State.Task("303", "achieve", "Drive 100 km", "mileage", 100, 0, 0, "2"));
		Jobs.loggedIn(u, "pw1");
		com.velnovex.db.DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getCarDBManager()
				.addList(com.velnovex.app.file.CarUtils.getAllCar(RuntimeEnvironment.getApplication())); // the built-in cars, as the start stores them
		MyAutopiaGetGoldActivity a = openTasks();

		View button = row(a, 0, "Drive 10 km today").findViewById(R.id.btn_recieve_gold);
		// An unfinished task's button is disabled and shows the not-finished label instead of
		// receiving.
		assertFalse(button.isEnabled());
		assertEquals("待完成", ((TextView) button).getText().toString());
		assertEquals("Weekly tasks", // the next page's title
				((TextView) a.getFragmentByPosition(1).getView().findViewById(R.id.text_title)).getText().toString());
		View carTask = row(a, 2, "Report 10 road events"); // 100 gold, 2 cash and a car
		assertEquals("100", ((TextView) carTask.findViewById(R.id.text_unlock_gold_num)).getText().toString());
		TextView carLabel = (TextView) carTask.findViewById(R.id.text_unlock_car);
		assertEquals(a.getString(R.string.getmoney_unlock_car), carLabel.getText().toString());
		// isShown is true only if the label and all its parents are visible.
		assertTrue(carLabel.isShown());
		assertFalse(row(a, 0, "Drive 10 km today").findViewById(R.id.text_unlock_car).isShown()); // no car: hidden with view_unlock
		ImageView onlyACar = (ImageView) row(a, 2, "Drive 100 km").findViewById(R.id.image_unlock_gold);
		// The reward icon is checked by the resource it was created from.
		assertEquals(R.drawable.icon_myautopia_money, shadowOf(onlyACar.getDrawable()).getCreatedFromResId()); // not cash
	}

	@Test
	public void aRefusedReceiveIsToldAndGivesNoGold() throws Exception {
		State.User u = LocalServer.state().addUser("13922220003", "pw1", "Tia");
		Jobs.loggedIn(u, "pw1");
		MyAutopiaGetGoldActivity a = openTasks();
		View row = row(a, 0, "Open the app today");
		// The receive is recorded on the server after the row was drawn, so the button is still
		// active but the server refuses it.
		LocalServer.state().user(u.uid).received.put("101@" + java.time.LocalDate.now(), 1L); // received on another phone

		row.findViewById(R.id.btn_recieve_gold).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		// The refusal produces the server-error toast, and the gold stays 0.
		assertEquals("领取失败，服务器异常", Jobs.toastText());
		assertEquals(0, LocalServer.state().user(u.uid).gold);
	}
}
