package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 评论说话内容
 */
public class ReplyMsg extends BaseData{
    /**
     * 群id
     */
    private String cid;
    /**
     * 喊话id
     */
    private String mid;

    /**
     * 评论内容
     */
    private String msg;

    /**
     * 评论喊话
     * @param cid		群id
     * @param mid 		喊话id
     * @param msg 		评论内容
     */
    public ReplyMsg(String cid,String mid,String msg){
        // cid, mid and msg are all strings in that order; swapping mid and msg still compiles.
        this.cid = cid;
        this.mid = mid;
        this.msg = msg;
        this.urlSuffix = "c=cluster&m=replyMsg&d=passport";
    }
}
