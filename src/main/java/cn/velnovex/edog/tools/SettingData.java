package cn.velnovex.edog.tools;

/**
 * These initializers are all true, but getSettingData replaces every field with its own defaults,
 * some of which are false.
 */
public class SettingData {

	public boolean lockScreen = true;// 锁屏

	public boolean vmsBoard = true;// VMS模式

	public boolean speedHand = true;// 手势

	public boolean drivingRecorder = true;// 智能摄像头

	public boolean voiceControll = true;// 语音控制

	public boolean parkingRecommended = true;// 附近停车场

	public boolean etcDog = true;// ETC车道

	public boolean shareReport = true;// 主动上报

	public boolean speedLimit = true;// 提速问题

	public boolean trafficLights = true;// 红绿灯

	public boolean illigalPicture = true;// 违章图片

}
