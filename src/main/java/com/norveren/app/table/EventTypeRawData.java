/*
 * Holds fixed lookup tables that pair small numeric codes with Android resource ids for strings
 * and drawables, covering road event types, speed levels, tip icons and facility icons. Each table
 * is a public int[][] whose first column is the code and whose other columns are R.string or
 * R.drawable ids generated by the Android build. The class offers no lookup method, so reading a
 * table means indexing its array or scanning its first column. The tables are instance fields
 * filled by their initializers, so an object must be constructed before any table can be read, and
 * each instance builds its own arrays. Because the fields are neither final nor static, any holder
 * can replace or edit rows, and such changes stay local to that one instance.
 */
package com.norveren.app.table;

import android.content.Context;

import cydelor.group.R;

/**
 * Row order is the only index these tables carry. Every table lists its codes in ascending order
 * with no gaps, so a code becomes a row index by a fixed offset: subtract 1 for the event and
 * speed tables, subtract nothing for the tip and facility tables. Inserting a row out of order or
 * skipping a code shifts the offset for every later row, while a search over the first column
 * keeps working either way. Resource ids are plain ints, so the compiler cannot catch a string id
 * placed in a drawable column or the reverse.
 */
public class EventTypeRawData {
	/**
	 * Each row holds six ints: the code, a name string, three drawables, then a description
	 * string. Java does not check row width, so a short row fails only when a missing column is
	 * read, with ArrayIndexOutOfBoundsException. Codes run 1 to 95, so code n sits at index n-1;
	 * code 22 is at index 21 and code 90 at index 89. Many rows share the same three drawables.
	 * Codes 74 to 84 reuse the description of code 4, and codes 85 to 89, 91 and 92 reuse that of
	 * code 3, so only the first column tells rows apart. In codes 11 and 95 the name and
	 * description columns hold the same string id. In codes 93 to 95 the fourth and fifth columns
	 * hold the same drawable.
	 */
	public int[][]	eventTypeRawData	=
										{
										{ 1, R.string.type_over_speed, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_over_speed_ds }, // 超速限制
										{ 2, R.string.type_red_light, R.drawable.eventtype2,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_red_light_ds }, // 路口闯红灯
										{ 3, R.string.type_illgle_camera, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违规摄像
										{ 4, R.string.type_moving_camera, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 5, R.string.type_accident_usually, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_accident_usually_ds }, // 事故频发
										{ 6, R.string.type_drinking, R.drawable.eventtype6,R.drawable.maptype02,R.drawable.maptype2,R.string.type_drinking_ds }, // 酒后驾车
										{ 7, R.string.type_illgle_parking, R.drawable.eventtype7,R.drawable.maptype02,R.drawable.maptype2,R.string.type_illgle_parking_ds }, // 非法泊车
										{ 8, R.string.type_traffice_jam, R.drawable.eventtype56,R.drawable.maptype01,R.drawable.maptype1,R.string.type_traffice_jam_ds }, // 拥堵路段
										{ 9, R.string.type_constraction, R.drawable.eventtype9,R.drawable.maptype04_1,R.drawable.maptype4_1,R.string.type_constraction_ds }, // 道路施工
										{ 10, R.string.type_report_traffic, R.drawable.eventtype10,R.drawable.maptype06,R.drawable.maptype6,R.string.type_report_traffic_ds }, // 路况信息
										{ 11, R.string.type_user_icon, R.drawable.eventtype10,R.drawable.maptype06,R.drawable.maptype6,R.string.type_user_icon }, // 用户图标
										{ 12, R.string.type_moving_slow, R.drawable.eventtype56,R.drawable.maptype01,R.drawable.maptype1,R.string.type_moving_slow_ds }, // 车辆缓行
										{ 13, R.string.type_traffic_control, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_traffic_control_ds }, // 交通管制
										{ 14, R.string.type_traffic_notice, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_traffic_notice_ds }, // 交通通知
										{ 15, R.string.type_over_speed_120, R.drawable.eventtype1,R.drawable.maptype5_1,R.drawable.maptype5_1,R.string.type_over_speed_120_ds }, // 速度限制120
										{ 16, R.string.type_parking_line, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_parking_line_ds }, // 禁止停车区间
										{ 17, R.string.type_one_direction_line, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_one_direction_line_ds }, // 单向行驶
										{ 18, R.string.type_limit_number, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_limit_number_ds }, // 限号
										{ 19, R.string.type_non_motorized, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_non_motorized_ds }, // 禁止非机动车通行
										{ 20, R.string.type_ponding, R.drawable.eventtype20,R.drawable.maptype04_4,R.drawable.maptype4_4,R.string.type_ponding_ds }, // 积水
										{ 21, R.string.type_police, R.drawable.eventtype21,R.drawable.maptype02,R.drawable.maptype2,R.string.type_police_ds }, // 警察
										{ 22, R.string.type_accident, R.drawable.eventtype23,R.drawable.maptype03,R.drawable.maptype3,R.string.type_accident_ds }, // 车祸
										{ 23, R.string.type_large_accident, R.drawable.eventtype23,R.drawable.maptype03,R.drawable.maptype3,R.string.type_large_accident_ds }, // 大事故
										{ 24, R.string.type_small_accident, R.drawable.eventtype23,R.drawable.maptype03,R.drawable.maptype3,R.string.type_small_accident_ds }, // 小事故
										{ 25, R.string.type_danger, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_danger_ds }, // 隐患
										{ 26, R.string.type_obstacle, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_obstacle_ds }, // 障碍物
										{ 27, R.string.type_broken_car, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_broken_car_ds }, // 故障车
										{ 28, R.string.type_broken_road, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_broken_road_ds }, // 路面破损
										{ 29, R.string.type_oil_leak, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_oil_leak_ds }, // 漏油
										{ 30, R.string.type_snow_cover, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_snow_cover_ds }, // 路面积雪
										{ 31, R.string.type_brokencar_wayside, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_brokencar_wayside_ds }, // 路边故障车
										{ 32, R.string.type_landslide, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_landslide_ds }, // 塌方
										{ 33, R.string.type_fire, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_fire_ds }, // 火灾
										{ 34, R.string.type_other_danger, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_other_danger_ds }, // 其他隐患
										{ 35, R.string.type_rain, R.drawable.eventtype35,R.drawable.maptype04_5,R.drawable.maptype4_5,R.string.type_rain_ds }, // 降雨
										{ 36, R.string.type_fog, R.drawable.eventtype36,R.drawable.maptype04_6,R.drawable.maptype4_6,R.string.type_fog_ds }, // 雾
										{ 37, R.string.type_hailstone, R.drawable.eventtype37,R.drawable.maptype04_7,R.drawable.maptype4_7,R.string.type_hailstone_ds }, // 冰雹
										{ 38, R.string.type_strong_wind, R.drawable.eventtype38,R.drawable.maptype04_8,R.drawable.maptype4_8,R.string.type_strong_wind_ds }, // 大风
										{ 39, R.string.type_snow, R.drawable.eventtype39,R.drawable.maptype04_9,R.drawable.maptype4_9,R.string.type_snow_ds }, // 降雪
										{ 40, R.string.type_camera, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_camera_ds }, // 摄像头
										{ 41, R.string.type_measure_speed, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_measure_speed_ds }, // 测速
										{ 42, R.string.type_other_camera, R.drawable.eventtype42,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_other_camera_ds }, // 其他摄像头
										{ 43, R.string.type_access_forbiden, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_access_forbiden_ds }, // 禁止通行
										{ 44, R.string.type_car_line1, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_car_line1_ds }, // 指定车道（1）
										{ 45, R.string.type_car_line2, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_car_line2_ds }, // 指定车道（2）
										{ 46, R.string.type_car_line3, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_car_line3_ds }, // 指定车道（3）
										{ 47, R.string.type_car_line4, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_car_line4_ds }, // 指定车道（4）
										{ 48, R.string.type_turn_right, R.drawable.eventtype48,R.drawable.maptype07_1,R.drawable.maptype7_1,R.string.type_turn_right_ds }, // 右转
										{ 49, R.string.type_turn_left, R.drawable.eventtype49,R.drawable.maptype07_2,R.drawable.maptype7_2,R.string.type_turn_left_ds }, // 左转
										{ 50, R.string.type_turn_straight, R.drawable.eventtype50,R.drawable.maptype07_3,R.drawable.maptype7_3,R.string.type_turn_straight_ds }, // 直行
										{ 51, R.string.type_turn_left_right, R.drawable.eventtype51,R.drawable.maptype07_4,R.drawable.maptype7_4,R.string.type_turn_left_right_ds }, // 左右转
										{ 52, R.string.type_turn_around, R.drawable.eventtype52,R.drawable.maptype07_5,R.drawable.maptype7_5,R.string.type_turn_around_ds }, // 掉头
										{ 53, R.string.type_enter_ramp, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_enter_ramp_ds }, // 进入匝道
										{ 54, R.string.type_exit_ramp, R.drawable.eventtype43,R.drawable.maptype07,R.drawable.maptype7,R.string.type_exit_ramp_ds }, // 离开匝道
										{ 55, R.string.type_middele_level_jam, R.drawable.eventtype56,R.drawable.maptype01,R.drawable.maptype1,R.string.type_middele_level_jam_ds }, // 中等拥堵
										{ 56, R.string.type_top_level_jam, R.drawable.eventtype56,R.drawable.maptype01,R.drawable.maptype1,R.string.type_top_level_jam_ds }, // 严重拥堵
										{ 57, R.string.type_not_moving, R.drawable.eventtype56,R.drawable.maptype01,R.drawable.maptype1,R.string.type_not_moving_ds }, // 基本不动
										{ 58, R.string.type_break_rules, R.drawable.eventtype7,R.drawable.maptype02,R.drawable.maptype2,R.string.type_break_rules_ds }, // 违章
										{ 59, R.string.type_danger_road, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_danger_road_ds }, // 道路危险
										{ 60, R.string.type_danger_wayside, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_danger_wayside_ds }, // 路边危险
										{ 61, R.string.type_danger_weather, R.drawable.eventtype25,R.drawable.maptype04,R.drawable.maptype4,R.string.type_danger_weather_ds }, // 天气危险
										{ 62, R.string.type_big_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_big_activity_ds }, // 大型活动
										{ 63, R.string.type_nation_guard_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_nation_guard_activity_ds }, // 国家安保活动
										{ 64, R.string.type_public_good_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_public_good_activity_ds }, // 公益活动
										{ 65, R.string.type_big_metting_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_big_metting_activity_ds }, // 大型会议
										{ 66, R.string.type_sport_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_sport_activity_ds }, // 体育活动
										{ 67, R.string.type_literature_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_literature_activity_ds }, // 文艺活动
										{ 68, R.string.type_rally_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_rally_activity_ds }, // 集会
										{ 69, R.string.type_parade_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_parade_activity_ds }, // 游行
										{ 70, R.string.type_exhibition_activity, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_exhibition_activity_ds }, // 展览
										{ 71, R.string.type_emergency_event, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_emergency_event_ds }, // 突发事件
										{ 72, R.string.type_holiday, R.drawable.eventtype62,R.drawable.maptype062,R.drawable.maptype62,R.string.type_holiday_ds }, // 节假日信息
										{ 73, R.string.type_other_voice, R.drawable.eventtype73,R.drawable.maptype073,R.drawable.maptype73,R.string.type_other_voice_ds }, // 其他提示
										{ 74, R.string.type_moving_camera_1, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 75, R.string.type_moving_camera_2, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 76, R.string.type_moving_camera_3, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 77, R.string.type_moving_camera_4, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 78, R.string.type_moving_camera_5, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 79, R.string.type_moving_camera_6, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 80, R.string.type_moving_camera_7, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 81, R.string.type_moving_camera_8, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 82, R.string.type_moving_camera_9, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 83, R.string.type_moving_camera_10, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 84, R.string.type_moving_camera_11, R.drawable.eventtype1,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_moving_camera_ds }, // 电子警察
										{ 85, R.string.type_illgle_camera_1, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 86, R.string.type_illgle_camera_2, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 87, R.string.type_illgle_camera_3, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 88, R.string.type_illgle_camera_4, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 89, R.string.type_illgle_camera_5, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 90, R.string.type_traffic_no_car, R.drawable.eventtype91,R.drawable.maptype091,R.drawable.maptype91,R.string.type_traffic_no_car_ds }, // 禁行
										{ 91, R.string.type_illgle_camera_6, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 92, R.string.type_illgle_camera_7, R.drawable.eventtype3,R.drawable.maptype05_1,R.drawable.maptype5_1,R.string.type_illgle_camera_ds }, // 违法摄像头
										{ 93, R.string.type_girl, R.drawable.eventtype93,R.drawable.maptype93,R.drawable.maptype93,R.string.type_look_girl }, // 有美女
										{ 94, R.string.type_qiushi, R.drawable.eventtype94,R.drawable.maptype94,R.drawable.maptype94,R.string.type_happen_qiushi },
										{ 95, R.string.type_tietiao, R.drawable.eventtype95,R.drawable.maptype95,R.drawable.maptype95,R.string.type_tietiao }, // 贴条
										};
	
	/**
	 * Each row holds two ints, the code and a label string, with no drawable column. Code reused
	 * from the event table that reads index 2 or beyond would go out of bounds here. Codes run 1
	 * to 9, so code n sits at index n-1; code 3 is at index 2 and code 9 at the last index, 8.
	 * Appending a new level as code 10 at the end keeps that offset true, while placing it
	 * anywhere else shifts the rows after it.
	 */
	public int[][] overSpeedRawData = {
			{ 1, R.string.type_40km },		// 40km
			{ 2, R.string.type_50km },		// 50km
			{ 3, R.string.type_60km },		// 60km
			{ 4, R.string.type_70km },		// 70km
			{ 5, R.string.type_80km },		// 80km
			{ 6, R.string.type_90km },		// 90km
			{ 7, R.string.type_100km },		// 100km
			{ 8, R.string.type_110km },		// 110km
			{ 9, R.string.type_120km },		// 120km
	};
	
	/**
	 * Each row holds the code and one drawable. Codes run 0 to 7 and equal their row index, so
	 * tipsRawData[5][1] is the sameroute icon and a code of 8 or below 0 throws. Codes 0, 1 and 4
	 * share one camera drawable, and codes 6 and 7 share one voice drawable. Mapping a drawable
	 * back to a code is therefore ambiguous: a top-down scan for the camera icon stops at code 0
	 * and never reaches 1 or 4.
	 */
	public int[][] tipsRawData = {
			{ 0, R.drawable.icon_map_camera_right },
			{ 1, R.drawable.icon_map_camera_right },
			{ 2, R.drawable.icon_map_voice_right },
			{ 3, R.drawable.icon_map_voice_left },
			{ 4, R.drawable.icon_map_camera_right },
			{ 5, R.drawable.icon_map_sameroute_right },
			{ 6, R.drawable.icon_map_voice },
			{ 7, R.drawable.icon_map_voice },
	};
	
	/**
	 * Each row holds four ints: the code, a list icon, a name string and a detail drawable. This
	 * order puts the drawable before the string, unlike the event table, so code written for one
	 * table cannot read the other by the same column positions. Codes run 0 to 8 and equal their
	 * row index. The number in each row's resource names is two raised to the code, so code 3
	 * pairs with the _8 resources and code 8 with the _256 ones. Codes 1, 2, 3 and 8 share the
	 * common detail drawable, while the other codes each have their own.
	 */
	public int[][] facilityRawData = {
			{ 0, R.drawable.icon_facility_1, R.string.type_facility_1, R.drawable.icon_facility_1_detail },
			{ 1, R.drawable.icon_facility_2, R.string.type_facility_2, R.drawable.icon_facility_common_detail },
			{ 2, R.drawable.icon_facility_4, R.string.type_facility_4, R.drawable.icon_facility_common_detail },
			{ 3, R.drawable.icon_facility_8, R.string.type_facility_8, R.drawable.icon_facility_common_detail },
			{ 4, R.drawable.icon_facility_16, R.string.type_facility_16, R.drawable.icon_facility_16_detail },
			{ 5, R.drawable.icon_facility_32, R.string.type_facility_32, R.drawable.icon_facility_32_detail },
			{ 6, R.drawable.icon_facility_64, R.string.type_facility_64, R.drawable.icon_facility_64_detail },
			{ 7, R.drawable.icon_facility_128, R.string.type_facility_128, R.drawable.icon_facility_128_detail },
			{ 8, R.drawable.icon_facility_256, R.string.type_facility_256, R.drawable.icon_facility_common_detail },
	};
	
	/**
	 * Java runs the field initializers as part of construction, before this body, so all four
	 * tables are complete when the constructor returns, and each call allocates fresh arrays. The
	 * tables hold ids only. Turning one into text or an image takes an Android Resources lookup
	 * such as getString or getDrawable, which happens outside this class.
	 */
	public EventTypeRawData(Context context){
		
	}
}
