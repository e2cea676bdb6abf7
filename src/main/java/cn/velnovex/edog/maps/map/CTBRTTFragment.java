/*
 * Handles real-time traffic event callbacks: it forwards event marker adds and removes to the map
 * overlay manager, posts panel show and hide messages to the main thread handler, and builds
 * spoken alerts for events ahead. Reporter info and voice clips are cached per event in two
 * concurrent maps, filled asynchronously by network callbacks and a background download.
 * playTrafficText starts those lookups first, so a voice clip is only used once an earlier
 * download has finished. The fake-user methods reuse entries of allUserPoint, show them as
 * markers, and schedule a removal message two minutes later.
 */
package cn.velnovex.edog.maps.map;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.NetException;
import cn.velnovex.edog.tools.SettingPreferences;

import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.EventTriggerListener;
import com.autonavi.rtt.PointProcesserUtils;
import com.autonavi.rtt.TrafficEvent;
import com.autonavi.rtt.UserPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBPlayListener;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实时路况信息通知furture fragment
 * 
 */
public class CTBRTTFragment extends CTBMapBaseActivityFragment implements EventTriggerListener {
	static final int rectSpan = 30 * 1024;
	static final int[] levelCut = { 10 * 1024, 40 * 1024, 160 * 1024, 640 * 1024 };
	static final int rectStartLat = 0;
	static final int rectStartLon = 72089600;
	private UserPoint fakeUserPoint = null;
	private ArrayList<UserPoint> allUserPoint = new ArrayList<UserPoint>();
	private ArrayList<UserPoint> fakeUserPointlists = new ArrayList<UserPoint>();

	/**
	 * Keyed by the reporter uid as text; filled by the user-info response and read by
	 * getUserInfoByEventUid.
	 */
	private Map<String, GetUserInfo> userInfoMap = new ConcurrentHashMap<String, GetUserInfo>();
	/**
	 * Keyed by event pid as text; written from the AsyncTask background thread in getVoiceFile and
	 * read during playback, hence a concurrent map.
	 */
	private Map<String, File> pointVoiceMap = new ConcurrentHashMap<String, File>();

	/** 上报者信息里面的uid请求次数的统计 */
	private int uidTimes = 0;

	/** 获取语音里面的失败次数的统计 */
	private int voiceTimes = 0;

	public Map<String, GetUserInfo> getUserInfoMap() {
		return userInfoMap;
	}

	public ArrayList<UserPoint> getFakeUserPointLists() {
		return fakeUserPointlists;
	}

	// 获取上报者信息，已有的不再请求；网络错误时重试
	@Override
	public void requestReporterAndVoiceInfoWithUid(final EventPoint point) {
		if (point != null) {
			String uid = "" + point.uid;
			// The check looks only at the cache, so each call made before the first response
			// arrives sends its own request.
			if (!userInfoMap.containsKey(uid)) {
				GetUserInfo userInfo = new GetUserInfo(uid);
				NetManager.getInstance().requestByTask(userInfo, new RespListener() {
					@Override
					public void onSuccess(BaseData data) {
						if (data instanceof GetUserInfo) {
							GetUserInfo userInfo = (GetUserInfo) data;
							// Stored under the uid field of the response rather than the local uid
							// string.
							userInfoMap.put(userInfo.uid, userInfo);
						}
					}

					@Override
					public void onNetError(BaseData data) {
						// The counter is one field shared by all requests. Errors with the count
						// at 0, 1, 2 and 3 each resend, so there are four retries; the fifth error
						// resets it to 0 and gives up.
						if (uidTimes > 3) {
							uidTimes = 0;
							return;
						}
						uidTimes++;
						NetManager.getInstance().requestByTask(data, this);
					}

					@Override
					public boolean onFailed(BaseData data) {
						return false;
					}
				});
			}
			// The download completes asynchronously, so the alert that triggered it cannot use the
			// clip yet.
			if (point.hasvoice != 0 && !pointVoiceMap.containsKey("" + point.pid)) {
				getVoiceFile("" + point.pid, point.voiceId);
			}
		}
	}

	public void setFakeUserPointLatlng(LatLng latlng) {
		if (latlng != null) {
			if (null != fakeUserPoint) {
				// Coordinates are kept as integer microdegrees, for example 39.9087 becomes
				// 39908700; the cast truncates toward zero. Nothing happens while fakeUserPoint is
				// null.
				fakeUserPoint.lat = (int) (latlng.latitude * 1E6);
				fakeUserPoint.lng = (int) (latlng.longitude * 1E6);
				ArrayList<UserPoint> userPnts = new ArrayList<UserPoint>();
				userPnts.add(fakeUserPoint);
				mMapActivity.getMapFragment().getOverlayManager().didAddUserMarker(userPnts);
			}
		}
	}

