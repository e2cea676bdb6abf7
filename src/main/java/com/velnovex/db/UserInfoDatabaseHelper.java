/*
 * Opens one SQLite database per logged-in user and keeps its tables matched to the entity classes
 * listed in tableClassArr. When the database is first created, each listed table is created if it
 * is missing. When the version rises, each table is renamed to tmp_<name>, recreated from its
 * entity, and its surviving columns are copied back. When the version drops, the tables are only
 * created again if missing. The getters wrap ORMLite DAOs in per-table managers, and changeUid
 * closes an open connection and clears the DAO cache.
 */
package com.velnovex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.PushMessageDBM;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.chat.RecentDBM;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.dynamic.DynamicDBM;
import com.velnovex.db.favorite.FavoriteDBM;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.db.friend.FriendDBM;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.db.newfriend.NewFriendDBM;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.notice.NoticeDBM;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.db.redpackets.RedPacketsDBM;
import com.velnovex.net.protocal.model.bean.Friend;

import java.sql.SQLException;

public class UserInfoDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Prefix of the database name; the current user's uid is appended to it.
	 */
	private static String _DB_NAME = "user";

	private Context context;
	private PushMessageDBM pushMsgDBManager;
	private RecentDBM recentDBManager;
	private DynamicDBM dynamicDBManager;
	private NoticeDBM noticeDBManager;
	private NewFriendDBM newFriendDBManager;
	private FriendDBM friendDBManager;
	private FavoriteDBM favoriteDBManager;
	private RedPacketsDBM redPacketsDBM;
	/**
	 * Entity classes whose tables this database holds; onCreate and updateTables walk them in this
	 * order.
	 */
	@SuppressWarnings("rawtypes")
    Class[] tableClassArr = { Recent.class, Dynamic.class, NewFriend.class,
			Notice.class, Friend.class,FavoriteTable.class,PushMessage.class,RedPacketInfo.class};

	public UserInfoDatabaseHelper(Context context) {
		// Names the database after the current user, so uid "42" opens "user42" and each user
		// keeps a separate file; the version number is shared with DataBaseHelper.
		super(context, _DB_NAME + CurrentUserData.getInstance().uid, null,
				DataBaseHelper._DB_VERSION);
	}

	public UserInfoDatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// The try wraps the whole loop, so an exception on one class leaves the classes after it
		// uncreated.
		try {
			for (Class clazz : tableClassArr) {
				TableUtils.createTableIfNotExists(connectionSource, clazz);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

		if (oldVersion < newVersion) {
			// 在添加字段时升级的逻辑,在所有的表的创建完成后进行
			updateTables(db);
		} else {
			// Reached when oldVersion is not below newVersion; tables are then created if missing
			// rather than rebuilt.
			onDowngrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * 数据库版本降级 防止偶尔出现的 Downgrade 异常
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.setVersion(newVersion); // 设置成最新版本号
		onCreate(db); // 根据最新版本号信息重新建表

	}

	public void changeUid(String uid) {
		// Clears ORMLite's DAO cache before closing so DAOs tied to this connection are not handed
		// out again.
		if (isOpen()) {
			DaoManager.clearDaoCache();
			close();
		}
	}

	public PushMessageDBM getPushMsgDBManager(String uid) {
		// Builds a new manager on every call instead of caching it as the other getters do.
		try {
			pushMsgDBManager = new PushMessageDBM(
					getDao(PushMessage.class));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pushMsgDBManager;
	}

	public RecentDBM getRecentDBManager() {
		// Created on the first call and reused afterwards; if getDao throws, the field stays null,
		// null is returned, and the next call tries again.
		if (recentDBManager == null) {
			try {
				recentDBManager = new RecentDBM(getDao(Recent.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return recentDBManager;
	}

	public DynamicDBM getDynamicDBManager() {
		if (dynamicDBManager == null) {
			try {
				dynamicDBManager = new DynamicDBM(getDao(Dynamic.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dynamicDBManager;
	}

	public NewFriendDBM getNewFriendDBManager() {
		if (newFriendDBManager == null) {
			try {
				newFriendDBManager = new NewFriendDBM(getDao(NewFriend.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return newFriendDBManager;
	}

	public NoticeDBM getNoticeDBManager() {
		if (noticeDBManager == null) {
			try {
				noticeDBManager = new NoticeDBM(getDao(Notice.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return noticeDBManager;
	}

	public FriendDBM getFriendDBManager() {
		if (friendDBManager == null) {
			try {
				friendDBManager = new FriendDBM(getDao(Friend.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return friendDBManager;
	}
	
	
	
	
	public RedPacketsDBM getRedPacketsDBM(){
		if(redPacketsDBM == null){
			try {
				redPacketsDBM = new RedPacketsDBM(getDao(RedPacketInfo.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return redPacketsDBM;
	}

	public FavoriteDBM getFavoriteDBManager() {
		if (favoriteDBManager == null) {
			try {
				favoriteDBManager = new FavoriteDBM(getDao(FavoriteTable.class));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return favoriteDBManager;
	}

	/**
	 * 
	 * 更新表结构
	 * 
	 * SQLite支持的ALTER语法比较简单，仅支持表重命名，增加字段， 但是不支持删除字段。无法直接在原表上修改字段类型。 一个通用的方案：
	 * 
	 * 把原表名改为另外一个临时表， 再通过createTable将本表重新创建 进而实现表结构的更新，而后Copy数据，删除临时表即可。
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private void updateTables(SQLiteDatabase db) {

		for (Class clazz : tableClassArr) {
			// Each table has its own try, so a failure sends only that table to the catch below
			// while the remaining tables continue.
			try {
				String tableName = DatabaseTableConfigUtil.fromClass(
						connectionSource, clazz).getTableName();
				boolean isExist = tableIsExist(db, tableName);
				if (isExist) {
					// For example, table recent becomes tmp_recent while the new recent table is
					// built.
					String tmpTableName = "tmp_" + tableName;
					String renameTableSql = "ALTER TABLE " + tableName
							+ " RENAME TO " + tmpTableName;

					db.execSQL(renameTableSql);
					// The table's indexes keep their names through the rename, so they are dropped
					// for createTable to make them again.
					Cursor indexes = db.rawQuery("SELECT name FROM sqlite_master WHERE type='index'"
							+ " AND tbl_name=? AND sql IS NOT NULL", new String[] { tmpTableName });
					while (indexes.moveToNext()) {
						db.execSQL("DROP INDEX " + indexes.getString(0));
					}
					indexes.close();
					TableUtils.createTable(connectionSource, clazz);

					// Columns are read from the old table, so only columns that existed before are
					// copied. For example, old (id,name) plus a new entity field age gives INSERT
					// INTO t (id,name) SELECT id,name FROM tmp_t, and age keeps its default. A
					// column removed from the entity is not copied.
					String newColumns = DataBaseHelper.keepExistingColumns(
							getColumnsByTableName(db, tmpTableName), getColumnsByTableName(db, tableName));

					String persistSql = "INSERT INTO " + tableName + " ("
							+ newColumns + ")  SELECT " + newColumns
							+ " FROM " + tmpTableName;
					String dropTmpTableSql = "DROP TABLE IF EXISTS "
							+ tmpTableName;

					db.execSQL(persistSql);
					db.execSQL(dropTmpTableSql);
				} else {
					TableUtils.createTable(connectionSource, clazz);
				}
			} catch (SQLException | android.database.SQLException exception) {
				// Fallback: the temporary copy and the table are both dropped and the table is
				// created empty, so that table's rows are lost; an exception here is only printed.
				try {
					db.execSQL("DROP TABLE IF EXISTS tmp_" + DatabaseTableConfigUtil.fromClass(
							connectionSource, clazz).getTableName());
					TableUtils.dropTable(connectionSource, clazz, true);
					TableUtils.createTable(connectionSource, clazz);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 判断表是否存在
	 */
	private boolean tableIsExist(SQLiteDatabase db, String tableName) {
		boolean result = false;
		String sql = "SELECT * FROM sqlite_master WHERE type='table' and name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { tableName });
		// Any matching row in sqlite_master means the table exists.
		result = (cursor.getCount() != 0);
		cursor.close();
		return result;
	}

	/**
	 * 获取表的所有列名，以逗号分隔
	 */
	private String getColumnsByTableName(SQLiteDatabase db, String tableName) {
		// Queries the whole table only to read its column names from the cursor, so columns id and
		// name give "id,name"; an SQLite table always has at least one column, so the trailing
		// comma removal has a character to remove.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		StringBuilder sb = new StringBuilder();
		String columns[] = cursor.getColumnNames();
		for (String column : columns) {
			sb.append(column).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		cursor.close();
		return sb.toString();
	}

}
