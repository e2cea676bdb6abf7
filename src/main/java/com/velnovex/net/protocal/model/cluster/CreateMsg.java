/*
 * Request for posting a message to a group. The constructor stores the group id and the text, both
 * marked @ReqParams, and sets the inherited urlSuffix route. id is left unset for the posted
 * message's id.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 发言
 */
public class CreateMsg extends BaseData{
    /**
     * 群id
     */
    @ReqParams
    private String cid;

    /**
     * 消息内容
     */
    @ReqParams
    private String msg;

    /**
     * 发的言的id
     */
    public String id;

    /**
     * 发言
     * @param cid		群id
     * @param msg 		消息内容
     */
    public CreateMsg(String cid,String msg){
        this.cid = cid;
        this.msg = msg;
        this.urlSuffix = "c=cluster&m=createMsg&d=passport";
    }
}
