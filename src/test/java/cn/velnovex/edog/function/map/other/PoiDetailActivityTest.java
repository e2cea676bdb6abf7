/*
 * Tests the place-detail screen for a station passed as JSON in the poi_item extra, with a
 * signed-in user and the car at 39.9087, 116.3975. Sharing through item 2 of the share dialog
 * starts an SMS whose body begins with the place's name and carries an http link. A location share
 * with the place's title is stored on the local server at the same time. The drive button toggles
 * the favourite: the first click adds it and relabels the button 删除, and the second removes it,
 * leaving the favourites table empty.
 */
package cn.velnovex.edog.function.map.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** A place's details; it is shared by SMS with the address of its page, and kept as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private PoiDetailActivity screen;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		Jobs.loggedIn(me, "secret1");
		Location car = new Location("gps");
		car.setLatitude(39.9087);
		car.setLongitude(116.3975);
		AppStore.setCurrentLocation(car);
		PoiItem station = new PoiItem("p1", new GeoPoint(39894919, 116321592), "北京西站", "丰台区莲花池东路118号");
		// The phone number is shown with the 电话: prefix in the first test.
		station.setTel("010-00000002");
		// The PoiItem is passed as the JSON string from AppStore.poiItemToJson, and the screen
		// reads it back.
		Intent i = new Intent().putExtra("poi_item", AppStore.poiItemToJson(station).toString());
		screen = SandboxStorage.closeAtEnd(Robolectric.buildActivity(PoiDetailActivity.class, i).setup());
	}

	@Test
	public void thePlaceIsSharedBySmsWithItsPage() throws Exception {
		assertEquals("电话: 010-00000002", ((TextView) screen.findViewById(R.id.text_poi_tel)).getText().toString());
		screen.findViewById(R.id.text_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2); // SMS
		// peek leaves the intent in place, so the getNextStartedActivity call that follows still
		// returns it.
		Jobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent sms = shadowOf(screen).getNextStartedActivity();
		String body = sms.getStringExtra("sms_body");
		assertTrue(body.startsWith("A place for you\nName:北京西站"));
		assertTrue(body.contains("http://"));
		// Only one location share exists, so the first value is this place's share.
		assertEquals("北京西站", LocalServer.state().locationShares.values().iterator().next().title);
	}

	@Test
	public void thePlaceIsKeptAsAFavouriteAndDeletedAgain() throws Exception {
		screen.findViewById(R.id.text_drive).performClick();
		// isFavorite is asked with a FavoriteInfo built from the screen's own poiItem.
		assertTrue(AppStore.isFavorite(new FavoriteInfo(screen.poiItem)));
		assertEquals("删除", ((TextView) screen.findViewById(R.id.poi_favorite_label)).getText().toString());

		screen.findViewById(R.id.text_drive).performClick();
		assertFalse(AppStore.isFavorite(new FavoriteInfo(screen.poiItem)));
		// After the second click, both the lookup and the stored favourites show the place gone.
		assertTrue(AppStore.getFavorites(App.getFavoritesDb()).isEmpty());
	}
}
