/*
 * Stores favourite places, keeping one row per name, address and type by turning repeat adds into
 * updates. Lists are read newest lastUpdateTime first or filtered by type, and the isSync column
 * is counted and set to track which rows still need syncing.
 */
package com.velnovex.db.favorite;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteDBM extends AbstractDBM<FavoriteTable, String> {
	public FavoriteDBM(Dao<FavoriteTable, String> dao) {
		super(dao);
	}

	@Override
	public int addOne(FavoriteTable t) {
		int rows = -1;
		Map<String, Object> poiArgMap = new HashMap<String, Object>();
		poiArgMap.put("name", t.getName());
		poiArgMap.put("address", t.getAddress());
		poiArgMap.put("type", t.getType());
		try {
			// All three values come from getters that turn null into an empty string, so the match
			// never queries on null; rows stays -1 if the query or write throws.
			List<FavoriteTable> fList = dao.queryForFieldValuesArgs(poiArgMap);
			if (fList != null && !fList.isEmpty()) {
				// Taking over the stored fid makes update replace that row.
				t.setFid(fList.get(0).getFid());
				// The update writes every field of t, including its lastUpdateTime, so a re-added
				// favourite with a newer time moves up in getAll.
				rows = dao.update(t);
			} else {
				rows = dao.create(t);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	public List<FavoriteTable> getListByType(String type) {
		List<FavoriteTable> list = null;
		QueryBuilder<FavoriteTable, String> queryBuilder = dao.queryBuilder();

		try {
			queryBuilder.where().eq("type", type);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

    /**
     * Unlike addOne, type is not part of the match, so a place saved both as home and as normal
     * returns whichever row the query lists first.
     */
    public FavoriteTable queryFavorite(FavoriteTable t) {
        Map<String, Object> poiArgMap = new HashMap<String, Object>();
        poiArgMap.put("name", t.getName());
        poiArgMap.put("address", t.getAddress());
        FavoriteTable result = null;
        try {
            List<FavoriteTable> fList = dao.queryForFieldValuesArgs(poiArgMap);
            if (fList != null && !fList.isEmpty()) {
                result = fList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

	@Override
	public List<FavoriteTable> getAll() {
		List<FavoriteTable> mlist = null;
		try {
			mlist = dao.queryBuilder().orderBy("lastUpdateTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mlist;
	}

	public long getSyncCoutn() {
		long count = 0;
		try {
			count = dao.queryBuilder().where().eq("isSync", false).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public void updateSync() {
		try {
			UpdateBuilder<FavoriteTable, String> ubuilder = dao.updateBuilder();
			// No where clause is set, so every row is marked synced, whatever its current value.
			ubuilder.updateColumnValue("isSync", true);
			ubuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
