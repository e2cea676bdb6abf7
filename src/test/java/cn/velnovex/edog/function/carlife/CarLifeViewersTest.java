/*
 * Checks two car-life viewers. CarLifeShowLocationActivity reads lat and lng from its intent as
 * integer strings and centres its MapView on that GeoPoint. It adds markerView as the map's first
 * child, placed so that the marker's bottom centre sits on the point. ShowImageForData pages
 * through the imgStrings addresses, starting at the extra position, with one dot per picture whose
 * drawable marks the current page.
 */
package cn.velnovex.edog.function.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;

import java.util.ArrayList;
import java.util.Arrays;

/** A post's place on the map, and its pictures one by one. */
@RunWith(RobolectricTestRunner.class)
public class CarLifeViewersTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void thePlaceIsMarkedInTheMiddleOfTheMap() {
		// lat and lng travel as strings and must come out as GeoPoint(39894919, 116321592), the
		// same digits as integers.
		Intent at = new Intent().putExtra("lat", "39894919").putExtra("lng", "116321592");
		CarLifeShowLocationActivity a = SandboxStorage.closeAtEnd(
				Robolectric.buildActivity(CarLifeShowLocationActivity.class, at).setup());
		MapView map = (MapView) a.findViewById(R.id.show_location_map_view);

		assertEquals(new GeoPoint(39894919, 116321592), map.getMapCenter());
		assertSame(a.markerView, map.getChildAt(0));
		assertEquals(new GeoPoint(39894919, 116321592), ((MapView.LayoutParams) a.markerView.getLayoutParams()).point);
		// The marker's horizontal centre is half the map width and its bottom is half the height,
		// so its foot, not its middle, rests on the map centre.
		assertEquals(map.getWidth() / 2, (a.markerView.getLeft() + a.markerView.getRight()) / 2); // its foot on the point
		assertEquals(map.getHeight() / 2, a.markerView.getBottom());
	}

	@Test
	public void thePicturesPageAndTheirDotsFollow() {
		Intent pics = new Intent().putStringArrayListExtra("imgStrings",
				new ArrayList<String>(Arrays.asList("http://files.example/a.png", "http://files.example/b.png")))
				.putExtra("position", 1);
		ShowImageForData a = SandboxStorage.closeAtEnd(Robolectric.buildActivity(ShowImageForData.class, pics).setup());
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_show_image_pager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.activity_show_image_indicator);

		// A position of 1 opens the second picture.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, dots.getChildCount());
		// The current page's dot uses icon_slidingbar, and after paging to 0, dot 1 must switch to
		// icon_slidingbar_normal.
		assertEquals(R.drawable.icon_slidingbar,
				Shadows.shadowOf(((android.widget.ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(0);
		assertEquals(R.drawable.icon_slidingbar_normal,
				Shadows.shadowOf(((android.widget.ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}
}
