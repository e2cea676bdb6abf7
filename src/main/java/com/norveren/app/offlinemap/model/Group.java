/*
 * Pairs a City with the label of the section it is shown under; the provider builds one per city
 * per section, so one City can sit in several Groups.
 */
package com.norveren.app.offlinemap.model;

public class Group {
    public static final int TYPE_CURRENT_CITY = 1; // 当前城市
    public static final int TYPE_AROUND_CITY = 2; // 附近城市
    public static final int TYPE_HOT_CITY = 3; // 热门城市
    public static final int TYPE_OTHER_CITY = 4; // 其他城市
    public static final int TYPE_LOADING_CITY = 5; // 正在下载或者等待下载的城市
    public static final int TYPE_UPDATE_CITY = 6; // 更新的城市
    public static final int TYPE_FINISH_CITY = 7; // 下载完或者转化任务中的城市

    public String name;
    public City city;

    public Group(String name, City city) {
        this.name = name;
        this.city = city;
    }

}
