package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.norveren.app.view.MVideoRecordService;
import com.velnovex.app.file.FileCache;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** The drive recorder started from the map keeps each clip with the address it was shot at. */
@RunWith(RobolectricTestRunner.class)
public class DashCamTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		MapScreen.setUp();
		com.norveren.app.search.common.Util.isStopVideoByUser = false; // no earlier "stop" pressed
		LocalServer.state().addPoi("Jingshan Park", "44 Jingshan West St", "Beijing", "Xicheng", 39.9250, 116.3960, "");
	}

	/** The recorder's floating window: the view the service put on the screen. */
	private static View recorderWindow() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
		return views.get(views.size() - 1);
	}

	/** The next recorder service the app started (or stopped); the map also starts other services. */
	private static Intent nextService(boolean started) {
		Intent i;
		do {
			i = started ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
					: shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		} while (i != null && !MVideoRecordService.class.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	@Test
	public void theRecorderRestartedByTheSystemWithoutAnIntentOpensItsWindow() {
		ServiceController<MVideoRecordService> recorder = Robolectric.buildService(MVideoRecordService.class).create();
		recorder.get().onStartCommand(null, 0, 1); // a sticky restart after the process was killed
		assertTrue(recorderWindow().findViewById(R.id.surface_camera) != null);
		recorder.destroy();
	}

	@Test
	public void aClipShotFromTheMapIsKeptWithTheAddressItWasShotAt() throws Exception {
		LocalServer.state().addPoi("沈阳故宫", "沈河区沈阳路171号", "沈阳", "沈河区", 41.7963, 123.4560, "");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 41.7965, 123.4555, 0); // in Shenyang
		// the phone's storage has 2 GB free
		ShadowStatFs.registerStats(FileCache.getInstance().strVideoPath, 1000000, 500000, 500000);

		map.findViewById(R.id.btn_map_video).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.rl_map_main_view_holder).getVisibility());
		Intent start = nextService(true);
		ServiceController<MVideoRecordService> recorder = Robolectric.buildService(MVideoRecordService.class, start)
				.create().startCommand(0, 1);
		// the phone creates the preview surface; recording starts a second later
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) recorderWindow().findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		MapScreen.settle(1100);
		MapScreen.waitFor(() -> recorder.get().isVideoRecording());
		assertTrue(recorder.get().isVideoRecording());

		// the camera records for seven seconds into the file the recorder was given
		Field path = MVideoRecordService.class.getDeclaredField("mVideoPath");
		path.setAccessible(true);
		try (FileOutputStream video = new FileOutputStream((String) path.get(recorder.get()))) {
			video.write(new byte[4096]);
		}
		Thread.sleep(7000);

		// back on the map: the controls return and the recorder stops
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, map.findViewById(R.id.rl_map_main_view_holder).getVisibility());
		assertTrue(nextService(false) != null);
		recorder.destroy();
		MapScreen.settle(500);

		List<DrivingRecordInfo> clips = DataBaseHelper.getInstance(map).getDrivingRecordDBM().getAll();
		assertEquals(1, clips.size());
		assertEquals("沈阳市沈河区沈阳路171号", clips.get(0).address); // the server's reverse geocoding
		assertTrue(clips.get(0).duration >= 7000);
	}
}
