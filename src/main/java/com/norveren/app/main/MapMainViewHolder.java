/*
 * Binds the main map screen's overlay views once, in the constructor. Taps either start other
 * activities or go as message codes to the Handler the map activity passed in, so map actions such
 * as zoom or stop navigation run in the activity. The activity calls the public update methods as
 * navigation, location, traffic, parking, friend events, notices and missions change. The holder
 * keeps the small state those need: the traffic switch, the last compass angle, the fetched
 * parking lots, the stack of unseen friend events, the mission dialogs and the recorder service
 * intent. Timed dialog closing uses delayed handler messages, and the dismiss methods cancel them.
 * Settings in SettingPreferences decide whether parking, the road-side board and the recorder act
 * at all.
 */
package com.norveren.app.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.MyFriendActivity;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.utils.Utils;
import cydelor.group.view.CircleProgress;

import cn.velnovex.edog.CTBViewHolderListener;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerMapEvent;
import cn.velnovex.edog.tools.SettingPreferences;

import com.autonavi.rtt.EventPoint;
import com.google.gson.Gson;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.android.navi.CTBNaviSegment;
import com.norveren.app.chatroom.ChatRoomActivity;
import com.norveren.app.manager.EvaluateWindowManager;
import com.norveren.app.manager.ParkingWindowManager;
import com.norveren.app.mapchat.ChatActivity;
import com.norveren.app.parking.ParkingRecord;
import com.norveren.app.parking.ParkingRecordActivity;
import com.norveren.app.parking.ParkingToWhereActivity;
import com.norveren.app.search.SearchMainActivity;
import com.norveren.app.search.SearchPoiDetailActivity;
import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.utils.ReportHelper;
import com.norveren.app.view.MColorRoadView;
import com.norveren.app.view.MCompassAnimation;
import com.norveren.app.view.MVideoRecordService;
import com.norveren.app.view.MapEventPanel;
import com.norveren.app.view.NavigationBar;
import com.norveren.app.view.PopupWindow;
import com.norveren.app.view.ReportDialog;
import com.norveren.app.view.ScaleView;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.view.VoiceCache;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.parking.ParkingInfo;
import com.velnovex.net.protocal.model.point.EventEvaluate;
import com.velnovex.net.protocal.model.point.GetPointInfo;
import com.velnovex.net.protocal.model.point.ShareEvent;
import com.velnovex.net.protocal.model.user.GetUserInfo;
import com.velnovex.push.FriendEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The controls laid over the main map (layout activity_map_main): the top bar with the menu, the
 * search box and the message badge; the location, zoom, compass, scale, speed and traffic buttons;
 * the bottom bar with the report, photo report, parking and drive-recorder buttons and the voice
 * control (it opens the voice screen); the turn
 * guidance bar and the navigation controls; the alert, friend-event and notice panels; the map
 * pop-up; and the mission dialogs. The map activity drives it through the methods below, and the
 * map base activity through CTBViewHolderListener.
 */
public class MapMainViewHolder implements CTBViewHolderListener, View.OnClickListener {

	/** Milliseconds a notice or message stays on the map. */
	static final int NOTICE_SHOW_TIME = 3000;
	/** Milliseconds the mission tips and the gift dialog wait before closing themselves. */
	static final int MISSION_DIALOG_SHOW_TIME = 10000;
	/** Radius in metres and size of the parking-lot search around a point. */
	static final int PARKING_RADIUS = 2000;
	static final int PARKING_NUM = 10;

	private final MapMainActivity mActivity;
	/**
	 * The activity's handler. Every MAIN_MSG_WHAT code sent here is handled there, including the
	 * delayed messages that close the mission dialogs.
	 */
	private final Handler mHandler;

	/** Set from the recorder setting: start the recorder when the controls are hidden. */
	public boolean isAutoEnableDriveVideo;
	/** True while the drive recorder is switched on. */
	public boolean isEnableDriveVideo;
	/**
	 * Created after initViews because it needs popContainer. The pop-up methods below null-check
	 * it before use.
	 */
	public PopupWindow popupWindow;
	/** The comment count of the friend-message panel; the comments screen returns the new count. */
	public TextView textView_map_marker_panel_message;

	private View rootView;
	private View menuView;
	private ViewGroup popContainer;
	private View searchBar;
	private TextView tvTopMsg;
	private TextView tvNoticeNum;
	private NavigationBar navigationBar;
	private View btnLocationMe;
	private View btnZoomIn;
	private View btnZoomOut;
	private ImageView ivCompass;
	private ScaleView scaleView;
	private TextView btnCarSpeed;
	private ImageView ivTraffic;
	private TextView tvTrafficIndex;
	private ImageView ivVmsBoard;
	private View btnPhotoReport;
	private View btnVideo;
	private View btnNaviMessage;
	private TextView tvNaviMsgNum;
	private View llMapChat;
	private TextView tvChatContent;
	private View btnRestRoute;
	private View btnEndNavi;
	private View tvNaviContinue;
	private MColorRoadView colorRoadView;
	private MapEventPanel mapEventPanel;
	private View didiPanel;
	private View voiceBar;
	private ImageView ivVoiceState;
	private View bottomNotice;
	private TextView tvBottomNotice;

	/**
	 * Set by the activity through setPause. The rate-us prompt and the mission tips are not shown
	 * while it is true.
	 */
	private boolean isPause;
	private boolean isVtdInitSuccess;
	/**
	 * The traffic switch as last set by changeTmcTraffic. The traffic button flips it.
	 */
	private boolean isTmcTraffic;
	/**
	 * Starts at Integer.MIN_VALUE, which no bearing cast to int gives, so the first updateCompass
	 * always animates.
	 */
	private int compassDegree = Integer.MIN_VALUE;
	/**
	 * Made on the recorder's first start and reused afterwards, so stopService is given the same
	 * intent that started the service.
	 */
	private Intent serviceIntent;
	/**
	 * The recorder button's on-screen position, read once on first use and then cached.
	 */
	private int[] videoLocation;

	/**
	 * Replaced, not cleared, on each successful fetch. didAddParkingMarker works on whatever list
	 * is current.
	 */
	private List<ParkingInfo.ParkingItem> parkingItems = new ArrayList<ParkingInfo.ParkingItem>();
	/**
	 * Unseen friend events in arrival order. The newest is taken from the end.
	 */
	private final ArrayList<FriendEvent> friendEvents = new ArrayList<FriendEvent>();
	/**
	 * The pid of the event whose message panel was shown last. A tap on the panel opens that
	 * event's comments.
	 */
	private String didiPid;

