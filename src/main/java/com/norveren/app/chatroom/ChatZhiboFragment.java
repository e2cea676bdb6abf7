/*
 * Drives a live chat room screen with two voice/text feeds: an anchor feed kept oldest-first and a
 * comment feed kept newest-first. A bottom widget shows the newest comment, and a scrolling
 * caption area can be switched on. On view creation it sends the anchor, comment and caption
 * requests through NetManager with itself as the listener. onSuccess merges each reply into
 * anchorList or recordList and, while the live runs, posts the same request again on mHandler
 * after six seconds, so the feeds keep polling until release() removes those runnables. Playback
 * goes through the shared ChatRecorderManager, whose RecordPlayCallback posts messages back to
 * mHandler so the feed that playAnchor marks as active gets refreshed.
 */
package com.norveren.app.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cydelor.group.UserAutopiaActivity;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.utils.sharedprefs.SharePrefsManager;
import cydelor.group.view.PullToRefreshLinearLayout;
import cydelor.group.view.VoiceRecordLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBPlayListener;
import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.view.WaterfallView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.chatroom.RecordTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.chatroom.AnchorChat;
import com.velnovex.net.protocal.model.chatroom.Record;
import com.velnovex.net.protocal.model.chatroom.RecordList;
import com.velnovex.net.protocal.model.chatroom.UploadRecord;
import com.velnovex.net.protocal.model.chatroom.UserChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One instance answers its record layout, clicks, pull-to-refresh header and footer, network
 * replies and navigation voice events, so each network callback tells requests apart by the type
 * of BaseData it receives.
 */
public class ChatZhiboFragment extends Fragment implements VoiceRecordLayout.OnRecordStateListener, View.OnClickListener, PullToRefreshLinearLayout.OnHeaderRefreshListener, RespListener, CTBPlayListener, PullToRefreshLinearLayout.OnFooterRefreshListener {
	
	/**
	 * Also the key isFinishing uses to ask the activity whether this fragment is still its current
	 * one.
	 */
	public static final String TAG = ChatZhiboFragment.class.getName();
	
	/**
	 * Set only in onAttach and only when the host is a ChatRoomActivity; otherwise it stays null,
	 * which isFinishing treats as finishing.
	 */
	private ChatRoomActivity parentActivity;

	/**
	 * Inflated once and kept, so a later onCreateView returns the same view tree.
	 */
	private View parentView;
	
	/** 主播记录列表 */
	private ListView list_chat_anchor;
	/** 留言列表 */
	private ListView lv_live_comment;
	/** 最底部录音消息 */
	private ChatRecordWidget live_bottom_record;
	
	/** 最底部展开布局 */
	private View layout_live_bottom_comment;
	/** 最底部展开按钮 */
	private View iv_live_bottom_expand;
	
	/** 录音布局*/
	private VoiceRecordLayout route_tab_time;

	/**软键盘编辑框*/
	private EditText edittext_chatroom_content;
	/**软键盘*/
	private View layout_chatroom_input_text;
	/**软键盘改为录音*/
	private View btn_chatroom_change_voice;
	/**软键盘发送*/
	private View button_chatroom_send;
	
	/**录音*/
	private View layout_chatroom_input_voice;
	/**录音改为软键盘*/
	private View button_chatroom_change_text;
	/**跳转到地图*/
	private View btn_chatroom_gotomap;
	
	/**主播记录刷新控件*/
	private PullToRefreshLinearLayout pull_to_refresh_anchor;
	/**留言刷新控件*/
	private PullToRefreshLinearLayout pull_to_refresh_comment;
	/**话题背景*/
	private View chatroom_topic_layout;
	/**弹幕区域*/
	private WaterfallView id_chat_water_fall;
	/**弹幕开关*/
	private CheckBox chat_live_caption_cb;
	/**
	 * Index in recordList of the record shown in the bottom widget; reset to 0 after each comment
	 * merge and read from ChatRecorderManager when a comment starts playing.
	 */
	private int position;
	
	/**是否刚进直播消息列表，用于弹幕的设置评论*/
	private boolean isFirst = true;

	/**
	 * Both adapters wrap the public lists directly, so any change to anchorList or recordList
	 * needs notifyDataSetChanged on the matching adapter.
	 */
	private ChatAdapter recordAdapter;
	private ChatAdapter anchorAdapter;
	/**
	 * anchorList is kept in ascending ctime order and recordList in descending order; the merge
	 * methods rely on this when they choose head or tail.
	 */
	public List<RecordTable> anchorList = new ArrayList<RecordTable>();
	public List<RecordTable> recordList = new ArrayList<RecordTable>();
	
	/**
	 * Taken from each anchor reply and sent with uploads and caption requests; it stays null until
	 * the first anchor reply arrives.
	 */
	public String theme_id;
	/**
	 * True while a comment history page is in flight; onFailed reads it to tell a failed history
	 * load (toast, close footer) from a failed poll (retry).
	 */
	private boolean historyRecord;
	/**
	 * Can only become true on an anchor reply that arrives while anchorList is still empty and
	 * reports overdue "1". From then on the anchor feed stops polling and loads newer pages from
	 * its footer.
	 */
	private boolean liveIsOver = false;
	/**
	 * Epoch seconds of the last successful comment and anchor fetch, loaded from and saved to
	 * shared preferences; fetched items whose ctime is at or below them are marked played.
	 */
	private long lastTime = 0, lastAnchorTime = 0;

	/**
	 * Record shown in the bottom widget; the widget's duration and avatar clicks act on it.
	 */
	private RecordTable currentRecordTable;
	
	private LayoutInflater mInflater;
	
	/**
	 * Set when the user pulls the anchor header, so the reply or failure handler knows to close
	 * the header spinner.
	 */
	private boolean isHeadRefresh;
	
	/**
	 * Widget of the record last started, kept so its play state can be reset when playback
	 * switches between the anchor and comment feeds.
	 */
	private ChatRecordWidget mPlayChatRecordWidget;
	
