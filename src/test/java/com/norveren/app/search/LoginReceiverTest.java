/*
 * Checks that a login broadcast replaces the favourites kept on the device with the ones the local
 * test server holds for the account. The test gives a server user one company favourite and stores
 * a different shortcut favourite on the device. It marks the user as logged in, calls the receiver
 * directly, and polls the local database until a single company row remains. The field checks then
 * show how server keys map onto the stored row: Name becomes the real alias and NickName becomes
 * the place name.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** On login the account's favourites replace the ones kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginReceiverTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void loggingInBringsTheAccountsFavourites() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Sync");
		Map<String, Object> office = new HashMap<String, Object>();
		office.put("Id", "f1");
		office.put("Name", "公司"); // the alias, as the app sends it
		office.put("NickName", "国贸大厦"); // the place
		office.put("Address", "朝阳区建国路1号");
		office.put("Type", "company");
		office.put("Latitude", "39.91");
		office.put("Longitude", "116.46");
		// The server state object is locked while its favourites list changes, so the edit cannot
		// interleave with other code that holds the same lock.
		synchronized (LocalServer.state()) {
			me.favorites.add(office);
		}
		// This device-only shortcut must be gone after login, which proves the account's list
		// replaces the local one rather than being merged into it.
		SearchAPI.getInstance(RuntimeEnvironment.getApplication()).addFavorite("shortCut", "旧的快捷点", "东城区", 39.9, 116.4);
		// Logging in before the broadcast gives the receiver an account whose favourites it can
		// fetch.
		Jobs.loggedIn(me, "secret1");

		new LoginReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(LoginReceiver.LOGIN_ACTION));

		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<FavoriteTable> all = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
						.getFavoriteDBManager().getAll();
				// Requiring both one row and the company type stops the wait from passing while
				// the old shortcut row is still present.
				return all.size() == 1 && "company".equals(all.get(0).getType());
			}
		});
		FavoriteTable company = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getFavoriteDBManager().getAll().get(0);
		assertEquals("朝阳区建国路1号", company.getAddress());
		assertEquals("公司", company.getRealAlias());
		assertEquals("国贸大厦", company.getName());
		assertEquals(39.91, company.getLocation().latitude, 1e-9);
	}
}