	/**
	 * At most one of each dialog is open, because every show method first dismisses the previous
	 * one.
	 */
	private Dialog missionDialog;
	private Dialog completeDialog;

	/**
	 * A single shared runnable, so showMsg can remove the pending hide before it posts a new one.
	 */
	private final Runnable hideNotice = new Runnable() {
		@Override
		public void run() {
			bottomNotice.setVisibility(View.GONE);
		}
	};

	public MapMainViewHolder(MapMainActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		// Must run first: the pop-up needs popContainer, and the lines below use navigationBar and
		// ivVoiceState.
		initViews();
		popupWindow = new PopupWindow(activity, popContainer);
		popupWindow.setOnClickListener(this);
		// Registers this holder, so the activity's map code calls its pop-up and GPS methods.
		activity.setCTBViewHolderListener(this);
		navigationBar.setViewHolder(this);
		initCameraConfig();
		// Shows the icon for the voice mode currently in MapConfigs and writes the same value
		// back.
		changeVoiceState(MapConfigs.NAVI_PLAY_VOICE_TYPE, false);
		// The navigation controls start hidden, as if navigation had just stopped.
		enableNaviPanel(false);
	}

	/**
	 * Searches the activity's whole content view, so each id must be unique across the layout.
	 */
	private View find(int id) {
		return mActivity.findViewById(id);
	}

	private void initViews() {
		rootView = find(R.id.rl_map);
		menuView = find(R.id.rl_map_main_view_holder);
		popContainer = (ViewGroup) find(R.id.relativelayout_main_hold_pop_container);
		searchBar = find(R.id.search_bar);
		tvTopMsg = (TextView) find(R.id.msg_top_status_info);
		tvNoticeNum = (TextView) find(R.id.activity_map_main_top_noticenum);
		navigationBar = (NavigationBar) find(R.id.navibar);
		btnLocationMe = find(R.id.btn_location_me);
		btnZoomIn = find(R.id.btn_zoom_in);
		btnZoomOut = find(R.id.btn_zoom_out);
		ivCompass = (ImageView) find(R.id.image_map_compass);
		scaleView = (ScaleView) find(R.id.scaleView);
		btnCarSpeed = (TextView) find(R.id.btn_car_speed);
		ivTraffic = (ImageView) find(R.id.image_map_traffic_info);
		tvTrafficIndex = (TextView) find(R.id.tv_map_traffic_index);
		ivVmsBoard = (ImageView) find(R.id.iv_map_vms_board);
		btnPhotoReport = find(R.id.btn_report_event);
		btnVideo = find(R.id.btn_map_video);
		btnNaviMessage = find(R.id.btn_navi_message);
		tvNaviMsgNum = (TextView) find(R.id.text_navi_msgnum);
		llMapChat = find(R.id.id_ll_map_chat);
		tvChatContent = (TextView) find(R.id.tv_chatcontent);
		btnRestRoute = find(R.id.btn_rest_route);
		btnEndNavi = find(R.id.ib_guide_end_turn);
		tvNaviContinue = find(R.id.tv_navi_continue);
		colorRoadView = (MColorRoadView) find(R.id.colorView);
		mapEventPanel = (MapEventPanel) find(R.id.widget_map_event_panel);
		didiPanel = find(R.id.include_map_event_didi_panel);
		textView_map_marker_panel_message = (TextView) didiPanel
				.findViewById(R.id.textView_map_marker_panel_message);
		voiceBar = find(R.id.include_map_main_bottom_voice);
		ivVoiceState = (ImageView) find(R.id.voice_icon);
		bottomNotice = find(R.id.bottom_notice);
		tvBottomNotice = (TextView) find(R.id.tv_bottom_notice);

		// Every id here must exist in the layout: find returns null for a missing one, and the
		// loop below would then fail on setOnClickListener.
		int[] clickIds = { R.id.activity_map_main_top_left_menu, R.id.activity_map_main_top_right_menu,
				R.id.search_bar, R.id.btn_location_me, R.id.btn_zoom_in, R.id.btn_zoom_out,
				R.id.image_map_compass, R.id.image_map_traffic_info, R.id.iv_map_vms_board,
				R.id.btn_map_bottom_report_event, R.id.btn_report_event, R.id.btn_map_parking,
				R.id.btn_map_video, R.id.btn_navi_message, R.id.id_ll_map_chat, R.id.btn_rest_route,
				R.id.ib_guide_end_turn, R.id.tv_navi_continue, R.id.voice_icon, R.id.bottom_notice };
		for (int id : clickIds) {
			find(id).setOnClickListener(this);
		}
		// These ids sit inside the included panel, so they are looked up in didiPanel rather than
		// the whole activity.
		int[] didiIds = { R.id.didi_iv, R.id.textView_map_marker_panel_message, R.id.re_didi };
		for (int id : didiIds) {
			didiPanel.findViewById(id).setOnClickListener(this);
		}
		mapEventPanel.setMapEventPanelListener(new MapEventPanel.MapEventPanelListener() {
			@Override
			public void onClick(EventPoint eventPoint, MapEventPanel.EVENT_TYPE type) {
				// "Not there" rates the event 2 and closes the panel. "Praise" rates it 1 and
				// leaves the panel up.
				switch (type) {
				case EVENT_TYPE_PRIASE:
					pointEval(eventPoint, 1);
					break;
				case EVENT_TYPE_NOT_EXIST:
					pointEval(eventPoint, 2);
					dismissMapEventPanel();
					break;
				case EVENT_TYPE_CLOSE_PANEL:
					dismissMapEventPanel();
					break;
				}
			}
		});
	}

	// ---------------------------------------------------------------- clicks

