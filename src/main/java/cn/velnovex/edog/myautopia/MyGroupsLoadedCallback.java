/*
 * Lets another page ask MyGroupMyselfFragment to reload its groups through PageCallback.
 */
package cn.velnovex.edog.myautopia;

/** The "my groups" page's refresh: it loads the user's groups again (after a join elsewhere). */
public class MyGroupsLoadedCallback implements PageCallback {
	private final MyGroupMyselfFragment fragment;

	public MyGroupsLoadedCallback(MyGroupMyselfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void refresh() {
		// A detached fragment is skipped, so a late refresh starts no load.
		if (fragment.getActivity() != null) {
			fragment.loadMyGroups();
		}
	}
}
