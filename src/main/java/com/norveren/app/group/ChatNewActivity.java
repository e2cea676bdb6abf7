/*
 * Shows one IM conversation of a travel group. It opens the conversation named by the intent's
 * extras, fills the list with the most recent history, adds matching messages as the IM listener
 * delivers them, and appends the ones the user sends. The member list comes from the server, is
 * stored in UserInfoManagerNew, and feeds both the member gallery and the sender names in the
 * message rows. The activity registers as message listener in onCreate and unregisters in
 * onDestroy. Leaving asks for confirmation, sends the membership update, then clears the stored
 * member data and closes.
 */
package com.norveren.app.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.app.CTBApplication;
import com.norveren.app.main.MapMainDialogFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.chatgroup.GetGroupUserList;
import com.velnovex.net.protocal.model.chatgroup.UpdateGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat of a travel group over IM: the members on the route (tap them for the list), the group's
 * recent messages with the sender's name, a text box to send one, and leaving the group.
 */
public class ChatNewActivity extends CTBActivity implements View.OnClickListener, TIMMessageListener {

	/**
	 * Values of the "chatType" extra. Without the extra, a group conversation is opened.
	 */
	public static final int CHATTYPE_C2C = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** How many earlier messages are shown when the chat opens. */
	private static final int HISTORY_COUNT = 20;

	/**
	 * Set in onCreate before loadHistory runs. Every incoming message is compared with its type
	 * and peer in onNewMessages.
	 */
	private TIMConversation conversation;
	/**
	 * Shared by the history load, sending and onNewMessages, and read by MessageAdapter. It is
	 * kept oldest first, so the last index is always the newest message.
	 */
	private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
	private MessageAdapter adapter;
	private GalleryAdapter galleryAdapter;
	private ListView chat_group_view;
	private EditText et_msg_input;
	private TextView chat_group_numbers;
	private String groupID;
	private MapMainDialogFragment mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		Intent intent = getIntent();
		// "groupIDByIm" names the conversation on the IM side. "groupID" names the group for the
		// server's member and membership requests.
		int chatType = intent.getIntExtra("chatType", CHATTYPE_GROUP);
		String peer = intent.getStringExtra("groupIDByIm");
		groupID = intent.getStringExtra("groupID");

		findViewById(R.id.imagebutton_left).setOnClickListener(this);
		((TextView) findViewById(R.id.chat_title)).setText(intent.getStringExtra("groupName"));
		findViewById(R.id.chat_btn_close).setOnClickListener(this);

		findViewById(R.id.chat_group_user).setOnClickListener(this);
		chat_group_numbers = (TextView) findViewById(R.id.chat_group_numbers);
		Gallery chat_group_gallery = (Gallery) findViewById(R.id.chat_group_gallery);
		// The gallery starts with whatever member list UserInfoManagerNew already holds.
		// loadMembers later replaces that list and notifies this adapter.
		galleryAdapter = new GalleryAdapter(this, 0, UserInfoManagerNew.getInstance().getContactsList());
		chat_group_gallery.setAdapter(galleryAdapter);

		chat_group_view = (ListView) findViewById(R.id.chat_group_view);
		adapter = new MessageAdapter();
		chat_group_view.setAdapter(adapter);
		et_msg_input = (EditText) findViewById(R.id.et_msg_input);
		Button btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		btn_send_msg.setOnClickListener(this);

