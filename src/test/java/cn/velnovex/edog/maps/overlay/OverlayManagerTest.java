package cn.velnovex.edog.maps.overlay;

import static org.junit.Assert.assertEquals;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.app.search.SearchSelectPoiMapActivity;

import java.util.Arrays;
import java.util.List;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;

/**
 * VMS boards the engine reports ahead are drawn as markers on the map (job 15), each once, however
 * often they are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private CTBMapFragment mapFragment;
	private CTBMap map;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		HybridSDKHelper.androidInit("", "");
		SearchSelectPoiMapActivity activity = Robolectric.buildActivity(SearchSelectPoiMapActivity.class)
				.setup().get();
		mapFragment = (CTBMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main_map);
		map = mapFragment.getCTBMap();
	}

	private static CTBBoardInfo board(int id, int dir) {
		CTBBoardInfo b = new CTBBoardInfo();
		b.id = id;
		b.dir = dir;
		b.latitude = 39.91;
		b.longitude = 116.40;
		return b;
	}

	@Test
	public void boardsAheadAreDrawnOnceHoweverOftenTheyAreReported() {
		int before = map.getOverlayList().size();
		List<CTBBoardInfo> boards = Arrays.asList(board(501, 90), board(502, 270));

		mapFragment.getOverlayManager().didAddCTBBoardMarker(boards);
		mapFragment.getOverlayManager().didAddCTBBoardMarker(boards);

		assertEquals(before + 2, map.getOverlayList().size());
	}
}
