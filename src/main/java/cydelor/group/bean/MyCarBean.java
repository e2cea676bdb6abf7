/*
 * Holds one car's display and storage data and groups car lists for paged grid display. Cars come
 * from a database row through getDynamicByCursor, which also marks the car whose id matches the
 * saved choice, and go back through toContentValues with the same column names. getRankCarMap
 * groups cars by level window with the user's own window first, and getLockCarMap groups them by
 * lock state. getRankCars and getLockCars then cut each group into rows of
 * MyAutopiaActivity.CAR_ITEM_NUM. The grouping methods set a header flag on each group's first car
 * and overwrite scope or status text, so they change the beans passed in.
 */
package cydelor.group.bean;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.exception.AutopiaIOException;

import com.velnovex.appdata.CurrentUserData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MyCarBean
{
  private int car_id ;
  private String car_name ;
  private int car_pic ;
  private String car_pic_big_path;
  private String car_pic_big_path_net;
  private int type ;
  /**
   * Values for type and the car_type column; none of the grouping methods here read them.
   */
  public static final  int RANK_CAR_TYPE=1;
  public static final  int FASHION_CAR_TYPE=2;
  public static final  int ACHIEVEMENT_CAR_TYPE=3;
  /**
   * Name of the SharedPreferences file read in getDynamicByCursor; MYCAR_ISCHOOSE is the int key
   * in it that holds the chosen car id.
   */
  public static final  String MYCAR="mycar";
  public static final  String MYCAR_VERSION="myCar_save_version";
  public static final  String MYCAR_ISSAVE="myCar_issave";
  public static final  String MYCAR_UPDTIME="updtime";
  public static final  String MYCAR_ISCHOOSE="myCar_ischoose";
  
  private String car_lv_scope;
  private boolean is_Show_lv;
  
  private boolean is_choose;
  private String car_desp="";
  private int car_lv=1;
  private String lock_conditions="";
  private String car_pic_path;
  private String car_pic_path_net;
  private String car_background_path;
  /**
   * In getLockCarMap, 0 puts the car in the lock group and 1 in the unlock group; any other value
   * leaves it out of both.
   */
  private int is_lock=0;//是否锁住
  private String is_lock_statue;//已解锁，未解锁
  private boolean is_Show_lock;//成就车的列表显示，已解锁、未解锁
  private int car_price=0;//金币价值
  
  
  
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

/**
 * Boxed, so ComparatorMyCarBean can call compareTo on the result.
 */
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
 * Writes exactly the eleven columns getDynamicByCursor reads back; is_choose, car_pic, car_price,
 * car_background_path and the display-only fields are not stored.
 */
public ContentValues toContentValues(){
	 ContentValues cv=new  ContentValues();
	 cv.put("cid",car_id);
	 cv.put("carname",car_name);
	 cv.put("car_desp",car_desp);
	 cv.put("car_pic_path",car_pic_path);
	 cv.put("car_pic_path_net",car_pic_path_net);
	 cv.put("car_type",type);
	 cv.put("car_lv",car_lv);
	 cv.put("lock_conditions",lock_conditions);
	 cv.put("is_lock",is_lock);
	 cv.put("car_pic_big_path",car_pic_big_path);
	 cv.put("car_pic_big_path_net",car_pic_big_path_net);
	 return cv;
 }

/**
 * Worked example: user level 5 and cars at levels 1, 4 and 7 give keys 4, 1, 7 in that order,
 * because level 4 covers 4 to 6 and is inserted first. An empty list, or no car whose window holds
 * the user level, still inserts key 0 with an empty list.
 */
public static 	LinkedHashMap<Integer, List<MyCarBean>>
         getRankCarMap(List<MyCarBean> list,Context context ) {
	 LinkedHashMap< Integer, List<MyCarBean>>	 car_map=new  LinkedHashMap< Integer, List<MyCarBean>>();;
	List<MyCarBean> myCarList = new ArrayList<MyCarBean>();
	// Ends as the level of the last car whose window holds the user level, or 0 when none does.
	int defalutP=0;
	for (int i = 0; i < list.size(); i++) {
		MyCarBean myCarBean = list.get(i);
		// Every car gets its scope text; level 4 gives "4~6  " followed by the tv_rank_car string.
		myCarBean.setCar_lv_scope(myCarBean.getCar_lv()+"~"+(myCarBean.getCar_lv()+2)+"  "+context.getResources().getString(R.string.tv_rank_car));
		int user_level = CurrentUserData.getInstance().user_level;
        if(user_level>=myCarBean.getCar_lv()&&user_level<=(myCarBean.getCar_lv()+2)){
        	defalutP=myCarBean.getCar_lv();
     	   // Only the first car of the user's group shows the level header.
     	   if(myCarList.size()==0){
     		  myCarBean.setIs_Show_lv(true);
     	   }
     	   myCarList.add(myCarBean);
        }
	}
	// Inserted before the second pass so the user's group is the first key in iteration order.
	car_map.put(defalutP, myCarList);
	
	for (int i = 0; i < list.size(); i++) {
		MyCarBean myCarBean = list.get(i);
		int user_level = CurrentUserData.getInstance().user_level;
	     // Exactly the cars the first pass skipped.
	     if(user_level<myCarBean.getCar_lv()||user_level>myCarBean.getCar_lv()+2){
	      // Groups follow the order each level is first seen, and only a group's first car keeps
	      // is_Show_lv true.
	      if(car_map.containsKey(myCarBean.getCar_lv())){
	    	 myCarBean.setIs_Show_lv(false); 
	    	 car_map.get(myCarBean.getCar_lv()).add(myCarBean);
	      }else{
	    	 List<MyCarBean> myCarList1 = new ArrayList<MyCarBean>();
	    	 myCarBean.setIs_Show_lv(true); 
	    	 myCarList1.add(myCarBean);
	    	 car_map.put(myCarBean.getCar_lv(), myCarList1);
	      }
	     }
	}
	
	
	
	return car_map;
}


/**
 * Flattens the groups in key order into rows of at most CAR_ITEM_NUM cars. The modulo restarts for
 * each group, so no row mixes groups: with CAR_ITEM_NUM 3, groups of 4 and 2 give rows of 3, 1 and
 * 2. An empty group adds no row.
 */
public static List<List<MyCarBean>> getRankCars(	LinkedHashMap< Integer, List<MyCarBean>>	 car_map){
	List<List<MyCarBean>> myCarBeans=new ArrayList<List<MyCarBean>>();
	 Set<Integer> key = car_map.keySet();
	 // Replaced at index 0 of each group before anything is added to it.
	 List<MyCarBean> itemlist = new ArrayList<MyCarBean>();
     for (Iterator<Integer> it = key.iterator(); it.hasNext();) {
	  Integer s = it.next();
	  List<MyCarBean> oldList = car_map.get(s);
		for (int i = 0; i < oldList.size(); i++) {
			if(i % MyAutopiaActivity.CAR_ITEM_NUM==0){
				itemlist = new ArrayList<MyCarBean>();
				myCarBeans.add(itemlist);
			}
			itemlist.add(oldList.get(i));
		}
 }
	return myCarBeans;
}



/**
 * Keys are "lock" for is_lock 0 and "unlock" for is_lock 1, in the order the first car of each
 * state appears; each car's status text comes from tv_lock or tv_unlock.
 */
public static 	LinkedHashMap<String, List<MyCarBean>>
getLockCarMap(List<MyCarBean> list,Context context ) {
	LinkedHashMap< String, List<MyCarBean>>	 car_map=new  LinkedHashMap< String, List<MyCarBean>>();
	for (int i = 0; i < list.size(); i++) {
		MyCarBean myCarBean = list.get(i);
        if(myCarBean.getIs_lock()==0){
        	myCarBean.setIs_lock_statue(context.getResources().getString(R.string.tv_lock));
        	    // Only the first car of each group has is_Show_lock true, so the status header
        	    // appears once per group.
        	    if(car_map.containsKey("lock")){
        	    	myCarBean.setIs_Show_lock(false); 
        	    	car_map.get("lock").add(myCarBean);
        	    }else{
        	    	List<MyCarBean> myCarList1 = new ArrayList<MyCarBean>();
        	    	myCarBean.setIs_Show_lock(true); 
        	    	myCarList1.add(myCarBean);
        	    	car_map.put("lock", myCarList1);
        	    }
        }else if(myCarBean.getIs_lock()==1){
        	myCarBean.setIs_lock_statue(context.getResources().getString(R.string.tv_unlock));
        	if(car_map.containsKey("unlock")){
        		 myCarBean.setIs_Show_lock(false); 
   	    	 car_map.get("unlock").add(myCarBean);
	      }else{
	    	 List<MyCarBean> myCarList1 = new ArrayList<MyCarBean>();
	    	 myCarBean.setIs_Show_lock(true); 
	    	 myCarList1.add(myCarBean);
	    	 car_map.put("unlock", myCarList1);
	      }
        }
	     
	}
	
	return car_map;
}

 @Override
 	public String toString() {
 		return "MyCarBean [car_id=" + car_id + ", car_name=" + car_name + "]";
 	}




/**
 * Same row splitting as getRankCars, applied to the lock groups.
 */
public static List<List<MyCarBean>> getLockCars(	LinkedHashMap< String, List<MyCarBean>>	 car_map){
	List<List<MyCarBean>> myCarBeans=new ArrayList<List<MyCarBean>>();
	 Set<String> key = car_map.keySet();
	 List<MyCarBean> itemlist = new ArrayList<MyCarBean>();
	 
     for (Iterator<String> it = key.iterator(); it.hasNext();) {
	  String s = it.next();
	  List<MyCarBean> oldList = car_map.get(s);
		for (int i = 0; i < oldList.size(); i++) {
			if(i % MyAutopiaActivity.CAR_ITEM_NUM==0){
				itemlist = new ArrayList<MyCarBean>();
				myCarBeans.add(itemlist);
			}
			itemlist.add(oldList.get(i));
		}
 }
	return myCarBeans;
}

/**
 * Reads the cursor's current row, so the caller must position the cursor first. Any exception,
 * including one raised for a column the cursor lacks, is rethrown as AutopiaIOException.
 */
public static MyCarBean getDynamicByCursor(Context context,Cursor cursor) throws AutopiaIOException
{
	try {
		MyCarBean carBean = new MyCarBean();
		
		carBean.setIs_choose(false);
		carBean.setCar_id(cursor.getInt(cursor.getColumnIndex("cid")));
		carBean.setCar_name(cursor.getString(cursor.getColumnIndex("carname"))); 
		carBean.setCar_desp(cursor.getString(cursor.getColumnIndex("car_desp"))); 
		carBean.setCar_pic_path(cursor.getString(cursor.getColumnIndex("car_pic_path"))); 
		carBean.setCar_pic_path_net(cursor.getString(cursor.getColumnIndex("car_pic_path_net"))); 
		carBean.setType(cursor.getInt(cursor.getColumnIndex("car_type"))); 
		carBean.setCar_lv(cursor.getInt(cursor.getColumnIndex("car_lv"))); 
		carBean.setLock_conditions((cursor.getString(cursor.getColumnIndex("lock_conditions")))); 
		carBean.setIs_lock((cursor.getInt(cursor.getColumnIndex("is_lock")))); 
		carBean.setCar_pic_big_path((cursor.getString(cursor.getColumnIndex("car_pic_big_path")))); 
		carBean.setCar_pic_big_path_net((cursor.getString(cursor.getColumnIndex("car_pic_big_path_net")))); 
		
		
		// The saved choice is read again for every row.
		SharedPreferences sp = context.getSharedPreferences(MyCarBean.MYCAR, Context.MODE_PRIVATE);
		// With no saved value, the car with id 1 counts as chosen.
		int myCar_ischoose_cid = sp.getInt(MyCarBean.MYCAR_ISCHOOSE, 1);//当前默认选择为1
		
		// If cids are unique in the result set, only one bean in it is marked chosen.
		if(myCar_ischoose_cid==carBean.getCar_id()){
			carBean.setIs_choose(true);
		}
		
		return carBean;

	} catch (Exception e) {
		throw new AutopiaIOException("database exception", e);
	}
	
}
 

}
