/*
 * Opens the app's SQLite database through ORMLite, creates the tables listed in tables, and hands
 * out DBM wrappers for them that are built on first request. When the stored version is older,
 * each listed table is renamed, recreated from its entity class and refilled with the columns that
 * the old and new layouts share. Any other version change recreates only the tables that are
 * missing. Per-user DBM objects come from a separate UserInfoDatabaseHelper, which changeUser
 * replaces after passing the current uid to the old one. The static instance comes from
 * OpenHelperManager, and the no-argument getInstance works only after setContext has stored a
 * context.
 */
package com.velnovex.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.carinfo.CarDBM;
import com.velnovex.db.carinfo.CarInfo;
import com.velnovex.db.chat.PushMessageDBM;
import com.velnovex.db.chat.RecentDBM;
import com.velnovex.db.cityinfo.City;
import com.velnovex.db.cityinfo.CityDBM;
import com.velnovex.db.drivingrecord.DrivingRecordDBM;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;
import com.velnovex.db.dynamic.DynamicDBM;
import com.velnovex.db.favorite.FavoriteDBM;
import com.velnovex.db.favorite.HistoryDBM;
import com.velnovex.db.favorite.HistoryDestination;
import com.velnovex.db.friend.FriendDBM;
import com.velnovex.db.newfriend.NewFriendDBM;
import com.velnovex.db.notice.NoticeDBM;
import com.velnovex.db.redpackets.RedPacketsDBM;
import com.velnovex.db.userinfo.UserInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 创建数据库及初始化各模块的数据库管理对象
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    /** 数据库名字 */
    private static String _DB_NAME = "autopia.db";
    /** 数据库版本 */
    public static int _DB_VERSION = 49;
    /** 各模块DAO管理类 */
    private CarDBM carDBManager;
    /**
     * The cached managers stay null until their getter first succeeds.
     */
    private CityDBM cityDBManager;
    private HistoryDBM historyDBManager;
    private DrivingRecordDBM drivingRecordDBM;
    
    /** 属性表 */
    private Class<?>[] tables = { CarInfo.class, City.class,
	    UserInfo.class, HistoryDestination.class, DrivingRecordInfo.class };
    /**
     * Built in the constructor and replaced by changeUser; all per-user managers are delegated to
     * it.
     */
    private UserInfoDatabaseHelper userHelper;
    /**
     * Set by setContext; both the deprecated getInstance and changeUser read it.
     */
    private static Context context;

    private static DataBaseHelper instance;

    public DataBaseHelper(Context context) {
	// The stored database version is compared with _DB_VERSION, and any difference leads to
	// onUpgrade.
	super(context, _DB_NAME, null, _DB_VERSION);
	userHelper = new UserInfoDatabaseHelper(context);
    }
 
    /**
     * 返回DataBaseHelper实例
     */
    @Deprecated
    public static DataBaseHelper getInstance() {
	// Returns null when no instance exists yet and setContext has not been called.
	if (instance == null && context != null) {
	    instance = OpenHelperManager.getHelper(context.getApplicationContext(),
		    DataBaseHelper.class);
	}
	return instance;
    }
    
    public static DataBaseHelper getInstance(Context mContext){
	if (instance == null && mContext != null) {
	    instance = OpenHelperManager.getHelper(mContext.getApplicationContext(),
		    DataBaseHelper.class);
	}
	return instance;
    }

    /**
     * 设置getInstance()使用的context
     * 
     * @param contxt
     */
    public static void setContext(Context contxt) {
	context = contxt;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	try {
	    // createTableIfNotExists lets this run again on a database that already has some of the
	    // tables. An exception ends the loop, so the tables after the failing one are not created.
	    for (Class<?> clazz : tables) {
		TableUtils.createTableIfNotExists(connectionSource, clazz);
	    }
	} catch (java.sql.SQLException e) {
	    Log.e(DataBaseHelper.class.getName(), "创建数据库失败", e);
	    e.printStackTrace();
	}
    }

    @TargetApi(11)
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
	    int oldVersion, int newVersion) {
	// A higher new version goes through the copying upgrade; any other case goes to onDowngrade.
	if(oldVersion < newVersion) {
	    updateTables(db);		    
	} else {
	    onDowngrade(db, oldVersion, newVersion);
	}
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Stores the new version and then calls ORMLite's onCreate(db), which leads to the tables
	// loop. That loop only adds missing tables, so existing tables and their rows stay as they
	// are.
	db.setVersion(newVersion);
	onCreate(db);
    }

    /**
     * 关闭数据库
     */
    @Override
    public void close() {
	super.close();
    }

    // ---------------------------------------------------------------------------------------------
    // 暴露各表Dao管理类对象

    /**
     * 获取车辆信息DAO管理对象
     */
    public CarDBM getCarDBManager() {
	// If getDao throws, the field stays null and null is returned; the next call tries again.
	if (null == carDBManager) {
	    try {
		carDBManager = new CarDBM(getDao(CarInfo.class));
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return carDBManager;
    }

    public CityDBM getCityDBManager() {
	if (null == cityDBManager) {
	    try {
		cityDBManager = new CityDBM(getDao(City.class));
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return cityDBManager;
    }

    public HistoryDBM getHistoryDBM() {
	if (null == historyDBManager) {
	    try {
		historyDBManager = new HistoryDBM(getDao(HistoryDestination.class));
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return historyDBManager;
    }
    
    public DrivingRecordDBM getDrivingRecordDBM() {
	if (null == drivingRecordDBM) {
	    try {
		drivingRecordDBM = new DrivingRecordDBM(getDao(DrivingRecordInfo.class));
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return drivingRecordDBM;
    }

    // ---------------------------------------------------------------------------------------------
    
    /**
     * 以下用户相关的数据库管理对象由UserInfoDatabaseHelper提供
     */
    public PushMessageDBM getPushMsgDBManager(String uid) {
	return userHelper.getPushMsgDBManager(uid);
    }

    public RecentDBM getRecentDBManager() {
	return userHelper.getRecentDBManager();
    }
    
    public DynamicDBM getDynamicDBManager(){
	return userHelper.getDynamicDBManager();
    }
    
    public NewFriendDBM getNewFriendDBManager(){
	return userHelper.getNewFriendDBManager();
    }
    
    public NoticeDBM getNoticeDBManager(){
	return userHelper.getNoticeDBManager();
    }
    
    public FriendDBM getFriendDBManager(){
	return userHelper.getFriendDBManager();
    }
    
    public FavoriteDBM getFavoriteDBManager(){
	return userHelper.getFavoriteDBManager();
    }
    
    public RedPacketsDBM getRedPacketsDBM(){
	return userHelper.getRedPacketsDBM();
    }
    
    public void changeUser(){
	// The old helper receives the current uid before it is replaced. The new helper is built from
	// the static context stored by setContext.
	userHelper.changeUid(CurrentUserData.getInstance().uid);
	userHelper = new UserInfoDatabaseHelper(context);
    }
    public UserInfoDatabaseHelper getUserHelper(){
	    return userHelper;
    }
    
    /**
     * 升级时保留旧表数据：旧表改名为临时表，重建新表后拷贝原有列数据
     */
	private void updateTables(SQLiteDatabase db){
    		for(Class<?> clazz: tables){
    		    try {
    			try {
    				// Takes the table name from the entity class's ORMLite configuration rather
    				// than from a fixed string.
    				String tableName = DatabaseTableConfigUtil.fromClass(connectionSource,clazz).getTableName();
    				boolean isExist = tableIsExist(db, tableName);
    				if(isExist){
    				    // A table named t becomes tmp_t while the new layout is created under the
    				    // original name.
    				    String tmpTableName = "tmp_"+tableName;
    				    String alterSql ="ALTER TABLE "+tableName+" RENAME TO "+tmpTableName;
    				    db.execSQL(alterSql);
    				    // Plain createTable is used because the rename has just freed the original
    				    // name.
    				    TableUtils.createTable(connectionSource, clazz);
    				    // The columns come from the old table, limited to those the new table still
    				    // has. For example, if the old table had id and name and the new one adds
    				    // age, the copy fills id and name and age takes its default. A column that
    				    // was removed from the entity is not copied.
    				    String columns = keepExistingColumns(getColumnsByTableName(db, tmpTableName),
    					    getColumnsByTableName(db, tableName));
    				    // The same column list appears on both sides, so each value lands in the
    				    // column of the same name.
    				    String insertData = "INSERT INTO "+tableName+" ("+columns+")  SELECT "+columns+" FROM "+tmpTableName;
    				    String deleteSql = "DROP TABLE IF EXISTS "+tmpTableName;
    				    db.execSQL(insertData);
    				    // The temporary table is dropped only after the copy has run.
    				    db.execSQL(deleteSql);    				    
    				}else{
    				    TableUtils.createTable(connectionSource, clazz);		
    				}
    			} catch (SQLException e) {
    			    // If an ORMLite step throws SQLException, the table is dropped and recreated
    			    // empty, and its old rows are lost.
    			    TableUtils.dropTable(connectionSource, clazz, true);
    				TableUtils.createTable(connectionSource, clazz);
    			}
    		    } catch (SQLException e1) {
    				// A failure while recreating is only printed, and the loop goes on to the next
    				// table.
    				e1.printStackTrace();
    			}
    
    	}
    }
    
    /**
     * Keeps the old table's column order and drops the names the new table lacks, matching exact
     * text. For example, old "id,name,email" and new "id,name,age" give "id,name". If no name is
     * shared, the result is "".
     */
    static String keepExistingColumns(String oldColumns, String newColumns) {
	    List<String> kept = Arrays.asList(newColumns.split(","));
	    StringBuilder sb = new StringBuilder();
	    for (String column : oldColumns.split(",")) {
		if (kept.contains(column)) {
		    if (sb.length() > 0) {
			sb.append(",");
		    }
		    sb.append(column);
		}
	    }
	    return sb.toString();
    }
    
    private boolean tableIsExist(SQLiteDatabase db, String tableName){
    	// The table name is passed as a bound argument; zero matching rows in sqlite_master means
    	// the table does not exist.
    	String sql ="SELECT * FROM sqlite_master WHERE type='table' and name=?";	
    	Cursor cursor = db.rawQuery(sql, new String[] { tableName });
    	int count = cursor.getCount();
    	cursor.close();
    	return count == 0 ? false:true;
    }
    
    private String getColumnsByTableName(SQLiteDatabase db, String tmpTableName) {
	    // A query with every clause null selects the whole table, but only the cursor's column
	    // names are read.
	    Cursor cursor = db.query(tmpTableName, null, null, null,null,null, null);
	    StringBuilder sb = new StringBuilder();
	    String[] columnNames = cursor.getColumnNames();
	    for(String column : columnNames){
		sb.append(column).append(",");
	    }
	    // Removes the trailing comma, so "id,name," becomes "id,name".
	    sb.deleteCharAt(sb.length()-1);
	    cursor.close();
	    return sb.toString();
    }
}
