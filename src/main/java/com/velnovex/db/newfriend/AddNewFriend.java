/*
 * Turns an incoming friend request (time, sender uid, nickname, portrait) into a NewFriend row and
 * a matching type-7 Notice, and writes both through DataBaseHelper's managers.
 */
package com.velnovex.db.newfriend;

import android.content.Context;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.notice.Notice;

public class AddNewFriend {
    public long time;

    public String fromuid;

    public String nickname;

    public String portrait;

    public AddNewFriend() {

    }

    public void insert2DB(Context context) {
        NewFriend nf = new NewFriend();
        nf.isread = 0;
        nf.name = nickname;
        nf.upic = portrait;
        nf.time = time;
        nf.uid = fromuid;
        nf.verify = 1;
        NewFriend updateNF = DataBaseHelper.getInstance(context)
                .getNewFriendDBManager().getOneById(nf.uid);
        // The same uid with the same time means this request is already stored, so the user's
        // read, verify and delete flags are carried over instead of being reset to the defaults
        // set above.
        if (updateNF != null && nf.time == updateNF.time) {
            nf.isread = updateNF.isread;
            nf.verify = updateNF.verify;
            nf.isdelete = updateNF.isdelete;
        }
        DataBaseHelper.setContext(context);
        DataBaseHelper.getInstance(context).getNewFriendDBManager()
                .addOne(nf);
        Notice n = new Notice();
        n.id = nf.uid;
        // Type 7 is the type that NoticeDBM.getAllNotices leaves out of the notice list.
        n.type = 7;
        n.title = "有新朋友向你发送好友申请";
        n.nfuid = nf.uid;
        n.time = nf.time;
        DataBaseHelper.setContext(context);
        DataBaseHelper.getInstance().getNoticeDBManager().addOne(n);
    }
}
