/*
 * Maps one row of the carinfo table for ORMLite, with one column per annotated field, named after
 * that field. CarDBM queries and updates by these names (cid, car_type, is_lock), so renaming a
 * field also renames the column those calls rely on.
 */
package com.velnovex.db.carinfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * car信息
 *
 */
@DatabaseTable(tableName = "carinfo")
public class CarInfo {
	
	/**
	 * Primary key set by the caller rather than generated; getById and unLockCar look rows up by
	 * it.
	 */
	@DatabaseField(id = true)
	private int cid; // cid
	
	@DatabaseField
	private String carname; // car name
	
	@DatabaseField
	private String car_pic_path; // car small photo path
	
	@DatabaseField
	private String car_pic_path_net;
	
	@DatabaseField
	private String car_pic_big_path;
	
	@DatabaseField
	private String car_pic_big_path_net;
	
	/**
	 * Compared with the argument of getCarListByType; an argument of 0 returns every car whatever
	 * this value is.
	 */
	@DatabaseField
	private int car_type; // car type
	
	@DatabaseField
	private int car_lv; // car lv
	
	/**
	 * Kept as a String; CarDBM's setLockCar writes "0" to every row and unLockCar writes 1 to a
	 * single row.
	 */
	@DatabaseField
	private String is_lock; // is lock status
	
	@DatabaseField
	private String lock_conditions; // description
	
	@DatabaseField
	private String car_desp;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public String getCar_pic_path() {
		return car_pic_path;
	}

	public void setCar_pic_path(String car_pic_path) {
		this.car_pic_path = car_pic_path;
	}

	
	public String getCar_pic_path_net() {
		return car_pic_path_net;
	}

	public void setCar_pic_path_net(String car_pic_path_net) {
		this.car_pic_path_net = car_pic_path_net;
	}

	public String getCar_pic_big_path() {
		return car_pic_big_path;
	}

	public void setCar_pic_big_path(String car_pic_big_path) {
		this.car_pic_big_path = car_pic_big_path;
	}

	public String getCar_pic_big_path_net() {
		return car_pic_big_path_net;
	}

	public void setCar_pic_big_path_net(String car_pic_big_path_net) {
		this.car_pic_big_path_net = car_pic_big_path_net;
	}

	public int getCar_type() {
		return car_type;
	}

	public void setCar_type(int car_type) {
		this.car_type = car_type;
	}

	public int getCar_lv() {
		return car_lv;
	}

	public void setCar_lv(int car_lv) {
		this.car_lv = car_lv;
	}

	public String getLock_conditions() {
		return lock_conditions;
	}

	public void setLock_conditions(String lock_conditions) {
		this.lock_conditions = lock_conditions;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getCar_desp() {
		return car_desp;
	}

	public void setCar_desp(String car_desp) {
		this.car_desp = car_desp;
	}
	
}