		// Must be set before loadHistory, which asks this conversation for its messages.
		conversation = TIMManager.getInstance().getConversation(
				chatType == CHATTYPE_GROUP ? TIMConversationType.Group : TIMConversationType.C2C, peer);
		// The history and member loads below start whether or not the IM login check passed.
		TIMManager.getInstance().addMessageListener(this);
		if (!CTBApplication.getInstance().isLoginIm()) {
			CTBApplication.getInstance().getIMSig();
		}
		loadHistory();
		loadMembers();
	}

	private void loadHistory() {
		// Asks for up to HISTORY_COUNT messages. On error the callback does nothing, so the list
		// stays as it was.
		conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {

			@Override
			public void onSuccess(List<TIMMessage> history) {
				// The history replaces the list rather than extending it, so a second load does
				// not duplicate rows.
				messages.clear();
				// the history comes newest first; the list shows the newest at the bottom
				for (int i = history.size() - 1; i >= 0; i--) {
					messages.add(history.get(i));
				}
				showMessages();
			}

			@Override
			public void onError(int code, String desc) {
			}
		});
	}

	/** Fills UserInfoManagerNew with the members, so the list shows their names and faces. */
	private void loadMembers() {
		// Without a server group ID no request is made, and the gallery and sender names keep the
		// current list.
		if (TextUtils.isEmpty(groupID)) {
			return;
		}
		NetManager.getInstance().requestByTask(new GetGroupUserList(groupID), new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				if (data instanceof GetGroupUserList) {
					// Replaces the shared member list. The message adapter is notified as well,
					// because each row's sender name is looked up in this list.
					UserInfoManagerNew.getInstance().setContactsList(((GetGroupUserList) data).list);
					int total = UserInfoManagerNew.getInstance().getContactsList().size();
					// The member count followed by a fixed suffix: five members show "5" and the
					// suffix.
					chat_group_numbers.setText(total + "人同路");
					galleryAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
			}
		});
	}

	private void sendText() {
		String text = et_msg_input.getText().toString().trim();
		// The text is trimmed first, so input of only spaces sends nothing.
		if (text.length() == 0) {
			return;
		}
		// Over-long text is refused before any IM call, with the same toast that onError gives for
		// the matching failure code.
		if (text.length() > Constant.MAX_TEXT_MSG_LENGTH) {
			Toast.makeText(this, "消息太长，发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		// The input is cleared and the message appended only once the send succeeds. On failure
		// the typed text stays for another try.
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onSuccess(TIMMessage sent) {
				et_msg_input.setText("");
				messages.add(sent);
				showMessages();
			}

			@Override
			public void onError(int code, String desc) {
				// One failure code gets the too-long text; every other code gets the generic retry
				// text.
				String reason = code == Constant.TEXT_MSG_FAILED_FOR_TOO_LOGNG ? "消息太长，发送失败" : "发送失败，请稍后再试";
				Toast.makeText(ChatNewActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showMessages() {
		adapter.notifyDataSetChanged();
		// Scrolls to the last row, which holds the newest message.
		chat_group_view.setSelection(messages.size() - 1);
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> newMessages) {
		// The listener receives messages of every conversation, so each one is matched on
		// conversation type and peer before it is added.
		boolean added = false;
		for (TIMMessage msg : newMessages) {
			TIMConversation from = msg.getConversation();
			// A message with no conversation is skipped.
			if (from != null && from.getType() == conversation.getType()
					&& TextUtils.equals(from.getPeer(), conversation.getPeer())) {
				messages.add(msg);
				added = true;
			}
		}
		if (added) {
			showMessages();
		}
		// other conversations' messages stay for other listeners
		return false;
	}

	/** Asks first (the map's "leave the travel group" dialog), then leaves on the IM server. */
	private void exitGroup() {
		// A dialog still shown from an earlier tap is closed first, so only one confirmation is on
		// screen.
		if (mDialog != null) {
			mDialog.dismissAllowingStateLoss();
		}
		mDialog = MapMainDialogFragment.newInstance(MapMainDialogFragment.TYPE_EXIT_CHAT_GROUP,
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Only the dialog's right button leaves the group. Any other message just
						// closes the dialog.
						if (msg.what == R.id.button_normal_dialog_right) {
							leaveGroup();
						}
						mDialog.dismissAllowingStateLoss();
						return false;
					}
				}));
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		tran.add(mDialog, "dialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity's state was
		// saved.
		tran.commitAllowingStateLoss();
	}

	private void leaveGroup() {
		UpdateGroupMember leave = new UpdateGroupMember(CurrentUserData.getInstance().uid, groupID, "0");
		NetManager.getInstance().requestByTask(leave, new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				// On success the shared member list is emptied and the activity closes. On failure
				// or a network error it stays open and shows a toast.
				UserInfoManagerNew.getInstance().ClearData();
				// the group chosen last is no longer the user's
				SettingPreferences.setSettingValue(ChatNewActivity.this, SettingPreferences.KEYJSONMEMBER, "");
				finish();
			}

			@Override
			public boolean onFailed(BaseData data) {
				Toast.makeText(ChatNewActivity.this, "退出失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
				Toast.makeText(ChatNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.chat_btn_close:
			exitGroup();
			break;
		case R.id.chat_group_user:
			startActivity(new Intent(this, ChatGroupNumberActivity.class));
			break;
		case R.id.btn_send_msg:
			sendText();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the IM manager stops calling into the closing
		// activity.
		TIMManager.getInstance().removeMessageListener(this);
		super.onDestroy();
	}

	/** The text of a message: its text parts, one after another. */
	static String textOf(TIMMessage msg) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msg.getElementCount(); i++) {
			TIMElem elem = msg.getElement(i);
			// Elements of any other type are skipped, so a message with no text parts gives an
			// empty string.
			if (elem.getType() == TIMElemType.Text) {
				sb.append(((TIMTextElem) elem).getText());
			}
		}
		return sb.toString();
	}

	/** Others' messages on the left with their name, one's own on the right. */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public TIMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * There are two row types, own and others'. A recycled row therefore always comes from the
		 * same layout and holds the views this message needs.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).isSelf() ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TIMMessage msg = getItem(position);
			// A recycled convertView is reused as it is. getItemViewType guarantees it matches
			// this message's side.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatNewActivity.this).inflate(
						msg.isSelf() ? R.layout.chat_item_text_right : R.layout.chat_item_text_left, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(
					Utils.formatDateForMsgBox(ChatNewActivity.this, msg.timestamp() * 1000));
			TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			// tv_username is treated as optional: a row layout without it shows no name.
			if (tv_username != null) {
				tv_username.setText(UserInfoManagerNew.getInstance().getDisplayName(msg.getSender()));
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(textOf(msg));
			return convertView;
		}
	}
}
