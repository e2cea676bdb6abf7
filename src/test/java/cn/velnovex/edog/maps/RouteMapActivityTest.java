package cn.velnovex.edog.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.MapBaseActivity;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;

/**
 * Route choice on the old map. The old map plans to a place, its route summary offers
 * the routes, and the route choice shows a card for each route; a card's navigate button takes
 * that route to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void aPlannedRouteIsChosenAmongTheEnginesRoutes() {
		MapBaseActivity map = Robolectric.buildActivity(MapBaseActivity.class).setup().get();
		assertNotNull(map.mapFragment.getMapView());
		BDLocation fix = new BDLocation(); // the location client's fix
		fix.setLatitude(39.908);
		fix.setLongitude(116.397);
		map.networkLocationListener.onReceiveLocation(fix);

		PoiObject dest = new PoiObject("颐和园", "海淀区新建宫门路19号", new LatLng(39.999, 116.275));
		assertEquals(1, map.naviFragment.requestRoute(dest));
		// the map screen's layer answers the engine's "routes planned" with onRouteReady
		map.naviFragment.onRouteReady(map.currentPoint, null, null);
		ShadowLooper.idleMainLooper();
		Dialog summary = ShadowDialog.getLatestDialog();
		assertEquals("颐和园", ((TextView) summary.findViewById(R.id.routeSummaryDest)).getText().toString());
		summary.findViewById(R.id.routeButton).performClick();
		ShadowLooper.idleMainLooper();

		Intent choice = shadowOf(map).getNextStartedActivity();
		assertEquals(RouteMapActivity.class.getName(), choice.getComponent().getClassName());
		RouteMapActivity routes = Robolectric.buildActivity(RouteMapActivity.class, choice).setup().get();
		LinearLayout cards = (LinearLayout) routes.findViewById(R.id.fragment_router_map_list_container);
		assertEquals(App.tbt.getAllRouteID().length, cards.getChildCount());
		assertEquals(2, cards.getChildCount()); // straight, and round a corner
		App.tbt.selectRoute(App.tbt.getAllRouteID()[1]);
		String length = ((TextView) cards.getChildAt(1).findViewById(R.id.route_card_fastest_distance_text)).getText().toString();
		assertTrue(length, length.endsWith("公里"));

		cards.getChildAt(1).findViewById(R.id.fragment_route_dialog_navi_btn).performClick();
		Intent navigate = shadowOf(routes).getNextStartedActivity();
		assertEquals(MapMainActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals("route_map_navi", navigate.getAction());
		assertEquals(1, navigate.getIntExtra("route_map", -1));

		// the same routes on the map: a line each, a card each under it
		routes.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		LinearLayout mapCards = (LinearLayout) routes.findViewById(R.id.fragment_route_map_list);
		assertEquals(2, mapCards.getChildCount());
		assertTrue(mapCards.getChildAt(0).isSelected());
		mapCards.getChildAt(1).performClick();
		assertTrue(mapCards.getChildAt(1).isSelected());
		assertTrue(!mapCards.getChildAt(0).isSelected());
	}

	@Test
	public void aRouteSummaryRebuiltOnRotationClosesForItsLostRoute() {
		MapBaseActivity map = OldScreens.open(MapBaseActivity.class);
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.908);
		fix.setLongitude(116.397);
		map.networkLocationListener.onReceiveLocation(fix);
		map.naviFragment.requestRoute(new PoiObject("颐和园", "海淀区新建宫门路19号", new LatLng(39.999, 116.275)));
		map.naviFragment.onRouteReady(map.currentPoint, null, null);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		map.recreate(); // the summary's handler and route stay with the old screen
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
