/*
 * Covers the recorder's video list, saving a video to the gallery, deleting one, the video-length
 * setting and the space check. recorded writes a video file into the recorder's video directory
 * and adds its row to the driving-record table, as the recorder would. The tests then open
 * MyDrivingRecordActivity or DrivingRecordSetActivity, or call the table manager directly, and
 * check both the screen and the table.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.app.file.FileCache;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.drivingrecord.DrivingRecordDBM;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.DrivingRecordPreferences;

/** The recorder's videos (list, save to the gallery, delete) and its settings. */
@RunWith(RobolectricTestRunner.class)
public class DrivingRecordTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	private Application app;

	@Before
	public void setUp() {
		Jobs.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/** A video the recorder left behind, as it stores it. */
	private DrivingRecordInfo recorded(String name) throws Exception {
		// Creates the recorder's video directory if it is missing, so the file can be written.
		File dir = new File(FileCache.getInstance().strVideoPath);
		dir.mkdirs();
		File video = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(video)) {
			// 2 KB of zeros is enough: the tests read the file's size and existence, never its
			// content.
			out.write(new byte[2048]);
		}
		DrivingRecordInfo info = new DrivingRecordInfo();
		info.startTime = System.currentTimeMillis();
		info.address = "Chang'an Avenue";
		info.videoName = name;
		info.videoPath = video.getPath();
		// The size is taken from the file after writing, so the row and the file agree.
		info.videoSize = video.length();
		info.duration = 60;
		DataBaseHelper.getInstance(app).getDrivingRecordDBM().addOne(info);
		// Returns the row so a test can change it and add it again.
		return info;
	}

	private static ListView list(MyDrivingRecordActivity a) {
		ListView list = (ListView) a.findViewById(R.id.listview_driving_record);
		// Builds the rows so tests can reach getChildAt(0).
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void aVideoIsListedAndSavedToTheGallery() throws Exception {
		DrivingRecordInfo info = recorded("rec1.mp4");
		MyDrivingRecordActivity a = Robolectric.buildActivity(MyDrivingRecordActivity.class).setup().get();
		ListView list = list(a);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Chang'an Avenue",
				((TextView) list.getChildAt(0).findViewById(R.id.record_item_tv_address)).getText().toString());

		list.getChildAt(0).findViewById(R.id.record_item_iv_download).performClick();
		// Saving happens in the background; the wait ends when the success toast appears.
		Jobs.waitFor(() -> "保存成功".equals(Jobs.toastText()));

		assertEquals("保存成功", Jobs.toastText());
		// The copy is expected under the SD card path plus DCIM_PATH, with the same file name.
		assertTrue(new File(FileCache.getInstance().getValidSdCardPath() + FileCache.DCIM_PATH + info.videoName).exists());
	}

	@Test
	public void aLongPressAndYesDeletesTheVideo() throws Exception {
		recorded("rec2.mp4");
		MyDrivingRecordActivity a = Robolectric.buildActivity(MyDrivingRecordActivity.class).setup().get();
		ListView list = list(a);

		// Robolectric has no gestures, so the test calls the long-click listener itself for the
		// first row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_utils_dialog_confirm).performClick();

		// Confirming clears both the adapter and the table.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DataBaseHelper.getInstance(app).getDrivingRecordDBM().getAll().size());
	}

	@Test
	public void aChosenVideoLengthIsKeptWhenConfirmed() throws Exception {
		DrivingRecordSetActivity a = Robolectric.buildActivity(DrivingRecordSetActivity.class).setup().get();

		a.findViewById(R.id.driving_record_rl_length).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) sheet.findViewById(R.id.content_list);
		// The sheet's list is measured, laid out at 480×800 and the looper run, so its adapter is
		// ready before the item click.
		choices.measure(0, 0);
		choices.layout(0, 0, 480, 800);
		ShadowLooper.idleMainLooper();
		// Picks the third choice (position 2) with a freshly built row view.
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		// The right-hand title button confirms the choice; the asserts check that it is stored and
		// that the screen finishes.
		a.findViewById(R.id.imagebutton_right_text).performClick();

		assertEquals(a.getResources().getStringArray(R.array.driving_record_array_length)[2],
				((TextView) a.findViewById(R.id.driving_record_tv_length)).getText().toString());
		// The stored length for that third choice is 300.
		assertEquals(300, DrivingRecordPreferences.getVideoSetting(app).length);
		assertTrue(a.isFinishing());
	}

	@Test
	public void runningOutOfSpaceDeletesTheOldestVideo() throws Exception {
		DrivingRecordInfo old = recorded("old.mp4");
		// Sleeping 5 ms makes the startTime values differ, so "old" is strictly the older video.
		Thread.sleep(5);
		DrivingRecordInfo recent = recorded("new.mp4");
		DrivingRecordDBM videos = DataBaseHelper.getInstance(app).getDrivingRecordDBM();
		// Both rows are given 60 MB sizes and added again with them.
		old.videoSize = recent.videoSize = 60 * 1024 * 1024; // sizes of real recordings
		videos.addOne(old);
		videos.addOne(recent);

		// 2 × 60 MB = 120 MB is over the 100 MB limit, so the check returns true and removes the
		// oldest, leaving only new.mp4.
		assertTrue(videos.checkVideoLengthOutOfMemory(100 * 1024 * 1024)); // 120 MB kept, 100 MB allowed
		assertEquals(1, videos.getAll().size());
		assertEquals("new.mp4", videos.getAll().get(0).videoName);
	}
}
