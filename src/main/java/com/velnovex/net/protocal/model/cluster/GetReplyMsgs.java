/*
 * Request for the replies to one message. The constructor stores the message id and a last id and
 * sets the getReplyMsgs route. Replies come back in msgs, with id, uid, text and time, and
 * profiles come back in uinfo.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 获得评论内容
 */
public class GetReplyMsgs extends BaseData{
    /**
     * 消息id
     */
    private String mid;

    /**
     * 最后一个id
     */
    private String lastid;

    public GetReplyMsgs(String mid,String lastid){
        this.mid = mid;
        this.lastid = lastid;
        this.urlSuffix = "c=cluster&m=getReplyMsgs&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Msg> msgs;
    public class Msg{
        /**
         * 评论id
         */
        public String id;

        /**
         * 用户id
         */
        public String uid;

        /**
         * 评论消息
         */
        public String msg;

        /**
         * 评论时间
         */
        public String time;
    }

    /**
     * 获得集合内容
     */
    public ArrayList<UInfo> uinfo;
    /**
     * Msg has no portrait or nickname fields; those exist only here, next to a uid.
     */
    public class UInfo{
        /**
         * 用户id
         */
        public String uid;

        /**
         * 用户头像
         */
        public String portrait;

        /**
         * 用户昵称
         */
        public String nickname;
    }
}
