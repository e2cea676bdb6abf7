package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Cluster;

import java.util.ArrayList;

/**
 * 获得热门群
 */
public class GetHotCluste extends BaseData{
    /**
     * 当前位置的纬度
     */
    private String lat;

    /**
     * 当前位置的经度
     */
    private String lng;

    /**
     * 页数( <=0 时传递首页数据
     */
    private String page;

    /**
     * 获得集合内容
     * @param lat		当前位置的纬度
     * @param lng 		当前位置的经度
     * @param page 		页数( <=0 时传递首页数据
     */
    public GetHotCluste(String lat,String lng,String page){
        // Arguments come as lat, lng, page, while GetNearbyCluste and GetRecommendCluste take page
        // first; all are strings, so a swap still compiles.
        this.lat = lat;
        this.lng = lng;
        this.page = page;
        this.urlSuffix = "c=cluster&m=getHotCluste&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Cluster> body;
}
