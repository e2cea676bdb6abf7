package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Cluster;

import java.util.ArrayList;

/**
 * 获得推荐群
 */
public class GetRecommendCluste extends BaseData{
    /**
     * 页数(<=0时传递首页数据)
     */
    private String page;

    /**
     * 当前位置的约度
     */
    private String lat;

    /**
     * 当前位置的经度
     */
    private String lng;

    /**
     * 获得推荐群
     * @param page		页数(<=0时传递首页数据)
     * @param lat 		当前位置的约度
     * @param lng 		当前位置的经度
     */
    public GetRecommendCluste(String page,String lat,String lng){
        // Same argument order as GetNearbyCluste (page, lat, lng); strings are stored unparsed, so
        // a page such as "-1" passes through as is.
        this.page = page;
        this.lat = lat;
        this.lng = lng;
        this.urlSuffix = "c=cluster&m=getRecommendCluste&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Cluster> body;
}
