/*
 * Request for a user's group list, keyed by the uid passed in. body uses the shared Cluster bean,
 * the same element type as the other group-list requests in this package.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Cluster;

import java.util.ArrayList;

/**
 * 我的群列表
 */
public class GetMyCluste extends BaseData{
    /**
     * 用户id
     */
    private String uid;

    /**
     * 我的群列表
     * @param uid		用户id
     */
    public GetMyCluste(String uid){
        this.uid = uid;
        this.urlSuffix = "c=cluster&m=getMyCluste&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Cluster> body;

}
