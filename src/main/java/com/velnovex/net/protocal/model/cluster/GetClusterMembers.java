/*
 * Request for a group's member list. The constructor keeps the group id and sets the
 * getClusterMembers route. body holds Member entries with role, online flag and last online time,
 * and user holds profile entries, each keyed by a uid field.
 */
package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 群成员列表
 *
 */
public class GetClusterMembers extends BaseData{
    /**
     * 群id
     */
    private String cid;

    public GetClusterMembers(String cid){
        this.cid = cid;
        this.urlSuffix = "c=cluster&m=getClusterMembers&d=passport";
    }

    /**
     * 获得集合内容
     */
    public ArrayList<Member> body;
    /**
     * 群成员列表
     */
    public class Member{
        public String uid;
        /**
         * 用户类型(普通为1,群主为2)
         */
        public String type;
        /**
         * 在线离线（0 离线1在线）
         */
        public String online;
        /**
         * 最后在线时间
         */
        public String lasttime;
    }

    /**
     * 获得集合内容
     */
    public ArrayList<User> user;
    /**
     * 用户信息
     *
     */
    public class User{
        public String uid;
        public String portrait;
        public String nickname;
    }

}