	/**
	 * Message codes for mHandler: UPDATE_LIST refreshes the active feed's adapter and UPDATE_HEAD
	 * refreshes the bottom widget.
	 */
	private static final int UPDATE_LIST = 1;
	private static final int UPDATE_HEAD = 2;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// For any other host parentActivity stays null.
		if(activity instanceof ChatRoomActivity) {
			parentActivity = (ChatRoomActivity) activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		//进入啦哩寨页面
		AutopiaPreferences.setValue(parentActivity, "into_lalisai", true);	
		// Restores the played-marking thresholds before any reply is merged.
		lastTime = SharePrefsManager.getInstance(ChatRoomActivity.getInstance()).getLong("last_live_comment_time");
		lastAnchorTime = SharePrefsManager.getInstance(ChatRoomActivity.getInstance()).getLong("last_live_anthor_time");
	}
	
	private void showProgressDialog() {
        // Does nothing once the fragment is no longer current. If a dialog is already up only its
        // text changes, so repeated calls never stack dialogs.
        if (!isFinishing()) {
            String message = "正在加载中...";
            if (EasyProgressDialog.isShowing()) {
                EasyProgressDialog.setProgressMessage(message);
            } else {
                EasyProgressDialog.showProgressDialog(parentActivity, message);
            }
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is reused on later calls, but initView below still runs each time and binds all
		// views and listeners again.
		if (parentView == null) {
			parentView = inflater.inflate(R.layout.fragment_chat_zhibo, container, false);
		}
		
		// Sets the activity's current user to this room's fixed city id and name, and shows that
		// name in the activity.
		parentActivity.getCurrentUser().city_id = "37";
		String name = "拉力直播";
		parentActivity.getCurrentUser().city_name = name;
		parentActivity.setCityName(name);
		
		this.initView();
		
		//显示
		this.showProgressDialog();
		requestAnchorList(10);
		requestRecordList(10);
		requestUserRecord();
		
		// From here on, playback events from the manager reach mHandler through playCallback.
		ChatRecorderManager.getManager().registerPlayCallback(playCallback);
		return parentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumeState();
	}


	private void resumeState()
	{
		// The comment list is redrawn on every resume to pick up playing flags that changed while
		// paused.
		recordAdapter.notifyDataSetChanged();
		if(route_tab_time == null)
			return;
		// If the record layout was left in recording state, its state is set from the shared
		// progress value: a positive Utils.CIRCLE_CURRENT_PROGRESS sets it false, and zero or less
		// sets it true.
		if(route_tab_time.getRecordState())
		{
			int time = Utils.CIRCLE_CURRENT_PROGRESS;
			if (time > 0)
			{				
				route_tab_time.setRecordState(false);
			}
			else
			{
				route_tab_time.setRecordState(true);
			}
			
		}
	}
	
	private void initView() {
		
		// Registers for navigation voice events so onPlayStart and onPlayComplete can pause and
		// resume chat playback around navigation prompts.
		CTBNaviFragment.getInstance().setPlayListener(this);
        pull_to_refresh_comment = (PullToRefreshLinearLayout) parentView.findViewById(R.id.pull_to_refresh_comment);
        // The comment feed pages older items only from its footer, through the inline listener
        // calling requestRecordListHistory rather than this fragment's onFooterRefresh.
        pull_to_refresh_comment.unregisterHeadListener();
        pull_to_refresh_comment.registerFootLlistener();
        pull_to_refresh_comment.setOnFooterRefreshListener(new PullToRefreshLinearLayout.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshLinearLayout view) {
                requestRecordListHistory(10);
            }
        });
		
		lv_live_comment = (ListView) parentView.findViewById(R.id.lv_live_comment);
		recordAdapter = new ChatAdapter(recordList, false);
		lv_live_comment.setAdapter(recordAdapter);
		
		pull_to_refresh_anchor = (PullToRefreshLinearLayout) parentView
				.findViewById(R.id.pull_to_refresh_anchor);
		// Pulling the anchor header loads older anchor items through onHeaderRefresh; the footer
		// is set up later in onSuccess according to liveIsOver.
		pull_to_refresh_anchor.setOnHeaderRefreshListener(this);
		list_chat_anchor = (ListView) parentView
				.findViewById(R.id.list_chat_anchor);
		anchorAdapter = new ChatAdapter(anchorList, true);
		list_chat_anchor.setAdapter(anchorAdapter);
		
		layout_live_bottom_comment = parentView.findViewById(R.id.layout_live_bottom_comment);
		// Both the expand row and its icon go to the same onClick case, which toggles between the
		// bottom widget and the comment list.
		parentView.findViewById(R.id.layout_live_bottom_expand).setOnClickListener(this);
		iv_live_bottom_expand = parentView.findViewById(R.id.iv_live_bottom_expand);
		iv_live_bottom_expand.setOnClickListener(this);
		live_bottom_record = (ChatRecordWidget) parentView.findViewById(R.id.live_bottom_record);
		View include_map_main_voice_promptview = parentView.findViewById(R.id.include_map_main_voice_promptview);
		route_tab_time = (VoiceRecordLayout) parentView.findViewById(R.id.route_tab_time);
		route_tab_time.setResourceState(0);
		route_tab_time.setPromptView(include_map_main_voice_promptview);
		route_tab_time.setOnRecordListener(this);
		
