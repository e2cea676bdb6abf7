package com.norveren.android.navi;

import com.norveren.android.maps.model.LatLng;

/**
 * 导航回调接口
 */
public interface CTBNaviListener {
	
	/**
	 * 引导信息更新
	 * @param ctbNavi 引擎对象
	 * @param ctbNaviGuide 引导信息
	 */
	public void onGuideUpdate(CTBNavi ctbNavi, CTBNaviGuide ctbNaviGuide);
	
	/**
	 * 导航结束
	 */
	public void onEndOfNavi();
	
	/**
	 * 车辆信息更新
	 * @param geoPoint	车辆位置
	 * @param speed 车辆速度(Km/h)
	 * @param courseAngle 车辆方向角[0~360](GPS数据)(正北0度，顺时针增加)
	 * @param matchStatus 定位状态
	 * @param modelAngle 转换成正北0度，顺时针增加后车辆方向角
	 * @param trackLinkId
     * @param confidence
	 */
	public void onVehicleInfoChange(LatLng geoPoint, int speed, int courseAngle, CTBNavi.CTBNaviMatchStatus matchStatus,
	        int modelAngle, int trackLinkId, float confidence);
	
	/**
	 * 交通信息更新
	 * @param ctbNavi 引擎对象
	 * @param stampStatus 时间戳
	 * @param linkStatus 道路交通状态
	 * 						<br>0: Error
     *                      <br>1: 当前无交通状况信息
     *                      <br>2: 畅通
     *                      <br>3: 拥堵
     *                      <br>4: 缓慢
     *                      <br>5: 严重拥堵
     *                      <br>6: 禁止
	 * @param iconText 交通图标描述
	 */
	public void onTrafficUpdate(CTBNavi ctbNavi, int stampStatus, int linkStatus, String iconText);	
	
	/**
	 * 错误通知
	 *  @param ctbNavi 引擎对象
	 *  @param naviError 错误代号	 
	 */
	public void onErrorOccurred(CTBNavi ctbNavi, CTBNavi.CTBNaviError naviError);
	
	/**
	 * 当前道路堵点通知
	 * @param ctbNavi
	 * @param errorType 错误代号
	 * <BR>0: EngineAlreadyIni;
     * <BR>1: EngineIniError;
     * <BR>2: EngineNotInited;
     * <BR>3: SugNone;
     * <BR>4: SugWrongParam;
     * <BR>5: SugCal2BeCalculated;
     * <BR>6: SugCalcOverQuite;
     * <BR>7: SugMemAllocError;
     * <BR>8: SugOpenLinkFailed;
     * <BR>9: SugInsufficientNetInput;
     * <BR>10: ExternBufNotSet;
     * <BR>11: inputTpvSpaceLack;
     * <BR>12: InputError;
     * <BR>13: DTIRouteCalFailed; // dti
     * <BR>14: NoDTIInfo; // dti 
     * <BR>15: RouteNaviError; 
     * <BR>16: BadPosOnRoute;
     * <BR>17: NoSpace4PosRecord;
     * <BR>18: HasAbsorbedData;
     * <BR>19: NoData2Absorb;
     * <BR>20: EngineNotCreated; 
     * <BR>21: SugnforIniDefNeed; 
     * <BR>22: EngineiniDefFileError;
     * <BR>23: ClcGuideNodeError;
     * <BR>24: DecryErr;
     * <BR>25:TmcSearchFailed;
     * <BR>26: IsDenseRoad;
     * <BR>27: NoBrkEventAlong;
     * <BR>28: GetTmcAlongFailed;
	 * @param apartDis
	 */
	public void onCurRoadUseMoreTime(String ctbNavi, int errorType, int apartDis);
	
	/**
	 * 更新导航系统状态
	 * @param ctbNavi 引擎对象
	 * @param naviStatus 当前导航系统引擎运行状态
	 * <BR>　0：是正常指引
	 * <BR>　1：看地图模式，距离目的地超过50公，将当前位置点上报至服务器
	 * <BR>　2：正常指引状态
	 * <BR>　4：是本地算路状态
	 * <BR>　5：DTI状态
	 * <BR>　6：fusion状态
	 */
	public void onSysStateChanged(CTBNavi ctbNavi, CTBNavi.CTBSysStates naviStatus);	

	
	/**
	 * 需要更新地图上的电子眼状态
	 * @param ctbNavi
	 * @param ctbEvent 事件信息
	 */
	public void onEventUpdate(CTBNavi ctbNavi, CTBNavi.CTBNaviEvent ctbEvent);
	
	
	/**
	 * 电子眼事件成功回调
	 * @param ctbNavi 引擎对象
	 * @param reqID 请求的事件ID
	 * @param ctbEvent 返回的事件信息
	 */
	public void onEventUpdateSuccess(CTBNavi ctbNavi, int reqID, CTBNavi.CTBNaviEvent ctbEvent);

	/**
	 * 区域事件点回调
	 * @param ctbPoints
	 * @param requestId
	 */
	public void onDTIEventsOnRoadsReturn(CTBNavi _ctbNavi, CTBNaviEventPoint[] ctbPoints, String requestId);

	
	/**
	 * 请求区域事件回调
	 * @param ctbPoints
	 * @param requestId
	 */
	public void onDTIEventsOnRoadsRequestReturn(CTBNavi _ctbNavi, CTBNaviEventPoint[] ctbPoints, String requestId);
	
	/**
	 * 电子眼事件回调
	 * @param ctbBoardInfo
	 */
	public void onDTIBoardInfoReturn(CTBNavi _ctbNavi, CTBBoardInfo ctbBoardInfo);
	
	
	/**
	 * 沿途电子眼事件回调
	 * @param ctbBoardInfos
	 * @param requestId
	 */
	public void onDTIBoardInfoOnRoadReturn(CTBNavi _ctbNavi, CTBBoardInfo[] ctbBoardInfos, String requestId);
	
	
}
