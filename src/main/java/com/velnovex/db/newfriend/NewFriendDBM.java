/*
 * Reads and updates NewFriend rows, keyed by the sender's uid, through the inherited ORMLite DAO.
 * The read, verification and deletion flags are changed with column updates, never by removing
 * rows. Each update prints any SQLException and swallows it, so a failed write leaves the rows
 * unchanged without telling the caller.
 */
package com.velnovex.db.newfriend;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.List;

public class NewFriendDBM extends AbstractDBM<NewFriend, String> {

    public NewFriendDBM(Dao<NewFriend, String> dao) {
        super(dao);
    }

    /**
     * 全部设置为已读
     */
    public void setAllRead() {
        try {
            UpdateBuilder<NewFriend, String> ub = dao.updateBuilder();
            // No where clause follows, so every row is marked read.
            ub.updateColumnValue("isread", "1");
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置为已读
     */
    public void setReadById(String uid) {
        try {
            UpdateBuilder<NewFriend, String> ub = dao.updateBuilder();
            ub.updateColumnValue("isread", "1");
            Where<NewFriend, String> where = ub.where();
            where.eq("uid", uid);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateVerify(String fromuid, int verify) {
        try {
            UpdateBuilder<NewFriend, String> ub = dao.updateBuilder();
            ub.updateColumnValue("verify", verify);
            Where<NewFriend, String> where = ub.where();
            where.eq("uid", fromuid);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the isdelete column to the given value for one uid; the row itself stays in the table.
     */
    public void deleteById(String uid, int isdelete) {
        try {
            UpdateBuilder<NewFriend, String> ub = dao.updateBuilder();
            ub.updateColumnValue("isdelete", isdelete);
            Where<NewFriend, String> where = ub.where();
            where.eq("uid", uid);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读的新朋友数量
     *
     * @return int 未读的数量
     */
    public int getUnreadNum() {
        // Counts every row whose isread is anything but 1, including rows flagged through
        // deleteById; a null or empty list from getAll gives 0. For example, isread values 1, 0, 0
        // give 2.
        List<NewFriend> data = getAll();
        int num = 0;
        if (data != null && !data.isEmpty()) {
            for (NewFriend nf : data) {
                num += nf.isread == 1 ? 0 : 1;
            }
        }
        return num;
    }
}
