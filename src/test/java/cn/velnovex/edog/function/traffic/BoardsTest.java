/*
 * Tests the traffic-board list and board-picture screens. setUp places the car at a fixed point
 * and waits for BoardDataLoader to finish loading for that place. The list shows the boards of the
 * car's city and opens a detail screen with the row's title. The detail screen loads the picture,
 * or toasts a failure and leaves the image empty.
 */
package cn.velnovex.edog.function.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.location.Location;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.ProgressUtil;
import cydelor.group.Jobs;

/** The traffic boards of the car's city, and a board's picture. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		Location car = new Location("gps");
		car.setLatitude(39.9087);
		car.setLongitude(116.3975);
		// The current location is set before the loader runs, so the boards loaded are those of
		// this position.
		AppStore.setCurrentLocation(car);
		// A one-element array lets the callback set a flag that the waiting lambda reads; setUp
		// returns only after the loader has called back.
		boolean[] known = new boolean[1];
		BoardDataLoader.getInstance().load(App.context, () -> known[0] = true); // as the main screen does at its start
		Jobs.waitFor(() -> known[0]);
	}

	@Test
	public void theCitysBoardOpensWithItsPicture() throws Exception {
		MoreBoardActivity list = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MoreBoardActivity.class).setup());
		ListView rows = (ListView) list.findViewById(R.id.listview_board);
		// The car's city has exactly one board here, so the list has one row, which is clicked at
		// position 0.
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);

		Intent next = Jobs.nextStarted();
		assertEquals("Board 1", next.getStringExtra("title"));
		MoreBoardDetailActivity detail = Jobs.open(next);
		ImageView picture = (ImageView) detail.findViewById(R.id.icon);
		// The picture arrives asynchronously; once it is set, the progress indicator must be gone.
		Jobs.waitFor(() -> picture.getDrawable() != null);
		assertNotNull(picture.getDrawable());
		assertEquals(false, ProgressUtil.isShowing());
	}

	@Test
	public void aBoardThatCantBeHadIsSaidSo() throws Exception {
		// Index 3 is set statically before the detail screen is built, paired with the title Board
		// 4. This board's picture cannot be had, so a toast appears and the image stays empty.
		MoreBoardDetailActivity.setSelectedIndex(3);
		MoreBoardDetailActivity detail = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MoreBoardDetailActivity.class,
				new Intent().putExtra("title", "Board 4")).setup());
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals("路况图获取失败", Jobs.toastText());
		assertNull(((ImageView) detail.findViewById(R.id.icon)).getDrawable());
	}
}
