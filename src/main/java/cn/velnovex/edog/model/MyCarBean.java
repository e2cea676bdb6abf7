/*
 * Describes one car of the car warehouse and turns lists of cars into screen sections.
 * getDynamicByCursor builds a car from a database row and marks it chosen when its id matches the
 * id saved in preferences; toContentValues writes the same columns back. getRankCarMap and
 * getLockCarMap group cars by level range or lock state, set display text on each car and a header
 * flag on the first car of each group. getRankCars and getLockCars then cut those groups into grid
 * rows of MyAutopiaActivity.gridColumns cars.
 */
package cn.velnovex.edog.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.exception.CarShareNoDataError;
import cn.velnovex.edog.myautopia.MyAutopiaActivity;
import cn.velnovex.edog.util.AccountUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MyCarBean {

	private int car_id;
	private String car_name;
	private int car_pic;
	private int type;
	/**
	 * True only for the car whose id equals the stored MYCAR_ISCHOOSE value; toContentValues does
	 * not write it.
	 */
	private boolean is_choose;
	
	/**
	 * MYCAR names the preference file and MYCAR_ISCHOOSE the key holding the chosen car's id;
	 * getDynamicByCursor reads both.
	 */
	public final static String MYCAR="mycar";
	public final static String MYCAR_ISCHOOSE="myCar_ischoose";
	public final static String MYCAR_ISSAVE="myCar_issave";
	public final static String MYCAR_UPDTIME="updtime";
	public final static String MYCAR_VERSION="myCar_save_version";
	
	/**
	 * Values for type, stored in the car_type column.
	 */
	public final static int RANK_CAR_TYPE = 1;
	public final static int FASHION_CAR_TYPE = 2;
	public final static int ACHIEVEMENT_CAR_TYPE = 3;
	
	private String car_desp="";
	private String car_pic_path;
	private String car_pic_path_net;
	private String lock_conditions="";
	/**
	 * In getLockCarMap, 0 puts the car in the lock group and 1 in the unlock group; any other
	 * value joins neither group.
	 */
	private int    is_lock = 0;
	private int    car_price = 0;
	private String car_background_path;
	private int    car_lv;
	
	/**
	 * Text such as "4~6  " followed by a resource string, set on every car by getRankCarMap.
	 */
	private String car_lv_scope;
	/**
	 * True only on the first car of each group built by getRankCarMap.
	 */
	private boolean is_Show_lv;
	
	/**
	 * The same header flag for the groups built by getLockCarMap.
	 */
	private boolean is_Show_lock;
	private String is_lock_statue;
	
	private String car_pic_big_path;
	private String car_pic_big_path_net;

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

	public int getCar_price() {
		return car_price;
	}

	public void setCar_price(int car_price) {
		this.car_price = car_price;
	}

	public String getCar_pic_path_net() {
		return car_pic_path_net;
	}

	public void setCar_pic_path_net(String car_pic_path_net) {
		this.car_pic_path_net = car_pic_path_net;
	}

	public String getLock_conditions() {
		return lock_conditions;
	}

	public void setLock_conditions(String lock_conditions) {
		this.lock_conditions = lock_conditions;
	}

	public String getCar_pic_path() {
		return car_pic_path;
	}

	public void setCar_pic_path(String car_pic_path) {
		this.car_pic_path = car_pic_path;
	}

	public String getCar_background_path() {
		return car_background_path;
	}

	public void setCar_background_path(String car_background_path) {
		this.car_background_path = car_background_path;
	}

	public String getCar_desp() {
		return car_desp;
	}

	public void setCar_desp(String car_desp) {
		this.car_desp = car_desp;
	}

	public boolean isIs_Show_lock() {
		return is_Show_lock;
	}

	public void setIs_Show_lock(boolean is_Show_lock) {
		this.is_Show_lock = is_Show_lock;
	}

	public String getIs_lock_statue() {
		return is_lock_statue;
	}

	public void setIs_lock_statue(String is_lock_statue) {
		this.is_lock_statue = is_lock_statue;
	}
	

	public Integer getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}

	public int getCar_lv() {
		return car_lv;
	}

	public void setCar_lv(int car_lv) {
		this.car_lv = car_lv;
	}

	public boolean isIs_Show_lv() {
		return is_Show_lv;
	}

	public void setIs_Show_lv(boolean is_Show_lv) {
		this.is_Show_lv = is_Show_lv;
	}

	public String getCar_lv_scope() {
		return car_lv_scope;
	}

	public void setCar_lv_scope(String car_lv_scope) {
		this.car_lv_scope = car_lv_scope;
	}

	public int getCar_id() {
		return car_id;
	}

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public int getCar_pic() {
		return car_pic;
	}

	public void setCar_pic(int car_pic) {
		this.car_pic = car_pic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIs_choose() {
		return is_choose;
	}

	public void setIs_choose(boolean is_choose) {
		this.is_choose = is_choose;
	}
	
	/**
	 * Writes the columns getDynamicByCursor reads; the choice flag, price, background path, int
	 * picture and display fields are not stored.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("cid", car_id);
		cv.put("carname", car_name);
		cv.put("car_desp", car_desp);
		cv.put("car_pic_path", car_pic_path);
		cv.put("car_pic_path_net", car_pic_path_net);
		cv.put("car_type", type);
		cv.put("car_lv", car_lv);
		cv.put("lock_conditions", lock_conditions);
		cv.put("is_lock", is_lock);
		cv.put("car_pic_big_path", car_pic_big_path);
		cv.put("car_pic_big_path_net", car_pic_big_path_net);
		return cv;
	}
	
	/**
	 * First puts every car whose range car_lv to car_lv+2 contains the user's level under the key
	 * start_level. An empty level counts as 1, and a non-numeric one makes parseInt throw.
	 * start_level ends as the last matching car's level, or 0 with an empty list when none match.
	 * The remaining cars then go under their own car_lv in order of first appearance, joining the
	 * first group if that level equals start_level. For example, user level 5 and cars at levels
	 * 1, 4, 5, 8 give the keys 5 → [4, 5], 1 → [1], 8 → [8].
	 */
	public static LinkedHashMap<Integer, List<MyCarBean>> getRankCarMap(List<MyCarBean> list, Context context){
		LinkedHashMap<Integer, List<MyCarBean>> showlist =new LinkedHashMap<Integer, List<MyCarBean>>();
		
		List<MyCarBean> nlist = new ArrayList<MyCarBean>();
		int start_level = 0;
		for(int i =0; i< list.size();i++){
			MyCarBean car = list.get(i);
			// Set on every car, whether or not it matches.
			car.setCar_lv_scope(car.getCar_lv()+"~"+(car.getCar_lv()+2)+"  "+context.getResources().getString(R.string.car_warehouse_normal_use));
			if(Integer.parseInt("".equals(AccountUtils.getUserInfo(context).getUser_level())?"1":AccountUtils.getUserInfo(context).getUser_level()) >= car.getCar_lv() && (Integer.parseInt("".equals(AccountUtils.getUserInfo(context).getUser_level())?"1":AccountUtils.getUserInfo(context).getUser_level()) <= car.getCar_lv()+2)){
				start_level = car.getCar_lv();
				// Only the first matching car gets the header flag; later matching cars keep
				// whatever value they had.
				if(nlist.size() == 0){
					car.setIs_Show_lv(true);
				}
				nlist.add(car);
			}
		}
		showlist.put(start_level, nlist);
		
		for(int i =0; i< list.size();i++){
			MyCarBean car = list.get(i);
			if(!(Integer.parseInt("".equals(AccountUtils.getUserInfo(context).getUser_level())?"1":AccountUtils.getUserInfo(context).getUser_level()) >= car.getCar_lv() && (Integer.parseInt("".equals(AccountUtils.getUserInfo(context).getUser_level())?"1":AccountUtils.getUserInfo(context).getUser_level()) <= car.getCar_lv()+2))){
				// A later car at a level already keyed gets no header; the first car of a new
				// level does.
				if(showlist.containsKey(car.getCar_lv())){
					car.setIs_Show_lv(false);
					showlist.get(car.getCar_lv()).add(car);
				}else{
					List<MyCarBean> carlist =new ArrayList<MyCarBean>();
					car.setIs_Show_lv(true);
					carlist.add(car);
					showlist.put(car.getCar_lv(), carlist);
				}
			}
		}
		return showlist;
	}
	
	/**
	 * Rows never mix groups, because the index restarts at 0 for each group and every multiple of
	 * gridColumns opens a new row. With 3 columns, groups of 4 and 2 cars give rows of 3, 1 and 2.
	 * An empty group adds no row, and a column count of 0 makes the modulo throw.
	 */
	public static List<List<MyCarBean>> getRankCars(LinkedHashMap<Integer, List<MyCarBean>> maplist){
		List<List<MyCarBean>> showlist =new ArrayList<List<MyCarBean>>();
		Set<Integer> keyset = maplist.keySet();
		Iterator<Integer> it = keyset.iterator();
		List<MyCarBean> temp = new ArrayList<MyCarBean>();
		List<MyCarBean> carlist = null;
		while(it.hasNext()){
			int key = it.next();
			carlist = maplist.get(key);
			for(int i=0; i< carlist.size() ; i++){
				if(i%MyAutopiaActivity.gridColumns == 0){
					temp = new ArrayList<MyCarBean>();
					showlist.add(temp);
				}
				temp.add(carlist.get(i));
			}
		}
		return showlist;
	}
	
	//锁定状态的map和车显示
	public static LinkedHashMap<String, List<MyCarBean>> getLockCarMap(List<MyCarBean> list, Context context){
		// The keys "lock" and "unlock" appear in the order their first car is met. Each car gets
		// its status text from resources, and only the first car in each group gets the header
		// flag.
		LinkedHashMap<String, List<MyCarBean>> showlist =new LinkedHashMap<String, List<MyCarBean>>();
		for(int i =0; i< list.size();i++){
			MyCarBean car = list.get(i);
			if(car.getIs_lock() == 0){
				car.setIs_lock_statue(context.getResources().getString(R.string.car_warehouse_lock_using));
				if(showlist.containsKey("lock")){
					car.setIs_Show_lock(false);
					showlist.get("lock").add(car);
				}else{
					List<MyCarBean> carlist =new ArrayList<MyCarBean>();
					car.setIs_Show_lock(true);
					carlist.add(car);
					showlist.put("lock", carlist);
				}
			}else if(car.getIs_lock() == 1){
				car.setIs_lock_statue(context.getResources().getString(R.string.car_warehouse_unlock_using));
				if(showlist.containsKey("unlock")){
					car.setIs_Show_lock(false);
					showlist.get("unlock").add(car);
				}else{
					List<MyCarBean> carlist =new ArrayList<MyCarBean>();
					car.setIs_Show_lock(true);
					carlist.add(car);
					showlist.put("unlock", carlist);
				}
			}
		}
		return showlist;
	}
	
	@Override
	public String toString() {
		return "MyCarBean [car_id=" + car_id + ", car_name=" + car_name + "]";
	}

	/**
	 * Cuts the lock groups into rows the same way getRankCars does.
	 */
	public static List<List<MyCarBean>> getLockCars(LinkedHashMap<String, List<MyCarBean>> maplist){
		List<List<MyCarBean>> showlist =new ArrayList<List<MyCarBean>>();
		Set<String> keyset = maplist.keySet();
		Iterator<String> it = keyset.iterator();
		List<MyCarBean> temp = new ArrayList<MyCarBean>();
		while(it.hasNext()){
			String key = it.next();
			List<MyCarBean> carlist = maplist.get(key);
			for(int i=0; i< carlist.size() ; i++){
				if(i%MyAutopiaActivity.gridColumns == 0){
					temp = new ArrayList<MyCarBean>();
					showlist.add(temp);
				}
				temp.add(carlist.get(i));
			}
		}
		return showlist;
	}
	
	/**
	 * Reads the cursor's current row. The stored choice defaults to 1 when the key is absent, so
	 * car id 1 counts as chosen in that case. Any exception, including a failed column read, comes
	 * out as CarShareNoDataError, so no partly filled car is returned.
	 */
	public static MyCarBean getDynamicByCursor(Cursor cursor) throws CarShareNoDataError {
		MyCarBean car = null;
		try {
			car = new MyCarBean();
			car.setIs_choose(false);
			car.setCar_id(cursor.getInt(cursor.getColumnIndex("cid")));
			car.setCar_name(cursor.getString(cursor.getColumnIndex("carname")));
			car.setCar_desp(cursor.getString(cursor.getColumnIndex("car_desp")));
			car.setCar_pic_path(cursor.getString(cursor.getColumnIndex("car_pic_path")));
			car.setCar_pic_path_net(cursor.getString(cursor.getColumnIndex("car_pic_path_net")));
			car.setType(cursor.getInt(cursor.getColumnIndex("car_type")));
			car.setCar_lv(cursor.getInt(cursor.getColumnIndex("car_lv")));
			car.setLock_conditions(cursor.getString(cursor.getColumnIndex("lock_conditions")));
			car.setIs_lock(cursor.getInt(cursor.getColumnIndex("is_lock")));
			car.setCar_pic_big_path(cursor.getString(cursor.getColumnIndex("car_pic_big_path")));
			car.setCar_pic_big_path_net(cursor.getString(cursor.getColumnIndex("car_pic_big_path_net")));
			
			if(App.instance.getSharedPreferences(MyCarBean.MYCAR,Context.MODE_PRIVATE).getInt(MyCarBean.MYCAR_ISCHOOSE, 1) == car.getCar_id()){
				car.setIs_choose(true);
			}
		} catch (Exception npe) {
			throw new CarShareNoDataError("database exception", npe);
		}
		return car;
	}
	
	
}