		chatroom_topic_layout = parentView.findViewById(R.id.chatroom_topic_layout);
		id_chat_water_fall = (WaterfallView) parentView.findViewById(R.id.id_chat_water_fall);
		chat_live_caption_cb = (CheckBox) parentView.findViewById(R.id.chat_live_caption_cb);
		// Checking the box fetches a caption batch at once and shows the area; unchecking only
		// hides it, and requestUserRecord fetches nothing while unchecked. Analytics failures are
		// swallowed so the toggle keeps working.
		chat_live_caption_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					requestUserRecord();
					id_chat_water_fall.setVisibility(View.VISIBLE);
					try {
						UMengClickAgent.onEvent(getActivity(), cydelor.group.R.string.umeng_key_Group_BarrageOpen);
					} catch (Exception e) {
					}
				}else{
					id_chat_water_fall.setVisibility(View.INVISIBLE);
					try {
						UMengClickAgent.onEvent(getActivity(), cydelor.group.R.string.umeng_key_Group_BarrageClose);
					} catch (Exception e) {
					}
				}
			}
		});
		
		layout_chatroom_input_text = parentView.findViewById(R.id.layout_chatroom_input_text);
		btn_chatroom_change_voice = parentView.findViewById(R.id.btn_chatroom_change_voice);
		edittext_chatroom_content = (EditText) parentView.findViewById(R.id.edittext_chatroom_content);
		// Focus drives the soft keyboard: gaining focus shows it and losing focus hides it.
		edittext_chatroom_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					showSoftInput();
				}else{
					hideSoftInput();
				}
			}
		});
		button_chatroom_send = parentView.findViewById(R.id.button_chatroom_send);
		layout_chatroom_input_voice = parentView.findViewById(R.id.layout_chatroom_input_voice);
		button_chatroom_change_text = parentView.findViewById(R.id.button_chatroom_change_text);
		btn_chatroom_gotomap = parentView.findViewById(R.id.btn_chatroom_gotomap);
		button_chatroom_send.setOnClickListener(this);
		btn_chatroom_change_voice.setOnClickListener(this);
		button_chatroom_change_text.setOnClickListener(this);
		btn_chatroom_gotomap.setOnClickListener(this);
		
	}
	
	private void reRequestAnchorList() {
		// Removing before posting keeps at most one pending anchor poll, so a reply and an error
		// close together cannot stack timers; the poll fires 6000 ms after the latest one.
		mHandler.removeCallbacks(anchorListRunnable);
		mHandler.postDelayed(anchorListRunnable, 6000L);
	}
	
	private void reRequestRecordList() {
		mHandler.removeCallbacks(recordListRunnable);
		mHandler.postDelayed(recordListRunnable, 6000L);
	}
	

	
	Runnable anchorListRunnable = new Runnable() {
		@Override
		public void run() {
			requestAnchorList(10);
		}
	};
	/**
	 * Each comment poll also refreshes captions, which sends nothing while captions are off.
	 */
	Runnable recordListRunnable = new Runnable() {
		@Override
		public void run() {
			requestRecordList(10);
			requestUserRecord();
		}
	};
	
	//request for the latest anchor list
	public void requestAnchorList(int number) {
		// With items present this pages forward from the newest item's ctime and sends hasMore 1.
		// With none it sends "0" and hasMore 0. _key carries hasMore into the reply, where 0 marks
		// a front batch; addAnchorList prepends a front batch only when the list already holds
		// items, so the first load is appended.
		String startID = "0";
		int hasMore = 1;
		
		if(!anchorList.isEmpty()){
			startID = anchorList.get(anchorList.size()-1).ctime;
		}else{
			hasMore = 0;
		}
		AnchorChat anchor = new AnchorChat(startID, ""+number, ""+hasMore);
		anchor._key = hasMore;
        NetManager.getInstance().requestByTask(anchor, this);
	}
	
	//request for history anchor list
	public void requestAnchorListHistory(int number) {
		// Pages backward from the oldest item's ctime and always sends hasMore 0, so like the
		// first load its reply has _key 0 and is prepended.
		String startID = "0";
		int hasMore = 0;
		
		if(!anchorList.isEmpty()){
			startID = anchorList.get(0).ctime;
		}
		AnchorChat anchor = new AnchorChat(startID, ""+number, ""+hasMore);
		anchor._key = hasMore;
        NetManager.getInstance().requestByTask(anchor, this);
	}
	
	//request for the latest record list
	public void requestRecordList(int size) {
		// Asks for comments newer than the newest one held, index 0, since recordList is
		// newest-first. Example: on an empty list startID is "0" and count is 10; otherwise count
		// is size.
		String startID = "0";
		if(!recordList.isEmpty()){
			startID = recordList.get(0).chat_id;
		}
		
		int hasMore = 0;
		int count = startID.equals("0") ? 10 : size;
				
		RecordList record = new RecordList(CurrentUserData.getInstance().city_id, startID, ""+count, ""+hasMore);
		// _key 0 marks a poll, which addRecordList inserts at the head.
		record._key = hasMore;
        NetManager.getInstance().requestByTask(record, this);
	}
	
	//request for autopia user comment
	private void requestUserRecord() {
		// Caption fetches happen only while the caption box is checked.
		if(chat_live_caption_cb.isChecked()){
			UserChat user = new UserChat(CurrentUserData.getInstance().city_id, this.theme_id, "10");
	        NetManager.getInstance().requestByTask(user, this);
		}
	}
	
	//request for history record list
	public void requestRecordListHistory(int size) {
		// Set before sending so a failure reply can be told apart from a poll failure.
		historyRecord = true;
		String startID = "0";
		if(!recordList.isEmpty()){
			// Pages backward from the oldest comment, the last element; _key 1 makes addRecordList
			// append the reply at the tail.
			startID = recordList.get(recordList.size()-1).chat_id;
		}
		int hasMore = 1;
				
		RecordList record = new RecordList(CurrentUserData.getInstance().city_id, startID, ""+size, ""+hasMore);
		record._key = hasMore;
        NetManager.getInstance().requestByTask(record, this);
	}
	
	/**
	 * 当前是否正在播导航声音
	 */
	public boolean isNaviVoicePlay() {
		return CTBNaviFragment.getInstance().isPlaying();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void release() {
		// Stops both polling loops and detaches from navigation voice and the recorder manager; no
		// lifecycle method in this class calls it.
		mHandler.removeCallbacks(recordListRunnable);
		mHandler.removeCallbacks(anchorListRunnable);
		CTBNaviFragment.getInstance().removePlayListener(this);
		ChatRecorderManager.getManager().release();
	}
	
	/**
	 * True while playback is on the anchor feed. It decides which adapter UPDATE_LIST refreshes
	 * and whether UPDATE_HEAD touches the bottom widget.
	 */
	private boolean playAnchor = true;// standard for playing anchor or comment
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    // Avatar tap on the bottom widget: opens the profile of currentRecordTable's author with
	    // no transition animation.
	    case R.id.chat_userpic_small:
            final RecordTable record = currentRecordTable;
			Intent intent = new Intent(parentActivity, UserAutopiaActivity.class);
            intent.putExtra("other_uid", record.uid);
            intent.putExtra("other_uname", record.uname);
            intent.putExtra("other_upic", record.portrait);
            intent.putExtra("from_chatroom", true);
            startActivity(intent);
            parentActivity.overridePendingTransition(0, 0);
	        
	        break;
		case R.id.chat_media_time_tv:
			// Duration tap on the bottom widget. If the anchor feed was active, its widget is
			// reset and playback stops first; then the current record is stopped if playing, or
			// the comment list plays from position.
			if(playAnchor){
				if(mPlayChatRecordWidget != null){
					mPlayChatRecordWidget.changeState(false, true);
				}
				ChatRecorderManager.getManager().stop();
				anchorAdapter.notifyDataSetChanged();
			}
			
			if(currentRecordTable.playing){
				currentRecordTable.playing = false;
				ChatRecorderManager.getManager().stop();
				live_bottom_record.changeState(false);
			}
			else{
				ChatRecorderManager.getManager().setPlayRecordList(recordList, position, false);
			}
			// The bottom widget becomes the one to reset on the next switch to the anchor feed.
			mPlayChatRecordWidget = live_bottom_record;
			playAnchor = false;
			break;
		case R.id.btn_chatroom_gotomap:
			parentActivity.gotoMap(chat_live_caption_cb.isChecked());
			UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_Group_ReturnMap);
			break;
		case R.id.layout_live_bottom_expand:
		case R.id.iv_live_bottom_expand:
			// Expanding hides the bottom widget and shows the comment list sized to its first
			// three rows; collapsing reverses that.
			if(live_bottom_record.getVisibility() == View.VISIBLE){
				live_bottom_record.setVisibility(View.GONE);
				lv_live_comment.setVisibility(View.VISIBLE);
				setListViewHeightBasedOnChildren(lv_live_comment);
			}else{
				live_bottom_record.setVisibility(View.VISIBLE);
				lv_live_comment.setVisibility(View.GONE);
				
			}
			break;
		case R.id.btn_chatroom_change_voice:
			layout_chatroom_input_text.setVisibility(View.GONE);
			layout_chatroom_input_voice.setVisibility(View.VISIBLE);
			hideSoftInput();
			break;
			
		case R.id.button_chatroom_send:{
			String content = edittext_chatroom_content.getText().toString().trim();
			// Input that is empty after trim is rejected with a toast and nothing is sent.
			if(TextUtils.isEmpty(content)){
				ToastUtil.showToast(parentActivity, "发送内容不能为空", 3000);
				break;
			}
			sendMessage(null ,"1", content);
			break;
		}
		case R.id.button_chatroom_change_text:{
			layout_chatroom_input_voice.setVisibility(View.GONE);
			layout_chatroom_input_text.setVisibility(View.VISIBLE);
			// Focus must be allowed before requestFocus; gaining focus fires the listener that
			// shows the keyboard.
			edittext_chatroom_content.setFocusable(true);
			edittext_chatroom_content.setFocusableInTouchMode(true);
			edittext_chatroom_content.requestFocus();
			break;
		}
			
		default:
			break;
		}
	}
	
	@Override
	public void onFinishedRecord(String audioPath, int recordTime) {
		UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_chat_speak);
		// Example: a recordTime of 5 gives the file name "voice_5.amr".
		FileItem voiceItem =  new FileItem("voice_" + recordTime + ".amr", audioPath, "audio/amr");
		
		sendMessage(voiceItem,"0", null);
		
		// onStartRecord paused chat playback; these two calls resume it once the recording is
		// sent.
		ChatRecorderManager.getManager().startAutoPlay();
		ChatRecorderManager.getManager().autoPlayNext();
	}

	private void sendMessage(FileItem voiceItem ,String type, String content) {
		// "0" marks voice and "1" text; only the analytics event differs, and both go out through
		// one UploadRecord.
		if(type.equalsIgnoreCase("0")){  // voice
			UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_Group_Send_Voice);
		}else if(type.equalsIgnoreCase("1")){	// text
			UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_Group_Send_Word);
		}
	
		final UploadRecord uploadRecord = new UploadRecord(CurrentUserData.getInstance().city_id, theme_id, voiceItem, type, content);
		// Disabled until one of the three callbacks below enables it again, so a second tap cannot
		// send twice while an upload is in flight.
		button_chatroom_send.setEnabled(false);
		NetManager.getInstance().requestByTask(uploadRecord, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {		
				if(data instanceof UploadRecord){
					UploadRecord upload = (UploadRecord) data;
					String type = upload.type;
					// Only text uploads echo into the captions. The sent text goes to the manager
					// and the caption area using the same isFirst switch as fetched captions, and
					// then the input is cleared.
					if(type!=null && type.equals("1")){
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(upload.contents);
						ChatRecorderManager.getManager().callbackComments(temp, isFirst);
						if(isFirst) {
							id_chat_water_fall.setComments(temp, 4);
							isFirst = false;
						}else{
							id_chat_water_fall.addComments(temp);
						}
						
						edittext_chatroom_content.setText("");
						
					}
				}
				
				button_chatroom_send.setEnabled(true);
				ToastUtil.showToast(parentActivity, "发送成功", 3000);
			}
			
			@Override
			public void onNetError(BaseData data) {
				button_chatroom_send.setEnabled(true);
				ToastUtil.showToast(parentActivity, "网络连接失败,请检查网络", 3000);
			}
			
			@Override
			public boolean onFailed(BaseData data) {
				button_chatroom_send.setEnabled(true);
				ToastUtil.showToast(parentActivity, "发送失败,请重试", 3000);
				return false;
			}
		});
		
	}

	/**下拉刷新*/
	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// Set before the request so its reply or failure closes the header spinner.
		isHeadRefresh = true;
		requestAnchorListHistory(10);
	}

	@Override
	public void onCanceledRecord() {
		// Cancelling a recording resumes auto play just as finishing one does.
		ChatRecorderManager.getManager().startAutoPlay();
		ChatRecorderManager.getManager().autoPlayNext();
	}

	@Override
	public void onStartRecord() {
		// Starting a recording stops the record currently playing.
		ChatRecorderManager.getManager().stopCurrent();
	}

	RecordPlayCallback playCallback = new RecordPlayCallback() {
		
		@Override
		public void updatePlayingRecord(RecordTable record) {
			// The callbacks only post to mHandler, which updates views on its own thread;
			// updateList adds a delayed refresh of the active adapter.
			Message msg = Message.obtain();
			msg.obj = record;
			msg.what = UPDATE_HEAD;
			mHandler.sendMessage(msg);
			updateList();
		}
		
		@Override
		public void onRecordStop() {
			Message msg = Message.obtain();
			msg.what = UPDATE_HEAD;
			mHandler.sendMessage(msg);
			updateList();
		}
		
		@Override
		public void onNewRecord(List<Record> list, boolean isFront) {
			// When the manager reports records at the front, the comment adapter is pointed at the
			// manager's list instead of recordList.
			if(isFront)
				recordAdapter.setList(ChatRecorderManager.getManager().getRecordList());
			Message msg = Message.obtain();
			msg.what = UPDATE_HEAD;
			mHandler.sendMessage(msg);
			updateList();
		}
		
		@Override
		public void onUpdateComment(ArrayList<String> list, boolean isFirst) {}
	};

	@Override
	public void onPlayComplete() {
		// When a navigation prompt finishes, chat auto play resumes unless this fragment is gone.
		if(!isFinishing()){
			ChatRecorderManager.getManager().startAutoPlay();
			ChatRecorderManager.getManager().autoPlayNext();
		}
	}

	@Override
	public void onPlayStart() {
		if(!isFinishing()){
			ChatRecorderManager.getManager().stopCurrent();
		}
	}
	
	//按时间从小到大排序
	private void addAnchorList(List<AnchorChat.AnchorRecord> list, boolean isFront) {
		// Sorts by ctime parsed as int, ascending. If the left value fails to parse, both count as
		// 0; if only the right one fails, it counts as 0.
		Collections.sort(list, new Comparator<AnchorChat.AnchorRecord>() {
			@Override
			public int compare(AnchorChat.AnchorRecord lhs, AnchorChat.AnchorRecord rhs) {
				Integer lInt = 0, rInt = 0;
				try{
					lInt = Integer.parseInt(lhs.ctime);
					rInt = Integer.parseInt(rhs.ctime);
				}catch(Exception e){
					e.printStackTrace();
				}
				return lInt - rInt;
			}
		});
		// A history batch is put in front of the existing items, which keeps the list
		// oldest-first.
		if(isFront && !anchorList.isEmpty()) {
			List<RecordTable> tmpList = new ArrayList<RecordTable>();
			
			for(AnchorChat.AnchorRecord record : list) {
				RecordTable table = new RecordTable(record);
				// Example: with lastAnchorTime 1000, an item with ctime 1000 is marked played,
				// while one with ctime 1001 keeps the new prompt.
				if(Long.valueOf(table.ctime) <= lastAnchorTime)
					table.played = true;
				tmpList.add(table);
			}
			anchorList.addAll(0, tmpList);
			
		}else{
			// length is the old size, so it is the index of the first appended item, where
			// playback starts.
			int length = anchorList.size();
			for(AnchorChat.AnchorRecord record : list) {
				RecordTable table = new RecordTable(record);
				if(Long.valueOf(table.ctime) <= lastAnchorTime)
					table.played = true;
				anchorList.add(table);
			}
			anchorAdapter.notifyDataSetChanged();
			// Ended live: the first load plays from index 0 and scrolls to the top after 600 ms.
			// Later pages continue from the first new item only while the anchor feed is active.
			if(liveIsOver){
				//直播已经结束
				if(length == 0){
					ChatRecorderManager.getManager().setPlayRecordList(anchorList, length, true);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							list_chat_anchor.setSelection(0);
						}
					}, 600);
				}else if(playAnchor){
					ChatRecorderManager.getManager().setPlayRecordList(anchorList, length, true);
				}
			}else{
				//直播正在进行中
				if(length == 0){
					// Running live: the first load scrolls to the bottom after 600 ms and plays
					// from the last item whose type is "1", searching backward; with no such item
					// pos stays at the last index.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							list_chat_anchor.setSelection(anchorList.size() - 1);
						}
					}, 600);
					int pos = anchorList.size() - 1;
					for(int i = pos;i>=0;i--){
						String t = anchorList.get(i).type;
						if(t != null && t.equals("1")){
							pos = i;
							break;
						}
					}
					ChatRecorderManager.getManager().setPlayRecordList(anchorList, pos, true);
				}else if(playAnchor){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							list_chat_anchor.setSelection(anchorList.size() - 1);
						}
					}, 600);
					ChatRecorderManager.getManager().setPlayRecordList(anchorList, length, true);
				}
			}
		}
	}
	
	//倒序时间从大到小
	public void addRecordList(List<Record> list, boolean isFront) {
        // Sorts newest first (descending ctime), with unparsable values handled as in
        // addAnchorList.
        Collections.sort(list, new Comparator<Record>() {
			@Override
			public int compare(Record lhs, Record rhs) {
				Integer lInt = 0, rInt = 0;
				try{
					lInt = Integer.parseInt(lhs.ctime);
					rInt = Integer.parseInt(rhs.ctime);
				}catch(Exception e){
					e.printStackTrace();
				}
				return rInt - lInt;
			}
		});
        
		// Poll batches (isFront false) are put at the head so the list stays newest-first, and
		// history batches (isFront true) are appended after the oldest item.
		if(!isFront) {
			List<RecordTable> tmpList = new ArrayList<RecordTable>();
			
			for(Record record : list) {
				RecordTable table = new RecordTable(record);
				if(Long.valueOf(table.ctime) <= lastTime)
					table.played = true;
				tmpList.add(table);
			}
			recordList.addAll(0, tmpList);
		} else {
			for(Record record : list) {
				RecordTable table = new RecordTable(record);
				if(Long.valueOf(table.ctime) <= lastTime)
					table.played = true;
				recordList.add(table);
			}
		}

		// After every merge the bottom widget shows the newest comment at index 0, and position
		// points at it.
		position = 0;
		if(!recordList.isEmpty()) {
			RecordTable record = recordList.get(0);
			updateRecordWeidget(record);
		}
		
		recordAdapter.notifyDataSetChanged();
		
		// The bottom comment area stays hidden until the first comment reply is merged.
		layout_live_bottom_comment.setVisibility(View.VISIBLE);
	}

	/**
	 * 接口调用成功
	 */
	@Override
	public void onSuccess(BaseData data){
		// Replies that arrive after the fragment left the activity are dropped without
		// rescheduling, so polling stops there.
		if(isFinishing()) return;
		EasyProgressDialog.cancelProgressDialog();
		if(data instanceof AnchorChat){
			AnchorChat chat = (AnchorChat) data;
			
			String backUrl = chat.back_img;
			this.theme_id = chat.theme_id;
			parentActivity.setLiveTitle(chat.theme_title);
			// The topic background changes only when the image finishes loading; start, failure
			// and cancel are ignored.
			ImageLoader.getInstance().loadImage(backUrl, new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build(), new ImageLoadingListener() {
			
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					chatroom_topic_layout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			// Only checked while anchorList is empty, so liveIsOver can switch on only from a
			// reply merged into an empty list.
			if(chat.overdue != null && chat.overdue.equals("1") && anchorList.isEmpty()){
				liveIsOver = true;
			}
			// _key 0 comes from the first load or a history page; see requestAnchorList.
			boolean isFront = (Integer.valueOf(data._key.toString())==0) ? true : false;
			addAnchorList(chat.list, isFront);
			// Stamped after the merge so this batch is judged against the previous fetch; stored
			// in seconds to match ctime.
			lastAnchorTime = System.currentTimeMillis() / 1000;
			SharePrefsManager.getInstance(parentActivity).saveLong("last_live_anthor_time", lastAnchorTime);
			// Ended live: the header is off, the footer pages newer items through onFooterRefresh
			// and nothing polls. Running live: the footer is off and the next poll is scheduled.
			if(liveIsOver){//如果直播已经结束，则直播列表最后一条item也为最后一条
				pull_to_refresh_anchor.unregisterHeadListener();
				pull_to_refresh_anchor.registerFootLlistener();
				pull_to_refresh_anchor.setOnFooterRefreshListener(this);
				pull_to_refresh_anchor.onFootRefreshComplete();
				if(isHeadRefresh){
					isHeadRefresh = false;
					pull_to_refresh_anchor.onHeadeRefreshComplete();
				}
			}else{
				pull_to_refresh_anchor.unregisterFootLlistener();
				pull_to_refresh_anchor.setOnFooterRefreshListener(null);
				if(isHeadRefresh){
					isHeadRefresh = false;
					pull_to_refresh_anchor.onHeadeRefreshComplete();
				}
				reRequestAnchorList();
			}
		}else if(data instanceof RecordList){
			RecordList result = (RecordList) data;

			List<Record> list = result.list;
			// _key 1 marks a history page, whose success also clears historyRecord.
			boolean isFront = (1 == Integer.valueOf(data._key.toString())) ? true : false;
			addRecordList(list, isFront);
			if(isFront) {
				historyRecord = false;
			}
			lastTime = System.currentTimeMillis() / 1000;
			SharePrefsManager.getInstance(parentActivity).saveLong("last_live_comment_time", lastTime);
			pull_to_refresh_comment.onFootRefreshComplete();
			// Every comment success reschedules the poll, history pages included.
			reRequestRecordList();
		}else if(data instanceof UserChat){
			UserChat userChat = (UserChat) data;
			ArrayList<String> list = userChat.getComments();
			// The first caption batch fills the caption area through setComments(list, 4), and
			// later batches are added to it.
			ChatRecorderManager.getManager().callbackComments(list, isFirst);
			if(isFirst) {
				id_chat_water_fall.setComments(list, 4);
				isFirst = false;
			}else{
				id_chat_water_fall.addComments(list);
			}
		}
	}


	private void hideSoftInput() {
		try {
			InputMethodManager manager = (InputMethodManager)parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus may return null; the catch swallows that and any other failure and
			// leaves the keyboard as it is.
			manager.hideSoftInputFromWindow(parentActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	private void showSoftInput() {
		try {
			InputMethodManager manager = (InputMethodManager)parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(edittext_chatroom_content, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
		}
	}

	private void updateRecordWeidget(RecordTable record) {
		// Copies a record into the bottom widget and routes its duration and avatar clicks to this
		// fragment's onClick, which acts on currentRecordTable.
		currentRecordTable = record;
		live_bottom_record.setDuration(record.duration);
		live_bottom_record.getUserTextView().setText(record.uname);
		live_bottom_record.getDurationTextView().setOnClickListener(this);
		live_bottom_record.getUserImageView().setOnClickListener(this);
		live_bottom_record.isNew(!record.played);
		live_bottom_record.getChatTimeTextView().setText(getTimeBefore(record.ctime));
		live_bottom_record.changeState(record.playing);
		if(!TextUtils.isEmpty(record.portrait)){
			// The bottom widget resolves the portrait through NetManager.getFileUrl, while list
			// rows pass record.portrait to the loader as it is.
			Utils.LoadImage(ImageLoader.getInstance(), live_bottom_record.getUserImageView(),
					NetManager.getInstance().getFileUrl(record.portrait),
					2309);
		}
		else
			live_bottom_record.getUserImageView().setImageResource(R.drawable.btn_my_friend_near_user_icon);
	}

	/**
	 * 接口调用失败
	 */
	@Override
	public void onNetError(BaseData data) {
		// Network errors on polls reschedule them; an ended anchor feed only closes its footer
		// spinner.
		EasyProgressDialog.cancelProgressDialog();
		if(data instanceof RecordList) {
            pull_to_refresh_comment.onFootRefreshComplete();
            reRequestRecordList();
		}else if(data instanceof AnchorChat){
			if(liveIsOver){
				pull_to_refresh_anchor.onFootRefreshComplete();
			}else{
				if(isHeadRefresh){
					isHeadRefresh = false;
					pull_to_refresh_anchor.onHeadeRefreshComplete();
				}
				reRequestAnchorList();
			}
		}
	}

	
	/**
	 * 接口调用失败
	 */
	@Override
	public boolean onFailed(BaseData data) {
		EasyProgressDialog.cancelProgressDialog();
		// A failed history page shows the server message and stops the footer, while a failed poll
		// retries after 6 s.
		if(data instanceof RecordList) {
			// historyRecord is cleared here and when a history load succeeds.
			if(historyRecord) {
                pull_to_refresh_comment.onFootRefreshComplete();
				ToastUtil.showToast(parentActivity, data.getMessage(), 3000);
				historyRecord = false;
			}
			else{
				reRequestRecordList();
			}
		}else if(data instanceof AnchorChat){
			// Ended live shows the server message; a running live closes any header pull and
			// retries after 6 s.
			if(liveIsOver){
				pull_to_refresh_anchor.onFootRefreshComplete();
				ToastUtil.showToast(parentActivity, data.getMessage(), 3000);
			}else{
				if(isHeadRefresh){
					isHeadRefresh = false;
					pull_to_refresh_anchor.onHeadeRefreshComplete();
				}
				reRequestAnchorList();
			}
		}
		return false;
	}
	
	private String getTimeBefore(String timeString) {
		// Turns a ctime in epoch seconds into a label by whole minutes elapsed. Example: 30 s ago
		// gives 0 and "刚刚", 45 min gives "45分钟前", and 90 min gives "1小时前"; future times also read
		// "刚刚".
		long time = Long.valueOf(timeString);
		long current = System.currentTimeMillis() / 1000;

		int min = (int) ((current - time) / 60);
		if(min <= 0) {
			return "刚刚";
		}else if(min < 60) {
			return min + "分钟前";
		}else if(min < 60 * 60) {
			return min / 60 + "小时前";
		}else{
			return min / (60 * 24) + "天前";
		}
	}
	

	/**
	 * One adapter class serves both feeds: isAnchor switches row colors, media content and the tap
	 * handling. setList swaps the backing list without notifying.
	 */
	class ChatAdapter extends BaseAdapter {
		private List<RecordTable> list;
		private boolean isAnchor;
		public ChatAdapter(List<RecordTable> recordList, boolean isAnchor) {
			this.list = recordList;
			this.isAnchor = isAnchor;
		}
		public void setList(List<RecordTable> list){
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RecordTable record = list.get(position);
			
			ViewHolder viewHolder = null;
			// Rows are inflated once and then reused through ViewHolder in the view tag.
			if(convertView == null) {
				if(mInflater == null) {
					mInflater = LayoutInflater.from(parentActivity);
				}
				convertView = mInflater.inflate(R.layout.view_chatroom_list_item, parent, false);
				ChatRecordWidget item = (ChatRecordWidget) convertView.findViewById(R.id.chatroom_item_recordwidget);
				viewHolder = new ViewHolder();
				viewHolder.recordWidget = item;
				viewHolder.prompt = convertView.findViewById(R.id.chatroom_new);
				viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
				viewHolder.dividerView2 = convertView.findViewById(R.id.dividerView2);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.recordWidget.setDuration(record.duration);
			viewHolder.recordWidget.getUserTextView().setText(record.uname);
			// Each bind creates a new listener holding this row's position and widget, so recycled
			// rows act on the right record.
			View.OnClickListener listener = new MyOnClickListener(position, viewHolder.recordWidget);
			viewHolder.recordWidget.getDurationTextView().setOnClickListener(listener);
			viewHolder.recordWidget.getUserImageView().setOnClickListener(listener);
			// Anchor rows get their own colors and media content. Their avatar click is removed,
			// and image taps go through setImageViewOnclick to the chat_media_image case.
			if(isAnchor){
				convertView.setBackgroundColor(Color.parseColor("#fbe9c6"));
				viewHolder.dividerView.setBackgroundColor(Color.parseColor("#e7cc98"));
				viewHolder.dividerView2.setBackgroundColor(Color.parseColor("#e7cc98"));
				viewHolder.recordWidget.getUserTextView().setTextColor(Color.parseColor("#cd6713"));
				viewHolder.recordWidget.getChatTimeTextView().setTextColor(Color.parseColor("#7c6b5c"));
				viewHolder.recordWidget.setMediaTypeAndContent(record.type, record.datas);
				viewHolder.recordWidget.getUserImageView().setOnClickListener(null);
				viewHolder.recordWidget.setImageViewOnclick(listener);
			}
			// The last row shows the second divider instead of the first.
			if(position == getCount()-1){
				viewHolder.dividerView.setVisibility(View.GONE);
				viewHolder.dividerView2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.dividerView.setVisibility(View.VISIBLE);
				viewHolder.dividerView2.setVisibility(View.GONE);
			}
			// The new prompt shows for records not yet marked played.
			if(record.played)
				viewHolder.prompt.setVisibility(View.GONE);
			else
				viewHolder.prompt.setVisibility(View.VISIBLE);
			viewHolder.recordWidget.getChatTimeTextView().setText(getTimeBefore(record.ctime));
			viewHolder.recordWidget.changeState(record.playing,isAnchor);
			

			if(!TextUtils.isEmpty(record.portrait)){
				Utils.LoadImage(ImageLoader.getInstance(), viewHolder.recordWidget.getUserImageView(),
						record.portrait,
						2309);
			}
			else
				viewHolder.recordWidget.getUserImageView().setImageResource(R.drawable.btn_my_friend_near_user_icon);
			
			return convertView;
		}
		
		class ViewHolder{
			ChatRecordWidget recordWidget;
			View prompt;
			View dividerView;
			View dividerView2;
		}
		
		/**
		 * Handles the three taps a row can send: avatar, duration and media image.
		 */
		class MyOnClickListener implements View.OnClickListener {
			private int position;
			ChatRecordWidget widget;
			public MyOnClickListener(int position, ChatRecordWidget widget){
				this.position = position;
				this.widget = widget;
			}

			@Override
			public void onClick(View v) {
				switch(v.getId()) {
                case R.id.chat_userpic_small:
                    final RecordTable record = list.get(position);
                    Intent intent = new Intent(parentActivity, UserAutopiaActivity.class);
                    intent.putExtra("other_uid", record.uid);
                    intent.putExtra("other_uname", record.uname);
                    intent.putExtra("other_upic", record.portrait);
                    intent.putExtra("from_chatroom", true);
                    startActivity(intent);
                    parentActivity.overridePendingTransition(0, 0);
                    break;
				case R.id.chat_media_time_tv:
					UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_chat_menuboxclk);
					
					// If the other feed was active, its last widget is reset, playback stops and
					// playAnchor flips; the tapped widget becomes the one to reset next time.
					// Example: tapping a comment while an anchor plays sets playAnchor false and
					// redraws the anchor list so its playing marks clear.
					if(isAnchor){
						UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_Group_Listen_Anchor);
						if(!playAnchor){
							playAnchor = true;
							if(mPlayChatRecordWidget != null){
								mPlayChatRecordWidget.changeState(false, false);
							}
							ChatRecorderManager.getManager().stop();
						}
						mPlayChatRecordWidget = widget;
					}else{
						UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_Group_Listen_Comment);
						if(playAnchor){
							playAnchor = false;
							if(mPlayChatRecordWidget != null){
								mPlayChatRecordWidget.changeState(false, true);
							}
							ChatRecorderManager.getManager().stop();
							anchorAdapter.notifyDataSetChanged();
						}
						mPlayChatRecordWidget = widget;
					}
					// A second tap on the playing row stops it; otherwise playback restarts from
					// this row through the manager.
					if (list.get(position).playing) {
						list.get(position).playing = false;
						ChatRecorderManager.getManager().stop();// 停止语音
						widget.changeState(false,isAnchor);
					} else {
						ChatRecorderManager.getManager().stop();// 停止语音
						ChatRecorderManager.getManager().setPlayRecordList(list, position, isAnchor);
					}
					break;
				case R.id.chat_media_image:
					// Image taps show the record's media data through the activity.
					parentActivity.picShow(list.get(position).datas);
					
					break;
				}
			}
			
		}
		
	}

	/**
	 * 按前三项的高度设置列表高度
	 */
	public void setListViewHeightBasedOnChildren(ListView view) {
		// Measures at most the first three rows at unspecified size and adds each measured height
		// plus one divider. Example: rows 120 px tall with 2 px dividers give 3 × 122 = 366 px.
		ListAdapter listAdapter = view.getAdapter();
		if (null != listAdapter) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				if(i >= 3){
					break;
				}
				View listItem = listAdapter.getView(i, null, view);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight()+view.getDividerHeight();
			}
			
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = totalHeight;
			view.setLayoutParams(layoutParams);
		}
	}

	public boolean isFinishing() {
		// True when there is no ChatRoomActivity host or the host no longer returns a fragment for
		// TAG; replies and playback callbacks check this before touching views.
		if(parentActivity == null || parentActivity.getCurrentFragment(TAG) == null) {
			return true;
		}
		return false;
	}

	/**上拉加载*/
    @Override
    public void onFooterRefresh(PullToRefreshLinearLayout view) {
        // Reachable only once liveIsOver has registered the footer; it loads anchor items newer
        // than the last one held.
        requestAnchorList(10);
    }

	private void updateList() {
		// Refreshes the active feed's adapter 500 ms after each playback event.
		mHandler.sendEmptyMessageDelayed(UPDATE_LIST, 500);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment; it also runs the polling runnables and the delayed scroll tasks.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LIST:
				if(playAnchor)
					anchorAdapter.notifyDataSetChanged();
				else
					recordAdapter.notifyDataSetChanged();
				break;
			case UPDATE_HEAD:
				// The bottom widget belongs to the comment feed, so head updates are ignored while
				// the anchor feed plays; a null record means playback stopped and only resets the
				// widget's play state.
				if(playAnchor)
					break;
				RecordTable record = (RecordTable) msg.obj;
				if(record != null) {
					updateRecordWeidget(record);
					position = ChatRecorderManager.getManager().getPosition();
				}
				else if(currentRecordTable != null){
					live_bottom_record.changeState(false);
				}
				break;
			}
		};
	};
}
