/*
 * Bridges a result callback to GroupMessageFragment.loadGroup.
 */
package cn.velnovex.edog.myautopia;

/** The info page loads the group again, so that its counts are current. */
public class ActivityResultCallbackImpl implements ResultCallback {
	private final GroupMessageFragment fragment;

	public ActivityResultCallbackImpl(GroupMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int groupId) {
		// A result that arrives after the fragment has left its activity starts no load.
		if (fragment.getActivity() != null) {
			fragment.loadGroup(groupId);
		}
	}
}
