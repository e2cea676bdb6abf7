/*
 * Runs the app's background work as a started service: each start intent carries an int "flag"
 * extra, and onStartCommand sends it to one of these paths: handshake, push intake, message fetch,
 * location-upload timer, notification click or push bind. A handshake sends a logged-in uid or
 * none. Its JSON reply either sets up account, upgrade, splash and config state and starts
 * follow-up services, or ends in a failure broadcast. After a bind reply, the push bind waits for
 * a successful handshake; hasHandshaked and App.instance.pushStarted let whichever of the two
 * comes second do the bind. Incoming push JSON is stored in the local database and announced by
 * broadcasts. While the app is not in front, it is also counted into msgCount for the
 * notification.
 */
package cn.velnovex.edog.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.error.CarShareNoDataError;
import cn.velnovex.edog.error.ParseException;
import cn.velnovex.edog.net.NetworkException;
import cn.velnovex.edog.net.account.AccountHolder;
import cn.velnovex.edog.database.user.UserDao;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cn.velnovex.edog.model.PushModel;
import cn.velnovex.edog.push.PushNotifier;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.SplashScreenActivity;
import com.norveren.app.main.MapMainActivity;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.model.HandShake;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.push.ChatMessage;
import com.velnovex.push.CustomContent;

import cydelor.group.MyFriendActivity;
import cydelor.group.message.NoticeActivity;
import cydelor.group.service.DownLoadCarService;
import cydelor.group.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService extends Service {
	/**
	 * Flag values arrive in the "flag" int extra; a missing extra reads as -1, matches no case and
	 * leaves the intent ignored.
	 */
	public static final int FLAG_DO_HANDSHAKE = 0x10000;
	/** 0x10001:服务器的推送 */
	public static final int FLAG_GET_PUSH = 0x10001;
	/** 0x10002: 接收发来的聊天消息 */
	@Deprecated
	public static final int FLAG_SAVE_CHAT_MSG = 0x10002;
	/** 0x10003: 收到推送消息后立即唤起服务器拉去服务器消息 */
	@Deprecated
	public static final int FLAG_PUSH_MESSAGE = 0x10003;
	/**
	 * Starts a message load from the newest stored chat and notice times; after a logged-in
	 * handshake succeeds, the service sends this flag to itself.
	 */
	public static final int FLAG_DO_GET_MESSAGE = 0x10004;
	/**
	 * Needs an "expire" extra in epoch milliseconds later than now, and may carry a "type" extra
	 * that replaces uploadype.
	 */
	public static final int FLAG_START_UPLOAD_LOC_CONTINUOUS = 0x10005;
	public static final int FLAG_STOP_UPLOAD_LOC_CONTINUOUS = 0x10006;// 停止地图实时定位
																		// 分享的计时器
	/** 0x10007 1点击notification，打开应用，进入消息列表页面 */
	public static final int FLAG_DO_CLICK_NOTIFICATION = 0x10007;
	/** 0x10008 清空notification的计数 */
	public static final int FLAG_CLEAR_NOTIFICATION =0x10008;
	
	/** 0x10009 bind push 服务 */
	public static final int FLAG_TO_BIND_PUSH = 0x10009;

	/**
	 * Start time of the last handshake that passed the 5-second gap check, in epoch milliseconds;
	 * the initial 0 lets the first request through.
	 */
	long lastHsTime = 0l;
	/**
	 * Created along with the service, so tasks posted to it run on the thread that built the
	 * service.
	 */
	Handler handler = new Handler();
	/**
	 * Set true when doHandshake begins and back to false on either failure path; while it is true,
	 * handshake requests are dropped.
	 */
	boolean isDoHandshaking = false;
	private int hs_state = 0;// 0:初始状态 1:成功
	/**
	 * Set only after a reply with ret 200; a successful push bind reply binds at once only when
	 * this is true.
	 */
	private boolean hasHandshaked = false; // 是否已经握手操作过了
	boolean isDoBinding = false; // 是否正在绑定操作

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can be handed a null intent; it carries no flag, so nothing is
		// dispatched.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		int flag = intent.getIntExtra("flag", -1);
		switch (flag) {
		case FLAG_DO_HANDSHAKE:
			// Example: with lastHsTime 10000 a request at 13000 is skipped (gap 3000), one at
			// 15000 runs and moves lastHsTime to 15000.
			if (!isDoHandshaking) {
				long now = System.currentTimeMillis();
				// 两次握手至少间隔5秒
				if (now - lastHsTime >= 5000L) {
					lastHsTime = now;
					new HandshakeTask(this);
				}
			}
			break;
		case FLAG_GET_PUSH:
			handleIntent(intent);
			break;
		case FLAG_DO_GET_MESSAGE:
			doGetAllMessage();
			break;
		case FLAG_START_UPLOAD_LOC_CONTINUOUS:// 开始定时 定位分享目的地
			// A missing expire reads as 0, which startUploadLocTimer ignores because it is not
			// later than now.
			long expire = intent.getLongExtra("expire", 0l);
			// Without a type extra the previous uploadype is kept.
			uploadype = intent.getIntExtra("type", uploadype);
			startUploadLocTimer(expire);
			break;
		case FLAG_STOP_UPLOAD_LOC_CONTINUOUS:
			stopUploadLocTimer();
			break;
		case FLAG_DO_CLICK_NOTIFICATION:
			// 1:点击notification，打开应用，进入消息列表页。
			int notiType = intent.getIntExtra("notificationtype", 1);
			processToStart(notiType, intent.getStringExtra("packedid"));
			break;
		case FLAG_CLEAR_NOTIFICATION:
			// Only resets the running count used for the next notification.
			msgCount = 0;
			break;
		case FLAG_TO_BIND_PUSH:// bind百度推送服务
			doBindPush();
			break;
		default:
			break;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 执行握手操作
	 */
	final void doHandshake() {
		// A uid and token are sent only when the stored user has a uid that is neither empty nor
		// "-1"; otherwise both go as null and the reply supplies a uid.
		Log.i("jj", "开始握手");
		isDoHandshaking = true;
		CurrentUserData account = null;
		try {
			account = UserDao.getUser();
		} catch (CarShareNoDataError e) {
			// A missing stored user is reported and then treated as not logged in.
			Utils.generalHandleException(e);
		}
		String uid = null;
		String atoken = null;
		if (null != account && !TextUtils.isEmpty(account.uid)
				&& !"-1".equals(account.uid)) {
			uid = account.uid;
			atoken = account.authtoken;
		}
		String hs = null;
		try {
			hs = AccountHolder.getInstance().handshake(uid, atoken);
		} catch (NetworkException e) {
			// A network failure keeps the stored user and only broadcasts the failure-code action,
			// so a later handshake request can run again.
			Utils.generalHandleException(e);
			onHandShakeFailed("网络异常");
			return;
		}

		// An empty reply is handled like a rejected session: the stored user is cleared and login
		// is required.
		if (TextUtils.isEmpty(hs)) {
			onHandShakeLosted(-1);
		} else {
			// hadLogined is true when a uid was sent; it decides whether the stored user or the
			// reply's uid is used.
			doProcessHandshake(hs, !TextUtils.isEmpty(uid));
		}
	}

	/**
	 * 达到如下情况时,不再重试握手失败的情况(原loginAction已失效，需要重新登录)
	 * <p>
	 * ret!=200 或返回内容为空
	 */
	private void onHandShakeLosted(int code) {
		Log.i("jj", "握手失败：需要重新登录");
		// Clearing the user first means the next handshake goes out without uid or token.
		UserDao.clear();
		isDoHandshaking = false;// 握手结束标志
		handler.post(new LoginRequiredTask(this));

		// Receivers get this action when login is required and the "_code" action for the other
		// failures.
		final Intent intent = new Intent(
				"cn.velnovex.deog.handshake_failed");
		sendBroadcast(intent);
	}

	/** 握手失败:超时, 异常，解析失败 */
	private void onHandShakeFailed(Object msg) {
		isDoHandshaking = false;// 结束标识
		Log.i("jj", "握手失败：" + msg.toString());

		final Intent intent = new Intent(
				"cn.velnovex.deog.handshake_failed_code");
		sendBroadcast(intent);
	}

	private void processToStart(int notiType, String packetId) {
		//从通知栏进来
		msgCount=0;
		PushNotifier.clear();
		Intent i = null;
		// The app goes through the splash screen, with the type stored in App, only when it is
		// neither active nor in the background; otherwise the target screen opens directly.
		if (!(App.isActive() || App.instance.isInBackground())) {
			App.instance.openedFromNotification = true;
			App.instance.notificationType = notiType;
			// the launcher hands this action and the extras on to the main map
			i = new Intent(this, SplashScreenActivity.class);
			i.setAction("ctbnewnet_push_splashscreen");
			i.putExtra("notificationtype", notiType);
			i.putExtra("extraflag", 288);
			// NEW_TASK is required to start an activity from a Service context; CLEAR_TOP brings
			// an existing instance of the target forward by removing what lies above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			if (notiType == 2) {
				// a red packet: the main map shows its gift dialog
				i = new Intent(this, MapMainActivity.class);
				i.setAction("ctbnewnet_push_mapmain");
				i.putExtra("packedid", packetId);
			} else {
				i = new Intent(this, notiType == 1 ? MyFriendActivity.class : NoticeActivity.class);
			}
			i.putExtra("notificationtype", notiType);
			i.putExtra("extraflag", 288);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(i);
	}

	private void handleIntent(Intent intent) {
		// Push intents are told apart by action: the method action carries bind replies, the
		// message action carries pushed JSON, and any other action is only logged.
		String action = intent.getAction();

		if ("bccsclient.action.METHOD".equals(action)) { // 方法类型的action
			handleAction(intent);
		} else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) { // 消息类型的action
			handleMessage(intent);
		} else {
			Log.i("hh", "Activity normally start!");
		}
	}

	// 获取服务器上面的所有的信息(好友消息，拼车信息，安全舆情)
	private void doGetAllMessage() {
		DataBaseHelper db = DataBaseHelper.getInstance(App.appContext);
		// The newest stored chat and notice times are handed to the load task together.
		long lastMsgTime = db.getRecentDBManager().getMessageLastDBTime();
		long lastNoticeTime = db.getNoticeDBManager().getLastNoticeTime();

		new MessageLoadTask(this, lastMsgTime, lastNoticeTime);
	}

	final GetMessage doPparseMsg(String content) throws ParseException {
		GetMessage list = null;
		Gson gson = new Gson();
		// Any Gson failure becomes a ParseException; null content yields null rather than an
		// exception.
		try {
			list = gson.fromJson(content, GetMessage.class);
		} catch (Exception e) {
			throw new ParseException("gson parse exception", e);
		}
		return list;
	}

	// 消息 插入数据库
	final void insertDB(List<ChatMessage> msg) {
		if (msg != null) {
			long time = System.currentTimeMillis();
			// Each message is inserted on its own, so one that throws is logged and the rest still
			// go in.
			for (ChatMessage m : msg) {
				try {
					ChatMessageDBM.insert(m, true);// insertdb;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("hh", "插入数据库时间：" + (System.currentTimeMillis() - time));
		}
	}

	// 处理推送的消息(action)
	private void handleMessage(Intent intent) {
		String message = intent.getStringExtra("message");
		Log.i("hh", "BaseService收到消息：   " + message);

		// 应用内接收到消息
		final Intent push = new Intent("cn.velnovex.edog.push_message");
		// The raw JSON reaches in-app receivers before parsing, so they get it even when
		// doProcessPushMessage drops the push.
		push.putExtra("pushmessage", message);
		sendBroadcast(push);
		doProcessPushMessage(message);
	}

	// 处理推送start的消息(method)
	private void handleAction(Intent intent) {
		String methodName = intent.getStringExtra("method");
		if ("method_bind".equals(methodName)) { // bind的返回信息
			// A missing errcode reads as 0 and counts as success.
			int errorCode = intent.getIntExtra("errcode", 0);
			if (errorCode == 0) {// 绑定成功
				String content = intent.getStringExtra("content");
				String appid = "";
				String channelid = "";
				String userid = "";
				// 解析返回日志
				try {
					// Parsing stops at the first missing key; values read before it stay and the
					// rest remain empty strings. All three are saved anyway; for example, without
					// channel_id only appid is kept.
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent
							.getJSONObject("response_params");
					appid = params.getString("appid");
					channelid = params.getString("channel_id");
					userid = params.getString("user_id");
				} catch (JSONException e) {
					Log.i("hh", "Parse bind json infos error: " + e);
				}
				// 保存
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(App.appContext);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				// commit returns after the write, so doBindPush reads back these same keys.
				editor.commit();
				Log.i("hh", "百度推送服务-----启动成功");

				// Set before the check so that a handshake finishing later sees it and binds.
				App.instance.pushStarted = true;

				// 如果握手未完成，则不进行bind的的操作
				if (hasHandshaked) {
					doBindPush();
				} else {
					// The app hands shake through NetManager and never sends FLAG_DO_HANDSHAKE, so
					// the service hands shake now; a successful one binds (pushStarted is set).
					Intent handshake = new Intent();
					handshake.putExtra("flag", FLAG_DO_HANDSHAKE);
					// This goes through the same gate as outside requests: it is skipped while a
					// handshake runs or if one started under 5 seconds ago.
					onStartCommand(handshake, 0, 0);
				}
			} else {
				// Bind Fail
				Log.i("hh", "百度推送服务-----启动失败: " + errorCode);
				String message = "Bind Fail, Error Code: " + errorCode;

				// 需要更新channel token
				if (errorCode == 30607) {
					Log.i("Bind Fail", "update channel token-----!");
				}
			}
		}

	}

	/**
	 * 进行百度推送的bind操作
	 */
	private void doBindPush() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(App.appContext);
		// Empty strings are sent when no bind reply has been saved yet.
		final String channel_id = sp.getString("channel_id", "");
		final String user_id = sp.getString("user_id", "");
		new BindPushTask(this, channel_id, user_id);
	}

	/**
	 * 处理结果推送. Stores the message where the app's screens read it (the cv.db stores), tells
	 * them with the main actions (ctbnewnet_push_messagebox, _friendevent, _mission_complete) and,
	 * when the app is not in front, shows the notification.
	 */
	private void doProcessPushMessage(String message) {
		try {
			// A push without custom_content is dropped; any exception below is caught at the end,
			// so a malformed push is lost rather than retried.
			PushModel model = new Gson().fromJson(message, PushModel.class);
			if (model == null || model.custom_content == null) {
				return;
			}

			CustomContent content = model.custom_content;
			DataBaseHelper db = DataBaseHelper.getInstance(App.appContext);

			// msg_type 1 is chat, 3 is notices, 2 is red packets; any other value stores nothing.
			if (content.msg_type == 1) { // 聊天消息

				if (content.type == 1 || content.type == 2) {

					// 后台接受消息
					PushMessage item = new PushMessage(content.fromuid, content.type, content.id,
							model.description, content.time, 0, 0, content.voice_url, content.voice_len);
					ArrayList<PushMessage> list = new ArrayList<PushMessage>();
					list.add(item);

					Recent recentMessage = new Recent(
							content.nickname, content.portrait, content.fromuid,
							model.description, content.time, // 时间
							1);

					ChatMessage msg = new ChatMessage(recentMessage, list);
					ChatMessageDBM.insert(msg, true);
					sendPushBroadcast("ctbnewnet_push_messagebox", 1);
					// Notifications are counted and shown only while the app is inactive or in the
					// background. Example: three pushes in the background show counts 1, 2 and 3
					// until a clear flag or a notification click resets msgCount.
					if (!App.isActive() || App.instance.isInBackground()) {
						msgCount++;
						PushNotifier.show(recentMessage, null,
								msgCount);
					}

				} else if (content.type == 3) {
					// 动态推送（好友添加）
					Dynamic dynamic = new Dynamic();
					dynamic.msg = model.description; // 推送内容
					dynamic.nickname = content.nickname;
					dynamic.portrait = content.portrait;
					dynamic.pid = content.pid;
					dynamic.poi = content.addr;
					dynamic.time = content.time; // 推送时间
					// Stored as a dynamic with one unread, then announced to the map as friend
					// event type 2 carrying the same fields.
					dynamic.type = 10;
					dynamic.cmsg = 1;
					dynamic.unread = 1;// 未读数量为全新的一条
					db.getDynamicDBManager().addOne(dynamic);

					// the map shows it in its message panel
					Intent push = new Intent("ctbnewnet_push_friendevent");
					push.putExtra("type", 2);
					push.putExtra("nickname", content.nickname);
					push.putExtra("portrait", content.portrait);
					push.putExtra("pid", content.pid);
					push.putExtra("fromuid", content.fromuid);
					push.putExtra("time", content.time);
					push.putExtra("eventDes", model.description);
					sendBroadcast(push);
				}
			} else if (content.msg_type == 3) { // 舆情和求救，添加好友，紧急结果

				// Built for every msg_type 3 push, but saved to the notice table only for types
				// other than 7 and 4.
				Notice notice = new Notice();

				notice.id = content.id;
				notice.lat = content.lat;
				notice.lng = content.lng;
				notice.isread = 0;
				notice.unread = 1;
				notice.msg = model.description;

				notice.time = content.time;
				notice.title = model.title;
				notice.type = content.type;
				notice.url = content.aurl;
				notice.addr = content.addr;

				notice.city = content.city;
				notice.tel = content.tel;

				if (content.type == 6) {
					// 收到分享位置

					App.instance.hasPickRoute=true;
					// lat/lng come in degrees x 100000
					App.instance.pickPoint=
							new LatLng(notice.lat/100000.0,notice.lng/100000.0);
	
					// Expiry is now plus the stored duration; a duration of 1,800,000 ms gives an
					// end 30 minutes from now.
					long et=System.currentTimeMillis()+PrefsStore.getInstance(this).getLong("pick_route_expiration");
					Intent startLocUploadIntent=new Intent();
					startLocUploadIntent.putExtra("flag", BaseService.FLAG_START_UPLOAD_LOC_CONTINUOUS);//注意flag不同
					startLocUploadIntent.putExtra("expire", et);//结束的时间
					startLocUploadIntent.putExtra("type", 3);//分享类型
					// Called directly rather than through startService, so the timer starts at
					// once with uploadype set to 3.
					onStartCommand(startLocUploadIntent, 0, 0);
					//定时定位
					Intent routeIntent = new Intent(
							"cn.velnovex.edog.share_my_route");

					routeIntent.putExtra("type", "pick");
					sendBroadcast(routeIntent);

					PageTracker.onEvent(this,R.string.event_sos);
				
				} else if (content.type == 7) {
					// 添加好友

					NewFriend friend = new NewFriend();

					friend.isread = 0; // 待确认
					friend.name = content.nickname;
					friend.upic = content.portrait;
					friend.time = content.time;
					friend.uid = content.fromuid;
					friend.verify = 1;
					// Friend requests go to the new-friend table instead of the notice table, and
					// are announced as type 1.
					db.getNewFriendDBManager().addOne(friend);// 保存到friend表中
					sendPushBroadcast("ctbnewnet_push_messagebox", 1);

					if (!App.isActive() || App.instance.isInBackground()) {
						msgCount++;
						PushNotifier.show(null,
								notice, msgCount);
						if (notice.type == 6) {
							PageTracker.onEvent(this,
									R.string.event_emergency_show);
						}
					}
				} else if (content.type == 4) {
					// a friend's new event: the map fetches and shows it
					Intent push = new Intent("ctbnewnet_push_friendevent");
					push.putExtra("type", 4);
					push.putExtra("id", content.id);
					sendBroadcast(push);
				}

				// Types 7 and 4 were handled above; every other type, including 6, is saved as a
				// notice and announced as type 3.
				if (!(content.type == 7 || content.type == 4)) {
					// 保存到notice表
					db.getNoticeDBManager().addOne(notice);
					sendPushBroadcast("ctbnewnet_push_messagebox", 3);
					// 存到notice，同时notification
					if (!App.isActive() || App.instance.isInBackground()) {
						msgCount++;
						PushNotifier.show(null,
								notice, msgCount);
						if (notice.type == 6) {
							PageTracker.onEvent(this,
									R.string.event_emergency_show);
						}
					}
				}

			} else if (content.msg_type == 2) {
				// a red packet or ticket: stored with its line in the notice list
				RedPacketInfo packet = new RedPacketInfo();
				packet.id = content.id;
				packet.amount = content.amount;
				packet.title = model.title;
				packet.description = model.description;
				packet.stype = content.stype;
				packet.status = content.status;
				packet.uid = content.fromuid;
				packet.time = content.time;
				packet.type = content.type;
				packet.msg_type = content.msg_type;
				packet.url = content.aurl;
				packet.insert2DB(App.appContext);
				// Red packets are announced on the mission-complete action as type 3 and shown
				// through the packet notifier.
				sendPushBroadcast("ctbnewnet_push_mission_complete", 3);
				if (!App.isActive() || App.instance.isInBackground()) {
					msgCount++;
					PushNotifier.showPacket(packet, msgCount);
				}
			}

		} catch (Exception e) {
			Utils.generalHandleException(e);
			e.printStackTrace();
		}
	}

	/** Tells the open screens: type 1 new chats or friend requests, 3 new notices. */
	private void sendPushBroadcast(String action, int type) {
		Intent push = new Intent(action);
		push.putExtra("type", type);
		sendBroadcast(push);
	}

	/**
	 * 启动上报定位信息的定时器
	 * 
	 * @param expireTime
	 */
	private void startUploadLocTimer(long expireTime) {
		long current = System.currentTimeMillis();
		// Example: an expire equal to or earlier than now starts nothing and leaves the stored
		// expiry unchanged.
		if (expireTime > current) {// 接收到的终止时间 > 当前时间，才启动定时器
			long endTime = PrefsStore.getInstance(this).getLong("share_route_expiration");
			// The stored expiry is replaced if the new one is later, or if the stored one lies
			// more than 4 hours (14,400,000 ms) beyond it. Example: a stored end of now+6h with an
			// expire of now+1h is replaced; a stored end of now+2h is kept.
			if (expireTime > endTime || endTime - expireTime > 4 * 60 * 60
					* 1000) {

				PrefsStore.getInstance(BaseService.this).putLong(
						"share_route_expiration", expireTime);
			}
			// Only one timer runs; a start while it runs just updates the stored expiry and
			// uploadype.
			if (mTimer == null) {
				if (mTimer == null) {
					mTimer = new Timer();
				}
				if (mTimerTask == null) {
					mTimerTask = new UploadLocTask(this);
				}
				if (mTimer != null && mTimerTask != null)
					mTimer.schedule(mTimerTask, 0, 1000 * 5);// 每5秒执行一次
			}
		}
	}

	/**
	 * Both are nulled on stop because a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Count shown with each notification; it is raised per notified push and reset by a clear flag
	 * or a notification click.
	 */
	private int msgCount = 0;
	/**
	 * Location upload type: 1 by default and 3 for a received pick-route share; any start flag
	 * carrying a type extra replaces it.
	 */
	int uploadype = 1;

	public void stopUploadLocTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			// purge drops the cancelled tasks from the queue before the timer is released.
			mTimer.purge();
			mTimer = null;
		}
		Log.i("hh", "停止分享");

	}

	/**
	 * 解析握手返回的内容
	 * 
	 * @param hs
	 * @param hadLogined
	 */
	private void doProcessHandshake(String hs, boolean hadLogined) {
		JSONObject jObj = null;
		try {
			// Unparsable JSON counts as a failure that keeps the user, not as a lost session.
			jObj = new JSONObject(hs);
		} catch (Exception e) {
			Utils.generalHandleException(new ParseException(e));
			onHandShakeFailed("解析内容失败");// 解析json出错，或者接口返回了异常code,都算是网络错误
			return;

		}

		DebugLog.log("upgrade", "upgrade:" + jObj.toString());

		// ret 200 is success; any other ret clears the user as a lost session; no ret at all only
		// broadcasts a failure.
		if (jObj.has("ret")) {

			int code = jObj.optInt("ret");
			if (code == 200) {// 成功

				Log.i("jj", "握手成功：");
				hasHandshaked = true;// 已经握手成功
				// 线程启动百度推送
				if (App.instance.pushStarted) {
					doBindPush();
				}
				hs_state = 1;// 成功状态
				JSONObject jupdate = jObj.optJSONObject("upgrade");
				if (jupdate != null) {
					// Upgrade is an inner class, so it needs a HandShake instance; the filled
					// object is left in AppState.updateInfo.
					HandShake.Upgrade upgrade = new HandShake().new Upgrade();
					upgrade.ver = jupdate.optString("ver");
					upgrade.constraint = jupdate.optString("constraint");
					upgrade.frequency = jupdate.optString("frequency");
					upgrade.size = jupdate.optString("size");
					upgrade.url = jupdate.optString("url");
					upgrade.des = jupdate.optString("des");
					AppState.updateInfo = upgrade;
				}
				if (jObj.has("user_reward")){
					// Only a reward value of 0 sets had_show; other values leave the flag as it
					// was.
					if(jObj.optInt("user_reward") == 0){
						PrefsStore.getInstance(getApplicationContext())
								.putBoolean("had_show", true);
					}
				}
				// 解析开机画面
				if (jObj.has("splash")) {
					String url = "";
					long startTime = 0l;
					long endTime = 0l;
					String splash_color = "#36be66";// 如果未设置，则取默认颜色
					String splash_txt_color = "#ffffff";
					JSONObject jSplash = jObj.optJSONObject("splash");
					// A splash value that is not an object reads as empty, so url stays empty and
					// nothing is downloaded.
					if (jSplash == null) {
						jSplash = new JSONObject();
					}
					if (jSplash.has("splash")) {
						url = jSplash.optString("splash");
					}
					if (jSplash.has("splash_start_time")) {
						startTime = jSplash.optLong("splash_start_time");
					}
					if (jSplash.has("splash_end_time")) {
						endTime = jSplash.optLong("splash_end_time");
					}
					if (jSplash.has("big_splash")) {
						splash_color = jSplash.optString("big_splash");
					}
					if (jSplash.has("font_color")) {
						splash_txt_color = jSplash.optString("font_color");
					}
					SharedPreferences sp = App.appContext.getSharedPreferences(
							"splash", Context.MODE_PRIVATE);
					String preSplashPic = sp.getString(DownLoadCarService.SPLASH_PIC_URL, "");
					// The download starts only for a non-empty URL that differs from the one
					// already stored.
					if (!"".equals(url) && !preSplashPic.equals(url)) {

						Intent splashIntent = new Intent(
								DownLoadCarService.SERVICE_DOWNSPLASH_ACTION);
						// setPackage keeps this action-only intent within this app.
						splashIntent.setPackage(App.appContext.getPackageName());
						splashIntent.putExtra(DownLoadCarService.SPLASH_PIC_URL, url);
						splashIntent.putExtra(DownLoadCarService.SPLASH_PIC_START_TIME, startTime);
						splashIntent.putExtra(DownLoadCarService.SPLASH_COLOR, splash_color);
						splashIntent.putExtra(DownLoadCarService.SPLASH_TXT_COLOR,
								splash_txt_color);
						splashIntent.putExtra(DownLoadCarService.SPLASH_PIC_END_TIME, endTime);
						App.appContext.startService(splashIntent);
					}

				} else {
					SharedPreferences sp = App.appContext.getSharedPreferences(
							"splash", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					// Without a splash in the reply, the saved display window is zeroed while the
					// stored URL is kept.
					ed.putLong(DownLoadCarService.SPLASH_PIC_START_TIME, 0l);
					ed.putLong(DownLoadCarService.SPLASH_PIC_END_TIME, 0l);
					ed.commit();
				}
				//解析config
				if(jObj.has("config")){
					JSONObject jconfig=jObj.optJSONObject("config");
					if(jconfig==null){
						jconfig=new JSONObject();
					}
					jconfig.optString("config_time");
					// Search mode defaults to 1 when absent.
					AccountHolder.getInstance().searchMode = jconfig.optInt("search",1);
					AccountHolder.getInstance().showExitCluster = jconfig.optString("showexitcluster");
					jconfig.optString("hotact");
				}
				AccountHolder.getInstance().handshakeDone=true;
				if (hadLogined) {
					CurrentUserData act = null;
					try {
						// A logged-in session reloads the stored user; if it is gone, the shared
						// CurrentUserData is used and uid keeps its earlier value.
						act = UserDao.getUser();
						AccountHolder.getInstance().user = act;
						AccountHolder.getInstance().uid = act.uid;
					} catch (CarShareNoDataError e) {
						act = CurrentUserData.getInstance();
						AccountHolder.getInstance().user = act;
						Utils.generalHandleException(e);
					}

					// 对用户消息列表更新(uid 已经握手回来)
					Intent intent = new Intent(App.appContext, BaseService.class);
					intent.putExtra("flag", FLAG_DO_GET_MESSAGE);
					App.appContext.startService(intent);
				} else {
					// An anonymous handshake puts the server's uid, or "-1" when none is given,
					// into the shared user.
					String uid = jObj.optString("uid", "-1");
					String uname = jObj.optString("uname", "车友N/A");
					// 唯一
					AccountHolder.getInstance().uid = uid;// Uid
					CurrentUserData act = CurrentUserData.getInstance();
					act.uid = uid;
					act.nick_name = uname;
					AccountHolder.getInstance().user = act;

				}

				// 启动上传手机号码服务
				Intent uploadPhone = new Intent(App.appContext, UploadPhoneNumberService.class);
				App.appContext.startService(uploadPhone);
				Intent uploadLocation = new Intent(App.appContext, UploadReportService.class);
				App.appContext.startService(uploadLocation);
				DebugLog.log("thh", "================BaseService");
				if(AppState.olMapUpdate
						&&!App.isUpdating()
						&&!(AppState.olMapDialogShown)){//没有弹过更新对话框就对话框弹出	
					 DebugLog.log("thh", "================BaseService IF");
					// Setting the flag before the broadcast means the dialog is asked for only
					// once while the flag stays true.
					AppState.olMapDialogShown=true;
					Intent downloadIntent = new Intent();
					downloadIntent.setAction("cn.velnovex.edog.update_olmap_dialog");
					App.appContext.sendBroadcast(downloadIntent);
				}

			} else {
				onHandShakeLosted(code);

			}

		} else {
			onHandShakeFailed("无返回码");

		}

	}

}
