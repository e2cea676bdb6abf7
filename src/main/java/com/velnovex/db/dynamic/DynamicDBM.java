/*
 * Reads and updates rows of the Dynamic table by pid: unread counts, read and comment-count
 * updates, a delete flag and time-based paging. SQL errors are printed and swallowed, so callers
 * see 0, null or no change instead of an exception.
 */
package com.velnovex.db.dynamic;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.List;

public class DynamicDBM extends AbstractDBM<Dynamic, String> {

	public DynamicDBM(Dao<Dynamic, String> dao) {
		super(dao);
	}

	public int getAllUnreadCount() {
		int count = 0;

		try {
			// Loads every row with unread equal to 1 and counts them in memory; getUnReadNum
			// instead sums the unread column over all rows.
			count = dao.queryBuilder().where().eq("unread", 1).query().size();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public int addOne(Dynamic dynamic) {
		try {
			// An existing row with the same id is left as it is, and 0 is returned whether or not
			// a row was created.
			dao.createIfNotExists(dynamic);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setSingleRead(String pid) {

		if (!TextUtils.isEmpty(pid)) {
			UpdateBuilder<Dynamic, String> ubuilder = dao.updateBuilder();
			try {
				ubuilder.where().eq("pid", pid);
				ubuilder.updateColumnValue("unread", 0);
				ubuilder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	public void updateCmsg(String pid, int count) {
		if (!TextUtils.isEmpty(pid)) {
			UpdateBuilder<Dynamic, String> ubuilder = dao.updateBuilder();
			try {
				ubuilder.where().eq("pid", pid);
				ubuilder.updateColumnValue("cmsg", count);
				ubuilder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Pages backwards in time: rows strictly older than preTime, newest first, at most 20; passing
	 * the last row's time fetches the next page. Any exception yields null.
	 */
	public List<Dynamic> queryDynamicByTime(long preTime) {
		List<Dynamic> infoDynamic = null;
		int pageSize = 20;

		try {
			QueryBuilder<Dynamic, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().lt("time", preTime);
			queryBuilder.orderBy("time", false);
			queryBuilder.limit(pageSize);
			infoDynamic = queryBuilder.query();
		} catch (Exception e) {
		}

		return infoDynamic;
	}
	
	public void deleteById(String pid, int isdelete) {
		try {
			UpdateBuilder<Dynamic, String> ubBuilder = dao.updateBuilder();
			// Only sets the isdelete column on matching rows; nothing is removed from the table.
			ubBuilder.updateColumnValue("isdelete", isdelete);
			ubBuilder.where().eq("pid", pid);
			ubBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int getUnReadNum() {
		int count = 0;
		List<Dynamic> mlist = getAll();
		if (mlist != null && !mlist.isEmpty()) {
			for (Dynamic dynamic : mlist) {
				count = count + dynamic.unread;
			}
		}
		return count;
	}

}
