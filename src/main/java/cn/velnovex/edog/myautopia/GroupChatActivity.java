/*
 * A chat screen for one group message thread. onCreate sets the layout and title, finds the views
 * and reads the extras: sender name, message text, the numeric message id "mid", user id, record
 * id and portrait. It then starts LoadChatTask for page 0 of that thread. buildMessages turns
 * replyMessages and replyUsers into GroupChatMessage rows for the adapter, marking which ones came
 * from the current user. Sending goes through SendChatTask after a login check and an empty-input
 * check. showLoading and hideLoading manage one ProgressDialogUtils, and hideLoading also runs in
 * onStop and onDestroy.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.adapter.GroupChatAdapter;
import cydelor.group.bean.GetReplyMsgBean;
import cydelor.group.bean.GroupChatMessage;
import cydelor.group.bean.ReplyMsgBeanMsgs;
import cydelor.group.bean.ReplyMsgBeanUinfo;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.Utils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChatActivity extends BaseActivity
{
	private String portraitUrl;
	private RoundImageView avatarView;
	private String friendName;
	private TextView nameView;
	private String friendMessage;
	TextView messageView;
	TextView toggleButton;
	ListView messageList;
	EditText inputEdit;
	private Button sendButton;
	private ProgressDialogUtils loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.chat_layout);
		setTitleText(R.string.group_chat);
		initViews();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		UMengClickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		UMengClickAgent.onResume(this);
	}
	
	private void initViews()
	{
		// chatMessages must exist before readIntentData starts the first load, because
		// buildMessages appends to it.
		chatMessages = new ArrayList<GroupChatMessage>();
		avatarView = (RoundImageView) findViewById(R.id.image_avatar);
		nameView = (TextView) findViewById(R.id.text_name);
		messageView = (TextView) findViewById(R.id.text_message);
		toggleButton = (TextView) findViewById(R.id.text_toggle);
		toggleButton.setOnClickListener(this);
		messageList = (ListView) findViewById(R.id.listview_chat);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		sendButton = (Button) findViewById(R.id.btn_send);
		readIntentData();
		sendButton.setOnClickListener(this);
	}
	
	private void readIntentData()
	{
		friendName = getIntent().getExtras().getString("fName");
		friendMessage = getIntent().getExtras().getString("fmsg");
		// "mid" arrives as a string; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		msgId = Integer.parseInt(getIntent().getExtras().getString("mid"));
		userId = getIntent().getExtras().getString("uid");
		recordId = getIntent().getExtras().getInt("id");
		portraitUrl = getIntent().getExtras().getString("fPortrait");
		// A null or empty portrait url is passed on as the empty string.
		Utils.LoadImageByName(avatarView, TextUtils.isEmpty(portraitUrl) ? "" : portraitUrl);
		nameView.setText(friendName);
		messageView.setText(friendMessage);
		loadMessages(msgId, 0);
	}
	
	public void loadMessages(int msgId, int page)
	{
		new LoadChatTask(this, msgId, page).start();
	}
	
	final void buildMessages()
	{
		if (replyMessages != null)
		{
			String myId = CurrentUserData.getInstance().uid;
			String msg;
			long time;
			String uid;
			int isSend;
			String name = "";
			String portrait = "";
			
			for (int i = 0; i < replyMessages.size(); i++)
			{
				uid = replyMessages.get(i).getUid();
				msg = replyMessages.get(i).getMsg();
				// Each time arrives as a string and is parsed to a long, so a non-numeric time
				// throws.
				time = Long.parseLong(replyMessages.get(i).getTime());
				name = "";
				portrait = "";
				// The inner loop does not stop at the first match. If a uid appears twice in
				// replyUsers, the last entry supplies the name and portrait, and an unmatched uid
				// keeps both empty.
				for (int j = 0; j < replyUsers.size(); j++)
				{
					if (!TextUtils.isEmpty(uid) && uid.equals(replyUsers.get(j).getUid()))
					{
						name = replyUsers.get(j).getNickname();
						portrait = replyUsers.get(j).getPortrait();
					}
					
				}
				
				//判断是不是自己
				if (myId.equals(uid))
				{
					isSend = 1;//自己
				}
				else
				{
					isSend = 0;//别人
				}
				
				GroupChatMessage mGroupChatMessage = new GroupChatMessage(name, portrait, uid, msg, time, isSend);
				
				// New rows are appended to whatever chatMessages already holds, and then the whole
				// list is reversed, older rows included. For example, an empty list built from
				// replies A, B, C ends as C, B, A.
				chatMessages.add(mGroupChatMessage);
			}
			//list反序 
			Collections.reverse(chatMessages);
		}
		
		
		// chatAdapter may still be null; in that case only the list changes.
		if (chatAdapter != null)
		{
			chatAdapter.notifyDataSetChanged();
		}
	}
	
	public void sendMessage()
	{
		new SendChatTask(this).start();
	}

	

	
	/**
	 * Only the first message whose fromuid equals uid gets the new state. A null uid returns
	 * before any refresh, and otherwise the refresh is posted to the UI thread, so this can be
	 * called from a worker thread.
	 */
	public void updateSendState(String uid, int isSend)
	{
		if (uid == null)
		{ return; }
		for (GroupChatMessage msg : chatMessages)
		{
			if (uid.equals(msg.fromuid))
			{
				msg.issend = isSend;
				break;
			}
		}
		runOnUiThread(new RefreshMessagesRunnable(this));
	}
	
	/**
	 * Starts true, so the first toggle collapses the message to two lines.
	 */
	private boolean expanded = true;
	int msgId;
	private String userId;
	int recordId;
	int messageCount;
	
	GetReplyMsgBean replyBean;
	List<ReplyMsgBeanUinfo> replyUsers;
	List<ReplyMsgBeanMsgs> replyMessages;
	
	GroupChatAdapter chatAdapter;
	List<GroupChatMessage> chatMessages;
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		
		switch (v.getId())
		{
			case R.id.text_toggle:
				if (expanded)
				{
					messageView.setMaxLines(2);
					toggleButton.setText(getString(R.string.group_expand));
					toggleButton.setBackgroundResource(R.drawable.expand_more);
					expanded = false;
				}
				else
				{
					messageView.setMaxLines(getWallpaperDesiredMinimumHeight());
					toggleButton.setText(getString(R.string.group_retract));
					toggleButton.setBackgroundResource(R.drawable.expand_less);
					expanded = true;
				}
				// ToggleChatTask runs after every toggle, in either direction.
				new ToggleChatTask(this).execute();
				break;
			
			
			case R.id.btn_send:
				//判断是否已经登陆
				if (!CurrentUserData.getInstance().isLogin)
				{
					startActivity(new Intent(GroupChatActivity.this, LoginActivity.class));
					break;
				}
				if (TextUtils.isEmpty(inputEdit.getText().toString()))
				{
					Toast.makeText(GroupChatActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				UMengClickAgent.onEvent(context, R.string.stats_send_chat);
				sendMessage();
				break;
			
			default:
				break;
		}
	}
	
	final void setResultCount()
	{
		Intent intent = new Intent();
		// The count is the size of chatMessages, returned as the string extra "num" with
		// RESULT_OK.
		intent.putExtra("num", "" + chatMessages.size());
		setResult(RESULT_OK, intent);
	}
	
	final void showLoading()
	{
		if (loadingDialog == null)
		{
			// The dialog is built once and reused until hideLoading clears the field.
			loadingDialog = new ProgressDialogUtils(this, getString(R.string.group_sending), new GroupChatDialogListener(this));
		}
		loadingDialog.show();
	}
	
	final void hideLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The dialog is dismissed before finish and the superclass call, so no dialog outlives
		// this activity.
		hideLoading();
		finish();
		super.onDestroy();
	}
	
	@Override
	public void onStop()
	{
		hideLoading();
		super.onStop();
	}
}
