/*
 * Request model that sends the invite for one uid through the recall friend_send action.
 */
package com.velnovex.net.protocal.model;

import com.velnovex.net.protocal.anotation.ReqParams;

/**
 * 邀请好友一起运动—邀请发送
 *
 */
public class FriendSend extends BaseData {

    @ReqParams
    private String uid;

    public FriendSend(String l_uid) {
        uid = l_uid;
        urlSuffix = "d=active&c=recall&m=friend_send";
    }

}
