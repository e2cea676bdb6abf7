/*
 * Tests the screen that picks which volume holds offline maps. setUp inserts a temporary folder as
 * an SD card and takes the first valid path as the phone's own storage; open() starts the screen
 * with a reboot flag. Without the flag, the choice is stored, the first-launch flag cleared and
 * the map started. With it, a changed choice is stored only after the restart dialog is confirmed,
 * which exits the process. NoExit turns that exit into an exception the test catches.
 */
package com.norveren.app.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norveren.app.Phone;
import com.norveren.app.SplashScreenActivity;
import com.norveren.app.main.MapMainActivity;
import com.velnovex.app.file.FileCache;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.sharelogin.model.DialogUtils;

/**
 * Choosing the storage for offline maps, on the first run and later (which restarts the
 * app).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceStorageActivityTest {

	/**
	 * Turns the process exit in the restart path into NoExit.ExitCalled instead of ending the test
	 * run.
	 */
	@Rule
	public NoExit noExit = new NoExit();

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Backs the fake SD card that setUp inserts.
	 */
	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	private Application app;
	private String phone;
	private String card;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		card = Phone.insertSdCard(sdCard.newFolder("sd"));
		// The tests rely on the phone's storage being the first valid path and the card coming
		// after it, matching the 1 and 2 ids on the screen.
		List<String> paths = FileCache.getInstance().getValidPathList();
		phone = paths.get(0);
	}

	private ChoiceStorageActivity open(boolean reboot) {
		// The "reboot" extra chooses between the first-run flow and the later change that restarts
		// the app.
		Intent intent = new Intent(app, ChoiceStorageActivity.class).putExtra("reboot", reboot);
		return Robolectric.buildActivity(ChoiceStorageActivity.class, intent).setup().get();
	}

	@Test
	public void onTheFirstRunTheChosenCardIsStoredAndTheMapOpens() throws Exception {
		ChoiceStorageActivity page = open(false);
		// both volumes are offered; the larger free one (the card) is preselected
		assertTrue(((TextView) page.findViewById(R.id.tv_storage_info2)).getText().toString().contains("GB"));
		assertTrue(((CheckBox) page.findViewById(R.id.cb_storage_select2)).isChecked());

		// Clicking the row of volume 1 must move the check to it, leaving the phone storage
		// chosen.
		page.findViewById(R.id.rl_storage_info1).performClick();
		assertTrue(((CheckBox) page.findViewById(R.id.cb_storage_select1)).isChecked());
		page.findViewById(R.id.btn_select_ok).performClick();

		assertEquals(phone, FileCache.getInstance().getOfflineDirPath(app));
		assertFalse(SettingPreferences.isFristLunch(app));
		// The next started activity must be the map, and the page must finish behind it.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MapMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void changingTheStorageLaterRestartsTheAppAfterTheUserConfirms() throws Exception {
		// The phone storage is saved first so the page opens with it checked.
		FileCache.getInstance().setOfflineDirPath(app, phone);
		ChoiceStorageActivity page = open(true);
		assertTrue(((CheckBox) page.findViewById(R.id.cb_storage_select1)).isChecked());

		page.findViewById(R.id.cb_storage_select2).performClick();
		page.findViewById(R.id.btn_select_ok).performClick();
		// Pressing OK alone changes nothing yet; the new path waits on the dialog.
		assertEquals(phone, FileCache.getInstance().getOfflineDirPath(app));

		boolean exited = false;
		try {
			// the confirm button of the restart dialog
			DialogUtils shown = (DialogUtils) ShadowDialog.getLatestDialog();
			shown.findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		} catch (NoExit.ExitCalled e) {
			exited = true;
		}
		// If the confirm button returns without exiting, exited stays false and the test fails
		// here.
		assertTrue(exited);
		// These values were written before the exit: the card becomes the offline directory, and
		// the old phone path is kept as the one to delete.
		assertEquals(card, FileCache.getInstance().getOfflineDirPath(app));
		assertEquals(phone, FileCache.getInstance().getDelOfflinePath(app));
		// The restart is a scheduled alarm whose PendingIntent opens the splash screen;
		// getSavedIntent reads the intent out of it.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void keepingTheSameStorageJustClosesThePage() {
		FileCache.getInstance().setOfflineDirPath(app, phone);
		ChoiceStorageActivity page = open(true);
		// With no volume changed, OK neither asks nor restarts: the page finishes and the stored
		// path stays the phone's.
		page.findViewById(R.id.btn_select_ok).performClick();

		assertTrue(page.isFinishing());
		assertEquals(phone, FileCache.getInstance().getOfflineDirPath(app));
	}
}
