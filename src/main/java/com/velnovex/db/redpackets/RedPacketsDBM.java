/*
 * Data-access wrapper over the inherited dao for red-packet rows, covering read-flag updates and a
 * time-ordered listing. SQL errors are printed and swallowed, so callers never receive an
 * exception.
 */
package com.velnovex.db.redpackets;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.List;

public class RedPacketsDBM extends AbstractDBM<RedPacketInfo, String> {

	public RedPacketsDBM(Dao<RedPacketInfo, String> dao) {
		super(dao);
	}
	
	/**
	 * 将所有的全部设为已读
	 */
	public void setAllRead(){
		try {
		    UpdateBuilder<RedPacketInfo, String> b = dao.updateBuilder();
			// No where clause is added, so every row in the table is updated.
			b.updateColumnValue("isread", "1");
			b.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	public void updateRead(String id, int isread) {
	    try {
	        UpdateBuilder<RedPacketInfo, String> b = dao.updateBuilder();
	        b.updateColumnValue("isread", isread);
	        // The match is on the primary key, so at most one row changes; an unknown id changes
	        // nothing.
	        b.where().eq("id", id);
	        b.update();
	    } catch (SQLException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * 根据时间降序查询所有纪录
	 * 
	 * @return
	 */
	public List<RedPacketInfo> queryAllByTimeDesc() {
		QueryBuilder<RedPacketInfo, String> builder = dao.queryBuilder();
		try {
			return builder.orderBy("time",false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null comes back only when the query throws; an empty table gives an empty list.
		return null;
	}
}
