/*
 * Checks the seven rows of the more menu, the screen each one opens, and how the area page handles
 * its URL. titles() reads each row's MoreBean title from the adapter. tap() clicks a row by its
 * title and returns the next activity started on the application, so rows are found by text, not
 * by position. The area and offline rows also clear their new-item flags in SettingPreferences
 * when tapped.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.offlinemap.OfflineMapActivity;
import com.norveren.app.settings.model.MoreBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.AreaWebViewActivity;
import cydelor.group.ExchangeAwardActivity;
import cydelor.group.pub.SurveyActivity;

/** The "more" menu and where each of its entries leads. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Titles are collected in adapter order, so a title's index is its row position.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((MoreBean) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	/** Taps the row with that title and returns the screen it opens. */
	private static Intent tap(MoreActivity more, String title) {
		ListView list = (ListView) more.findViewById(R.id.lv_more);
		// The title must be in the menu; otherwise indexOf returns -1 and the click gets no valid
		// row.
		int row = titles(list).indexOf(title);
		// performItemClick needs a row view, so one is built from the adapter; the position and id
		// passed are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theMenuListsItsEntriesAndEachOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.lv_more);
		assertEquals("更多", ((TextView) more.findViewById(R.id.tv_new_center_title)).getText().toString());
		assertEquals(7, list.getAdapter().getCount());

		assertEquals(SettingsActivity.class.getName(), tap(more, "设置").getComponent().getClassName());
		assertEquals(ExchangeAwardActivity.class.getName(), tap(more, "金豆商城").getComponent().getClassName());
		assertEquals(UserFeedbackActivity.class.getName(), tap(more, "意见反馈").getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), tap(more, "关于").getComponent().getClassName());

		Intent violations = tap(more, "违章查询");
		assertEquals(SurveyActivity.class.getName(), violations.getComponent().getClassName());
		// The load_url extra ends with an empty uid value in this test's state.
		assertEquals("http://www.carapp.example/post/index.php?c=violate_info&m=get_list&count=1&uid=",
				violations.getStringExtra("load_url"));

		// The new-item flag is set first so the tap can be seen to clear it; the read below
		// defaults to true, so false means a stored false.
		SettingPreferences.setSettingValue(app, "active_area_icon", true);
		Intent area = tap(more, "活动专区");
		assertEquals(AreaWebViewActivity.class.getName(), area.getComponent().getClassName());
		assertEquals("http://www.carapp.example/post/index.php/active/sign", area.getStringExtra("load_url"));
		assertFalse(SettingPreferences.getSettingValue(app, "active_area_icon", true));

		// The offline flag follows the same pattern: set before the tap, then read back as a
		// stored false.
		SettingPreferences.setSettingValue(app, "offline_new_icon", true);
		assertEquals(OfflineMapActivity.class.getName(), tap(more, "离线地图").getComponent().getClassName());
		assertFalse(SettingPreferences.getSettingValue(app, "offline_new_icon", true));
	}

	@Test
	public void anActivityAreaPageShowsTheUrlItWasGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaWebViewActivity.class)
				.putExtra("load_url", "http://www.carapp.example/post/index.php/active/sign");
		AreaWebViewActivity page = Robolectric.buildActivity(AreaWebViewActivity.class, intent).setup().get();
		// Runs the tasks queued on the main looper before the loaded URL is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webview_survey);
		assertEquals("http://www.carapp.example/post/index.php/active/sign", shadowOf(web).getLastLoadedUrl());
	}
}
