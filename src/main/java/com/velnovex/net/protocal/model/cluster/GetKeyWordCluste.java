package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Cluster;

import java.util.ArrayList;

/**
 * 搜群
 */
public class GetKeyWordCluste extends BaseData{
    /**
     * 关键词
     */
    private String keyword;

    /**
     * 页数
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
     * 搜群
     * @param keyword	关键词
     * @param page 		页数
     * @param lat 		当前位置的约度
     * @param lng 		当前位置的经度
     */
    public GetKeyWordCluste(String keyword,String page,String lat,String lng){
        // Order is keyword, page, lat, lng; all four are strings, so swapping page and a
        // coordinate compiles silently and stores the wrong values.
        this.keyword = keyword;
        this.page = page;
        this.lat = lat;
        this.lng = lng;
        this.urlSuffix = "c=cluster&m=getKeyWordCluste&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Cluster> body;
}
