/*
 * Reads its rows live from the fragment's memberItems and memberUsers instead of holding a copy,
 * so the fragment only has to update those lists and notify. Each row pairs a member with the user
 * whose uid matches.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velnovex.edog.model.GroupMemberBeanItem;
import cn.velnovex.edog.model.GroupMemberBeanUser;

/** The members of a group (GroupMemberFragment.memberItems), one GroupMemberItem a row. */
public class GroupMemberAdapter extends BaseAdapter {
	private final GroupMemberFragment fragment;

	public GroupMemberAdapter(GroupMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be set before the members have loaded.
		return fragment.memberItems == null ? 0 : fragment.memberItems.size();
	}

	@Override
	public GroupMemberBeanItem getItem(int position) {
		return fragment.memberItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Who the member at position is; null when the reply did not say. */
	GroupMemberBeanUser userOf(int position) {
		// A linear search over memberUsers on every call: with n users that is up to n comparisons
		// per row. When a uid appears twice, the first match wins.
		String uid = getItem(position).getUid();
		if (fragment.memberUsers != null) {
			for (GroupMemberBeanUser u : fragment.memberUsers) {
				if (u.getUid().equals(uid)) {
					return u;
				}
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMemberItem item = convertView instanceof GroupMemberItem ? (GroupMemberItem) convertView
				: new GroupMemberItem(fragment.getActivity());
		item.reset();
		item.bind(getItem(position), userOf(position));
		return item;
	}
}
