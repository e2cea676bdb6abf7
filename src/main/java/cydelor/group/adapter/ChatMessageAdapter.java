/*
 * Backs a chat message list: each row is a ChatItem bound to one PushMessage together with the
 * conversation's Recent, the current user, a resend listener and the previous message's time.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.beanItem.ChatItem;
import cydelor.group.beanItem.ChatItem.ResendListener;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty and is replaced by the constructor or setMsgs; a null argument leaves the
	 * current list in place, and setMsgs does not refresh the view.
	 */
	private List<PushMessage> msgs = new ArrayList<PushMessage>();
	private Recent recent = new Recent();
	private CurrentUserData currentUser = CurrentUserData.getInstance();
	private ResendListener resender;

	public ResendListener getResender() {
		return resender;
	}

	public void setResender(ResendListener resender) {
		this.resender = resender;
	}

	public void setRecent(Recent recent) {
		this.recent = recent;
	}

	public void setMsgs(List<PushMessage> pms) {
		if (null != pms) {
			msgs = pms;
		}
	}

	public ChatMessageAdapter(Context context, Recent r, List<PushMessage> pms) {
		this();
		this.context = context;
		if (r != null) {
			recent = r;
		}
		if (null != pms) {
			this.msgs = pms;
		}
	}

	public ChatMessageAdapter(Context context) {
		this();
		this.context = context;
	}

	public ChatMessageAdapter() {
	}

	public int getCount() {
		return msgs.size();
	}

	public Object getItem(int position) {
		return msgs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem item = null;
		// A recycled view is cast to ChatItem, which holds because this method only returns
		// ChatItem instances.
		if (convertView == null) {
			item = new ChatItem(context);
		} else {
			item = (ChatItem) convertView;
		}

		PushMessage npm = msgs.get(position);
		Log.i("kl", "getview  position" + position + "   recent" + recent + "   currentUser" +currentUser + "   pm" +npm.toString() + "  isplaying " + npm.isPlaying);
		// reset runs before setData, so a recycled item is reset first rather than carrying over
		// what it showed for an earlier message.
		item.reset();
		// The first message gets 0 as the previous time, and message n gets the time of message
		// n-1; for times 100 and 160, row 0 receives 0 and row 1 receives 100.
		long lastItemTime = 0;
		if (position > 0) {
			lastItemTime = msgs.get(position - 1).time;
		}
		item.setData(recent, currentUser, npm, resender, lastItemTime, position);

		return item;

	}
}
