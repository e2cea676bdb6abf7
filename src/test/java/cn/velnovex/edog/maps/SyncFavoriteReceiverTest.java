/*
 * Checks that the manifest declares SyncFavoriteReceiver and that an explicit broadcast to it
 * leaves the number of stored favourites unchanged. One favourite is stored first, and the count
 * is read after the main looper has delivered the broadcast.
 */
package cn.velnovex.edog.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.velnovex.db.DataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;

/**
 * The favourite-sync receiver is in the manifest (nothing in the app broadcasts to it, so
 * it has no actions); a broadcast to it is taken and leaves the favourites as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFavoriteReceiverTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void aBroadcastToItIsTakenAndChangesNoFavourite() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName receiver = new ComponentName(app, SyncFavoriteReceiver.class);
		// getReceiverInfo finds the component only if the manifest declares it; for a missing
		// receiver PackageManager throws NameNotFoundException rather than returning null.
		assertNotNull(app.getPackageManager().getReceiverInfo(receiver, 0));
		// One shortcut favourite is stored before the broadcast, so any added or removed row would
		// change the count of 1.
		com.norveren.app.search.api.SearchAPI.getInstance(app).addFavorite("shortCut", "家", "东城区", 39.9, 116.4);

		// The intent names the component and carries no action, so it goes only to this receiver;
		// idling the main looper runs its onReceive before the count is read.
		app.sendBroadcast(new Intent().setComponent(receiver));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, DataBaseHelper.getInstance(app).getFavoriteDBManager().getAll().size());
	}
}
