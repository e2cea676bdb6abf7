/*
 * Request for a group's messages: the constructor keeps cid and lasttime and sets the getMsgs
 * route. The result side holds msgs, a list of Msg entries, plus two lists of Member profiles,
 * finfo and rinfo, each giving uid, portrait and nickname.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 获得喊话内容
 */
public class GetMsgs extends BaseData{
    /**
     * 群id
     */
    private String cid;

    /**
     * 最后一个消息的id
     */
    private String lasttime;

    /**
     * 获得喊话内容
     * @param cid		群id
     * @param lasttime 	最后一个消息的id
     */
    public GetMsgs(String cid,String lasttime){
        this.cid = cid;
        this.lasttime = lasttime;
        this.urlSuffix = "c=cluster&m=getMsgs&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Msg> msgs;
    /**
     * Non-static inner class, so creating a Msg outside this class needs an enclosing GetMsgs
     * instance. creply is a String like every other field here, so callers must parse it to count.
     */
    public class Msg{
        /**
         * 消息id
         */
        public String mid;
        /**
         * 用户id
         */
        public String uid;
        /**
         * 留言id
         */
        public String luid;
        /**
         * 消息内容
         */
        public String msg;
        /**
         * 消息时间
         */
        public String lasttime;
        /**
         * 喊话回复数
         */
        public String creply;
    }
    /**
     * 获得集合内容
     */
    public ArrayList<Member> finfo;
    /**
     * 获得集合内容
     */
    public ArrayList<Member> rinfo;

    /**
     * 成员信息
     */
    public class Member{
        /**
         * 用户id
         */
        public String uid;


        /**
         * 头像
         */
        public String portrait;

        /**
         * 昵称
         */
        public String nickname;
    }

}