	public void setFakeUserPointLatlngLists(ArrayList<LatLng> lists) {
		if (lists != null) {
			// Each call replaces the list; markers from the previous list are not removed here.
			fakeUserPointlists = new ArrayList<UserPoint>();

			for (int i = 0; i < lists.size(); i++) {
				// If allUserPoint has fewer entries than lists, the loop breaks on its first pass.
				// For example, 3 LatLngs with 2 points adds nothing, but the empty list is still
				// shown and the removal timer still restarts.
				if (null == allUserPoint || allUserPoint.size() < lists.size()) {
					break;
				}
				// Mutates the UserPoint objects held in allUserPoint in place, so both lists share
				// them.
				UserPoint pnt = allUserPoint.get(i);
				pnt.lat = (int) (lists.get(i).latitude * 1E6);
				pnt.lng = (int) (lists.get(i).longitude * 1E6);
				pnt.user_type = 1;
				if (pnt.mood < 1) {
					pnt.mood = 1;
				}
				fakeUserPointlists.add(pnt);
			}

			mMapActivity.getMapFragment().getOverlayManager()
					.didAddUserMarker(fakeUserPointlists, true);

			// Dropping the pending message restarts the removal timer from the latest call; 2 * 60
			// * 1000 is 120000 ms.
			if (mMapActivity.mainThreadHandler
					.hasMessages(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER)) {
				mMapActivity.mainThreadHandler
						.removeMessages(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER);
			}
			mMapActivity.mainThreadHandler.sendEmptyMessageDelayed(
					CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER, 2 * 60 * 1000);
		}
	}

	public void removeFakeUserLists() {
		if (null != fakeUserPointlists && fakeUserPointlists.size() > 0) {
			mMapActivity.getMapFragment().getOverlayManager().setMapSameRouteRemove(true);
			mMapActivity.getMapFragment().getOverlayManager()
					.didRemoveUserMaker(fakeUserPointlists);
			// Clearing makes a second call a no-op until the list is refilled.
			fakeUserPointlists.clear();
		}
	}

	// 播报的文字在这里获取
	@Override
	public void playTrafficText(EventPoint eventPoint, int distance) {
		// Nothing is spoken while guiding or when distance is zero or negative.
		if (null != eventPoint && distance > 0 && (!CTBNaviFragment.getInstance().isGuiding())) {
			requestReporterAndVoiceInfoWithUid(eventPoint);

			// 拼接文字
			StringBuffer sb = new StringBuffer();
			sb.append("车友");

			// The name is appended only if it is one to five characters in the U+4E00 to U+9FA5
			// range; otherwise the prefix stands alone.
			if (eventPoint.username != null && eventPoint.username.matches("^[\u4e00-\u9fa5]{1,5}$")) {
				sb.append((eventPoint.username));
			}

			final File voiceFile = pointVoiceMap.get("" + eventPoint.pid);
			/** 优先读语音文件, 在没有语音文件的情况下，再读文字 */
			if (eventPoint.hasvoice != 0 && voiceFile != null) {
				TrafficEvent voiceEvent = PointProcesserUtils.eventMap.get(eventPoint.eventType);
				if (voiceEvent != null) {
					sb.append(MessageFormat.format("播报:前方{0}，有{1}\n，请听语音", CTBUitls
							.getRemainDis(mMapActivity, Integer.valueOf(distance), 1).toString(), voiceEvent.voiceText));

					mMapActivity.naviFragment.playText(sb.toString());
					// The listener is registered after playText, and on completion it plays the
					// clip, so the clip follows the spoken text.
					CTBPlayListener playListener = new CTBPlayListener() {
						@Override
						public void onPlayStart() {
						}

						@Override
						public void onPlayComplete() {
							mMapActivity.naviFragment.removePlayListener(this); // 一定要删除这个播放状态，不然会出现多次播放情况
							playMusic(voiceFile);
						}
					};
					mMapActivity.naviFragment.setPlayListener(playListener);
				}
			} else {

				TrafficEvent voiceEvent = PointProcesserUtils.eventMap.get(eventPoint.eventType);
				if (voiceEvent != null) {
					sb.append(MessageFormat.format("提醒您:前方{0}，有{1}\n",
							CTBUitls.getRemainDis(mMapActivity, Integer.valueOf(distance), 1).toString(),
							voiceEvent.voiceText));
					// The limit is added only for eventType 1 with speed from 40 to 120 inclusive;
					// for example, 60 is added and 130 is not.
					if (eventPoint.eventType == 1 && (eventPoint.speed >= 40) && (eventPoint.speed <= 120)) {
						sb.append(String.format("限制，限速%1$d", eventPoint.speed));
					}
					mMapActivity.naviFragment.playText(sb.toString());
				}
			}
		}
	}

	@Override
	public void showAlertTrafficPanel(EventPoint eventPoint, int distance) {// 下方弹出某事件的详情
		// 实现自车导航功能里面，不弹出自动隐藏的提示
		if (null != eventPoint && (!CTBNaviFragment.getInstance().isGuiding())) {
			// Distance travels in the Bundle and the event point as obj; the main thread handler
			// shows the panel.
			Message message = mMapActivity.mainThreadHandler.obtainMessage();
			Bundle param = new Bundle();
			param.putInt("distance", distance);
			message.obj = eventPoint;
			message.setData(param);
			message.what = CTBMapBaseActivity.MAIN_MSG_WHAT_EVENT_PANEL;
			mMapActivity.mainThreadHandler.sendMessage(message);
		}
	}

