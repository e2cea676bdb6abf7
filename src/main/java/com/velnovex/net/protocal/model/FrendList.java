/*
 * Request and response model for the friend list. The constructor stores uid and sets the recall
 * friend_list action, and the reply fills msg with Message entries.
 */
package com.velnovex.net.protocal.model;

import com.velnovex.net.protocal.anotation.ReqParams;

import java.util.ArrayList;

public class FrendList extends BaseData {

    public class Message {
        public String user_id;
        public String des;
        public String mobile_no;
        public String nick_name;
        public String os_type;
    }

    /**
     * Carries the deprecated ReqParams marker.
     */
    @ReqParams
    private String uid;
    public ArrayList<Message> msg;

    public FrendList(String uid) {
        super();
        this.uid = uid;
        this.urlSuffix = "d=active&c=recall&m=friend_list";
    }
}
