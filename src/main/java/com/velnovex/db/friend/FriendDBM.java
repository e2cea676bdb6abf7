/*
 * Removes Friend rows through the ORMLite DAO inherited from AbstractDBM, either the rows tied to
 * one user id or every row. SQL errors are printed and swallowed, so callers get no signal that a
 * delete failed.
 */
package com.velnovex.db.friend;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.velnovex.db.AbstractDBM;
import com.velnovex.net.protocal.model.bean.Friend;

import java.sql.SQLException;

public class FriendDBM extends AbstractDBM<Friend, String> {

    public FriendDBM(Dao<Friend, String> dao) {
        super(dao);
    }

    public void deleteByUserid(String userid) {
        try {
            DeleteBuilder<Friend, String> db = dao.deleteBuilder();
            db.where().eq("userbean_uid", userid);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清空表
     */
    public void clearTable(){
        try {
            // With no where clause, the DeleteBuilder deletes every row of the Friend table.
            DeleteBuilder<Friend, String> db = dao.deleteBuilder();
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
