/*
 * Request to leave a group. Its only parameter is the group id, and the constructor also sets the
 * exitCluster route in urlSuffix.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 退群
 */
public class ExitCluster extends BaseData{
    /**
     * 群id
     */
    @ReqParams
    private String cid;

    /**
     * 退群
     */
    public ExitCluster(String cid){
        this.cid = cid;
        this.urlSuffix = "c=cluster&m=exitCluster&d=passport";
    }
}
