/*
 * Bridges a TBT navigation engine to the app: the engine calls the IFrameForTBT methods, and this
 * class either sends HTTP requests for it or relays guidance events to registered delegates.
 * Requests go through TbtHttpClient, with payloads rewritten for some module IDs, and responses go
 * back via receiveNetData then setNetRequestState. Event callbacks are posted to each delegate's
 * own Handler, so delegate methods run on that handler's thread, not the engine's. The latest
 * DGNaviInfo and the segment index are cached here, and getters report guidance-mode or
 * pre-guidance values depending on whether mCurSegment is negative.
 */
package com.autonavi.tbt;

import android.os.Handler;
import android.text.TextUtils;

import cn.velnovex.edog.App;
import cn.velnovex.edog.maps.net.http.BinaryResponseHandler;
import cn.velnovex.edog.maps.net.http.TbtHttpClient;
import cn.velnovex.edog.maps.map.MapBaseActivity;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.RouteConditionItem;
import cn.velnovex.edog.util.DebugLog;

import com.norveren.android.maps.model.LatLng;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class FrameToTBT implements IFrameForTBT {

	TBT mTBT;
	private TbtHttpClient tbtHTTPClient;
	private ArrayList<ITBTDelegate> mDelegates = null;
	private String curDestName;
	private MapPoint destPoint;
	private String curAddress;
	/**
	 * -1 means no DGNaviInfo has arrived since the last route request; updateNaviInfo sets it and
	 * setRouteRequestState resets it.
	 */
	private Integer mCurSegment = -1;
	private DGNaviInfo _dgNaviInfo;
	/**
	 * Changed only through setGuideStatus; nothing else in this class writes it.
	 */
	private boolean bStartNavi = false;
	private boolean isPrepare = false;
	/**
	 * A pending destination kept apart from curDestName and destPoint; nothing in this class
	 * copies one set into the other.
	 */
	private String prepareDestName;
	private MapPoint prepareDestPoint;
	private String prepareDestAddress;

	public FrameToTBT(TBT mTBT) {
		tbtHTTPClient = new TbtHttpClient();
		this.mTBT = mTBT;

		mDelegates = new ArrayList<ITBTDelegate>();
	}

	/**
	 * 判断byte[]数组是否为UTF_8编码，最多检查maxCount个字符
	 */ 
	public static boolean isValidUtf8(byte[] data, int maxCount) { 
		// maxCount counts characters, not bytes, so one multi-byte sequence uses a single unit of
		// the limit.
		int length = data.length;
		int pos = 0;
		byte curByte; 
		for (int charCount = 0; pos < length && charCount < maxCount; charCount++) { 
			curByte = data[pos++]; 
			if (curByte >= 0) { 
				continue; 
			} 
			// Signed values below -64 are 0x80–0xBF, continuation bytes that cannot start a
			// sequence; values above -3 are 0xFE and 0xFF, which never occur in UTF-8.
			if (curByte < -64 || curByte > -3) { 
				return false; 
			} 
			// 后续字节数
			int trailCount;
			// The lead byte fixes the sequence length; for example 0xE4 (-28) is above -32 but not
			// above -16, so two trail bytes follow, as in E4 B8 AD.
			if (curByte > -4) { 
				trailCount = 5; 
			} else if (curByte > -8) { 
				trailCount = 4; 
			} else if (curByte > -16) { 
				trailCount = 3; 
			} else if (curByte > -32) { 
				trailCount = 2; 
			} else { 
				trailCount = 1; 
			} 
			// A sequence cut off by the end of the array is rejected before any trail byte is
			// read.
			if (pos + trailCount > length) { 
				return false; 
			} 
			for (int k = 0; k < trailCount; k++, pos++) { 
				// Every trail byte must be 0x80–0xBF, which is below -64 as a signed byte.
				if (data[pos] >= -64) { 
					return false; 
				} 
			} 
		} 
		return true; 
	} 

	/**
	 * Masks each byte with 0xFF so negative bytes print as two hex digits and pads single digits,
	 * so {0x0A, 0xFF} gives " 0a ff", with a leading space before every byte.
	 */
	private static String byte2hex(byte[] b) { // 二进制转字符串
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				stmp = "0" + stmp;
			hs = hs + " " + stmp;

		}
		return hs;
	}

	/*********************************************************
	 * 观察者模式相关方法
	 *********************************************************/
	// 注册
	public void registDelegate(ITBTDelegate delegate) {

		// contains uses equals, so registering the same delegate twice still leaves one entry and
		// it is notified once.
		if (!mDelegates.contains(delegate)) {
			mDelegates.add(delegate);
		}
	}

	// 刪除所有
	public void removeAllDelegate() {

		if (mDelegates != null) {
			mDelegates.clear();
		}
	}

	// 撤销
	public void unregistDelegate(ITBTDelegate delegate) {

		if (mDelegates.contains(delegate)) {
			mDelegates.remove(delegate);
		}
	}

	/****************************************************************
	 * get/set 方法
	 ****************************************************************/

	public void SetDestNameAndLL(String destName, MapPoint ll, String address) {
		curDestName = destName;
		destPoint = ll;
		curAddress = address;
	}

	public MapPoint getDestLL() {
		return destPoint;
	}

	public String getDestAddress() {
		return curAddress;
	}

	/**
	 * Falls back to a fixed placeholder when the name is null or empty, so callers always get
	 * displayable text.
	 */
	public String getDestName() {
		// 由于目的地名称是可能为空的，所以如果是空的话就返回"目的地"
		return TextUtils.isEmpty(curDestName) ? "目的地" : curDestName;
	}

	public int getCurGuideSegment() {
		// Reports the cached segment only in guidance mode; after setRouteRequestState it falls
		// back to 0 even if old DGNaviInfo is still stored.
		if (mCurSegment >= 0 && _dgNaviInfo != null)
			return _dgNaviInfo.m_CurSegNum;
		return 0;
	}

	public boolean isGuiding() {
		return bStartNavi;
	}

	public void setGuideStatus(boolean guide) {
		this.bStartNavi = guide;
	}

	public DGNaviInfo getLastDGInfo() {
		return _dgNaviInfo;
	}

	public int getCurNaviReaminDist() {
		if (mCurSegment < 0) {
			// 没开始导航，给起点的路段长度
			if (mTBT != null) {
				int totalStep = 0;
				NaviGuideItem[] naviGuideItems = mTBT.getNaviGuideList();
				// Before guidance, the first guide item's length stands for the distance to the
				// first manoeuvre; an empty list gives 0.
				if (naviGuideItems.length > 0) {
					NaviGuideItem guideItem = naviGuideItems[0];
					totalStep = guideItem.m_Length;
				}
				return totalStep;
			}
		} else {
			if (_dgNaviInfo != null) {
				return _dgNaviInfo.m_SegRemainDis;
			}
		}
		return 0;
	}

	public boolean isPrepare() {
		return isPrepare;
	}

	public void setPrepare(boolean isPrepare) {
		this.isPrepare = isPrepare;
	}

	public void SetPrepareDestNameAndLL(String destName,
			MapPoint prepareDestPoint, String address) {
		this.prepareDestName = destName;
		this.prepareDestPoint = prepareDestPoint;
		this.prepareDestAddress = address;
	}

	public MapPoint getPrepareDestLL() {
		return prepareDestPoint;
	}

	public String getPrepareDestName() {
		return prepareDestName;
	}

	public String getPrepareDestAddress() {
		return prepareDestAddress;
	}

	public int getCurGuidePoint() {
		if (mCurSegment >= 0 && _dgNaviInfo != null)
			return _dgNaviInfo.m_CurPointNum;
		return 0;
	}

	public int getRouteRemainDist() {
		if (mCurSegment < 0) {
			// 没开始导航，给路线的总长度
			if (mTBT != null && mTBT.getRouteLength() < 2000) {
				return mTBT.getRouteLength();
			} else {
				return 2000;
			}
		} else {
			if (_dgNaviInfo != null && _dgNaviInfo.m_RouteRemainDis < 2000) {
				return _dgNaviInfo.m_RouteRemainDis;
			} else {
				return 2000;
			}
		}
	}

	/******************************************************************************
	 * IFrameForTBT接口方法
	 ******************************************************************************/

	// 请求网络
	@Override
	public void requestHttp(final int moduleID, final int connectID, int requestType, String url, // 请求URL
			String requestInfo, byte[] postData, int postDataLen) { // 请求信息
		DebugLog.log("ID: " + moduleID + " connect: " + connectID + " type: "
				+ requestType + " url: " + url + "dataLength: " + postDataLen);

		// For module 1 the text between the first two double quotes is replaced with "10" and the
		// result is re-encoded as GBK; for example a="x"b becomes a="10"b.
		if (moduleID == 1) {
			try {
				String tmp = new String(postData, "UTF-8");
				int first = tmp.indexOf("\"");
				first++;
				String oneSection = tmp.substring(0, first);
				DebugLog.log("TBT    protocol first=" + oneSection);
				int second = tmp.indexOf("\"", first);
				// With no quote at all, second is -1 and substring throws; the empty catch then
				// leaves postData as received.
				String twoSection = tmp.substring(second, tmp.length());
				DebugLog.log("TBT    protocol two=" + twoSection);
				oneSection += "10";
				oneSection += twoSection;
				DebugLog.log("TBT    protocol completed=" + oneSection);
				postData = oneSection.getBytes("GBK");
			} catch (Exception e) {

			}
		}

		BinaryResponseHandler handler = new BinaryResponseHandler() {
			@Override
			public void onSuccess(byte[] responseBody) {

				// Responses for modules 2, 3 and 5 that pass the UTF-8 check over their full
				// length are re-encoded to GBK before reaching the engine; if conversion throws,
				// the original bytes are passed on.
				if ((moduleID == 2 || moduleID == 3 || moduleID == 5)
						&& responseBody != null
						&& isValidUtf8(responseBody, responseBody.length)) {
					try {
						responseBody = new String(responseBody, "UTF-8").getBytes("GBK");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (mTBT != null && responseBody != null) {
					// The data is delivered before state 1 is set, so the engine has the body when
					// it sees the request as finished.
					mTBT.receiveNetData(moduleID, connectID, responseBody,
							responseBody.length);
					mTBT.setNetRequestState(moduleID, connectID, 1);
				}

				super.onSuccess(responseBody);
			}

			@Override
			public void onFailure(Throwable e, byte[] responseBody) {
				// State 2 marks the failure; no response body is handed to the engine on this
				// path.
				mTBT.setNetRequestState(moduleID, connectID, 2);
				super.onFailure(e, responseBody);
			}
		};

		// Request type 1 posts to the URL with no body or headers; otherwise an empty payload
		// means GET and a non-empty one means a form-encoded POST.
		if (requestType == 1) {
			tbtHTTPClient.post(url, handler);
			DebugLog.log("AAAA        handler=" + handler.toString());
		} else if (postDataLen == 0) {
			tbtHTTPClient.get(url, handler);
		} else {
			Header[] headers = null;
			if (requestInfo != null) {
				// Header lines are separated by CRLF and split on every colon; a line without
				// exactly one colon leaves a null slot in the array.
				String[] parts = requestInfo.split("\r\n");
				if (parts.length > 0) {
					headers = new Header[parts.length];
					for (int i = 0; i < parts.length; i++) {
						String[] item = parts[i].split(":");
						if (item.length == 2) {
							headers[i] = new BasicHeader(item[0], item[1]);
						}
					}
				}
			}

			// The entity wraps the whole postData array, and postDataLen only chooses the branch.
			tbtHTTPClient.post(url,headers, new ByteArrayEntity(postData),
					"application/x-www-form-urlencoded", handler);
		}
	}

	// 刷新导航面板信息
	@Override
	public void updateNaviInfo(final DGNaviInfo dgNaviInfo) {
		// The cache is updated before delegates are notified, so getters already return the new
		// values while the posted callbacks are still queued.
		_dgNaviInfo = dgNaviInfo;
		mCurSegment = dgNaviInfo.m_CurSegNum;
		for (final ITBTDelegate delegate : mDelegates) {
			if (delegate != null && delegate.getHandler() != null) {

				// Each delegate gets the same DGNaviInfo reference through its own Handler;
				// delegates without a handler are skipped.
				delegate.getHandler().post(new Runnable() {
				
					@Override
					public void run() {
						delegate.updateNaviInfor(dgNaviInfo);
					}
				});
			}
		}
	}

	// 路口放大图
	@Override
	public void showCross(final int picFormat, final byte[] pCrossBackBuf,
			final byte[] pCrossArrowBuf, final int iBackSize, final int iArrowSize) {

		for (final ITBTDelegate delegate : mDelegates) {
			if (delegate != null && delegate.getHandler() != null) {

				delegate.getHandler().post(new Runnable() {

					@Override
					public void run() {
						// The posted runnable captures the buffer references, so the delegate
						// reads them later on its handler thread rather than at call time.
						delegate.showCross(picFormat, pCrossBackBuf, pCrossArrowBuf,
								iBackSize, iArrowSize);
					}
				});
			}
		}

	}

	// 隐藏路口放大图
	@Override
	public void hideCross() {

		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.hideCross();
					}
				});
			}
		}

	}

	// 显示车道信息
	@Override
	public void showLaneInfo(final byte[] laneBackInfo,
			final byte[] laneSelectInfo) {
		// The lane buffers are logged as spaced hex before they are dispatched.
		DebugLog.log("showLaneInfo :" + byte2hex(laneBackInfo) + "  "
				+ byte2hex(laneSelectInfo));
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.showLaneInfo(laneBackInfo, laneSelectInfo);
					}
				});
			}
		}

	}

	// 隐藏车道信息
	@Override
	public void hideLaneInfo() {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.hideLaneInfo();
					}
				});
			}
		}

	}

	// 语音播报
	@Override
	public void playNaviSound(final int soundType, final String soundStr) {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.playNaviSound(soundType, soundStr);
					}
				});
			}
		}

	}

	// 终止模拟
	@Override
	public void endEmulatorNavi() {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.endEmulatorNavi();
					}
				});
			}
		}

	}

	// 返回语音播放状态
	@Override
	public int getPlayState() {
		// Voice state comes from the static frameForRtt; if that is not set, 0 is returned.
		if (MapBaseActivity.frameForRtt != null) {
			return MapBaseActivity.frameForRtt.getVoicePlayState();
		}
		return 0;
	}

	// 车辆位置变化
	@Override
	public void carLocationChange(final CarLocation carLocation) {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.carLocationChange(carLocation);
					}
				});
			}
		}

	}

	// 偏航
	@Override
	public void offRoute() {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.offRoute();
					}
				});
			}
		}

	}

	@Override
	public void arriveWay(final int wayId) {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.arriveWay(wayId);
					}
				});
			}
		}

	}

	@Override
	public void lockScreenNaviTips(String tips, int picBufLen, int iconBufLen) {

	}

	@Override
	public void rerouteForTMC(final int routeId) {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.rerouteForTMC(routeId);
					}
				});
			}
		}

	}

	@Override
	public void routeDestroy() {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.routeDestroy();
					}
				});
			}
		}

	}

	// 算路请求状态，同时重置当前路段
	@Override
	public void setRouteRequestState(final int requestRouteState) {
		// Resetting to -1 drops the getters back to pre-guidance values until the next
		// updateNaviInfo.
		mCurSegment = -1;
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.setRouteRequestState(requestRouteState);
					}
				});
			}
		}

	}

	@Override
	public void tmcUpdate(final int hour, final int minute, final int second) {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.tmcUpdate(hour, minute, second);
					}
				});
			}
		}

	}

	// 显示路况面板
	@Override
	public void showTrafficPanel(final byte[] panelBuf) {
		// A null panel buffer suppresses the event entirely, so no delegate sees it.
		if (panelBuf != null) {
			for (final ITBTDelegate delegate : mDelegates) {
				Handler mDelegateHandler = delegate.getHandler();
				if (delegate != null && mDelegateHandler != null) {

					mDelegateHandler.post(new Runnable() {

						@Override
						public void run() {
							delegate.showTrafficPanel(panelBuf);
						}
					});
				}
			}
		}

	}

	// 隐藏路况面板
	@Override
	public void hideTrafficPanel() {
		for (final ITBTDelegate delegate : mDelegates) {
			Handler mDelegateHandler = delegate.getHandler();
			if (delegate != null && mDelegateHandler != null) {

				mDelegateHandler.post(new Runnable() {

					@Override
					public void run() {
						delegate.hideTrafficPanel();
					}
				});
			}
		}

	}

	/**
	 * Builds the route polyline from App.tbt rather than mTBT, and fills curRouteCondition as a
	 * side effect; with zero segments it returns null and leaves curRouteCondition unchanged.
	 */
	public MapPoint[] loadPoints() {
		int segNum = App.tbt.getSegNum();
		if (segNum <= 0)
			return null;
		int totalPntsNumber = 0;
		// The first pass only counts points so the flat array can be sized exactly; integer
		// division drops a trailing unpaired value.
		for (int i = 0; i < segNum; i++) {
			double[] segCoor = App.tbt.getSegCoor(i);
			if (segCoor == null)
				continue;
			totalPntsNumber += (segCoor.length / 2);
		}
		DebugLog.log("totalPntsNumber " + totalPntsNumber);
		MapPoint[] points = new MapPoint[totalPntsNumber];

		// One condition slot per segment; segments without coordinates keep a null slot and add no
		// points.
		curRouteCondition = new RouteConditionItem[segNum];

		for (int i = 0, index = 0; i < segNum; i++) {
			double[] segCoor = App.tbt.getSegCoor(i);
			if (segCoor == null)
				continue;
			double geo_x, geo_y;
			int pnts_num = segCoor.length / 2;
			curRouteCondition[i] = new RouteConditionItem();
			curRouteCondition[i].points = new LatLng[pnts_num];

			for (int j = 0; j < pnts_num; j++) {
				// Each stored pair is swapped: element 2j+1 becomes the first constructor argument
				// and 2j the second, so {116.3, 39.9} yields MapPoint(39.9, 116.3).
				geo_x = segCoor[j * 2 + 1];
				geo_y = segCoor[j * 2];
				points[index] = new MapPoint(geo_x, geo_y);
				curRouteCondition[i].points[j] = new LatLng(geo_x, geo_y);
				index++;
			}

			// The segment's traffic status is looked up with the location code of its first point
			// only; a null status gives speed and status 0.
			RoadStatus layRoadInfo = App.tbt.getRoadStatus(i,
					App.tbt.getSegLocationCode(i, 0).m_Code);
			curRouteCondition[i].speed = (int) ((layRoadInfo == null) ? 0
					: layRoadInfo.m_Speed);
			curRouteCondition[i].status = (layRoadInfo == null) ? 0
					: layRoadInfo.m_Status;
		}

		return points;
	}

	/**
	 * Public and replaced on every successful loadPoints call, so it always matches the most
	 * recently built polyline.
	 */
	public RouteConditionItem[] curRouteCondition;
}
