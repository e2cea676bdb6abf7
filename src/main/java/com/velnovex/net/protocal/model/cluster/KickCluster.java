/*
 * Request that removes a member from a group: cid names the group and kuid the member.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 踢出群成员
 *
 */
public class KickCluster extends BaseData{
    /**
     * 群id
     */
    private String cid;

    /**
     * 群成员id
     */
    private String kuid;

    public KickCluster(String cid,String kuid){
        this.cid = cid;
        this.kuid = kuid;
        this.urlSuffix = "c=cluster&m=kickCluster&d=passport";
    }
}
