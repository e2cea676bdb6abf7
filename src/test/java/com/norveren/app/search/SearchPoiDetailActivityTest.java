/*
 * Tests a place's detail screen: favouriting under a chosen name, unfavouriting, reopening with an
 * earlier name, and sharing. Each detail activity is opened with the single-POI action and the
 * museum fixture. The favourite button toggles: for a place that is not yet stored it starts the
 * alias screen, and for a stored one it deletes the row. Sharing uploads the place to the local
 * server before the share window appears, so the test polls for the window and then reads the
 * stored share.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norveren.android.maps.model.LatLng;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.sharelogin.model.ShareWindowManager;
import localserver.LocalServer;
import localserver.State;

/** A place's details — favourite it under a name, unfavourite it, share it. */
@RunWith(RobolectricTestRunner.class)
public class SearchPoiDetailActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * Holds the place every test opens, with its name, address, location and phone.
	 */
	private final PoiObject museum = new PoiObject("国家博物馆", "东城区东长安街16号", new LatLng(39.9050, 116.4010),
			"010-65116400");

	/**
	 * Builds the detail activity the way other screens start it, with the view action and the
	 * place as an extra.
	 */
	private SearchPoiDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPoiDetailActivity.class);
		intent.setAction(SearchPoiDetailActivity.ACTION_VIEW_SINGLE_POI_DETAILS);
		intent.putExtra(SearchPoiDetailActivity.EXTRA_SINGLE_POI, museum);
		return Robolectric.buildActivity(SearchPoiDetailActivity.class, intent).setup().get();
	}

	private List<FavoriteTable> favourites() {
		return DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDBManager().getAll();
	}

	@Test
	public void favouriteUnderANameThenUnfavourite() {
		SearchPoiDetailActivity detail = open();
		// The place is not yet a favourite, so the click must start the alias screen rather than
		// save at once.
		detail.findViewById(R.id.layout_search_favorite).performClick();

		Intent naming = shadowOf(detail).getNextStartedActivity();
		assertEquals(SearchFavoriteAddAliasActivity.class.getName(), naming.getComponent().getClassName());
		SearchFavoriteAddAliasActivity alias = Robolectric.buildActivity(SearchFavoriteAddAliasActivity.class, naming)
				.setup().get();
		((EditText) alias.findViewById(R.id.et_add_alias)).setText("博物馆");
		alias.findViewById(R.id.imagebutton_right_text).performClick();
		// A finishing alias screen shows that saving closed it.
		assertTrue(alias.isFinishing());
		assertEquals(1, favourites().size());
		assertEquals("博物馆", favourites().get(0).getAlias());
		assertEquals("国家博物馆", favourites().get(0).getName());

		// With the row now stored, the same button deletes it and starts no new screen, which the
		// null check confirms.
		detail.findViewById(R.id.layout_search_favorite).performClick(); // now it is a favourite
		assertEquals(0, favourites().size());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void favouritingAgainOffersTheNameItHadAndKeepsIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPoiDetailActivity.class);
		intent.setAction(SearchPoiDetailActivity.ACTION_VIEW_SINGLE_POI_DETAILS);
		intent.putExtra(SearchPoiDetailActivity.EXTRA_SINGLE_POI, museum);
		// The alias extra carries the name the favourite had before.
		intent.putExtra(SearchPoiDetailActivity.EXTRA_FAVORITE_ALIAS, "博物馆");
		SearchPoiDetailActivity detail = Robolectric.buildActivity(SearchPoiDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.layout_search_favorite).performClick();

		SearchFavoriteAddAliasActivity alias = Robolectric.buildActivity(SearchFavoriteAddAliasActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The alias screen must be prefilled with that earlier name, and saving unchanged must
		// keep it.
		assertEquals("博物馆", ((EditText) alias.findViewById(R.id.et_add_alias)).getText().toString());
		alias.findViewById(R.id.imagebutton_right_text).performClick();
		assertEquals("博物馆", favourites().get(0).getAlias());
	}

	@Test
	public void sharingUploadsThePlaceAndOffersTheShareWindowWithItsLink() throws Exception {
		final SearchPoiDetailActivity detail = open();
		detail.findViewById(R.id.imageview_poi_share).performClick();

		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The share window only shows after the upload reply, so it is polled for.
				return ShareWindowManager.getInstance(detail).isShowing();
			}
		});
		// The sandbox starts empty for each test, so the first stored share is the one this click
		// made.
		State.LocationShare shared = LocalServer.state().locationShares.values().iterator().next();
		assertEquals("国家博物馆", shared.title);
		assertEquals("东城区东长安街16号", shared.addr);
		// Latitude is sent as text; multiplying by 1e6, adding 0.5 and truncating rounds to the
		// nearest microdegree, so 39.9050 gives 39905000 even if the text parses as 39.904999….
		assertEquals("39905000", String.valueOf((long) (Double.parseDouble(shared.lat) * 1e6 + 0.5)));
	}
}
