/*
 * Shows a message-box list in one of two modes, system notices or dynamics, chosen from the
 * "title" extra in init(). In either mode updateData() rebuilds the list from the local database
 * into the shared notices list and hands it to the adapter through refreshData(). A network fetch
 * starting from the last stored notice time runs on create and on each pull-down. onSuccess writes
 * notices, new friends, red packets and dynamics into the database and then calls updateData(), so
 * fetched items reach the screen only through the database. A broadcast whose type extra is 3 also
 * triggers updateData().
 */
package cydelor.group.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.dialog.CustomDialog;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.sharelogin.model.DialogUtils.OnDialogSelectId;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.CircleProgress;
import cydelor.group.view.PullToRefreshLinearLayout;
import cydelor.group.view.PullToRefreshLinearLayout.OnFooterRefreshListener;
import cydelor.group.view.PullToRefreshLinearLayout.OnHeaderRefreshListener;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.newfriend.AddNewFriend;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.notice.Notice.NoticeChief;
import com.velnovex.db.notice.NoticeDBM;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.GetMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeActivity extends CTBActivity implements OnHeaderRefreshListener,OnFooterRefreshListener,RespListener,OnClickListener {
	SystemAdapter adapter;
	ListView listView_notice;
	PullToRefreshLinearLayout pullToRefreshLinearLayout;
	/**
	 * Page number sent with each fetch; it starts at 0 and onSuccess increments it whenever the
	 * response carries a notice list, even an empty one.
	 */
	private int page;
	ViewFlipper view_flipper;
	/**
	 * Set on the first pull-down and never cleared, so after one pull every later response also
	 * ends the header refresh.
	 */
	private boolean pullMessage;
	/**
	 * Rows shown by the list: updateData() clears and refills it, clicks and deletes edit it in
	 * place, and refreshData() passes it to the adapter.
	 */
	private List<NoticeChief> notices = new ArrayList<NoticeChief>();
	protected BroadcastReceiver baseBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An extra of 3 reloads the list from the database; a missing extra reads as -1 and,
			// like any other value, is ignored.
			int type = intent.getIntExtra("type", -1);//根据广播类型刷新页面
			switch (type) {
			case 3:
				updateData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set in onDestroy so that network callbacks arriving later skip all view work.
	 */
	private boolean isDestory;
	private boolean isNotice = true;//系统通知为true，否则为动态
	protected CustomDialog mDialog;
	protected ImageView imageView_normal_dialog_logo;
	protected TextView textView_normal_dialog_title;
	protected TextView textView_normal_dialog_message;
	protected Button button_normal_dialog_left;
	protected Button button_normal_dialog_right;
	protected RelativeLayout dialog_layout_btn_right;
	protected CircleProgress circle_normal_dialog_bottom;
	private DialogUtils dialogUtils;
	TextView text_nodata_show;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgbox_system);
		init();
		// The database contents are shown first; the request runs asynchronously, and its result
		// appears only after onSuccess stores it and reloads.
		updateData();
		long time = DataBaseHelper.getInstance(this).getNoticeDBManager().getLastNoticeTime();
		getDataFromIinternet(time);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ctbnewnet_push_messagebox");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// This registration is paired with unregisterReceiver in onDestroy; removing either one
		// leaks the receiver or makes unregisterReceiver throw.
		registerReceiver(baseBroadcastReceiver, intentFilter);
	}
	/**
	 * Rebuilds notices from the database for the current mode and redraws; in dynamic mode each
	 * kept Dynamic is wrapped as a type-21 Notice so the click and delete handlers can tell it
	 * apart.
	 */
	private void updateData() {
		notices.clear();
		if(isNotice){
			List<NoticeChief> chiefs = NoticeDBM.getAllNotices(this);
			if (chiefs != null && chiefs.size() > 0) {
				notices.addAll(chiefs);
			}
		}else{
			//动态：生成数据结构存入一个LIST，按时间排序，加入到总的LIST里
			List<NoticeChief>  tempChiefs = new ArrayList<NoticeChief>();
			List<Dynamic> ds = DataBaseHelper.getInstance(this).getDynamicDBManager().getAll();
			if(ds!=null&&!ds.isEmpty()){
				for(Dynamic dynamic:ds){
					// Rows with isdelete set to 1 are left out of the list.
					if (dynamic.isdelete!=1) {
						NoticeChief chief = new NoticeChief();
						Notice notice = new Notice();
						notice.type =21;
						notice.id = dynamic.pid;
						notice.inform_type = dynamic.type;
						notice.addr = dynamic.poi;
						notice.title = dynamic.msg;
						notice.msg = dynamic.nickname;
						notice.img = dynamic.portrait;
						notice.nfuid = dynamic.uid;
						notice.isnew = dynamic.cmsg;
						notice.time = dynamic.time;
						// The dynamic's unread count becomes the row's nums, the count the row
						// shows.
						chief.nums = dynamic.unread;
						chief.noticeShow = notice;
						tempChiefs.add(chief);
					}
				}
			}
				//按时间倒序排序
			if (tempChiefs!=null) {
			Collections.sort(tempChiefs, new Comparator<NoticeChief>() {
	
				@Override
				public int compare(NoticeChief lhs, NoticeChief rhs) {
					// Negating the ascending Long comparison sorts newest first, so times 100 and
					// 200 come out as 200, then 100.
					return -new Long(lhs.noticeShow.time).compareTo(new Long(rhs.noticeShow.time));
				}
			});
			notices.addAll(tempChiefs);
			}

		}
		refreshData();
	}

	@Override
	public void onDestroy(){
		isDestory = true;
		unregisterReceiver(baseBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Picks the mode from the title extra: a missing or empty title falls back to the
	 * system-notice string and so to notice mode, and a title matching neither resource string
	 * leaves isNotice at its default of true.
	 */
	private void init(){
		String title = getIntent().getStringExtra("title");
		String titleString;
		if (TextUtils.isEmpty(title)) {
			 titleString = getString(R.string.myautopia_system_notice);
		}else {
			titleString =title;
		}
		if (titleString.equals(getString(R.string.myautopia_system_notice))) {
			isNotice = true;
		}else if(titleString.equals(getString(R.string.myautopia_dynamic))) {
			isNotice = false;
		}
		TextView tv_new_center_title = (TextView) findViewById(R.id.tv_new_center_title);
		tv_new_center_title.setText(titleString);
		ImageButton ib_new_left_titlebar = (ImageButton) findViewById(R.id.ib_new_left_titlebar);
		ib_new_left_titlebar.setOnClickListener(this);

		view_flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		// Child 1 holds the list and child 0 the empty-state page; refreshData() later switches
		// between them.
		view_flipper.setDisplayedChild(1);
		ImageView view_message_logopage_image = (ImageView) findViewById(R.id.view_message_logopage_image);
		view_message_logopage_image.setImageResource(R.drawable.bg_messagebox_no_notice);
		text_nodata_show = (TextView) findViewById(R.id.view_message_logopage_text);
		if (isNotice) {
			text_nodata_show.setText(R.string.view_message_logopage_noc);
		}else {
			text_nodata_show.setText(R.string.view_message_logopage_dyn);
		}

		listView_notice = (ListView) findViewById(R.id.listView_notice);
		pullToRefreshLinearLayout = (PullToRefreshLinearLayout) findViewById(R.id.pull_refresh_view);
		pullToRefreshLinearLayout.setOnHeaderRefreshListener(this);
		// Footer loading is turned off, which is why onFooterRefresh does nothing.
		pullToRefreshLinearLayout.unregisterFootLlistener();
		adapter = new SystemAdapter(this);
		listView_notice.setAdapter(adapter);
		listView_notice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on positions outside notices are ignored.
				if (position < notices.size()) {
					NoticeChief notice = notices.get(position);
					// The count is cleared in memory and redrawn before the next screen opens;
					// after the type branch below, updateTypeRead also marks that type read in the
					// notice table, including types 7, 8 and 21.
					notice.nums=0;
					refreshData();
					// Type 7 marks the friend request read and opens the friend screen, 8 marks
					// every red packet read, and 21 marks the dynamic read and opens a chat
					// activity named by a class-name string; every other type opens
					// NoticeUnfoldActivity filtered to that type.
					if (notice.noticeShow.type ==7 ) {//新鲜好友
						//更改为已读，并刷新界面
						DataBaseHelper.getInstance(NoticeActivity.this).getNewFriendDBManager().setReadById(notice.noticeShow.nfuid);
						Intent i = new Intent(NoticeActivity.this, MBAddFriendActivity.class);
						i.putExtra("other_uid", notice.noticeShow.nfuid);
						startActivity(i);
					}else if (notice.noticeShow.type ==8) {//红包通知
						DataBaseHelper.getInstance(NoticeActivity.this).getRedPacketsDBM().setAllRead();
						Intent intent =new Intent(NoticeActivity.this,NoticeRedPacketActivity.class);
						startActivity(intent);
					}else  if (notice.noticeShow.type ==21) {//动态
						notice.nums=0;
						adapter.notifyDataSetChanged();
						DataBaseHelper.getInstance(NoticeActivity.this).getDynamicDBManager().setSingleRead(notice.noticeShow.id);
						 Intent i = new Intent();
						 i.setClassName(NoticeActivity.this, "com.norveren.app.mapchat.ChatActivity");
						 i.putExtra("pid", notice.noticeShow.id);
						 i.putExtra("type", notice.noticeShow.getType());
						 i.putExtra("location", notice.noticeShow.addr);
						 i.putExtra("cmsg", notice.noticeShow.isnew);
						 startActivity(i);
					}else {
						Intent i = new Intent(NoticeActivity.this, NoticeUnfoldActivity.class);
						i.putExtra("type",notice.noticeShow.type );
						startActivity(i);
					}
					// 将该类型消息更改为已读
					DataBaseHelper.getInstance(NoticeActivity.this).getNoticeDBManager().updateTypeRead(notice.noticeShow.type);
				}
			}
		});
		listView_notice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final int pos = position;
				createDeleteDialog(pos);
				return true;
			}
		});
	}

	/**
	 * Shows a confirm dialog for the row at pos; button 0 only closes it, and button 1 deletes
	 * from the table matching the row's type, then removes the row from notices and redraws.
	 */
	private void createDeleteDialog(final int pos) {
		dialogUtils = new DialogUtils(this, "删除", "是否删除？", new OnDialogSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				if (whichButton == 0) {
					dialogUtils.dismiss();
					dialogUtils = null;
				}else if (whichButton==1) {
					dialogUtils.dismiss();
					dialogUtils = null;
					// The row's type picks the table: 21 goes to dynamics, 7 to new friends, and
					// anything else to the notice table.
					int type = notices.get(pos).noticeShow.type;
					if (type == 21) {
						//删除动态
						DataBaseHelper.getInstance(NoticeActivity.this).getDynamicDBManager().deleteById(notices.get(pos).noticeShow.id, 1);
					}else if (type==7) {
						DataBaseHelper.getInstance(NoticeActivity.this).getNewFriendDBManager().deleteById(notices.get(pos).noticeShow.id, 1);
					}else {
						//更改为删除状态
							DataBaseHelper.getInstance(NoticeActivity.this).getNoticeDBManager().updateTypeDeleted(type);
						// For notice types the whole type is flagged deleted, and then
						// deleteAllNotice() is called on the notice table.
						DataBaseHelper.getInstance(NoticeActivity.this).getNoticeDBManager().deleteAllNotice();
					}
					// The row is dropped from memory instead of reloading, so the list updates
					// without another database read.
					notices.remove(pos);
					refreshData();
				}
			}
		});
		dialogUtils.show();
	}
	@Override
	public void onFooterRefresh(PullToRefreshLinearLayout view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// Marks a pull as in progress so the response callbacks close the header; the fetch
		// resumes from the newest stored notice time.
		pullMessage = true;
		long time = DataBaseHelper.getInstance(this).getNoticeDBManager().getLastNoticeTime();
		getDataFromIinternet(time);
	}

	/**
	 * Public so callers can force either page; refreshData() is the only caller here.
	 */
	public void dataChange(boolean haveData) {
		if (haveData) {
			view_flipper.setDisplayedChild(1);
		} else {
			view_flipper.setDisplayedChild(0);
		}
	}
	/**
	 * 更新数据**/
	private void refreshData() {
		adapter.setData(notices);
		adapter.notifyDataSetChanged();
		if (notices.isEmpty()) {
			dataChange(false);
		} else {
			dataChange(true);
		}
	}

	/**
	 * Builds a GetMessage request with the current page and the given time as strings and queues
	 * it; the result comes back to this activity through onSuccess, onNetError or onFailed.
	 */
	private void getDataFromIinternet(long time) {
		GetMessage getMessage = new GetMessage("0", "2",
				page + "", "", "", "0", time + "");
		 NetManager.getInstance().requestByTask(getMessage, this);
	}

	/**
	 * Only a non-empty list is written; null and empty lists are skipped.
	 */
	private void insertDB(List<Notice> data) {
		if (data != null && !data.isEmpty()) {
			DataBaseHelper.getInstance(this).getNoticeDBManager()
					.addList(data);
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		// Each callback checks isDestory first because the request may finish after the activity
		// is gone.
		if(!isDestory){
			if (pullMessage) {
				pullToRefreshLinearLayout.onHeadeRefreshComplete();
			}
			if (data instanceof GetMessage) {
				GetMessage getMessage = (GetMessage) data;
				List<Notice> msgNotices = getMessage.notice;
				if (msgNotices != null) {
					page++;
					for (Notice notice : msgNotices) {
						// Both flags are set to 1 on every fetched notice before it is stored.
						notice.isnew = 1;
						notice.is_delete = 1;
					}
					insertDB(msgNotices);
				}

				List<AddNewFriend> newFriends = getMessage.addfriend;
				if (newFriends != null) {
					for (AddNewFriend friend : newFriends) {
						friend.insert2DB(this);
					}
				}

				List<RedPacketInfo> packetInfos = getMessage.taskmsg;
				if (packetInfos != null) {
					for (RedPacketInfo packetInfo : packetInfos) {
						packetInfo.insert2DB(this);
					}
				}
				List<Dynamic> msgDynamic = getMessage.dynamic;
				if (msgDynamic!=null&&msgDynamic.size()>0) {
					for (Dynamic dynamic : msgDynamic) {
						// The server's cmsg value is copied into unread, which updateData() later
						// shows as the row's count.
						dynamic.unread = dynamic.cmsg;
					}
					DataBaseHelper.getInstance(this).getDynamicDBManager().addList(msgDynamic);
				}
				// Reloads from the database so the rows fetched here appear in whichever mode is
				// active.
				updateData();
			}
		}
	}

	@Override
	public void onNetError(BaseData data) {
		if(!isDestory){
			if (pullMessage) {
				pullToRefreshLinearLayout.onHeadeRefreshComplete();
			}
			if (data instanceof GetMessage) {
				// Only a GetMessage error shows the network toast; other request types end
				// silently.
				ToastUtil.showToast(this, R.string.tv_net_exception, Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if(!isDestory){
			if (pullMessage) {
				pullToRefreshLinearLayout.onHeadeRefreshComplete();
			}
			if (data instanceof GetMessage) {
				List<Notice> msgNotices = ((GetMessage) data).notice;
			}
		}
		// Ends the header refresh like the other callbacks and always returns false.
		return false;
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ib_new_left_titlebar:
			// finish当前layout
			finish();
			break;

		default:
			break;
		}
	}
}
