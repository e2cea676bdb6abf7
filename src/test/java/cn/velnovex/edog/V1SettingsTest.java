/*
 * Drives the old settings screens as a user would. CameraPerferences list preferences are picked
 * through their dialogs, then a second page is opened, and its summaries must show the saved
 * choices. SoundThemesPage and the sound-theme dialog must both list the three themes the server
 * offers, and AddCameraListView must return the picked camera type as its result. The helpers tap
 * rows of the preference ListView and of the latest AlertDialog rather than setting values on the
 * preferences, so every change goes through the same click handlers as a touch.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.util.AppSettings;
import cydelor.group.Jobs;

/** The first version's settings and sound themes kept, and the camera types to add. */
@RunWith(RobolectricTestRunner.class)
public class V1SettingsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
		Jobs.forget(AppSettings.class, "preferences");
		// themeListData is static, so a list loaded in one test would otherwise be reused in the
		// next.
		AppSettings.themeListData = null;
	}

	@Test
	public void cameraPreferencesAndTheSoundThemeAreKept() throws Exception {
		CameraPerferences page = open();
		choose(page, "camera_alert_distance", "800米");
		choose(page, "locktime_duration", "5分钟");
		choose(page, "speedlimit", "超速20％提示");
		// Only the failing toast is checked here, and the reopened page must still show the
		// not-activated summary.
		click(page, "activate"); // the server has no voice resource: activation fails
		Jobs.waitFor(() -> Jobs.toastText() != null);
		assertEquals("下载失败，请稍后重试", Jobs.toastText());
		click(page, "SelectSoundTheme");
		Jobs.waitFor(() -> list(ShadowDialog.getLatestDialog()) != null);
		ListView themes = list(ShadowDialog.getLatestDialog());
		assertEquals("标准提示音 女声提示音 男声提示音", names(themes.getAdapter()));
		// Position 2 is the third theme, which the reopened page must show as its summary.
		themes.performItemClick(null, 2, 2);

		// A new page reads back what the first one stored.
		CameraPerferences again = open();
		assertEquals("提前800米提示", again.findPreference("camera_alert_distance").getSummary());
		assertEquals("5分钟", again.findPreference("locktime_duration").getSummary());
		assertEquals("超速20％提示", again.findPreference("speedlimit").getSummary());
		assertEquals("尚未下载激活", again.findPreference("activate").getSummary());
		assertEquals("男声提示音", again.findPreference("SelectSoundTheme").getSummary());
	}

	@Test
	public void theSoundThemesPageListsTheServersThemes() throws Exception {
		SoundThemesPage page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(SoundThemesPage.class).setup());
		// The list is filled from the server after setup, so the test waits for all three entries.
		Jobs.waitFor(() -> page.getListAdapter().getCount() == 3);

		assertEquals("标准提示音 女声提示音 男声提示音", names(page.getListAdapter()));
	}

	@Test
	public void aCameraTypePickedIsReturned() throws Exception {
		AddCameraListView page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(AddCameraListView.class).setup());
		GridView grid = (GridView) page.findViewById(R.id.setting_grid_view);
		// The grid shows fifteen types, and position 2 is checked both as it is displayed and as
		// it is returned.
		assertEquals(15, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.add_camera_title);
		assertEquals("流动测速", title.getText().toString());

		grid.performItemClick(null, 2, 2);

		assertTrue(page.isFinishing());
		Intent result = shadowOf(page).getResultIntent();
		assertEquals("流动测速", result.getStringExtra("title"));
		// Here the returned type equals the tapped position, 2.
		assertEquals(2, result.getIntExtra("type", -1));
	}

	private static CameraPerferences open() throws Exception {
		CameraPerferences page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(CameraPerferences.class).setup());
		// Preferences are bound after setup returns, so open waits until the list has an adapter.
		Jobs.waitFor(() -> page.getListView().getAdapter() != null);
		return page;
	}

	/** Taps the preference in the settings list, as the user does. */
	private static void click(CameraPerferences page, String key) {
		ListView list = page.getListView();
		Preference pref = page.findPreference(key);
		// Finds the row whose item is this very Preference object, so the tap uses its real
		// position. A key with no row fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + key + " in the list");
	}

	/** Taps the list preference, then the entry in its dialog. */
	private static void choose(CameraPerferences page, String key, String entry) throws Exception {
		click(page, key);
		// The entry dialog appears after the click, and the wait lasts until list returns a
		// ListView for it.
		Jobs.waitFor(() -> list(ShadowDialog.getLatestDialog()) != null);
		// The entry's index in getEntries is taken as its row in the dialog. An entry not among
		// them gives -1.
		int index = java.util.Arrays.asList(((ListPreference) page.findPreference(key)).getEntries()).indexOf(entry);
		list(ShadowDialog.getLatestDialog()).performItemClick(null, index, index);
	}

	private static ListView list(Dialog d) {
		// ProgressDialog is an AlertDialog too, so it is excluded explicitly. A dialog that is not
		// showing also yields null, which keeps waitFor waiting.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? ((AlertDialog) d).getListView() : null;
	}

	private static String names(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Joins the theme names with single spaces into the one line the assertions compare.
			sb.append(i == 0 ? "" : " ").append(((SoundTheme) adapter.getItem(i)).getName());
		}
		return sb.toString();
	}
}
