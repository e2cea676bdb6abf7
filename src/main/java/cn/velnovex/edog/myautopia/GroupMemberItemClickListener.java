/*
 * Opens UserAutopiaActivity for the tapped member. It always passes the uid, and passes the
 * nickname and portrait only when the member's user record is known.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velnovex.edog.model.GroupMemberBeanUser;
import cydelor.group.UserAutopiaActivity;

/** A tapped member opens that user's page. */
public class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {
	private final GroupMemberFragment fragment;

	public GroupMemberItemClickListener(GroupMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps with no adapter yet, or on a position past the last member, are ignored, so getItem
		// is never asked for a missing row.
		if (fragment.adapter == null || position >= fragment.adapter.getCount()) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), UserAutopiaActivity.class);
		intent.putExtra(UserAutopiaActivity.OTHET_UID, fragment.adapter.getItem(position).getUid());
		GroupMemberBeanUser user = fragment.adapter.userOf(position);
		// Without a matching user, the page opens with the uid only.
		if (user != null) {
			intent.putExtra(UserAutopiaActivity.OTHET_UNAME, user.getNickname());
			intent.putExtra(UserAutopiaActivity.OTHET_UPIC, user.getPortrait());
		}
		fragment.startActivity(intent);
	}
}
