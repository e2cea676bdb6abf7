/*
 * Singleton bridge between an RTT object and the app, built around one HandlerThread. Public
 * methods post their RTT calls as Runnables to that thread, where they run one at a time in post
 * order. Notifications arriving through IFrameForRTT are posted to the same thread and passed on
 * to the registered IRTTDelegate. getInstance creates the object, starts the thread and posts
 * initialization first: mRtt.init, then the traffic-event parameters parsed from an asset into the
 * static eventMap. Map-center updates are filtered by distance and zoom and debounced by 200 ms,
 * and location fixes are turned into GPSPosition values with coordinates scaled by 1e6.
 */
package com.autonavi.rtt;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.velnovex.edog.maps.commons.MapUtils;

import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameForRTT implements IFrameForRTT {

	/**
	 * 请求实时交通类型：报警信息
	 */
	public final static int RequestTypeAlertEventPoint = 0;

	/**
	 * 请求实时交通类型：事件信息
	 */
	public final static int RequestTypeEventPoint = 1;

	/**
	 * 请求实时交通类型：用户信息
	 */
	public final static int RequestTypeUserPoint = 2;

	/**
	 * 事件方向 北
	 */
	public static final int PointDirNorth = 1;
	/**
	 * 事件方向 东
	 */
	public static final int PointDirEast = 1 << 1;
	/**
	 * 事件方向 南
	 */
	public static final int PointDirSouth = 1 << 2;
	/**
	 * 事件方向 west
	 */
	public static final int PointDirWest = 1 << 3;

	/**
	 * 交通事件id与交通事件数据的map
	 */
	public static Map<Integer, TrafficEvent> eventMap = new HashMap<Integer, TrafficEvent>();

	/**
	 * Created once in getInstance under the class lock; once it is set, the outer null check skips
	 * the lock.
	 */
	private static FrameForRTT instance;

	/**
	 * Most calls to it are posted to rttController, so they run one at a time on rtt_thread.
	 * checkAddSameEventPoint, getVoicePlayState, setGPSInvalid and eventPointOnRoute call it
	 * directly on the caller's thread instead.
	 */
	private RTT mRtt;

	private HandlerThread rttHandlerThread = new HandlerThread("rtt_thread");

	/**
	 * Bound to rtt_thread's looper. Posted tasks run one after another in post order, and delayed
	 * ones run after their delay, so posted RTT calls do not overlap each other.
	 */
	private Handler rttController;

	/*
	 * 实时交通获取回调
	 */
	private IRTTDelegate rttFragment = null;

	/**
	 * May be set to null at any time. Callbacks check it before posting, and again when they run
	 * because it can change in between.
	 */
	public void setRTTDeltegate(IRTTDelegate rtt) {
		rttFragment = rtt;
	}

	private FrameForRTT() {
		// The thread must be started before getLooper is read on the next line, because
		// HandlerThread.getLooper returns null for a thread that is not alive.
		rttHandlerThread.start();
		rttController = new Handler(rttHandlerThread.getLooper());
		// RTT is constructed on the calling thread; its init call is posted to rtt_thread later,
		// in getInstance.
		mRtt = new RTT();
	}

	static {
		try {
			// Runs when the class is first initialized. Both Exception and Error, such as
			// UnsatisfiedLinkError, are caught and printed, so class initialization still
			// completes if loading fails.
			System.loadLibrary("rttlib");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取单例的实时交通对象
	 * 
	 * @param context
	 * @return
	 */
	public static FrameForRTT getInstance(final Context context) {
		// The context from the first call is captured by the posted init task. Later calls ignore
		// their context and return the same instance.
		if (instance == null) {
			synchronized (FrameForRTT.class) {
				if (instance == null) {
					instance = new FrameForRTT();
					String serial = "";// usim卡序列号
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// serial stays empty when there is no TelephonyManager or when the SIM serial
					// equals the empty string. Otherwise it is the SIM serial followed by the
					// device id.
					if (tm != null && !"".equals(tm.getSimSerialNumber())) {
						serial = tm.getSimSerialNumber() + tm.getDeviceId();
					}
					final String serialNum = new String(serial);
					// Posted right after construction, so on rtt_thread this init runs ahead of
					// any task posted later. It calls mRtt.init with this object, the files
					// directory with a trailing slash, and the serial.
					instance.rttController.post(new Runnable() {

						@Override
						public void run() {
							instance.mRtt.init(instance, context.getFilesDir() + "/", serialNum);
							/*
							 * 将实时交通提示语参数列表保存至实时交通模块
							 */
							InputStream inputStream = null;
							ByteArrayOutputStream baos =null;
							try {
								// Reads the whole asset into memory in 1024-byte chunks and
								// decodes it with the platform default charset before parsing it
								// as a JSON array.
								inputStream = context.getAssets().open("trafficEvent.json");
								baos = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int len = -1;
								while ((len = inputStream.read(buffer)) != -1) {
									baos.write(buffer, 0, len);
								}
								baos.flush();
								String jsonString = new String(baos.toByteArray());
								JSONArray arr = new JSONArray(jsonString);
								TrafficEvent trafficEventParams[] = new TrafficEvent[arr.length()];
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									// A key missing from an entry becomes 0 for the int fields and
									// an empty string for desc, because optInt and optString fall
									// back to defaults.
									TrafficEvent trafficEventParam = new TrafficEvent();
									trafficEventParam.eventDetailIcon = obj.optInt("detail_icon");
									trafficEventParam.triggleDistance = obj.optInt("distance");
									trafficEventParam.trafficEventMapIcon = obj.optInt("map_icon");
									trafficEventParam.trafficType = obj.optInt("type");
									trafficEventParam.voiceText = obj.optString("desc");
									trafficEventParams[i] = trafficEventParam;
									// eventMap is keyed by type, so when two entries share a type
									// the later one wins there, while trafficEventParams still
									// holds every entry.
									eventMap.put(trafficEventParam.trafficType, trafficEventParam);
								}
								// This runs on rtt_thread and posts another task, so RTT receives
								// the params only after this init task returns. An exception
								// above, such as a missing asset or malformed JSON, skips this
								// call and can leave eventMap partly filled.
								instance.setTrafficEventParams(trafficEventParams, trafficEventParams.length);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if(inputStream!=null)
								{
									try {
										inputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(baos!=null)
								{
									try {
										baos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
				}
			}
		}
		return instance;
	}

	@Override
	public void requestAlertEventPoints(final Rect[] region, final boolean eval) {
		// Shared by the delegate callbacks below. Nothing is posted when no delegate is set. On
		// rtt_thread rttFragment is read again, so the delegate method runs on rtt_thread, not on
		// the caller's thread, and a delegate cleared in between drops the call.
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						// The frame's requestAlertEventPoints maps onto the delegate's
						// requestCurrentRouteEventPoints, with eval passed as its clear flag.
						rttFragment.requestCurrentRouteEventPoints(region, eval);
					}
				}
			});
		}
	}

	@Override
	public void requestReporterAndVoiceInfoWithUid(final EventPoint point) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.requestReporterAndVoiceInfoWithUid(point);
					}
				}
			});
		}
	}

	@Override
	public void requestUserPointsAndEventPoints(final Rect[] region, final int zoomlevel, final int type) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null)
						rttFragment.requestUserPointsAndEventPoints(region, zoomlevel, type);
				}
			});
		}
	}

	@Override
	public void didUpdateToLocation(GPSPosition newposition, GPSPosition oldPosition) {

	}

	@Override
	public void didUpdateVehiclePos(GPSPosition position) {

	}

	@Override
	public void didAddEventMarker(final EventPoint[] pEventPoint) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.didAddEventMarker(pEventPoint);
					}

				}
			});
		}
	}

	@Override
	public void didRemoveEventMarker(final EventPoint[] pEventPoint) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.didRemoveEventMarker(pEventPoint);
					}
				}
			});
		}
	}

	@Override
	public void didAddUserMarker(final UserPoint[] pUserPoint) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.didAddUserMarker(pUserPoint);
					}

				}
			});
		}
	}

	@Override
	public void didRemoveUserMarker(final UserPoint[] pUserPoint) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.didRemoveUserMarker(pUserPoint);
					}
				}
			});
		}
	}

	@Override
	public void RefreshDebugInfo() {
		// Posts even when no delegate is set. Both rectangles are read from mRtt on rtt_thread and
		// are drawn only if a delegate is set when the task runs.
		rttController.post(new Runnable() {

			@Override
			public void run() {
				Rect[] rects = mRtt.getRequestUserPointRectArray();
				Rect EventPointRect = mRtt.getInnerRequestRect();
				if (rttFragment != null) {
					rttFragment.drawDebugRectOverlay(rects, EventPointRect);
				}
			}
		});
	}

	/**
	 * 刷新用户提交的交通事件
	 */
	public void refreshUserPoint() {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.refreshUserPoint();
			}
		});
	}

	/**
	 * 隐藏某类型交通事件
	 * 
	 * @param isShow
	 *            true为显示，false为隐藏
	 */
	public void setMarkerType(final int markerLayerType, final boolean isShow) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.setMarkerType(markerLayerType, isShow);
			}
		});
	}

	/**
	 * 重复添加点判断
	 * 
	 * @param info
	 *            GPS信息
	 * @param type
	 *            类型
	 */
	public int checkAddSameEventPoint(int uid, GPSPosition info, int type, int dirF) {
		// Runs synchronously on the caller's thread and returns RTT's result directly, with
		// nothing posted to rtt_thread.
		return mRtt.checkAddSameEventPoint(uid, info, type, dirF);
	}

	/**
	 * 对某事件点的打点操作
	 * 
	 * @param pid
	 *            事件id
	 * @param evl
	 *            操作
	 * @param type
	 *            类型
	 */
	public void evalPoint(final int pid, final int evl, final int type) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.evalPoint(pid, evl, type);
			}
		});
	}

	/**
	 * Holds the latest requested center. setMapCenter writes it and setCenterRunnable reads it
	 * when it fires; target stays null until the first setMapCenter call.
	 */
	class MapCenter {
		public float zoomLevel;
		public SMapLonLat target;
		public int bearing;

	}

	/**
	 * The last center and zoom that caused a reschedule. Distances are measured from this point,
	 * so small moves add up until one of the thresholds is crossed.
	 */
	private LatLng lastSetMapCenterLoc = null;
	private float lastMapZoomLevel = 0;
	private MapCenter center = new MapCenter();
	/**
	 * One reused instance, so removeCallbacks can cancel a pending run. It reads center when it
	 * fires, so it sends the newest values even if center changed after it was scheduled.
	 */
	private Runnable setCenterRunnable = new Runnable() {

		@Override
		public void run() {
			if (center.target != null) {
				Log.d("IIIIILEVEL", " setMapCenter Center " + center.target.latitude + "," + center.target.longitude
						+ "   " + center.zoomLevel + "   " + center.bearing);
				mRtt.setMapCenter(center.target, center.zoomLevel, center.bearing);
			}
		}
	};

	/**
	 * 地图中心点变化时调用，以便转到RTT的更新的中心点
	 * 
	 * @param target
	 *            中心点
	 * @param zoomLevel
	 *            缩放级别
	 * @param bearing
	 *            旋转角
	 */
	public synchronized void setMapCenter(LatLng target, float zoomLevel, float bearing) {
		SMapLonLat sMapLonLat = new SMapLonLat();
		// Degrees become integer micro-degrees and are truncated, so 39.9087654 becomes 39908765.
		// Bearing is likewise truncated to an int below.
		sMapLonLat.latitude = (int) (target.latitude * 1e6);
		sMapLonLat.longitude = (int) (target.longitude * 1e6);
		// center is updated on every call, even when no run is rescheduled, so a run that is
		// already pending picks up these values.
		center.target = sMapLonLat;
		center.zoomLevel = zoomLevel;
		center.bearing = (int) bearing;
		int dis = MapUtils.distance(lastSetMapCenterLoc, target);
		// A run is rescheduled on the first call, on a move of more than 5 distance units at zoom
		// above 16, on a move of more than 80 at any zoom, or when the zoom changes. Example at
		// zoom 17: a move of 3 from the last scheduled point does nothing, and a second move of 3
		// in the same direction gives 6 > 5 and reschedules.
		if (lastSetMapCenterLoc == null || (dis > 5 && center.zoomLevel > 16) || dis > 80
				|| lastMapZoomLevel != center.zoomLevel) {
			// Cancelling before posting debounces bursts. Reschedules that come less than 200 ms
			// apart collapse into one setMapCenter on rtt_thread, 200 ms after the last of them.
			rttController.removeCallbacks(setCenterRunnable);
			rttController.postDelayed(setCenterRunnable, 200);
			lastSetMapCenterLoc = target;
			lastMapZoomLevel = center.zoomLevel;
		}
	}

	/**
	 * 按照类型来移除用户事件点
	 * 
	 * @param eventType
	 *            事件点类型
	 */
	public void requestRemoveEventWithType(final String eventType) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.requestRemoveEventWithType(eventType);
			}
		});
	}

	/**
	 * 设置手机的GPS信息
	 * 
	 * @param info
	 *            a.精度信息 b.航向信息 c.水平速度信息 d.垂直速度信息 e.经纬度信息
	 */
	public void SetGPSInfo(final int gpsType, final GPSPosition info) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.SetGPSInfo(gpsType, info);
			}
		});

	}

	/**
	 * 设置手机的GPS信息 巡航用
	 * 
	 * @param info
	 *            a.精度信息 b.航向信息 c.水平速度信息 d.垂直速度信息 e.经纬度信息
	 * @param distanceTraveled
	 *            累计运动距离
	 */
	public void SetGPSInfoWhenNavi(final int gpsType, final GPSPosition info, final float distanceTraveled) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.SetGPSInfoWhenNavi(gpsType, info, distanceTraveled);
			}
		});
	}

	/**
	 * 设置定时器 定时器时间为100毫秒
	 */
	private void setTimerToRTT() {
		rttController.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRtt.setClockEvent(0);
				setTimerToRTT();
			}
		}, 100);
	}

	/**
	 * 向RTT发送时钟事件
	 */
	private void setClockEvent(final int clockValue) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.setClockEvent(clockValue);
			}
		});
	}

	/**
	 * 通知实时交通请求失败，以便重新请求数据
	 * 
	 * @param type
	 *            请求失败的事件类型
	 */
	@Override
	public void updatePointFailed(final RequestType type) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				// The enum's order is that of the int constants: alert 0, event 1, user 2.
				mRtt.updatePointFailed(type.ordinal());

			}
		});
	}

	public void updateAlertEventPoints(final ArrayList<EventPoint> eventPoints) {
		if (eventPoints != null) {
			rttController.post(new Runnable() {
				@Override
				public void run() {
					// The list is turned into an array when the task runs, not when it is posted,
					// so RTT receives the list as it stands at that moment.
					mRtt.updateAlertEventPoints(eventPoints.toArray(new EventPoint[] {}), eventPoints.size());
				}
			});
		}
	}

	public void updateAlertEventPointsWhenNavi(final EventPoint[] eventPoints) {
		if (eventPoints != null) {
			rttController.post(new Runnable() {
				@Override
				public void run() {
					mRtt.updateAlertEventPointsWhenNavi(eventPoints, eventPoints.length);
				}
			});
		}
	}

	/**
	 * 添加用户事件点
	 * 
	 * @param eventPoint
	 */
	public void addUserEventPoint(final int uid, final EventPoint eventPoint) {
		if (eventPoint != null) {
			rttController.post(new Runnable() {
				@Override
				public void run() {
					mRtt.addUserEventPoint(uid, eventPoint);
				}
			});
		}
	}

	/**
	 * 更新事件点
	 * 
	 * @param eventsArray
	 */
	public void updateEventPoints(final ArrayList<EventPoint> eventsArray, final int lastPointsRequestLevel) {
		if (eventsArray != null) {
			rttController.post(new Runnable() {
				@Override
				public void run() {
					EventPoint[] pointArray = eventsArray.toArray(new EventPoint[] {});
					// Goes ahead only when the array length still equals the list size read after
					// toArray. If the list changed size between the two reads, this update is
					// dropped.
					if(pointArray.length==eventsArray.size())
					{
						mRtt.updateEventPoints(pointArray, eventsArray.size(), lastPointsRequestLevel);
					}
				}
			});
		}
	}

	/**
	 * 更新用户点
	 * 
	 * @param usersArray
	 */
	public void updateUserPoints(final ArrayList<UserPoint> usersArray, final int lastPointsRequestLevel) {
		if (usersArray != null) {
			rttController.post(new Runnable() {
				@Override
				public void run() {
					// As in updateAlertEventPoints, the list is read when the task runs, not when
					// it is posted.
					mRtt.updateUserPoints(usersArray.toArray(new UserPoint[] {}), usersArray.size(),
							lastPointsRequestLevel);
				}
			});
		}
	}

	/**
	 * 更新已点评事件点
	 * 
	 * @param evalPnts
	 *            已点评的事件点
	 */
	public void updateEvaledPoint(int[] evalPnts, int evalPntCount) {
	}

	/**
	 * 请求要播报的实时交通事件文本
	 * 
	 * @param trafficEventType
	 *            实时交通事件类型的id
	 */
	public void getTrafficEvent(final int trafficEventType) {
		rttController.post(new Runnable() {
			@Override
			public void run() {
				mRtt.getTrafficEvent(trafficEventType);
			}
		});
	}

	/**
	 * 将实时交通提示语参数列表保存至实时交通模块
	 * 
	 * @param pEventParams
	 *            实时交通提示语参数数组
	 * @param count
	 *            实时交通提示语参数数组大小
	 */
	public void setTrafficEventParams(final TrafficEvent[] pEventParams, final int count) {
		rttController.post(new Runnable() {
			@Override
			public void run() {
				mRtt.setTrafficEventParams(pEventParams, count);
			}
		});
	}

	public int getVoicePlayState() {
		return mRtt.getVoicePlayState();
	}

	/**
	 * 通知RTT当前GPS无效
	 */
	public void setGPSInvalid() {
		mRtt.SetGPSInvalid();
	}

	public void setBDGPSInfo(BDLocation as) {
		if (as != null) {
			GPSPosition gpsPosition = new GPSPosition();
			// Radius becomes an integer accuracy, coordinates are scaled by 1e6 and truncated,
			// direction is truncated to an int, and altitude stays 0.
			gpsPosition.accuracy = (int) as.getRadius();
			gpsPosition.latitude = (int) (as.getLatitude() * 1e6);
			gpsPosition.longitude = (int) (as.getLongitude() * 1e6);
			gpsPosition.speed = as.getSpeed();// 速度
			gpsPosition.steering = (int) as.getDirection();// 移动角度

			// Every converted fix is marked valid with 1.
			gpsPosition.valid = 1;

			// Integer division drops the milliseconds before the value widens to double, so
			// 12345678 ms becomes 12345.0 seconds.
			gpsPosition.timestamp = System.currentTimeMillis() / 1000;

			// Goes through SetGPSInfo, so RTT receives the position on rtt_thread rather than on
			// the caller's thread.
			SetGPSInfo(1, gpsPosition);
		}
	}

	/**
	 * Uses the same conversion as setBDGPSInfo, then posts the position with the travelled
	 * distance through SetGPSInfoWhenNavi.
	 */
	public void setGPSInfoWhenNavi(BDLocation as, float distanceTraveled) {
		if (as != null) {
			GPSPosition gpsPosition = new GPSPosition();
			gpsPosition.accuracy = (int) as.getRadius();
			gpsPosition.latitude = (int) (as.getLatitude() * 1e6);
			gpsPosition.longitude = (int) (as.getLongitude() * 1e6);
			gpsPosition.speed = as.getSpeed();// 速度
			gpsPosition.steering = (int) as.getDirection();// 移动角度

			gpsPosition.valid = 1;

			gpsPosition.timestamp = System.currentTimeMillis() / 1000;

			SetGPSInfoWhenNavi(1, gpsPosition, distanceTraveled);
		}
	}

	/**
	 * 导航语音播放时间结束后通知RTT
	 * 
	 * @param second
	 *            结束前播放的语音时间，负值表示还在播报
	 */
	public void setNaviVoicePlaying(final int second) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.setNaviVoicePlaying(second);
			}
		});
	}

	public void startNavi() {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.startNavi();
			}
		});
	}

	public void stopNavi() {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.stopNavi();
			}
		});
	}

	public void setEnablePlayTrafficEvent(final boolean bEnable) {
		rttController.post(new Runnable() {

			@Override
			public void run() {
				mRtt.setEnablePlayTrafficEvent(bEnable);
			}
		});
	}

	/**
	 * 各相关模块获取到路线以后传递过来，标识当前路线有哪些事件点，以及这些事件点的信息
	 * 
	 * @param line
	 *            当前路线(经度使用double类型)
	 */
	public EventPointOnRoute[] eventPointOnRoute(double[] line) {
		// Calls RTT directly on the caller's thread and returns its array as it comes back.
		return mRtt.eventPointOnRoute(line);

	}

	@Override
	public void showAlertTrafficPanel(final EventPoint eventPoint, final int distanceToStartPos) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.showAlertTrafficPanel(eventPoint, distanceToStartPos);
					}
				}
			});
		}
	}

	@Override
	public void dismissAlertTrafficPanel() {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.dismissAlertTrafficPanel();
					}
				}
			});
		}
	}

	@Override
	public void playTrafficText(final EventPoint eventPoint, final int distanceToStartPos) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.playTrafficText(eventPoint, distanceToStartPos);
					}
				}
			});
		}
	}

	/**
	 * Exposes the rtt_thread handler, so work posted to it is ordered together with the RTT calls
	 * made here.
	 */
	public Handler getRTTController() {
		return rttController;
	}

	@Override
	public void requestAlertEventPointsWhenNavi(final float distance) {
		if (rttFragment != null) {
			rttController.post(new Runnable() {

				@Override
				public void run() {
					if (rttFragment != null) {
						rttFragment.requestAlertEventPointsWhenNavi(distance);
					}
				}
			});
		}

	}
}
