/*
 * Builds topic rows from GroupTopicFragment's lists, which LoadTopicsTask replaces before
 * notifying; nothing is copied. For each row, the author and the last replier are looked up by uid
 * in friendInfos and replyInfos. Both are passed with the topic to GroupTopicItem.bind.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.bean.GetMsgBeanFinfo;
import cydelor.group.bean.GetMsgBeanMsgs;
import cydelor.group.bean.GetMsgBeanRinfo;

/**
 * The topics of a group (GroupTopicFragment.messages), one GroupTopicItem a row: the author (from
 * friendInfos) and the last one to reply (from replyInfos).
 */
public class TopicAdapter extends BaseAdapter {
	private final GroupTopicFragment fragment;

	public TopicAdapter(GroupTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null messages list, before the first load, gives 0 rows.
		return fragment.messages == null ? 0 : fragment.messages.size();
	}

	@Override
	public GetMsgBeanMsgs getItem(int position) {
		return fragment.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupTopicItem item = convertView instanceof GroupTopicItem ? (GroupTopicItem) convertView
				: new GroupTopicItem(fragment.getActivity());
		item.reset();
		GetMsgBeanMsgs topic = getItem(position);
		String nick = null, portrait = null, replyNick = null, replyPortrait = null;
		if (fragment.friendInfos != null) {
			// This is a linear scan for each row. With several matches the last one wins; with
			// none, nick and portrait stay null.
			for (GetMsgBeanFinfo f : fragment.friendInfos) {
				if (f.getUid().equals(topic.getUid())) {
					nick = f.getNickname();
					portrait = f.getPortrait();
				}
			}
		}
		if (fragment.replyInfos != null) {
			for (GetMsgBeanRinfo r : fragment.replyInfos) {
				// Matches on the topic's getLuid, not getUid, to find the last replier.
				if (r.getUid().equals(topic.getLuid())) {
					replyNick = r.getNickname();
					replyPortrait = r.getPortrait();
				}
			}
		}
		item.bind(nick, portrait, replyNick, replyPortrait, topic);
		return item;
	}
}
