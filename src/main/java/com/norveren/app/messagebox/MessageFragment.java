/*
 * Shows recent chat conversations. On view creation it fetches messages; each non-empty reply is
 * stored in the database, and the stored Recent rows are reloaded and merged into `recents`, which
 * the adapter and the flipper then show. Pulling down asks again, passing the last stored message
 * time. onActivityCreated merges the host activity's recents. Long click deletes a conversation,
 * and click opens the chat. The code uses `ma` throughout, so the host must be a
 * MessageBoxActivity.
 */
package com.norveren.app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.ChatMessageActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.view.PullToRefreshLinearLayout;

import cn.velnovex.edog.R;

import com.norveren.app.view.CustomDialog;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.push.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements
		PullToRefreshLinearLayout.OnHeaderRefreshListener,RespListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
    public static final int TO_CHAT_MESSAGE = 0x99;
    
    protected CustomDialog mDialog;
	private ListView listview_message;
	private PullToRefreshLinearLayout pullToRefreshLinearLayout;
	private MessageAdapter adapter;
	private ViewFlipper view_flipper;// ListView与logo(无数据)Fragment动态切换
	private TextView text_nodata_show;// 无数据时页面显示文本
	private DialogUtils dialogUtils;
	/**
	 * Starts at 0, is sent with every request and goes up by one for each non-empty reply.
	 */
	private int page;
	/**
	 * Set only when the host is a MessageBoxActivity; the merge, delete and load paths all call
	 * it.
	 */
	protected MessageBoxActivity ma;
	
	boolean haveData = false;
	/**
	 * Backs the list, with at most one entry per fromuid. List positions from clicks and long
	 * clicks index into it.
	 */
	private List<Recent> recents = new ArrayList<Recent>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MessageBoxActivity) {
			this.ma = (MessageBoxActivity) activity;
		}
	}

	public static MessageFragment newInstance(int index) {
		MessageFragment f = new MessageFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.view_msgbox_message, container, false);
		init(view);
		return view;
	}

	/** 初始化控件 */
	private void init(View view) {
		view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		text_nodata_show = (TextView) view
				.findViewById(R.id.view_message_logopage_text);
		text_nodata_show
				.setText(cydelor.group.R.string.view_message_logopage_msg);
		listview_message = (ListView) view
				.findViewById(R.id.listview_message);
		pullToRefreshLinearLayout = (PullToRefreshLinearLayout) view
				.findViewById(R.id.pull_refresh_view);
		pullToRefreshLinearLayout.setOnHeaderRefreshListener(this);
		// Only pull-down refresh is used; the footer listener is removed.
		pullToRefreshLinearLayout.unregisterFootLlistener();
		adapter = new MessageAdapter(getActivity());
		listview_message.setAdapter(adapter);
		
		// The first request passes "0" in the slot where onHeaderRefresh passes the stored time.
		// The fragment itself handles the reply as the RespListener.
		GetMessage getMessage = new GetMessage("1", "2", ""+page, "", "","0","0");
		NetManager.getInstance().requestByTask(getMessage, this);
		listview_message.setOnItemClickListener(this);
		listview_message.setOnItemLongClickListener(this);
	}
	
	/**
	 * Button id 0 only closes the dialog. Id 1 removes the entry at the position captured at
	 * long-click, deletes its stored chat and redraws.
	 */
	private void createDeleteDialog(final int pos) {
		dialogUtils = new DialogUtils(getActivity(), "删除", "是否删除？", new DialogUtils.OnDialogSelectId() {
			@Override
			public void onClick(int id) {
				switch (id) {
				case 0:
					dialogUtils.dismiss();
					dialogUtils = null;
					break;
				case 1:
					dialogUtils.dismiss();
					dialogUtils = null;
					// The fromuid is read before remove, because removing shifts the later entries
					// down.
					String fromuid = recents.get(pos).getFromuid();
					recents.remove(pos);
					Log.d("zqh", "createDeleteDialog");
					ma.setMessagegNum();
					ChatMessageDBM.deleteChat(fromuid);
					refreshData(recents);
					break;
				default:
					break;
				}
			}
		});
		dialogUtils.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// The last stored message time goes into the same slot that holds "0" in the first
		// request.
		long ftime = DataBaseHelper.getInstance().getRecentDBManager().getMessageLastDBTime();
		GetMessage getMessage = new GetMessage("1", "2", ""+page, "", "",""+ftime,"0");
		NetManager.getInstance().requestByTask(getMessage, this);
	}
   
	/** 刷新列表 */
	private void refreshData(final List<Recent> data) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		if (data != null && !data.isEmpty()) {
			dataChange(true);
		} else {
			dataChange(false);
		}
	}

	/**
	 * 数据改变时
	 */
	public void dataChange(boolean haveData) {
		if (haveData) {
			view_flipper.setDisplayedChild(1);
			
		} else {
			view_flipper.setDisplayedChild(0);
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		if(data instanceof GetMessage){
			GetMessage getMessage = (GetMessage)data;
			List<ChatMessage> msgs = getMessage.msgs;
			// An empty or null reply leaves page, the database and the list untouched and only
			// closes the refresh indicator.
			if(msgs!=null && msgs.size()>0){
				page++;
				insertDB(msgs);
				List<Recent> rs = DataBaseHelper.getInstance(ma).getRecentDBManager().getAll();
				if(rs!=null && !rs.isEmpty()){
                  // The list is cleared before merging, so the database rows replace it rather
                  // than being appended. If the database returns nothing, the old list is kept and
                  // redrawn.
                  recents.clear();
				  insertToChats(rs);
				}
				refreshData(recents);
			}
			
			// The refresh indicator is closed after every GetMessage reply, as it is in onNetError
			// and onFailed.
			pullToRefreshLinearLayout.onHeadeRefreshComplete();
			
		}
	}

	@Override
	public void onNetError(BaseData data) {
		pullToRefreshLinearLayout.onHeadeRefreshComplete();
	}

	@Override
	public boolean onFailed(BaseData data) {
		pullToRefreshLinearLayout.onHeadeRefreshComplete();
		return false;
	}
	
	/**
	 * Stamps every PushMessage with its ChatMessage's fromuid and sets isread and issend to 0
	 * before storing. insert runs even for a ChatMessage with no messages.
	 */
	private void insertDB(List<ChatMessage> data){
		if(data!=null){
			for (ChatMessage chatMessage : data) {
				ArrayList<PushMessage> messages = chatMessage.msgs;
				if(messages!=null&&!messages.isEmpty()){
					for (PushMessage pm : messages) {
						pm.fromUid = chatMessage.fromuid;
						pm.isread=0;
						pm.issend = 0;
					}
				}
				ChatMessageDBM.insert(chatMessage,true);
			}
		}
	}
	
	/**
	 * Merges rows into `recents` by fromuid. A new uid gets a copy appended; a known uid only adds
	 * to its unread count. Example: with recents empty and rows A(2), B(1), A(3), the result is A
	 * unread 5 and B unread 1, and A keeps the first row's lastmsg and lasttime.
	 */
	private void insertToChats(List<Recent> data){
		if(data!=null&&data.size()>0){
			for (Recent temp : data) {
				if(recents.isEmpty()){
					Recent recent = new Recent();
					recent.fromuid = temp.fromuid;
					recent.lastmsg = temp.lastmsg;
					recent.lasttime = temp.lasttime;
					recent.nickname = temp.nickname;
					recent.portrait = temp.portrait;
					recent.unread = temp.unread;
					recents.add(recent);
					continue;
				}
			    if(isContainsFromuid(recents,temp)){
			    	for (int i=0;i<recents.size();i++) {
						Recent orc = recents.get(i);
						if(orc.fromuid.equals(temp.fromuid)){
							orc.unread += temp.unread;
							break;
						}
					}
			    }else{
					Recent recent = new Recent();
					recent.fromuid = temp.fromuid;
					recent.lastmsg = temp.lastmsg;
					recent.lasttime = temp.lasttime;
					recent.nickname = temp.nickname;
					recent.portrait = temp.portrait;
					recent.unread = temp.unread;
					recents.add(recent);
				}
			}
			/**更新消息数量*/
			ma.setMessagegNum();
		}
	}

	/**
	 * Linear scan comparing the argument's fromuid with each entry's.
	 */
	private boolean isContainsFromuid(List<Recent> recents, Recent recent) {
		boolean isContans = false;
		String fromuid = recent.fromuid;
		for (int i=0;i<recents.size();i++) {
			if(fromuid.equals(recents.get(i).fromuid)){
				isContans = true;
				break;
			}
		}
		return isContans;
	}
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //刷新数据
		List<Recent> mRecents = ma.getRecents();
		if(mRecents!=null&&mRecents.size()>0){
			// Merges into whatever `recents` already holds, without clearing it first.
			insertToChats(mRecents);
			refreshData(recents);
		}
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		createDeleteDialog(position);
		// Returning true consumes the long click, so the item click does not fire as well.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check guards against a stale position. The sender's rows are marked read in
		// the database before the chat opens with that Recent as the "recent" extra.
		if (recents.size() > position && position>=0) {
			
			DataBaseHelper.getInstance().getRecentDBManager().setReadedByfromuid(recents.get(position).fromuid);
			Intent intent = new Intent(getActivity(), ChatMessageActivity.class);
			intent.putExtra("recent", recents.get(position));
			startActivity(intent);
		}
	}
	
}
