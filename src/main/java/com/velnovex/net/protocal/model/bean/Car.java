package com.velnovex.net.protocal.model.bean;

public class Car {
	public String car_id;// 车ID
	public String type;// 车类型：0普通车，1换手机贴纸
	public String pic_url;// 车图像地址
	public String name;// 车图像领取文案
	public String sex;// 性别：0男，1女
	public String label;// 地点：工作、家等
	public String time;// 获得时长
	public String request;// 获得方式
	public String des;// 描述
	/**
	 * The only int field, so it defaults to 0, which is neither listed period.
	 */
	public int cost_type;// 时间周期：1半年，2全年
	public String car_lv;// 车级别：1普通车，2高级
	public String choose;// 是否被选定，0否，1是
}
