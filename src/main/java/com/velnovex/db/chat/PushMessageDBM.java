/*
 * Stores push messages keyed by a String id through an ORMLite Dao, held in the inherited dao
 * field. Every query filters on the fromUid column, so each query sees one chat partner at a time.
 * SQL errors are printed and never thrown, so callers get null or no effect instead.
 */
package com.velnovex.db.chat;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.List;

/**
 * PUSH消息的数据库操作类
 * 
 */
public class PushMessageDBM extends AbstractDBM<PushMessage, String> {
	/**
	 * Column name shared by every filter in this class.
	 */
	public static final String KEY_UID = "fromUid";

	public PushMessageDBM(Dao<PushMessage, String> dao) {
		super(dao);
	}

	@Override
	public int addOne(PushMessage t) {
		// 若已存在，则插入失败
		try {
			// A row whose id already exists is left unchanged. The method returns 0 in every case,
			// so the caller cannot tell whether the row was inserted.
			dao.createIfNotExists(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 按时间升序查询全部消息
	public List<PushMessage> getListByteFromUid(String fromUid) {
		// Stays null if the query throws, so callers must check for null as well as for an empty
		// list.
		List<PushMessage> list = null;

		QueryBuilder<PushMessage, String> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("time", true);
		try {
			queryBuilder.where().eq(KEY_UID, fromUid);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 删除聊天记录
	public void deleteMsgByFromUid(String fromUid) {
		try {
			DeleteBuilder<PushMessage, String> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().eq(KEY_UID, fromUid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<PushMessage> queryPushMessageByTime(long time, String fromuid) {
		List<PushMessage> list = null;
		try {
			QueryBuilder<PushMessage, String> queryBuilder = dao
					.queryBuilder();
			// The condition is strictly greater, so a message stamped exactly at time is excluded.
			// With the descending sort and the limit of 20, this yields the newest 20 messages
			// after time.
			queryBuilder.where().gt("time", time).and()
					.eq(KEY_UID, fromuid);
			queryBuilder.orderBy("time", false);
			queryBuilder.limit(20);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
