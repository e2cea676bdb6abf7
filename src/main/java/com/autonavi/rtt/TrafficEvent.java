package com.autonavi.rtt;

/**
 * 交通事件
 */
public class TrafficEvent {
    public String voiceText;//语音文本
    public int trafficEventMapIcon;//地图上的图标
    public int eventDetailIcon;//详情页面图标
    /**
     * Metres added to the speaking distance in getEventTriggleDistance.
     */
    public int triggleDistance;//触发距离
    public int trafficType;//类型
}
