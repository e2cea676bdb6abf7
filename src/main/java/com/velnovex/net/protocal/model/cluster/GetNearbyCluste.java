package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Cluster;

import java.util.ArrayList;

/**
 * 获得附近群
 */
public class GetNearbyCluste extends BaseData{
    /**
     * 页数( <=0 时传递首页数据
     */
    private String page;

    /**
     * 当前位置的纬度
     */
    private String lat;

    /**
     * 当前位置的经度
     */
    private String lng;

    /**
     * 获得附近群
     * @param page		页数( <=0 时传递首页数据
     * @param lat 		当前位置的纬度
     * @param lng 		当前位置的经度
     */
    public GetNearbyCluste(String page,String lat,String lng){
        // Order is page, lat, lng, while GetHotCluste takes page last; all are strings, so a
        // swapped argument still compiles.
        this.page = page;
        this.lat = lat;
        this.lng = lng;
        this.urlSuffix = "c=cluster&m=getNearbyCluste&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Cluster> body;
}