	@Override
	public void dismissAlertTrafficPanel() {// 隐藏弹出窗口
		mMapActivity.mainThreadHandler
				.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DISMISS_EVENT_PANEL);
	}

	/** 根据uid获取用户信息 */
	public GetUserInfo getUserInfoByEventUid(String eventuid) {
		return userInfoMap.get(eventuid);
	}

	/**
	 * 导航时请求前方指定距离内的事件点和电子眼，并按设置请求预告牌
	 */
	@Override
	public void requestAlertEventPointsWhenNavi(float distance) {
		if (mMapActivity.naviFragment != null) {
			StringBuffer cameraString = new StringBuffer();
			// Builds a comma-separated list: cameras {1, 2} gives "1,2," and then the trailing
			// comma is removed. A single camera 7 gives "7," of length 2, which becomes "7". An
			// empty set stays "".
			Iterator<Integer> it = MapConfigs.cameras.iterator();
			while (it.hasNext()) {
				cameraString.append(it.next().toString());
				cameraString.append(",");
			}
			if (cameraString.length() > 1) {
				cameraString.deleteCharAt(cameraString.length() - 1);
			}

			mMapActivity.naviFragment.getEventPointsForword((int) distance, "3,5,6",
					cameraString.toString());

			// 预告牌设置打开（默认打开）时请求预告牌
			boolean isRequestBoard = SettingPreferences.getSettingValue(mMapActivity, "vms_board",
					true);
			// When the board setting is on, the board is switched off first if enabled, then
			// requested for the same distance.
			if (isRequestBoard) {
				if (mMapActivity.naviFragment.isBoardEnable()) {
					mMapActivity.naviFragment.enableBoard(false);
				}

				mMapActivity.naviFragment.getBoardOnRoad((int) distance);
			}
		}
	}

	@Override
	public void didAddEventMarker(com.autonavi.rtt.EventPoint[] pEventPoint) {
		// Null or empty arrays are ignored, so the overlay manager never receives an empty list.
		if (pEventPoint == null || pEventPoint.length < 1) {
			return;
		}

		Log.d("Marker", "didAddEventMarker count: " + pEventPoint.length);

		ArrayList<EventPoint> mapEventPoints = new ArrayList<EventPoint>();
		for (int i = 0; i < pEventPoint.length; i++) {
			EventPoint pntItem = pEventPoint[i];
			mapEventPoints.add(pntItem);
		}

		mMapActivity.getMapFragment().getOverlayManager().didAddEventPoint(mapEventPoints);

	}

	@Override
	public void didRemoveEventMarker(com.autonavi.rtt.EventPoint[] pEventPoint) {
		// Same guard as didAddEventMarker; the array is copied into a list for the overlay
		// manager.
		if (pEventPoint == null || pEventPoint.length < 1) {
			return;
		}

		Log.d("Marker", "didRemoveEventMarker count " + pEventPoint.length);
		ArrayList<EventPoint> eventPnts = new ArrayList<EventPoint>();
		for (int i = 0; i < pEventPoint.length; i++) {
			EventPoint pntItem = pEventPoint[i];
			eventPnts.add(pntItem);
		}

		mMapActivity.getMapFragment().getOverlayManager().didRemoveEventMarker(eventPnts);
	}

	/**
	 * The player releases itself on completion or on error. onError returns true, which marks the
	 * error handled, so MediaPlayer does not also call the completion listener and release twice.
	 */
	public void playMusic(File file) {
		// 根据音乐文件创建一个MediaPlayer
		final MediaPlayer mp = new MediaPlayer();

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				mp.release();
				return true;
			}
		});

		try {

			// prepare runs synchronously on the calling thread. On any caught exception the trace
			// is printed and playback never starts.
			FileInputStream fis = new FileInputStream(file);
			mp.setDataSource(fis.getFD());

			mp.prepare();
			// 开始播放
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads on an AsyncTask background thread. A NetException is swallowed, leaving pid
	 * absent, so a later requestReporterAndVoiceInfoWithUid tries again.
	 */
	private void getVoiceFile(final String pid, final String voiceId) {

		String url = "http://voice.example/test/index.php?c=util&m=download&file=" + voiceId;

		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				String url = params[0];
				try {
					// The response is not used directly; the file is then looked up in the NET
					// cache under the same url.
					NET.postSyncWithBinary(true, -1L, url, null);

					File file = NET.getCacheHelper().getCacheFile(url, null);
					if (null != file && file.exists()) {
						pointVoiceMap.put(pid, file);
					}
				} catch (NetException e) {
				}
				return null;
			}
		}.execute(url);
	}
}
