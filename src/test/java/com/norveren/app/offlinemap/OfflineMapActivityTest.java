/*
 * Tests the offline-map screen end to end. The screen starts DownloadOLMapService, which the test
 * runs by hand; then a pinyin prefix typed into the search box must narrow the search list to one
 * city. Its row starts the download, and the wait confirms the mobile-data dialog when it shows.
 * The city must end at status 2 and ratio 100 and appear under the finished heading of the
 * download list.
 */
package com.norveren.app.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.CityDataProviter;
import com.norveren.app.offlinemap.model.Group;
import com.norveren.app.offlinemap.service.DownloadOLMapService;
import com.norveren.app.offlinemap.view.CityItemView;
import com.norveren.app.search.SearchScreens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;

/** Offline maps — find a city by its pinyin and download its map. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void aCityFoundByPinyinDownloadsToTheEnd() throws Exception {
		OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		// The first service the application was asked to start must be the download service;
		// Robolectric does not run it until it is built on the next line.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadOLMapService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadOLMapService.class, service).create().startCommand(0, 1);

		((EditText) activity.findViewById(R.id.city_list_search_content)).setText("NINGB");
		// The search list is read right after the text is set, with no wait, so the filtering must
		// happen at once.
		ListView found = (ListView) activity.findViewById(R.id.lv_search);
		assertEquals(1, found.getAdapter().getCount());
		final City ningbo = (City) found.getAdapter().getItem(0);
		assertEquals("宁波市", ningbo.name);

		// getView builds a row for the first hit outside any layout; its state image is the
		// download button.
		CityItemView row = (CityItemView) found.getAdapter().getView(0, null, found);
		row.item_state_img.performClick(); // download
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog mobileData = ShadowDialog.getLatestDialog(); // not on Wi-Fi: confirm
				// Each poll confirms a showing dialog only while the status is neither 1 nor 2, so
				// the dialog is not clicked again once the status is 1 or 2.
				if (ningbo.status != 1 && ningbo.status != 2 && mobileData != null && mobileData.isShowing()) {
					mobileData.findViewById(R.id.dialog_utils_dialog_confirm).performClick();
				}
				return ningbo.status == 2;
			}
		});
		assertEquals(100, ningbo.ratio);
		// The provider must hand out the very same City object, so the status and ratio seen here
		// are shared with its other lists.
		assertTrue(CityDataProviter.getCityForCode("330200") == ningbo);
		ListView downloads = (ListView) activity.findViewById(R.id.lv_down);
		boolean listed = false;
		// Every group in the download list is checked; the city passes if any group holds it under
		// the tag_finish name.
		for (int i = 0; i < downloads.getAdapter().getCount(); i++) {
			Group g = (Group) downloads.getAdapter().getItem(i);
			listed |= g.city == ningbo && g.name.equals(activity.getString(R.string.tag_finish));
		}
		assertTrue(listed);
	}
}
