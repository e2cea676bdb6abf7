/*
 * Request to join a group, built from the group id alone, with the joinCluster route.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 加群
 */
public class JoinCluster extends BaseData{
    /**
     * 群id
     */
    private String cid;
    public JoinCluster(String cid){
        this.cid = cid;
        this.urlSuffix = "c=cluster&m=joinCluster&d=passport";
    }
}
