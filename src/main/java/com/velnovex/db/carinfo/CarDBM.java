/*
 * Reads and updates the car table through an ORMLite DAO handed in by the caller. Queries return
 * null or 0 when the DAO throws. The lock state is changed with bulk update statements rather than
 * by saving loaded CarInfo objects.
 */
package com.velnovex.db.carinfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.velnovex.db.AbstractDBM;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * car数据库管理类
 *
 */
public class CarDBM extends AbstractDBM<CarInfo, Integer> {

	public CarDBM(Dao<CarInfo, Integer> dao) {
		super(dao);
	}

	public List<CarInfo> getCarListByType(int type) {
		List<CarInfo> list = null;
		try {
			// Type 0 selects every car; any other value filters on the car_type column.
			if (type == 0) {
				list = dao.queryForAll();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("car_type", type);
				list = dao.queryForFieldValues(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public CarInfo getById(int id) {
		CarInfo car = null;
		try {
			car = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return car;
	}

	/**
	 * 获取car的最大cid
	 */
	public int getMaxCarId() {
		int max = 0;
		try {
			// Loads all rows sorted by cid ascending and takes the last one, so ids 3, 7, 5 give
			// 7; an empty table gives 0.
			QueryBuilder<CarInfo, Integer> qb = dao.queryBuilder();
			qb.orderBy("cid", true);
			List<CarInfo> list = qb.query();
			if (list != null && list.size() > 0) {
				max = list.get(list.size() - 1).getCid();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return max;
	}

	public void setLockCar() {
		try {
			// With no where clause, is_lock becomes "0" on every row.
			UpdateBuilder<CarInfo, Integer> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue("is_lock", "0"); // lock all car
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void unLockCar(String id) {
		if (id != null) {
			try {
				UpdateBuilder<CarInfo, Integer> updateBuilder = dao
						.updateBuilder();
				// Only the row whose cid equals id gets is_lock 1; a null id skips the update
				// entirely.
				updateBuilder.where().eq("cid", id);// to be unlock car
				updateBuilder.updateColumnValue("is_lock", 1);
				updateBuilder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
