package com.velnovex.net.protocal.model.bean;

public class Favorite {
    public String user_id;// 用户UID
    /**
     * Every value, including Latitude, Longitude and Type, is kept as a String.
     */
    public String Id;// 家或公司
    public String Address;// 地址
    public String NickName;// 用户昵称
    public String Name;// 家或公司
    public String Order;
    public String Type;// 1默认家，2默认公司
    public String last_changed_time;// 最后一次点击收藏点获得的时间
    public String create_time;// 创建时间
    public String Latest;// 最后改变的时间
    public String Latitude;// 纬度
    public String Longitude;// 经度

}
