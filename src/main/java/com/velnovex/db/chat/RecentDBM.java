package com.velnovex.db.chat;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.velnovex.db.AbstractDBM;
import com.velnovex.net.protocal.utils.Utils;

import java.sql.SQLException;
import java.util.List;

/**
 * 主要是用来维护显示在聊天列表的用户
 * 
 */
public class RecentDBM extends AbstractDBM<Recent, Void> {
	/**
	 * These names must match the Recent field names used as columns.
	 */
	public static final String KEY_UID = "fromuid";
	public static final String KEY_UNREAD = "unread";
	public static final String KEY_LAST_TIME = "lasttime";

	public RecentDBM(Dao<Recent, Void> dao) {
		super(dao);
	}

	// 根据id查找用户
	public Recent querySingleByUid(String uid) {
		Recent recent = null;
		try {
			QueryBuilder<Recent, Void> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq(KEY_UID, uid);
			// Several rows can share a uid; with no ordering set, any one of them may come back.
			recent = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return recent;
	}

	private List<Recent> queryAllByUid(String from_uid) {
		List<Recent> recents = null;
		try {
			QueryBuilder<Recent, Void> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq(KEY_UID, from_uid);
			recents = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return recents;
	}

	// 查找全部未删除的聊天，按最后聊天时间倒序
	@Override
	public List<Recent> getAll() {
		List<Recent> list = null;
		try {
			QueryBuilder<Recent, Void> queryBuilder = dao.queryBuilder();
			// A null isdelete counts as not deleted, covering rows where the column was never set.
			queryBuilder.where().eq("isdelete", 0).or().isNull("isdelete");
			queryBuilder.orderBy(KEY_LAST_TIME, false);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 数据库查询最后聊天时间
	 * 
	 * @return
	 */
	public long getMessageLastDBTime() {
		try {
			QueryBuilder<Recent, Void> queryBuilder = dao
					.queryBuilder();
			queryBuilder.orderBy(KEY_LAST_TIME, false);
			Recent first = queryBuilder.queryForFirst();
			if (first != null) {
				// Returns one past the newest lasttime, e.g. 1000 gives 1001. With no rows or a
				// failed query, Utils.getLastMonthTime() is used.
				return first.getLasttime() + 1;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Utils.getLastMonthTime();
	}

	/**
	 * 删除聊天consult
	 * 
	 * @param uid
	 */
	public void deleteByFromuid(String uid) {
		try {
			UpdateBuilder<Recent, Void> updateBuilder = dao
					.updateBuilder();
			// Soft delete on every row for the uid: rows stay, but getAll skips them.
			updateBuilder.updateColumnValue("isdelete", "1");
			updateBuilder.where().eq(KEY_UID, uid);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将该用户的消息标记为已读
	public void setReadedByfromuid(String uid) {
		try {
			UpdateBuilder<Recent, Void> ub = dao
					.updateBuilder();
			ub.where().eq(KEY_UID, uid);
			ub.updateColumnValue(KEY_UNREAD, 0);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 统计有未读消息的用户数
	public int getAllUnreadCout() {
		int count = 0;
		try {
			QueryBuilder<Recent, Void> queryBuilder = dao.queryBuilder();
			// Counts rows, not distinct users, whose unread is exactly 1, soft-deleted rows
			// included.
			queryBuilder.where().eq(KEY_UNREAD, 1);
			count = (int) queryBuilder.countOf();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public void createOrUpdate(Recent recent) {
		List<Recent> recents = queryAllByUid(recent.fromuid);
		boolean isExit = false;
		for (Recent recentPojo : recents) {
			// A row is added only when no row for this uid has the same lasttime. Nothing is ever
			// updated, so each new lasttime adds another row.
			if (recent.lasttime == recentPojo.lasttime) {
				isExit = true;
				break;
			}
		}
		if (!isExit) {
			addOne(recent);
		}

	}
}
