/*
 * Request that deletes one message in a group, named by group id cid and message id mid, both
 * marked @ReqParams.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 删除喊话
 */
public class DeleteMsg extends BaseData{
    /**
     * 群id
     */
    @ReqParams
    private String cid;

    /**
     * 消息id
     */
    @ReqParams
    private String mid;

    /**
     * 删除喊话
     */
    public DeleteMsg(String cid,String mid){
        this.cid = cid;
        this.mid = mid;
        this.urlSuffix = "c=cluster&m=deleteMsg&d=passport";
    }
}
