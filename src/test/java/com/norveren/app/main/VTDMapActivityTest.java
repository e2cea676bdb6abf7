package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.norveren.android.vtdapi.VTDMod;
import com.norveren.android.vtdapi.maps.CTBVTDMap;
import com.norveren.android.vtdapi.maps.VTDGLMap;
import com.norveren.android.vtdapi.maps.VTDGLMapRenderer;
import com.norveren.android.vtdapi.maps.VTDMapFragment;
import com.norveren.app.search.SearchScreens;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;

/**
 * The city traffic diagram. The diagram engine's licence check refuses this build (as it
 * must), so the screen gets as far as that refusal; the diagram's own controls still work.
 */
@RunWith(RobolectricTestRunner.class)
public class VTDMapActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theDiagramReportsTheRefusedLicenceAndStillZooms() throws Exception {
		RouteScreens.newProcess();
		VTDMapActivity screen = Robolectric.buildActivity(VTDMapActivity.class).setup().get();
		CTBVTDMap diagram = ((VTDMapFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment_demo)).getVTDMap();
		Field renderer = VTDGLMap.class.getDeclaredField("glMapRenderer");
		renderer.setAccessible(true);
		((VTDGLMapRenderer) renderer.get(diagram)).onSurfaceCreated(null, null); // the GL surface is up
		shadowOf(Looper.getMainLooper()).idle();

		// the refused engine downloads no city: the screen says the authentication failed
		SearchScreens.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "认证失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// the user's city is not in its (empty) city list, so the diagram shows Beijing
		assertEquals(110000, diagram.getAdminCode());

		// the city picker has nothing to offer
		screen.findViewById(R.id.changecity).performClick();
		assertEquals(0, ((android.widget.GridView) screen.findViewById(R.id.grid_vtd_city)).getAdapter().getCount());

		Field handle = VTDGLMap.class.getDeclaredField("handle");
		handle.setAccessible(true);
		long h = (Long) handle.get(diagram);
		int level = VTDMod.GetZoomLevel(h);
		screen.findViewById(R.id.ib_vtd_zoom_in).performClick();
		assertEquals(level + 1, VTDMod.GetZoomLevel(h));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDiagramLoadedBeforeAnyListenerIsSetSaysItLoaded() throws Exception {
		CTBVTDMap diagram = new CTBVTDMap(RuntimeEnvironment.getApplication());
		Field renderer = VTDGLMap.class.getDeclaredField("glMapRenderer");
		renderer.setAccessible(true);
		((VTDGLMapRenderer) renderer.get(diagram)).onSurfaceCreated(null, null); // the GL surface is up
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(diagram.isMapLoadedSuccess());
	}
}
