/*
 * Runs a city voice chat room screen: it loads the room's topic and two pinned header recordings,
 * lists voice records in a list view, and uploads newly recorded clips. ChatRecorderManager owns
 * the record list and playback queue, while this fragment reacts to it through RecordPlayCallback,
 * which posts messages to mHandler so the list and the two header widgets are redrawn. Room info
 * arrives through this fragment's own RespListener methods, and a city change resets the manager
 * before new records are fetched. Chat playback stops while navigation voice plays and resumes
 * automatically afterwards.
 */
package com.norveren.app.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.UserAutopiaActivity;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.PullToRefreshLinearLayout;
import cydelor.group.view.PullToRefreshLinearLayout.OnHeaderRefreshListener;
import cydelor.group.view.VoiceRecordLayout;
import cydelor.group.view.VoiceRecordLayout.OnRecordStateListener;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBPlayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.chatroom.RecordTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.chatroom.ChatRoomInfo;
import com.velnovex.net.protocal.model.chatroom.Record;
import com.velnovex.net.protocal.model.chatroom.RecordList;
import com.velnovex.net.protocal.model.chatroom.UploadRecord;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragment extends Fragment implements OnRecordStateListener, OnClickListener, OnHeaderRefreshListener, RespListener, CTBPlayListener {

	/**
	 * Also the key the parent activity is asked about in isFinishing to tell whether this fragment
	 * is still its current one.
	 */
	public static final String TAG = ChatRoomFragment.class.getName();

	private ChatRoomActivity parentActivity;
	private View parentView;
	/**
	 * Set in initView and cleared in release, so getInstance returns null before the view is first
	 * built and after release.
	 */
	private static ChatRoomFragment mInstance;
	private PullToRefreshLinearLayout pull_to_refresh;
	private TextView chatroom_topic_content;
	private ListView listView;
	private View headView;
	private ChatRecordWidget headrecord1;
	private ChatRecordWidget headrecord2;
	private Button btn_chat_gotomap;
	private ChatAdapter recordAdapter;
	private VoiceRecordLayout route_tab_time;
	private ChatRoomInfo roomInfo;
	/**
	 * While true, the next successful room load queues both header recordings for playback;
	 * onSuccess clears it and a city change sets it again.
	 */
	private boolean playHead = true;
	private RecordTable record1;
	private RecordTable record2;
	/**
	 * Tracks whether a room load has already fetched the record list, so later refreshes of the
	 * topic do not request the list again.
	 */
	private boolean hasRoomInfo;
	/**
	 * Lets the list jump to its last row only on the first update that has more than one row.
	 */
	private boolean isFirst = true;
	/**
	 * Set by changeCity and cleared when the room reply or failure arrives, so those handlers know
	 * to reset the manager's state.
	 */
	private boolean isChangeCity;
	private String selectedName = ""; //用来存储点击切换城市选择的名称
	public static ChatRoomFragment getInstance() {
		return mInstance;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// parentActivity stays null when attached to any other activity, which makes isFinishing
		// report true.
		if (activity instanceof ChatRoomActivity) {
			parentActivity = (ChatRoomActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reuses a dialog that is already showing by only changing its text, so repeated loads do not
	 * stack dialogs.
	 */
	private void showProgressDialog() {
		if (isFinishing()) {
			return;
		}
		String description = "正在加载中...";
		if (EasyProgressDialog.isShowing()) {
			EasyProgressDialog.setProgressMessage(description);
		} else {
			EasyProgressDialog.showProgressDialog(parentActivity, description);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused if the view is created again, but initView still
		// runs each time to rebind widgets and listeners.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_chat_room, container, false);
		}
		initView();
		// The fragment itself is the listener, so the room reply lands in onSuccess, onNetError or
		// onFailed below.
		ChatRecorderManager.getManager().requestChatRoom(this);
		showProgressDialog();
		ChatRecorderManager.getManager().registerPlayCallback(playCallback);
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeState();
	}

	/**
	 * Brings the list and both header widgets back in line with the playing flags on the records,
	 * which may have changed while the fragment was paused.
	 */
	private void resumeState() {
		recordAdapter.notifyDataSetChanged();
		if (record1 != null) {
			headrecord1.changeState(record1.playing);
		}
		if (record2 != null) {
			headrecord2.changeState(record2.playing);
		}
		// Only touched when the record control reports an active state; a positive progress value
		// turns that state off and zero or less keeps it on.
		if (route_tab_time != null && route_tab_time.getRecordState()) {
			int time = Utils.CIRCLE_CURRENT_PROGRESS;
			if (time > 0) {
				route_tab_time.setRecordState(false);
			} else { 
				route_tab_time.setRecordState(true);
			}
		} 
	}

	private void initView() {
		mInstance = this;
		// Registers for navigation voice events so onPlayStart and onPlayComplete can pause and
		// resume chat playback.
		CTBNaviFragment.getInstance().setPlayListener(this);
		setCityName(parentActivity.getCurrentUser().city_name);
		pull_to_refresh = (PullToRefreshLinearLayout) parentView.findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.unregisterFootLlistener();
		chatroom_topic_content = (TextView) parentView.findViewById(R.id.chatroom_topic_content);
		View topicLayout = parentView.findViewById(R.id.chatroom_topic_layout);
		topicLayout.setOnClickListener(this);
		listView = (ListView) parentView.findViewById(R.id.list_chat);
		headView = parentView.findViewById(R.id.view_chatroom_list_head);
		headrecord1 = (ChatRecordWidget) headView.findViewById(R.id.chatroom_topic_record1);
		headrecord2 = (ChatRecordWidget) headView.findViewById(R.id.chatroom_topic_record2);
		headrecord1.getUserTextView().setTextColor(Color.parseColor("#5bcc87"));
		headrecord2.getUserTextView().setTextColor(Color.parseColor("#5bcc87"));
		headrecord1.setCrownShow(true);
		headrecord2.setCrownShow(true);
		btn_chat_gotomap = (Button) parentView.findViewById(R.id.btn_chatroom_gotomap);
		btn_chat_gotomap.setOnClickListener(this);
		// Playback is stopped first, so tapping a header recording that is already playing just
		// stops it, and tapping an idle one replaces whatever was playing.
		OnClickListener listener1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatRecorderManager.getManager().stop();
				if ((!headrecord1.isPlaying()) && (record1 != null)) {
					UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_Group_Listen);
					ChatRecorderManager.getManager().addToQueue(record1);
				}
			}
		};
		OnClickListener listener2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatRecorderManager.getManager().stop();
				if ((!headrecord2.isPlaying()) && (record2 != null)) {
					UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_Group_Listen);
					ChatRecorderManager.getManager().addToQueue(record2);
				}
			}
		};
		headrecord1.getDurationTextView().setOnClickListener(listener1);
		headrecord2.getDurationTextView().setOnClickListener(listener2);
		// The adapter holds the manager's list itself, so later setList calls are needed whenever
		// the manager may hand out a different list.
		recordAdapter = new ChatAdapter(ChatRecorderManager.getManager().getRecordList());
		listView.setAdapter(recordAdapter);
		// 录音控件
		View include_map_main_voice_promptview = parentView.findViewById(R.id.include_map_main_voice_promptview);
		route_tab_time = (VoiceRecordLayout) parentView.findViewById(R.id.route_tab_time);
		route_tab_time.setResourceState(0);
		route_tab_time.setPromptView(include_map_main_voice_promptview);
		route_tab_time.setOnRecordListener(this);
	}
	
	

	public boolean isNaviVoicePlay() {
		return CTBNaviFragment.getInstance().isPlaying();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Undoes what initView and onCreateView set up: clears the static instance, drops the
	 * navigation listener and releases the manager.
	 */
	public void release() {
		mInstance = null;
		CTBNaviFragment.getInstance().removePlayListener(this);
		ChatRecorderManager.getManager().release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatroom_topic_layout:
			UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_chat_refrh);
			refreshRoomInfo();
			break;
		case R.id.btn_chatroom_gotomap:
			parentActivity.gotoMap(false);
			break;
		}
	}

	// 发送录音完成
	@Override
	public void onFinishedRecord(String audioPath, int recordTime) {
		UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_chat_speak);
		UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_Group_Send);
		// 将录音上传服务器
		UploadRecord uploadRecord = new UploadRecord(CurrentUserData.getInstance().city_id, new FileItem("voice_" + recordTime + ".amr", audioPath, "audio/amr"), "0", "");
		NetManager.getInstance().requestByTask(uploadRecord, new RespListener() {

			// 发送成功
			@Override
			public void onSuccess(BaseData data) {
				ToastUtil.showToast(parentActivity, "语音发送成功", 3000);
			}

			// 发送失败
			@Override
			public void onNetError(BaseData data) {
				ToastUtil.showToast(parentActivity, "网络连接失败,请检查网络", 3000);
			}

			// 发送失败
			@Override
			public boolean onFailed(BaseData data) {
				ToastUtil.showToast(parentActivity, "上传失败,请重试", 3000);
				return false;
			}
		});
		ChatRecorderManager.getManager().startAutoPlay();
		ChatRecorderManager.getManager().autoPlayNext();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// Asks for 10 older records; every branch ends the pull-to-refresh animation so the header
		// never stays stuck.
		ChatRecorderManager.getManager().requestRecordListHistory(10, new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				RecordList recordList = (RecordList) data;
				List<Record> list = recordList.list;
				// The true flag marks the batch as history; the adapter list is then reset from
				// the manager before the delayed list refresh.
				ChatRecorderManager.getManager().addList(list, true);
				pull_to_refresh.onHeadeRefreshComplete();
				recordAdapter.setList(ChatRecorderManager.getManager().getRecordList());
				updateList();
			}

			@Override
			public void onNetError(BaseData data) {
				pull_to_refresh.onHeadeRefreshComplete();
				ToastUtil.showToast(parentActivity, "网络连接失败,请检查网络", 0);
			}

			@Override
			public boolean onFailed(BaseData data) {
				pull_to_refresh.onHeadeRefreshComplete();
				return false;
			}
		});
	}

	// 取消录音后恢复自动播放
	@Override
	public void onCanceledRecord() {
		ChatRecorderManager.getManager().startAutoPlay();
		ChatRecorderManager.getManager().autoPlayNext();
	}

	// 开始录音时停止当前播放
	@Override
	public void onStartRecord() {
		ChatRecorderManager.getManager().stopCurrent();
	}

	/**
	 * Binds RecordTable rows from the manager's list; after setList the caller must trigger a
	 * redraw, as onHeaderRefresh and the play callback do.
	 */
	class ChatAdapter extends BaseAdapter {
		private List<RecordTable> list;

		public ChatAdapter(List<RecordTable> recordList) {
			this.list = recordList;
		}

		public void setList(List<RecordTable> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the usual holder pattern: new rows are inflated once and later rows reuse the
		 * widgets stored in the view tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RecordTable recordTable = list.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(parentActivity, R.layout.view_chatroom_list_item, null);
				ChatRecordWidget recordWidget = (ChatRecordWidget) convertView.findViewById(R.id.chatroom_item_recordwidget);
				viewHolder = new ViewHolder();
				viewHolder.recordWidget = recordWidget;
				viewHolder.prompt = convertView.findViewById(R.id.chatroom_new);
				viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 显示数据
			viewHolder.recordWidget.setDuration(recordTable.duration);
			viewHolder.recordWidget.getUserTextView().setText(recordTable.uname);
			// A fresh listener is made on each bind so a recycled row always acts on the position
			// it currently shows.
			MyOnClickListener onClickListener = new MyOnClickListener(position, viewHolder.recordWidget);
			viewHolder.recordWidget.getDurationTextView().setOnClickListener(onClickListener);
			viewHolder.recordWidget.getUserImageView().setOnClickListener(onClickListener);
			// The last row hides its divider but keeps its space; e.g. with 5 rows only position 4
			// gets INVISIBLE.
			if (position == getCount() - 1) {
				viewHolder.dividerView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			// The new-record marker shows until the record is flagged as played.
			if (recordTable.played) {
				viewHolder.prompt.setVisibility(View.GONE);
			} else {
				viewHolder.prompt.setVisibility(View.VISIBLE);
			}
			viewHolder.recordWidget.getChatTimeTextView().setText(getTimeBefore(recordTable.ctime));
			viewHolder.recordWidget.changeState(recordTable.playing);
			if (!TextUtils.isEmpty(recordTable.portrait)) {
				Utils.LoadImage(ImageLoader.getInstance(), viewHolder.recordWidget.getUserImageView(), NetManager.getInstance().getFileUrl(recordTable.portrait),
						2309);
			} else {
				viewHolder.recordWidget.getUserImageView().setImageResource(R.drawable.btn_my_friend_near_user_icon);
			}

			return convertView;
		}

		class ViewHolder {
			ChatRecordWidget recordWidget;
			View prompt;
			View dividerView;
		}

		/**
		 * Handles taps on a row by view id: the avatar opens the sender's profile, and the
		 * duration label toggles playback of that row.
		 */
		class MyOnClickListener implements OnClickListener {

			private int position;
			ChatRecordWidget widget;

			public MyOnClickListener(int position, ChatRecordWidget widget) {
				this.position = position;
				this.widget = widget;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.chat_userpic_small:
					// 去个人页面
					RecordTable recordTable = list.get(position);
					Intent intent = new Intent(parentActivity, UserAutopiaActivity.class);
					intent.putExtra("other_uid", recordTable.uid);
					intent.putExtra("other_uname", recordTable.uname);
					intent.putExtra("other_upic", recordTable.portrait);
					intent.putExtra("from_chatroom", true);
					// The extras carry the sender's id, name and portrait plus a flag saying the
					// profile was opened from the chat room; the transition is set to none.
					startActivity(intent);
					parentActivity.overridePendingTransition(0, 0);
					break;
				case R.id.chat_media_time_tv:
					UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_chat_menuboxclk);

					// A playing row is stopped and its widget reset at once; an idle row is handed
					// to the manager by position, and its widget is updated later through the play
					// callback.
					if (list.get(position).playing) {
						list.get(position).playing = false;
						ChatRecorderManager.getManager().stop();
						widget.changeState(false);
					} else {
						UMengClickAgent.onEvent(parentActivity,cydelor.group.R.string.umeng_key_Group_Listen);
						ChatRecorderManager.getManager().play(position);
					}
					break;
				}
			}

		}
	}

	@Override
	public void onPlayComplete() {
		if (isFinishing()) {
			return;
		}
		ChatRecorderManager.getManager().startAutoPlay();
		ChatRecorderManager.getManager().autoPlayNext();
	}

	@Override
	public void onPlayStart() {
		if (isFinishing()) {
			return;
		}
		ChatRecorderManager.getManager().stopCurrent();
	}

	/**
	 * Each manager event posts an UPDATE_HEAD message and then schedules a delayed list refresh,
	 * so all widget changes run on the handler's thread.
	 */
	RecordPlayCallback playCallback = new RecordPlayCallback() {

		@Override
		public void updatePlayingRecord(RecordTable recordTable) {
			Message message = Message.obtain();;
			message.obj = recordTable;
			// The record rides along in obj; the handler uses its topic_index to pick which header
			// widget lights up.
			message.what = UPDATE_HEAD;
			mHandler.sendMessage(message);

			updateList();
		}

		@Override
		public void onRecordStop() {
			// No record is attached, so the handler turns both header widgets off.
			Message message = Message.obtain();;
			message.what = UPDATE_HEAD;
			mHandler.sendMessage(message);
			updateList();
		}

		@Override
		public void onNewRecord(List<Record> list, boolean isHistory) {
			// For history loads the manager's list is set on the adapter again before redrawing.
			if (isHistory) {
				recordAdapter.setList(ChatRecorderManager.getManager().getRecordList());
			}

			Message message = Message.obtain();;
			message.what = UPDATE_HEAD;
			mHandler.sendMessage(message);
			updateList();
		}

		@Override
		public void onUpdateComment(ArrayList<String> ids, boolean isRefresh) {

		}

	};
	private static final int UPDATE_LIST = 1;
	private static final int UPDATE_HEAD = 2;
	/**
	 * Applies list and header redraws on the thread that created the handler, which here is the
	 * fragment's construction thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				recordAdapter.notifyDataSetChanged();
				// Scrolls to the newest row once, e.g. with 8 rows it selects position 7 and then
				// never jumps on later updates.
				if (isFirst && recordAdapter.getCount() > 1) {
					isFirst = false;
					listView.setSelection(recordAdapter.getCount() - 1);
				}
				// Only one header is set to playing; the first header wins if both report playing.
				if (record1 != null && record1.playing) {
					headrecord1.changeState(true);
				} else {
					if (record2 != null && record2.playing) {
						headrecord2.changeState(true);
					}
				}
				break;

			case UPDATE_HEAD:
				RecordTable recordTable = (RecordTable) msg.obj;

				// topic_index 1 lights the first header and 2 the second; a null record or any
				// other index turns both off.
				if (recordTable != null && recordTable.topic_index == 1) {
					headrecord1.changeState(true);
					headrecord2.changeState(false);
				} else if (recordTable != null && recordTable.topic_index == 2) {
					headrecord1.changeState(false);
					headrecord2.changeState(true);
				} else {
					headrecord1.changeState(false);
					headrecord2.changeState(false);
				}
				break;
			}
		}
	};

	@Override
	public void onSuccess(BaseData data) {
		if (isFinishing() || (!(data instanceof ChatRoomInfo))) {
			return;
		}
		roomInfo = (ChatRoomInfo) data;
		setChatRoomInfo(roomInfo, false);
		// On a city switch the manager is released and its callback re-registered, then the
		// adapter is pointed at the manager's current list so old records disappear.
		if (isChangeCity) {
			isChangeCity = false;
			playHead = true;
			hasRoomInfo = false;
			ChatRecorderManager.getManager().release();
			ChatRecorderManager.getManager().registerPlayCallback(playCallback);
			recordAdapter.setList(ChatRecorderManager.getManager().getRecordList());
			recordAdapter.notifyDataSetChanged();
		}
		if (playHead) {
			// Since playHead is true inside this branch, this sets it to false, so header records
			// are queued once until a city change sets it again.
			playHead = !playHead ? true : false;
			ChatRecorderManager.getManager().addToQueue(record1);
			ChatRecorderManager.getManager().addToQueue(record2);
		}
		EasyProgressDialog.cancelProgressDialog();
		// The record list is fetched only on the first load or after a city change cleared
		// hasRoomInfo; tapping the topic afterwards only refreshes the header.
		if (!hasRoomInfo) {
			ChatRecorderManager.getManager().requestRecordList(10);
		}
		hasRoomInfo = true;
	}

	/**
	 * Expects roomInfo.list to hold at least two entries, which become the two header records;
	 * with isConfingChange true the existing header records are kept and only redrawn.
	 */
	private void setChatRoomInfo(ChatRoomInfo roomInfo, boolean isConfingChange) {
		if ((roomInfo == null) || (roomInfo.list == null)) {
			return;
		}
		chatroom_topic_content.setText(roomInfo.title);
		if (!isConfingChange) {
			record1 = new RecordTable(roomInfo.list.get(0));
			record2 = new RecordTable(roomInfo.list.get(1));
		}
		if (record1 != null) {
			headrecord1.setDuration(record1.duration);
			headrecord1.getUserTextView().setText(record1.uname);
			// Both header times come from the room's stime, not from each record's own time.
			headrecord1.getChatTimeTextView().setText(getTimeBefore(roomInfo.stime));
			if (!TextUtils.isEmpty(record1.portrait)) {
				Utils.LoadImage(ImageLoader.getInstance(), headrecord1.getUserImageView(), NetManager.getInstance().getFileUrl(record1.portrait),
						2309);
			} else {
				headrecord1.getUserImageView().setImageResource(R.drawable.btn_my_friend_near_user_icon);
			}
		}

		if (record2 != null) {
			headrecord2.setDuration(record2.duration);
			headrecord2.getUserTextView().setText(record2.uname);
			headrecord2.getChatTimeTextView().setText(getTimeBefore(roomInfo.stime));
			if (!TextUtils.isEmpty(record2.portrait)) {
				Utils.LoadImage(ImageLoader.getInstance(), headrecord2.getUserImageView(), NetManager.getInstance().getFileUrl(record2.portrait),
						2309);
			} else {
				headrecord2.getUserImageView().setImageResource(R.drawable.btn_my_friend_near_user_icon);
			}
		}

		// The room's city is written back to the current user, so later requests and the title
		// follow the city the server returned.
		parentActivity.getCurrentUser().city_id = roomInfo.cityid;
		parentActivity.getCurrentUser().city_name = roomInfo.cityname;
		setCityName(roomInfo.cityname);
	}

	private void setCityName(String cityname) {
		parentActivity.setCityName(cityname);
	}

	@Override
	public void onNetError(BaseData data) {
		if (data instanceof ChatRoomInfo) {
			EasyProgressDialog.cancelProgressDialog();
			if (!hasRoomInfo) {

			}
			setCityName(parentActivity.getCurrentUser().city_name);
			ToastUtil.showToast(parentActivity, R.string.tv_net_exception, 3000);
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (data instanceof ChatRoomInfo) {
			EasyProgressDialog.cancelProgressDialog();
			if(isChangeCity){
				isChangeCity = false;
				hasRoomInfo = false;
				parentActivity.getCurrentUser().city_id = "";
				parentActivity.getCurrentUser().city_name = selectedName;
				ChatRecorderManager.getManager().release();
				ChatRecorderManager.getManager().registerPlayCallback(playCallback);
				recordAdapter.setList(ChatRecorderManager.getManager().getRecordList());
				recordAdapter.notifyDataSetChanged();
			}
			if (!hasRoomInfo) {

			}
		
			setCityName(selectedName);
			ToastUtil.showToast(parentActivity, data.message, 3000);
		}
		return false;
	}

	private String getTimeAfter(String timeString) {
		long time = Long.valueOf(timeString);
		long current = System.currentTimeMillis() / 1000;
		int min = (int) ((time - current) / 60);
		String format = "";
		if (min <= 0) {
			format = "1分钟";
		} else {
			if (min < 60) {
				format = min + "分钟";
			} else {
				format = (min / 60) + "小时";
			}
		}

		return format;
	}

	/**
	 * Turns a unix time in seconds into an age label; e.g. 90 minutes gives "1小时前", 3000 minutes
	 * gives "50小时前", and 4000 minutes gives 4000/1440 = "2天前". A time at or after now gives "刚刚".
	 */
	private String getTimeBefore(String timeString) {
		// Throws NumberFormatException if the string is not a whole number.
		long time = Long.valueOf(timeString);
		long current = System.currentTimeMillis() / 1000;
		int min = (int) ((current - time) / 60);
		String format = "";
		if (min <= 0) {
			format = "刚刚";
		} else {
			if (min < 60) {
				format = min + "分钟前";
			} else {
				if (min < 60 * 60) {
					format = min / 60 + "小时前";
				} else {
					format = min / (60 * 24) + "天前";
				}
			}
		}

		return format;
	}

	/**
	 * Each call queues a separate message 500 ms later, so bursts of events cause several redraws.
	 */
	private void updateList() {
		mHandler.sendEmptyMessageDelayed(UPDATE_LIST, 500);
	}
	private void refreshRoomInfo() {
		ChatRecorderManager.getManager().requestChatRoom(this);
	}
	/**
	 * True when not attached to a ChatRoomActivity or when that activity no longer reports this
	 * fragment under TAG; callbacks use it to skip work.
	 */
	public boolean isFinishing() {
		return parentActivity == null || parentActivity.getCurrentFragment(TAG) == null;
	}
	
	/**
	 * 用于选择其他城市后刷新组聊
	 * @param city
	 */
	public void changeCity(String city){
		// A room request is made only when the selected name is not empty and differs from the
		// stored city, or when no city is stored yet; e.g. selecting the stored city does nothing.
		String currentCity = parentActivity.getCurrentUser().city_name;
		selectedName = city;
		if(!TextUtils.isEmpty(selectedName)){
			if(!TextUtils.isEmpty(currentCity)){
				if(!currentCity.equals(selectedName)){//城市不相同的时候
					isChangeCity = true;
					showProgressDialog();
					ChatRecorderManager.getManager().requestChatRoom(selectedName,this);
				}
			}else{//当前已选城市是空的时候
				isChangeCity = true;
				showProgressDialog();
				ChatRecorderManager.getManager().requestChatRoom(selectedName,this);
			}
		}
	}
}
