/*
 * Shows the messages of a group chat in a list. Each row holds a round portrait, a nickname, the
 * text and the time, and is laid out left or right by sender.
 */
package cn.velnovex.edog.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

import cydelor.group.bean.GroupChatMessage;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import java.util.List;

/**
 * The replies of a group topic: who, what and when; the user's own replies (issend 1) stand on
 * the right.
 */
public class GroupChatAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference, so a caller that changes it must also call notifyDataSetChanged.
	 */
	private final List<GroupChatMessage> messages;

	public GroupChatAdapter(Context context, List<GroupChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public GroupChatMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is set again for each position.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_group_chat, parent, false);
		// The row's root must be a LinearLayout, because its gravity is set next to put the user's
		// own messages on the right and the others on the left.
		GroupChatMessage m = getItem(position);
		((LinearLayout) row).setGravity(m.issend == 1 ? Gravity.RIGHT : Gravity.LEFT);
		RoundImageView portrait = (RoundImageView) row.findViewById(R.id.group_chat_portrait);
		// The default head is set first, so a recycled row does not keep the previous sender's
		// picture before LoadImageByName is given this portrait.
		portrait.setImageResource(R.drawable.default_account_head_protrait);
		// Further down, lasttime is multiplied by 1000 before formatDateForMsgBox, e.g. 90 becomes
		// 90000.
		Utils.LoadImageByName(portrait, m.portrait);
		((TextView) row.findViewById(R.id.group_chat_name)).setText(m.nickname);
		((TextView) row.findViewById(R.id.group_chat_message)).setText(m.lastmsg);
		((TextView) row.findViewById(R.id.group_chat_time)).setText(
				Utils.formatDateForMsgBox(context, m.lasttime * 1000));
		return row;
	}
}
