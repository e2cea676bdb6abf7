/*
 * Request for one group's details, built from a group id. The remaining public fields are never
 * written here, so they are filled in from outside after construction.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 群详情
 */
public class GetClusterDatum extends BaseData{
    /**
     * 群id
     */
    public String cid;

    public GetClusterDatum(String cid){
        this.cid = cid;
        this.urlSuffix = "c=cluster&m=getClusterDatum&d=passport";
    }

    /**
     * 群详情
     */
    public String uid;
    public String cm;
    public String scmb;
    public String cmb;
    public String name;
    public String time;
    public String dec;
    public String type;
    public String cp;
    public String portrait;
    public String nickname;

}