	@Override
	public void onClick(View v) {
		// One listener serves the overlay, the didi panel and the pop-up, which was given this
		// listener in the constructor. That is why ids from all three appear here.
		int id = v.getId();
		if (id == R.id.activity_map_main_top_left_menu) {
			mActivity.startActivity(new Intent(mActivity, MyAutopiaActivity.class));
		} else if (id == R.id.activity_map_main_top_right_menu) {
			mActivity.startActivity(new Intent(mActivity, MyFriendActivity.class));
		} else if (id == R.id.search_bar) {
			mActivity.startActivity(new Intent(mActivity, SearchMainActivity.class));
		} else if (id == R.id.btn_location_me) {
			// Map moves go to the activity's handler as message codes instead of being done here.
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_UI_LOCATION_ME);
		} else if (id == R.id.btn_zoom_in) {
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_UI_ZOOM_IN);
		} else if (id == R.id.btn_zoom_out) {
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_UI_ZOOM_OUT);
		} else if (id == R.id.image_map_compass) {
			// North up again.
			mActivity.setMapDisplayMode(MapMainActivity.MAIN_MSG_WHAT_START_NAVI);
			mActivity.getMapFragment().setMapBearing(0);
		} else if (id == R.id.image_map_traffic_info) {
			// The new state is saved to settings before it is applied, and the notice bar then
			// says which way it went.
			boolean open = !isTmcTraffic;
			SettingPreferences.setSettingValue(mActivity, "lu_kuang_traffic_map_switch", open);
			changeTmcTraffic(open);
			showMsg(mActivity.getString(open ? R.string.map_semantic_open_traffic
					: R.string.map_semantic_close_traffic));
		} else if (id == R.id.iv_map_vms_board) {
			// Only hides the current board. updateVMSBoard shows the view again when a board
			// arrives.
			ivVmsBoard.setVisibility(View.GONE);
		} else if (id == R.id.btn_map_bottom_report_event) {
			// 0 and -1 open the report without a mission.
			openReportMenu(0, -1);
		} else if (id == R.id.btn_report_event) {
			mActivity.startActivity(new Intent(mActivity, ReportEventActivity.class));
		} else if (id == R.id.btn_map_parking) {
			openParking();
		} else if (id == R.id.btn_map_video) {
			// The controls are hidden as the recorder starts, the same as
			// enableAutoRecording(true).
			setMenuVisible(View.GONE);
			enableDriveVideo(true);
		} else if (id == R.id.btn_navi_message) {
			// Each tap shows and removes one unseen friend event.
			showNextFriendEvent();
		} else if (id == R.id.id_ll_map_chat) {
			mActivity.startActivity(new Intent(mActivity, ChatRoomActivity.class));
		} else if (id == R.id.btn_rest_route) {
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_VIEW_REST_ROUTE);
		} else if (id == R.id.ib_guide_end_turn) {
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_LEFT_MENU_STOP_NAVI);
		} else if (id == R.id.tv_navi_continue) {
			mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_RETURN_CARLOCATION);
		} else if (id == R.id.voice_icon) {
			MapVoiceController.getInstance().openVoiceRecognizer(mActivity);
		} else if (id == R.id.bottom_notice) {
			bottomNotice.setVisibility(View.GONE);
		} else if (id == R.id.didi_iv || id == R.id.textView_map_marker_panel_message) {
			openDidiComments();
		} else if (id == R.id.re_didi) {
			didiPanel.setVisibility(View.GONE);
		} else if (id == R.id.go_daohang) {
			// From the map pop-up: route to the shown place.
			PoiObject dest = popupWindow.getPopupPoiObject();
			// The destination is read before the pop-up is hidden.
			hidePopupWindow();
			mActivity.requestNavi(null, dest);
		} else if (id == R.id.poi_description) {
			PoiObject poi = popupWindow.getPopupPoiObject();
			Intent intent = new Intent("view_single_poi");
			intent.setClass(mActivity, SearchPoiDetailActivity.class);
			intent.putExtra("poi", poi);
			mActivity.startActivity(intent);
		} else if (id == R.id.imageview_traffic_police) {
			// The numbers are event type ids looked up through EventPointType.getTypeById.
			quickReport(21);
		} else if (id == R.id.imageview_traffic_jam) {
			quickReport(8);
		} else if (id == R.id.imageview_traffic_accident) {
			quickReport(22);
		}
	}

	/**
	 * Reports at once as the current user, with no dialog, after closing the pop-up.
	 */
	private void quickReport(int typeId) {
		hidePopupWindow();
		ReportHelper.quickReportEventPoint(mActivity, mActivity.getCurrentUser(),
				EventPointType.getTypeById(typeId));
	}

	/**
	 * The parking button: with a parking record saved, where the car stands; otherwise record it.
	 */
	private void openParking() {
		// The same "parking_info" key that onResume parses as a ParkingRecord. Empty or absent
		// means there is no record.
		String saved = SettingPreferences.getSetStringValue(mActivity, "parking_info");
		Class<?> target = TextUtils.isEmpty(saved) ? ParkingRecordActivity.class : ParkingToWhereActivity.class;
		mActivity.startActivity(new Intent(mActivity, target));
	}

	// ---------------------------------------------------------------- CTBViewHolderListener

	@Override
	public MMarker getPopupMarker() {
		// Each pop-up method checks popupWindow first, so these calls do nothing, or return null
		// or false, while it is unset.
		return popupWindow == null ? null : popupWindow.getPopupMarker();
	}

	@Override
	public boolean isPopupWindowShown() {
		return popupWindow != null && popupWindow.isPopupWindowShown();
	}

	@Override
	public void refreshPopPosition() {
		if (popupWindow != null) {
			popupWindow.refreshPopPosition();
		}
	}

	@Override
	public void showPopupWindow(MMarker marker) {
		if (marker == null || popupWindow == null) {
			return;
		}
		popupWindow.showPopupWindow(marker);
	}

	@Override
	public void hidePopupWindow() {
		if (popupWindow != null) {
			popupWindow.hidePopupWindow();
		}
	}

	/**
	 * 275 is "follow the car": the location button shows the car-up icon. Other modes show the
	 * plain location icon.
	 */
	@Override
	public void onMapDisplayChange(int cameraPosition) {
		updateLocationIcon(cameraPosition);
	}

	/**
	 * A GPS provider turned off shows the "GPS off" message on the top bar; while guiding the
	 * activity's GPS dialog is asked for.
	 */
	@Override
	public void onGpsStatusChanged(int status, boolean enabled) {
		if (!enabled) {
			setTopTitleMsg(mActivity.getString(R.string.toast_gps_no_right));
			if (mActivity.naviFragment != null && mActivity.naviFragment.isGuiding()
					&& !mHandler.hasMessages(MapMainActivity.MAIN_MSG_WHAT_CREATE_GPS_DIALOG)) {
				mHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_CREATE_GPS_DIALOG);
			}
		} else {
			// When GPS comes back only the navigation bar's status is refreshed. The top message
			// is left as it is.
			navigationBar.updateTitleBarStatus();
		}
	}

	// ---------------------------------------------------------------- state the activity reads

	public View getRootView() {
		return rootView;
	}

	public boolean getMenuVisible() {
		return menuView.getVisibility() == View.VISIBLE;
	}

	public void setMenuVisible(int visibility) {
		menuView.setVisibility(visibility);
		// Hiding the controls also closes the pop-up, so it does not float over a map without
		// controls.
		if (visibility != View.VISIBLE) {
			hidePopupWindow();
		}
	}

	public void setPause(boolean pause) {
		isPause = pause;
	}

	public void setIsVtdInitSuccess(boolean success) {
		isVtdInitSuccess = success;
	}

	public boolean isVtdInitSuccess() {
		return isVtdInitSuccess;
	}

	/**
	 * Back key: closes the pop-up, then the open panels, one at a time. False when nothing was
	 * open, so the activity goes on with its own back handling.
	 */
	public boolean onBackPressed() {
		// The order matters: with both the pop-up and a panel open, the first back press closes
		// only the pop-up.
		if (isPopupWindowShown()) {
			hidePopupWindow();
			return true;
		}
		if (didiPanel.getVisibility() == View.VISIBLE) {
			didiPanel.setVisibility(View.GONE);
			return true;
		}
		if (mapEventPanel.getVisibility() == View.VISIBLE) {
			dismissMapEventPanel();
			return true;
		}
		return false;
	}

	/**
	 * Refreshes the message badge; shows the rate-us prompt when it is due; re-arms the parking
	 * reminders of a saved parking record.
	 */
	public void onResume() {
		// The badge is refreshed on every resume. The type argument does not change the count.
		receiverMessage(1);
		if (AutopiaPreferences.isShowEvalute(mActivity)
				&& !EvaluateWindowManager.getInstance(mActivity).isShowed()) {
			// Posted to run after the current pass. isPause is checked again inside, because the
			// activity may pause before the runnable runs.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					if (!isPause) {
						EvaluateWindowManager.getInstance(mActivity).showView();
					}
				}
			});
		}
		String saved = SettingPreferences.getSetStringValue(mActivity, "parking_info");
		if (!TextUtils.isEmpty(saved)) {
			// A record that fails to parse is skipped, and no reminder is set.
			try {
				ParkingWindowManager.getInstance(mActivity).setData(new Gson().fromJson(saved, ParkingRecord.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A push broadcast: 1 a new chat message or friend request, 3 a new notice. Both refresh the
	 * unread count on the message button: unread chats, friend requests and notices.
	 */
	public void receiverMessage(int type) {
		int num = 0;
		// Any database error leaves the count at 0, which hides the badge.
		try {
			DataBaseHelper db = DataBaseHelper.getInstance(mActivity);
			num = db.getRecentDBManager().getAllUnreadCout() + db.getNewFriendDBManager().getUnreadNum()
					+ db.getNoticeDBManager().getUnreadNum(mActivity);
		} catch (Exception e) {
		}
		if (num > 0) {
			// Anything over 99 is capped: 120 unread shows "99+".
			tvNoticeNum.setText(num > 99 ? "99+" : String.valueOf(num));
			tvNoticeNum.setVisibility(View.VISIBLE);
		} else {
			tvNoticeNum.setVisibility(View.GONE);
		}
	}

	public void setTopTitleMsg(String msg) {
		// Null or empty text clears the bar and hides it.
		if (TextUtils.isEmpty(msg)) {
			tvTopMsg.setText("");
			tvTopMsg.setVisibility(View.GONE);
		} else {
			tvTopMsg.setText(msg);
			tvTopMsg.setVisibility(View.VISIBLE);
		}
	}

	public void showSearchView(boolean show) {
		searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showVoiceView() {
		voiceBar.setVisibility(View.VISIBLE);
	}

	/** 0 all voice on, 1 navigation prompts only, 2 muted; byUser is false for every caller. */
	public void changeVoiceState(int type, boolean byUser) {
		// The mode is stored in the global MapConfigs value as well as shown on the icon.
		MapConfigs.NAVI_PLAY_VOICE_TYPE = type;
		int res;
		// Any value other than 1 or 2 shows the full-voice icon.
		if (type == 2) {
			res = R.drawable.icon_voice_shutdown;
		} else if (type == 1) {
			res = R.drawable.icon_voice_half;
		} else {
			res = R.drawable.icon_voice_on;
		}
		ivVoiceState.setImageResource(res);
		navigationBar.updateTitleBarStatus();
	}

	// ---------------------------------------------------------------- map controls

	public void updateLocationIcon(int mode) {
		// Only an ImageView gets a new icon. Any other view type is left unchanged.
		if (btnLocationMe instanceof ImageView) {
			((ImageView) btnLocationMe).setImageResource(mode == MapMainActivity.MAIN_MSG_WHAT_STOP_NAVI
					? R.drawable.icon_mylocation_3d : R.drawable.icon_mylocation);
		}
	}

	/** values: bearing, then elevation (90 minus tilt). */
	public void updateCompass(float[] values) {
		// A null array or one with fewer than two values does nothing.
		if (values == null || values.length < 2) {
			return;
		}
		// Compared as whole degrees, so jitter within one degree, for example 45.2 then 45.7,
		// starts no new animation.
		int degree = (int) values[0];
		if (degree == compassDegree) {
			return;
		}
		compassDegree = degree;
		// The second argument is the tilt: an elevation of 60 gives 90 - 60 = 30.
		Animation anim = new MCompassAnimation(values[0], 90 - values[1]);
		ivCompass.startAnimation(anim);
	}

	public void updateScaleView() {
		if (mActivity.getMapFragment() != null) {
			scaleView.refreshScaleView(mActivity.getMapFragment().getMapView());
		}
	}

	/** The zoom buttons are disabled at the map's limits. */
	public void setZoomButtonEnable(int zoom) {
		CTBMapFragment map = mActivity.getMapFragment();
		if (map == null) {
			return;
		}
		// The limits are cast to int. With a maximum of 19.0, zoom 19 disables zoom in; with a
		// minimum of 3.0, zoom 3 disables zoom out.
		btnZoomIn.setEnabled(zoom < (int) map.getMaxZoomLevel());
		btnZoomOut.setEnabled(zoom > (int) map.getMinZoomLevel());
	}

	/** km/h of the car; 0 hides the speed. */
	public void updateSpeedBtn(int speed) {
		// Negative speeds also hide the view.
		if (speed <= 0) {
			btnCarSpeed.setText("");
			btnCarSpeed.setVisibility(View.GONE);
		} else {
			btnCarSpeed.setText(String.valueOf(speed));
			btnCarSpeed.setVisibility(View.VISIBLE);
		}
	}

	/** The live traffic (TMC) layer. */
	public void changeTmcTraffic(boolean open) {
		isTmcTraffic = open;
		CTBMapFragment map = mActivity.getMapFragment();
		// Before the map has loaded only the flag and the icon change, and the layer is not
		// switched.
		if (map != null && map.isMapLoaded()) {
			map.setTmcTraffic(open);
		}
		ivTraffic.setImageResource(open ? R.drawable.icon_traffic_open_nor : R.drawable.icon_traffic_close_nor);
	}

	public boolean isTmcTraffic() {
		return isTmcTraffic;
	}

	/** The city traffic index, e.g. 3.5 shows "3.5". Not shown while navigating. */
	public void openTrafficIndex(float index, boolean visible) {
		// One decimal place: 3.46 shows "3.5".
		tvTrafficIndex.setText(String.format("%.1f", index));
		// Hidden while guiding, even when visible is true.
		boolean guiding = mActivity.naviFragment != null && mActivity.naviFragment.isGuiding();
		tvTrafficIndex.setVisibility(visible && !guiding ? View.VISIBLE : View.GONE);
	}

	public void closeTrafficIndex() {
		tvTrafficIndex.setVisibility(View.GONE);
	}

	/** The road-side board follows the "vms_board" setting. */
	public void changeVmsBoardBtnVisible() {
		// This only ever hides the board. Turning the setting on shows nothing until the next
		// board arrives.
		if (!SettingPreferences.getSettingValue(mActivity, "vms_board", true)) {
			ivVmsBoard.setVisibility(View.GONE);
		}
	}

	/** Shows a road-side board's picture; the same board again changes nothing. */
	public void updateVMSBoard(CTBBoardInfo board, boolean sameAsPrevious) {
		if (board == null || !SettingPreferences.getSettingValue(mActivity, "vms_board", true)) {
			return;
		}
		ivVmsBoard.setVisibility(View.VISIBLE);
		// A picture is loaded only for a new board that has a URL. A repeated board keeps the
		// picture already shown.
		if (!sameAsPrevious && !TextUtils.isEmpty(board.strPicUrl)) {
			Utils.LoadImageByName(ivVmsBoard, board.strPicUrl);
		}
	}

	// ---------------------------------------------------------------- navigation

	public void enableNaviPanel(boolean enable) {
		int v = enable ? View.VISIBLE : View.GONE;
		btnRestRoute.setVisibility(v);
		btnEndNavi.setVisibility(v);
		if (enable) {
			navigationBar.startNavi();
		} else {
			navigationBar.stopNavi();
			// Stopping also hides "continue", hides the coloured road bar and disables the
			// rest-route button.
			tvNaviContinue.setVisibility(View.GONE);
			colorRoadView.setVisibility(View.GONE);
			updateRestRouteOpen(false);
		}
	}

	public void updateNaviGuide(CTBNaviGuide guideInfo) {
		if (guideInfo != null) {
			navigationBar.updateNaviGuide(guideInfo);
		}
	}

	/**
	 * allVisible shows the map buttons; colorRoadVisible the colored road bar, which is only
	 * shown while guiding.
	 */
	public void updateNaviControlView(boolean allVisible, boolean colorRoadVisible) {
		int v = allVisible ? View.VISIBLE : View.GONE;
		// Only these three buttons follow allVisible. The other map buttons keep their visibility.
		btnLocationMe.setVisibility(v);
		btnZoomIn.setVisibility(v);
		btnZoomOut.setVisibility(v);
		boolean guiding = mActivity.naviFragment != null && mActivity.naviFragment.isGuiding();
		colorRoadView.setVisibility(colorRoadVisible && guiding ? View.VISIBLE : View.GONE);
	}

	public void updateNaviRoadColor(CTBNaviSegment[] segments, boolean isDriveCarMode) {
		if (segments != null) {
			colorRoadView.setData(segments, isDriveCarMode);
		}
	}

	/** A paused navigation (the map was moved away) offers "continue navigation". */
	public void pauseNaviStatus(boolean pause) {
		boolean guiding = mActivity.naviFragment != null && mActivity.naviFragment.isGuiding();
		if (mActivity.naviFragment != null) {
			// The pause flag is written to the navigation fragment too, and only while guiding, so
			// it cannot stay set once guidance ends.
			mActivity.naviFragment.isPauseNavi = pause && guiding;
		}
		tvNaviContinue.setVisibility(pause && guiding ? View.VISIBLE : View.GONE);
	}

	/** The rest-route button is enabled while the route has service areas ahead. */
	public void updateRestRouteOpen(boolean isOpen) {
		btnRestRoute.setEnabled(isOpen);
	}

	public void setGpsStrongger() {
		navigationBar.setGpsStrongger();
	}

	public void setGpsWeekLater() {
		navigationBar.setGpsWeekLater();
	}

	// ---------------------------------------------------------------- parking

	/**
	 * Shows the parking lots around a point (on arrival, or asked by voice), fetched from the
	 * server; false takes them off. Needs the "parking_recommended" setting on.
	 */
	public void enableParking(boolean enable, LatLng latLng) {
		if (!enable) {
			// The markers come off before the list is cleared, because didAddParkingMarker does
			// nothing with an empty list.
			didAddParkingMarker(false);
			parkingItems.clear();
			return;
		}
		// Both a point and the setting, which defaults to on, are needed before anything is
		// fetched.
		if (latLng == null || !SettingPreferences.getSettingValue(mActivity, "parking_recommended", true)) {
			return;
		}
		// Coordinates are sent as whole numbers of degrees times 100000, with the fraction
		// dropped: 39.909236 becomes 3990923.
		ParkingInfo request = new ParkingInfo(0, (int) (latLng.latitude * 100000),
				(int) (latLng.longitude * 100000), PARKING_RADIUS, PARKING_NUM);
		NetManager.getInstance().requestByTask(request, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				if (!(data instanceof ParkingInfo) || ((ParkingInfo) data).data == null) {
					return;
				}
				ParkingInfo.ParkingData d = ((ParkingInfo) data).data;
				// The old markers come off before the list is replaced, so none are left on the
				// map.
				didAddParkingMarker(false);
				parkingItems = new ArrayList<ParkingInfo.ParkingItem>();
				// The groups are merged in a fixed order, free lots first, so the lit first marker
				// is a free lot whenever one exists. Null groups are skipped by addAll.
				addAll(parkingItems, d.local_free_park);
				addAll(parkingItems, d.local_charge_park);
				addAll(parkingItems, d.baidu_car_park);
				addAll(parkingItems, d.baidu_dmv);
				addAll(parkingItems, d.local_no_park);
				// An empty result only shows a notice and adds no markers.
				if (parkingItems.isEmpty()) {
					showMsg(mActivity.getString(R.string.tv_no_parking_nearby));
				} else {
					didAddParkingMarker(true);
				}
			}

			@Override
			public void onNetError(BaseData data) {
			}

			@Override
			public boolean onFailed(BaseData data) {
				return false;
			}
		});
	}

	private static void addAll(List<ParkingInfo.ParkingItem> to, List<ParkingInfo.ParkingItem> from) {
		if (from != null) {
			to.addAll(from);
		}
	}

	/** The parking lots last fetched by enableParking. */
	public List<ParkingInfo.ParkingItem> getParkingItems() {
		// The live list, which is replaced on the next successful fetch.
		return parkingItems;
	}

	/** Puts the fetched parking lots on the map (the first one lit), or takes them off. */
	public void didAddParkingMarker(boolean add) {
		CTBMapFragment map = mActivity.getMapFragment();
		// Does nothing without a loaded map or with an empty list, for removal as well as for
		// adding.
		if (map == null || !map.isMapLoaded() || parkingItems.isEmpty()) {
			return;
		}
		if (add) {
			map.getOverlayManager().didAddParingMarker(parkingItems, true);
		} else {
			// The pop-up may be showing one of these markers, so it is closed before they go.
			hidePopupWindow();
			map.getOverlayManager().didRemoveParkingMarker(parkingItems);
		}
	}

	// ---------------------------------------------------------------- report

	/**
	 * The report dialog: type, photo, voice. taskType/taskId tie the report to a mission; 0 and
	 * -1 for none.
	 */
	public void openReportMenu(int taskType, int taskId) {
		hidePopupWindow();
		ReportDialog dialog = new ReportDialog(mActivity);
		dialog.setReportType(taskType, taskId);
		dialog.show();
	}

	/** A device without a camera offers no photo report. */
	public void removeCameraEventType() {
		// The same camera check that initCameraConfig uses for the automatic recorder.
		boolean hasCamera = mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		btnPhotoReport.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
	}

	/** Rates an event: 1 useful, 2 no longer there. */
	public void pointEval(EventPoint eventPoint, int evl) {
		if (eventPoint == null) {
			return;
		}
		// The source sent is "0" while the user is guiding and "1" otherwise.
		String source = mActivity.getCurrentUser().isGuiding ? "0" : "1";
		EventEvaluate evaluate = new EventEvaluate(String.valueOf(eventPoint.pid), String.valueOf(evl),
				String.valueOf(eventPoint.eventType), source);
		// The rating is stored on the event point at once, before the server answers.
		eventPoint.isEvaluate = evl;
		NetManager.getInstance().requestByTask(evaluate, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				showMsg(mActivity.getString(R.string.tv_evaluate_thanks));
			}

			@Override
			public void onNetError(BaseData data) {
			}

			@Override
			public boolean onFailed(BaseData data) {
				return false;
			}
		});
	}

	/** Shares a map event; a share that went out is counted on the server and on the pop-up. */
	public void shareToWindow(final GetPointInfo.PointInfo pointInfo) {
		if (pointInfo == null) {
			return;
		}
		ShareWindowManager swm = ShareWindowManager.getInstance(mActivity);
		swm.setShareListener(new SnsShareFragment.ShareSuccListener() {
			@Override
			public void shareSuccess() {
				// The server count request is sent without waiting, and its result is ignored.
				NetManager.getInstance().requestByTask(new ShareEvent(pointInfo.pid, ""), new RespListener() {
					@Override
					public void onSuccess(BaseData data) {
					}

					@Override
					public void onNetError(BaseData data) {
					}

					@Override
					public boolean onFailed(BaseData data) {
						return false;
					}
				});
				try {
					// shares is held as text: "7" becomes "8". A value that is not a number skips
					// both the local count and the pop-up update.
					pointInfo.shares = String.valueOf(Integer.parseInt(pointInfo.shares) + 1);
					if (isPopupWindowShown()) {
						popupWindow.setEventShareNum(pointInfo.shares);
					}
				} catch (Exception e) {
				}
			}
		});
		swm.showShareGravityView(rootView, Gravity.BOTTOM, 0, 0, ShareWindowManager.FROM_SHARE_EVENT, pointInfo);
	}

	/** A server picture full screen; a tap closes it. */
	public void picShow(String pix) {
		if (TextUtils.isEmpty(pix)) {
			return;
		}
		final Dialog dialog = new Dialog(mActivity, cydelor.group.R.style.ReportDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_picshow, null);
		dialog.setContentView(view);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_picshow);
		Utils.LoadImageByName(iv, pix);
		// A tap anywhere on the content view closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Plays a server voice note; the view is selected while it plays. */
	public void playVoice(String voice, final ImageView view) {
		if (TextUtils.isEmpty(voice)) {
			return;
		}
		// voice is a server file name that NetManager turns into a URL. Every callback null-checks
		// view, since it may be passed as null.
		VoiceCache.getInstance().playVoice(NetManager.getInstance().getFileUrl(voice),
				new VoiceCache.PlayStateListener() {
					@Override
					public void onPlayStart() {
						if (view != null) {
							view.setSelected(true);
						}
					}

					@Override
					public void onPlayFinished() {
						if (view != null) {
							view.setSelected(false);
						}
					}

					@Override
					public void onPlayFailed(Throwable throwable) {
						if (view != null) {
							view.setSelected(false);
						}
					}
				});
	}

	// ---------------------------------------------------------------- events on the map

	/** The alert panel of an event ahead, with its distance and reporter. */
	public void showMapEventPanel(EventPoint eventPoint, int distance, GetUserInfo reportInfo) {
		mapEventPanel.setVisibility(View.VISIBLE);
		mapEventPanel.updateEventInfo(eventPoint, distance, reportInfo);
	}

	public void dismissMapEventPanel() {
		mapEventPanel.setVisibility(View.GONE);
	}

	/** Events and users on one spot: the pop-up lists them. */
	public void showEventAggregationList(MMarker marker, HashMap<String, ArrayList<MMarker>> overlays, int firstType) {
		if (marker == null || overlays == null) {
			return;
		}
		// The aggregation values must be set before showing, so the pop-up opens with the list.
		popupWindow.setAggregationValues(overlays, firstType);
		popupWindow.showPopupWindow(marker);
	}

	/** A friend's event: the map goes there and the pop-up shows it. */
	public void showEventPanel(CTBMapFragment mapFragment, MarkerMapEvent marker) {
		if (marker == null || marker.mapEventPoint == null) {
			return;
		}
		EventPoint point = marker.mapEventPoint;
		if (mapFragment != null && mapFragment.isMapLoaded()) {
			// Event coordinates are in millionths of a degree: 39909230 becomes 39.90923.
			mapFragment.animateTo(new LatLng(point.lat / 1e6, point.lng / 1e6));
		}
		// The pop-up is shown even when the map has not loaded; the map just does not move.
		showPopupWindow(marker);
	}

	/**
	 * A friend's event arrived (push or polling): the message button counts the events not seen
	 * yet; a tap shows the newest.
	 */
	public void showEventBtn(FriendEvent event, CTBMapFragment mapFragment) {
		if (event == null) {
			return;
		}
		// Events pile up: three arrivals before any tap show 3.
		friendEvents.add(event);
		tvNaviMsgNum.setText(String.valueOf(friendEvents.size()));
		btnNaviMessage.setVisibility(View.VISIBLE);
		tvNaviMsgNum.setVisibility(View.VISIBLE);
	}

	private void showNextFriendEvent() {
		// A tap with nothing left only hides the button and its count.
		if (friendEvents.isEmpty()) {
			btnNaviMessage.setVisibility(View.GONE);
			tvNaviMsgNum.setVisibility(View.GONE);
			return;
		}
		// Last in, first shown: with A, B and C waiting, a tap shows C and the count drops to 2.
		FriendEvent event = friendEvents.remove(friendEvents.size() - 1);
		if (friendEvents.isEmpty()) {
			btnNaviMessage.setVisibility(View.GONE);
			tvNaviMsgNum.setVisibility(View.GONE);
		} else {
			tvNaviMsgNum.setText(String.valueOf(friendEvents.size()));
		}
		EventPoint point = new EventPoint();
		try {
			// A pid that is not a number leaves point.pid as the new EventPoint had it.
			point.pid = Integer.parseInt(event.pid);
		} catch (Exception e) {
		}
		point.lat = event.lat;
		point.lng = event.lng;
		point.eventType = event.type;
		point.username = event.uname;
		// Goes through showEventPanel, so the map moves to the event and the pop-up shows it.
		showEventPanel(mActivity.getMapFragment(), new MarkerMapEvent(point));
	}

	/** A friend left a message on an event: who, when and what; a tap opens its comments. */
	public void showMapDidiMessagePanel(String nickname, String portrait, String pid, String fromuid, Long time,
			String eventDes, CTBMapFragment mapFragment) {
		didiPid = pid;
		TextView tvName = (TextView) didiPanel.findViewById(R.id.textView_map_marker_panel_name);
		TextView tvTime = (TextView) didiPanel.findViewById(R.id.textView_map_marker_panel_time);
		TextView tvText = (TextView) didiPanel.findViewById(R.id.didi_text);
		ImageView ivLogo = (ImageView) didiPanel.findViewById(R.id.imageView_map_marker_panel_logo);
		tvName.setText(nickname);
		// time is in seconds and is multiplied to milliseconds. Null, zero or negative shows no
		// time.
		if (time != null && time > 0) {
			tvTime.setText(Utils.formatDate(mActivity, time * 1000, false));
		} else {
			tvTime.setText("");
		}
		tvText.setText(eventDes);
		if (!TextUtils.isEmpty(portrait)) {
			Utils.LoadImageByName(ivLogo, portrait);
		} else {
			ivLogo.setImageResource(R.drawable.upic_default);
		}
		didiPanel.setVisibility(View.VISIBLE);
	}

	private void openDidiComments() {
		if (TextUtils.isEmpty(didiPid)) {
			return;
		}
		Intent i = new Intent(mActivity, ChatActivity.class);
		i.putExtra("pid", didiPid);
		// The result comes back to the activity under request code 1110.
		mActivity.startActivityForResult(i, 1110);
	}

	/** The city chat room's bar on the map, with the newest message as caption. */
	public void updateChatOnMainMap(boolean isVisible, boolean isShowCaption) {
		llMapChat.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		tvChatContent.setVisibility(isShowCaption ? View.VISIBLE : View.GONE);
	}

	// ---------------------------------------------------------------- notices

	/** A short message in the notice bar, gone after a few seconds or a tap. */
	public void showMsg(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		tvBottomNotice.setText(msg);
		bottomNotice.setVisibility(View.VISIBLE);
		// Removing the pending hide restarts the timer: a second message at 2 s stays a full 3 s
		// instead of vanishing 1 s later.
		bottomNotice.removeCallbacks(hideNotice);
		bottomNotice.postDelayed(hideNotice, NOTICE_SHOW_TIME);
	}

	/**
	 * A reward notice: type 1 after a report, 2 for driving. It tells the experience gained, e.g.
	 * "上报成功 经验+5 (Lv.3)", and keeps the new level and experience on the user.
	 */
	public void openNotice(String msg, int userLevel, int exp, int experience, int type) {
		StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
		// A zero or negative exp, level or experience leaves out that part, and the matching user
		// field keeps its value.
		if (exp > 0) {
			sb.append(' ').append(mActivity.getString(R.string.tv_notice_exp, exp));
		}
		if (userLevel > 0) {
			sb.append(" (Lv.").append(userLevel).append(')');
			mActivity.getCurrentUser().user_level = userLevel;
		}
		if (experience > 0) {
			mActivity.getCurrentUser().experience = experience;
		}
		showMsg(sb.toString());
	}

	// ---------------------------------------------------------------- missions

	/**
	 * A mission is open here (type 1 mileage, 2 a road link): the tips dialog asks for a report,
	 * or for a login first. It closes itself after a while.
	 */
	public void showMissionDialog(final boolean isLogin, final int taskType, final int taskId) {
		// While paused, no dialog is shown and no timeout is queued.
		if (isPause) {
			return;
		}
		// Dismissing the previous dialog also cancels its pending timeout.
		dismissMissionDialog();
		missionDialog = new Dialog(mActivity, cydelor.group.R.style.ReportDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_mission_award_tips, null);
		missionDialog.setContentView(view);
		ImageView report = (ImageView) view.findViewById(R.id.dialog_mission_award_tips_report);
		// A logged-out user sees the login picture, and the tap opens the login screen instead of
		// the report dialog.
		report.setImageResource(isLogin ? R.drawable.dialog_mission_award_tips_report
				: R.drawable.dialog_mission_award_tips_login);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMissionDialog();
				if (isLogin) {
					openReportMenu(taskType, taskId);
				} else {
					mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				}
			}
		});
		view.findViewById(R.id.dialog_mission_award_tips_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMissionDialog();
			}
		});
		missionDialog.show();
		// The activity handles this delayed message; it closes the dialog after 10 s unless
		// dismissMissionDialog removes it first.
		mHandler.sendEmptyMessageDelayed(MapMainActivity.MAIN_MSG_WHAT_MISSION_DIALOG_DISMISS,
				MISSION_DIALOG_SHOW_TIME);
	}

	public void dismissMissionDialog() {
		// Removing the timed message keeps an old timeout from closing a newer dialog.
		mHandler.removeMessages(MapMainActivity.MAIN_MSG_WHAT_MISSION_DIALOG_DISMISS);
		if (missionDialog != null && missionDialog.isShowing()) {
			missionDialog.dismiss();
		}
		// Cleared so that isMissionDialogShown reports false afterwards.
		missionDialog = null;
	}

	public boolean isMissionDialogShown() {
		return missionDialog != null && missionDialog.isShowing();
	}

	/** A red packet won by a mission: "open" shows its amount, which can be shared. */
	public void showMissionOpenGiftDialog(final RedPacketInfo packetInfo) {
		if (packetInfo == null) {
			return;
		}
		dismissCompleteDialog();
		completeDialog = new Dialog(mActivity, cydelor.group.R.style.ReportDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_mission_award_to_open_red_gift, null);
		completeDialog.setContentView(view);
		CircleProgress progress = (CircleProgress) view
				.findViewById(R.id.dialog_mission_award_to_open_red_gift_circle_progress);
		view.findViewById(R.id.dialog_mission_textview_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftAmount(packetInfo);
			}
		});
		view.findViewById(R.id.dialog_mission_award_to_open_red_gift_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissCompleteDialog();
					}
				});
		completeDialog.show();
		// The progress ring runs for the same span as the timeout: 10000 / 1000 = 10 seconds.
		progress.startCartoom(MISSION_DIALOG_SHOW_TIME / 1000);
		mHandler.sendEmptyMessageDelayed(MapMainActivity.MAIN_MSG_WHAT_MISSION_COMPLETE_DIALOG_DISMISS,
				MISSION_DIALOG_SHOW_TIME);
	}

	private void showGiftAmount(final RedPacketInfo packetInfo) {
		// Replaces the open-gift dialog with the amount dialog. Dismissing also cancels the
		// pending timeout, so the amount dialog stays until it is closed.
		dismissCompleteDialog();
		completeDialog = new Dialog(mActivity, cydelor.group.R.style.ReportDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_mission_award_get_money, null);
		completeDialog.setContentView(view);
		TextView money = (TextView) view.findViewById(R.id.dialog_mission_award_get_money_money);
		// Amount and unit are joined with no space, and a missing one counts as empty.
		money.setText((packetInfo.amount == null ? "" : packetInfo.amount)
				+ (packetInfo.unit == null ? "" : packetInfo.unit));
		view.findViewById(R.id.dialog_mission_award_getmoney_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCompleteDialog();
			}
		});
		view.findViewById(R.id.dialog_mission_award_to_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCompleteDialog();
				// a web-page share takes a notice: the packet's title and page
				Notice page = new Notice();
				page.title = packetInfo.title;
				page.url = packetInfo.url;
				ShareWindowManager.getInstance(mActivity).showShareGravityView(rootView, Gravity.BOTTOM, 0, 0,
						ShareWindowManager.FROM_SHARE_WEBVIEW, page);
			}
		});
		completeDialog.show();
	}

	public void dismissCompleteDialog() {
		mHandler.removeMessages(MapMainActivity.MAIN_MSG_WHAT_MISSION_COMPLETE_DIALOG_DISMISS);
		if (completeDialog != null && completeDialog.isShowing()) {
			completeDialog.dismiss();
		}
		completeDialog = null;
	}

	public boolean isCompleteDialogShown() {
		return completeDialog != null && completeDialog.isShowing();
	}

	// ---------------------------------------------------------------- drive recorder

	/** Reads the recorder setting: when on, the recorder starts by itself with the controls hidden. */
	public void initCameraConfig() {
		// Needs both the setting, which defaults to off, and a camera on the device.
		isAutoEnableDriveVideo = SettingPreferences.getSettingValue(mActivity, "driving_recorder", false)
				&& mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public Intent getServiceIntent() {
		return serviceIntent;
	}

	/** Starts or stops the floating drive recorder. */
	public void enableDriveVideo(boolean enable) {
		if (enable) {
			if (serviceIntent == null) {
				serviceIntent = new Intent(mActivity, MVideoRecordService.class);
			}
			// The button's screen position goes with every start as the "location" extra.
			serviceIntent.putExtra("location", getVideoLocation());
			mActivity.startService(serviceIntent);
			isEnableDriveVideo = true;
		} else {
			// Stopping before any start only clears the flag.
			if (serviceIntent != null) {
				mActivity.stopService(serviceIntent);
			}
			isEnableDriveVideo = false;
		}
	}

	/** The recorder switched on by the setting, with the controls hidden. */
	public void enableAutoRecording(boolean enable) {
		if (enable) {
			setMenuVisible(View.GONE);
		}
		enableDriveVideo(enable);
	}

	private int[] getVideoLocation() {
		if (videoLocation == null) {
			// Read on first use and cached, so a later move of the button is not picked up.
			int[] xy = new int[2];
			btnVideo.getLocationOnScreen(xy);
			videoLocation = xy;
		}
		return videoLocation;
	}

	public void setVideoLocation() {
		MVideoRecordService service = MVideoRecordService.getService();
		if (service != null) {
			service.setLocation(getVideoLocation());
		}
	}

	public void setVideoVisible(boolean visible) {
		MVideoRecordService service = MVideoRecordService.getService();
		// The recorder window is shown or hidden only while the recorder is switched on.
		if (service != null && isEnableDriveVideo) {
			service.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Without the window's focus the full-screen recorder goes back to its small window. */
	public void setFocus(boolean hasFocus) {
		MVideoRecordService service = MVideoRecordService.getService();
		// Only a full-screen recorder changes; a small window is left as it is.
		if (!hasFocus && service != null && service.isFull()) {
			service.switchCameraView(false);
		}
	}

	/** Back key on the full-screen recorder returns it to the small window. */
	public boolean isBackSmallVideoView() {
		MVideoRecordService service = MVideoRecordService.getService();
		if (service != null && service.isFull()) {
			service.switchCameraView(false);
			// True tells the activity that the back key was used here.
			return true;
		}
		return false;
	}
}
