/*
 * Shows the user's recent conversations and pending friend requests, and pulls new messages from
 * the server into the local database. A request is sent when the fragment first becomes visible
 * with its views built, and again on pull-to-refresh. onSuccess stores the returned chats and
 * friend requests, then updateData rebuilds the shared recents list from the database: one row per
 * sender, plus type 7 rows for friend requests, sorted newest first. refreshData hands that list
 * to the adapter and switches between the list and the empty page. A tap opens the chat or the
 * request screen, and a long press offers to delete the row.
 */
package cydelor.group.message;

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
import cydelor.group.R;
import cydelor.group.dialog.CustomDialog;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.view.PullToRefreshLinearLayout;

import cn.velnovex.edog.CTBActivity;

import com.norveren.app.messagebox.MessageBoxActivity;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.newfriend.AddNewFriend;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.push.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends Fragment implements PullToRefreshLinearLayout.OnHeaderRefreshListener,
		RespListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Set only when the host is a CTBActivity; if it stays null, onSuccess drops every response.
	 */
	protected CTBActivity parentActivity;
	protected CustomDialog mDialog;
	private ViewFlipper view_flipper;
	boolean haveData = false;
	private DialogUtils dialogUtils;
	/**
	 * Sent as the page argument of every request and advanced by onSuccess, so later requests ask
	 * for the next page.
	 */
	private int page;
	private PullToRefreshLinearLayout pullToRefreshLinearLayout;
	/**
	 * Set by onHeaderRefresh and not cleared in this class, so from then on every response, error
	 * or failure closes the refresh header.
	 */
	private boolean pullMessage;
	private MessageAdapter adapter;
	private ListView listview_message;

	/**
	 * Same list and order the adapter shows, so click and long-click positions index it directly.
	 */
	private List<Recent> recents = new ArrayList<Recent>();
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof CTBActivity){
			parentActivity = (CTBActivity) activity;
		}
	}
	
	public static MessageFragment newInstance() {
		MessageFragment f = new MessageFragment();
		return f;
	}
	
	private TextView text_nodata_show ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msgbox_message, container, false);
		init(view);
		// Set only after init has found the views, so setUserVisibleHint cannot start a load
		// before the list and flipper exist.
		isPrepared = true;
		return view;
	}


	private void init(View view){
		view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		text_nodata_show = (TextView) view.findViewById(R.id.view_message_logopage_text);
		text_nodata_show.setText(R.string.view_message_logopage_msg);
		listview_message = (ListView) view.findViewById(R.id.listview_message);
		pullToRefreshLinearLayout = (PullToRefreshLinearLayout) view.findViewById(R.id.pull_refresh_view);
		pullToRefreshLinearLayout.setOnHeaderRefreshListener(this);
		pullToRefreshLinearLayout.unregisterFootLlistener();
		adapter = new MessageAdapter(getActivity());
		listview_message.setAdapter(adapter);
		// Covers a fragment that is already visible when its view is built, where the earlier
		// setUserVisibleHint call was skipped because isPrepared was still false.
		if(getUserVisibleHint()){
			GetMessage getMessage = new GetMessage("0", "2", page + "", "", "","0","0");
			NetManager.getInstance().requestByTask(getMessage, this);
		}
		
		listview_message.setOnItemClickListener(this);
		listview_message.setOnItemLongClickListener(this);
  }

	private boolean isPrepared;
	private boolean isLoadDate=false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads at most once: the first time the fragment is visible after its view exists.
		// isLoadDate blocks repeats.
		if (isVisibleToUser && !isLoadDate && isPrepared) {
			System.out.println(" fragment:  " + getClass().getSimpleName()
					+ "  visiblity:   " + isVisibleToUser);

			isLoadDate = true;
			// Shows the rows already in the database at once, before the server reply arrives.
			updateData();
			GetMessage getMessage = new GetMessage("0", "2", page + "", "", "","0","0");
			NetManager.getInstance().requestByTask(getMessage, this);
		}
	}

	/**
	 * Button 0 only closes the dialog. Button 1 deletes the stored data for the sender at pos and
	 * drops that row. A friend-request row (type 7) is removed from the new-friend table, and any
	 * other row has its chat history deleted. The list is then redrawn from memory without
	 * rereading the database.
	 */
	private void createDeleteDialog(final int pos){
		dialogUtils = new DialogUtils(getActivity(), "删除", "是否删除？", new DialogUtils.OnDialogSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				if(whichButton == 0){
					dialogUtils.dismiss();  //cancel
					dialogUtils = null ;
				}else if(whichButton == 1){ //confirm
					dialogUtils.dismiss();
					dialogUtils = null ;
					String fromUid = recents.get(pos).getFromuid();
					if(recents.get(pos).type== 7){
						DataBaseHelper.getInstance().getNewFriendDBManager().deleteById(fromUid, 1);
					}else{
					    ChatMessageDBM.deleteChat(fromUid);
				    }
					recents.remove(pos);
					Log.d("zqh", "createDeleteDialog");
					refreshData(recents);
				}
				
			}
		});
		dialogUtils.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// Sends the newest message time stored locally where the other requests send "0".
		long ftime = DataBaseHelper.getInstance().getRecentDBManager().getMessageLastDBTime();
		pullMessage = true;
		GetMessage getMessage = new GetMessage("0", "2", page + "", "", "","" + ftime,"0");
		NetManager.getInstance().requestByTask(getMessage, this);
	}
	
	/**
	 * Besides filling the adapter and flipping the view, this lets a MessageBoxActivity host
	 * refresh its message count.
	 */
	private void refreshData(List<Recent> data ){

		adapter.setData(data);
		adapter.notifyDataSetChanged();
		
		if(data != null && ! data.isEmpty()){
			dataChange(true);
		}else{
			dataChange(false);
		}
		if(parentActivity instanceof MessageBoxActivity){
			((MessageBoxActivity) parentActivity).setMessagegNum();
		}
	}
	
	
    /**
     * Child 1 is shown when there are rows, child 0 when there are none.
     */
    public void dataChange(boolean haveData){
		
		if(haveData){
            view_flipper.setDisplayedChild(1);
		}else{
			view_flipper.setDisplayedChild(0);
		}
	}

 
	

	@Override
	public void onSuccess(BaseData data) {
		// Ignores the reply if the host is missing or destroyed, or if the data is not a
		// GetMessage reply.
		if(parentActivity != null && ! parentActivity.isDestory && (data instanceof GetMessage)){
			GetMessage getMessage = ((GetMessage)data);
			List<ChatMessage> msgs = getMessage.msgs;

			if(msgs != null && msgs.size() >0 ){
				page++;
				insertDB(msgs);
			}
			
			List<AddNewFriend> newFriends = getMessage.addfriend;
			if(newFriends != null){
				for (AddNewFriend addNewFriend : newFriends) {
					addNewFriend.insert2DB(parentActivity);
				}	
			}
	
			// Runs even when the reply carried nothing, so rows already saved to the database
			// still show.
			updateData();
			if(pullMessage){
				pullToRefreshLinearLayout.onHeadeRefreshComplete();
			}
		}
		
	}

	@Override
	public void onNetError(BaseData data) {
		// On a network error the list is left unchanged and only the refresh header is closed.
		if(pullMessage){
			pullToRefreshLinearLayout.onHeadeRefreshComplete();
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if(pullMessage){
			pullToRefreshLinearLayout.onHeadeRefreshComplete();
		}
		return false;
	}

	/**
	 * Stamps each pushed message with its sender's uid and sets isread and issend to 0, then
	 * stores the whole ChatMessage. A null list stores nothing.
	 */
	private void insertDB(List<ChatMessage> data) {
		
		
		if(data != null ){

			for (ChatMessage chatMessage : data) {
				
				ArrayList<PushMessage> messages = chatMessage.msgs; 
				if(messages != null && !messages.isEmpty()){
					for (PushMessage pushMessage : messages) {
						pushMessage.fromUid =  chatMessage.fromuid;
						pushMessage.isread = 0;
						pushMessage.issend = 0;
					}
				}
				ChatMessageDBM.insert(chatMessage, true);
			}
		}
		
	}
	
	/**
	 * Appends one row per fromuid to recents. When a later database row has the same sender, only
	 * its unread count is added to the first row, which keeps its own lastmsg and lasttime. For
	 * example, rows A(2), B(1), A(3) become A(5), B(1).
	 */
	private void insertToChats(List<Recent> data) {
		if(data!= null && data.size() >0 ){
			for (Iterator iterator = data.iterator(); iterator.hasNext();) {
				Recent temp = (Recent) iterator.next();
				if(recents.isEmpty() ){
					Recent recent = new Recent();
					recent.fromuid = temp.fromuid;
					recent.lastmsg= temp.lastmsg;
					recent.lasttime = temp.lasttime;
					recent.nickname = temp.nickname;
					recent.portrait = temp.portrait;
					recent.unread = temp.unread;
					recents.add(recent);
				}else{
					// merge unread counts of entries from the same sender
					if(isContainsFromuid(recents, temp)){
						for(int  i = 0 ; i< recents.size(); i++){
							Recent orc = recents.get(i);
							if(orc.fromuid.equals(temp.fromuid)){
								orc.unread = orc.unread + temp.unread;
								break;
							}
						}
					}else{
						Recent recent = new Recent();
						recent.fromuid = temp.fromuid;
						recent.lastmsg= temp.lastmsg;
						recent.lasttime = temp.lasttime;
						recent.nickname = temp.nickname;
						recent.portrait = temp.portrait;
						recent.unread = temp.unread;
						recents.add(recent);
					}
				}
			}
		}	
		
	}

	/**
	 * Linear scan over the list. The fromuid of the given row must not be null, or equals throws.
	 */
	private boolean isContainsFromuid(List<Recent> recents, Recent recent) {
		String fromuid = recent.fromuid;
		boolean flag = false;
		for (int i = 0 ; i < recents.size(); i++) {
			if(fromuid.equals(recents.get(i).fromuid)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	public void onResume() {
		super.onResume();
		updateData();
	}
	
	

	public void updateData() {
		if(getUserVisibleHint()){
			// Only while visible. recents is cleared and rebuilt from the database on every call,
			// so edits made only in memory are replaced.
			List<Recent> rs = DataBaseHelper.getInstance(parentActivity).getRecentDBManager().getAll();
			recents.clear();
			if(rs != null && ! rs.isEmpty()){
				insertToChats(rs);
			}
			
			List<NewFriend> data = DataBaseHelper.getInstance(parentActivity).getNewFriendDBManager().getAll();
			if (data != null) {
				Recent recent = null;
				for (NewFriend friend : data) {
					// Friend requests with isdelete 1 are skipped. Each other request becomes a
					// type 7 row, unread 0 if it has been read and 1 otherwise.
					if(friend.isdelete != 1){
						recent = new Recent();
						recent.type = 7;
						recent.fromuid = friend.uid;
						recent.nickname = friend.name;
						recent.portrait = friend.upic;
						recent.lasttime = friend.time;
						recent.lastmsg = "请求添加你为好友";
						recent.unread = (friend.isread==1?0:1);
						recents.add(recent);
					}
					
				}
			}
			
			// newest first
			Collections.sort(recents, new Comparator<Recent>() {
				@Override
				public int compare(Recent lhs, Recent rhs) {
					// The negated comparison sorts by lasttime in descending order, so a row at
					// time 200 comes before one at 100. Rows with equal times keep their order
					// because the sort is stable.
					return -new Long(lhs.lasttime).compareTo(new Long(rhs.lasttime));
				}
			});
			
			refreshData(recents);
		}
		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		int pos = position;
		
		createDeleteDialog(pos);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions outside recents, which can happen when a header or a stale position is
		// clicked.
		if(recents.size()<= position || position < 0){
			return;
		}
		
		Recent recent = recents.get(position);
		Intent intent = null ;
		// A friend request is marked read and opens MBAddFriendActivity with the sender's uid. Any
		// other row marks the sender's messages read and passes the whole Recent to the chat
		// screen. onResume rereads the database when the user returns.
		if(recent.type== 7){
		   DataBaseHelper.getInstance(parentActivity).getNewFriendDBManager().setReadById(recent.fromuid);
		   intent = new Intent(parentActivity, MBAddFriendActivity.class);
		   intent.putExtra("other_uid", recent.fromuid);
		}else{
			DataBaseHelper.getInstance().getRecentDBManager().setReadedByfromuid(recents.get(position).fromuid);
			intent = new Intent(getActivity(), ChatMessageActivity.class);
			intent.putExtra("recent", recents.get(position));
	    }
		
		if(intent != null ){
		  startActivity(intent);
		}
		
	}
	
	public static final int TO_CHAT_MESSAGE = 0x99;
	
}
