package com.autonavi.rtt;

import android.graphics.Rect;

/**
 * FrameForRTT invokes every method here on rtt_thread, not the main thread. Implementations must
 * post view work to the main thread themselves.
 */
public interface IRTTDelegate {

	/**
	 * 请求实况交通信息，包括报警信息、事件信息、用户信息，需要实现该方法的实现<br>
	 * 需要获取实时交通信息的模块如定位，路线规划、导航
	 * 
	 * @param region
	 *            请求地图的经纬度范围
	 */
	void requestCurrentRouteEventPoints(Rect region[], final boolean handleClear);

	/**
	 * 请求上报者以及系统讲解文本，需要实现该方法的实现
	 * 
	 * @param point
	 *            上报信息有关的事件点
	 */
	void requestReporterAndVoiceInfoWithUid(EventPoint point);

	/**
	 * 请求用户信息，需要实现该方法的实现<br>
	 * 使用于地图移动时发送附近的用户点和事件点范围以及事件类型到服务器
	 * 
	 * @param region
	 *            请求地图的经纬度范围
	 * @param zoomlevel
	 *            地图的缩放级别
	 * @param eventTypeFilter
	 *            实况交通信息类型
	 */
	void requestUserPointsAndEventPoints(Rect region[], int zoomlevel, int eventTypeFilter);

	/**
	 * 被通知位置移动
	 * 
	 * @param newPosition
	 *            新坐标位置信息
	 * @param oldPosition
	 *            旧坐标位置信息
	 */
	void didUpdateToLocation(GPSPosition newPosition, GPSPosition oldPosition);

	/**
	 * 被通知车辆位置更新
	 * 
	 * @param position
	 */
	void didUpdateVehiclePos(GPSPosition position);

	/**
	 * 通知地图上应该显示事件标记，需要实现该方法的实现<br>
	 * 
	 * @param pEventMark
	 *            需要显示的标记事件点数组
	 */
	void didAddEventMarker(EventPoint pEventMark[]);

	/**
	 * 通知地图上应该删除事件标记，需要实现该方法的实现<br>
	 * 
	 * @param pEventMark
	 *            需要删除的标记事件点数组
	 */
	void didRemoveEventMarker(EventPoint pEventMark[]);

	/**
	 * 通知地图上应该显示用户标记，需要实现该方法的实现<br>
	 * 
	 * @param pUserMark
	 *            需要显示的用户点数组
	 */
	void didAddUserMarker(UserPoint pUserMark[]);

	/**
	 * 通知地图上应该删除用户标记，需要实现该方法的实现<br>
	 * 
	 * @param pUserMark
	 *            需要删除的标记用户点数组
	 */
	void didRemoveUserMarker(UserPoint pUserMark[]);

	/**
	 * Receives RTT's user-point request rects and its inner event request rect from
	 * RefreshDebugInfo.
	 */
	void drawDebugRectOverlay(Rect requestRect[], Rect InnerEventRect);

	/**
	 * 播放语音时的交通时间显示
	 * 
	 * @param startPoint 播放的交通事件点
	 * @param distanceToStartPoint 距播放起点距离
	 */
	void showAlertTrafficPanel(final EventPoint startPoint, final int distanceToStartPoint);

	/**
	 * 语音播放结束后的交通时间消失
	 */
	void dismissAlertTrafficPanel();
	
	/**
	 * 播报事件点提示语
	 * @param startPoint 做出提示的事件点
	 * @param distanceToStartPoint 该事件点的距离
	 */
	void playTrafficText(final EventPoint startPoint, final int distanceToStartPoint);

	/**
	 * Receives the range passed to requestAlertEventPointsWhenNavi unchanged.
	 */
	void requestAlertEventPointsWhenNavi(float distance);
	
}
