/*
 * Stores visited destinations, one row per name and address: addOne looks for a matching row,
 * reuses its hid and updates it, otherwise inserts, and getAll lists rows by addTime, newest
 * first.
 */
package com.velnovex.db.favorite;

import com.j256.ormlite.dao.Dao;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDBM extends AbstractDBM<HistoryDestination, String> {
	public HistoryDBM(Dao<HistoryDestination, String> dao) {
		super(dao);
	}

	@Override
	public int addOne(HistoryDestination t) {
		int rows = -1;
		Map<String, Object> poiArgMap = new HashMap<String, Object>();
		poiArgMap.put("name", t.getName());
		poiArgMap.put("address", t.getAddress());
		try {
			List<HistoryDestination> fList = dao.queryForFieldValuesArgs(poiArgMap);
			if (fList != null && !fList.isEmpty()) {
				t.setHid(fList.get(0).getHid());
				// The update carries the new object's addTime, so a destination visited again
				// rises to the top of getAll; rows is -1 if anything throws.
				rows = dao.update(t);
			} else {
				rows = dao.create(t);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	@Deprecated
	@Override
	public void addList(List<HistoryDestination> list) {
		super.addList(list);
	}

	@Override
	public List<HistoryDestination> getAll() {
		List<HistoryDestination> dests = null;
		try {
			dests = dao.queryBuilder().orderBy("addTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dests;
	}
}
