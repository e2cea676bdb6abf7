/*
 * Keeps car-life pages in a SQLite file. One shared userinfo table holds headers keyed by the
 * driver's uid, and there is one posts table per signed-in viewer. savePage writes a page;
 * queryPage reads back a 20-post slice, newest first, with the header and the kept post count. The
 * database opens in the constructor and stays open until close.
 */
package cn.velnovex.edog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.function.carlife.model.CarLifeComment;
import cn.velnovex.edog.function.carlife.model.CarLifeMood;
import cn.velnovex.edog.function.carlife.model.CarLifePage;

import java.util.ArrayList;
import java.util.List;

/**
 * The car-life pages seen, kept on the phone (carlife.db): the signed-in viewer's table carlife_<uid>
 * holds the posts of the drivers they looked at (uid_owner), the table userinfo their headers.
 */
public class LocalDatabase {

	/**
	 * Posts per page. Page n starts at row n*20, so page 2 covers rows 40 to 59 in time order.
	 */
	private static final int PAGE = 20;

	private final SQLiteDatabase db;

	public LocalDatabase(Context context) {
		db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("carlife.db").getPath(), null);
		db.execSQL("create table if not exists userinfo (uid text primary key, avatar text, background text, description text)");
	}

	/**
	 * Runs before every read or write of a posts table, so a new viewer's table exists before its
	 * first query.
	 */
	private void createCarLifeTable(String table) {
		db.execSQL("create table if not exists " + table
				+ " (uid_owner integer, pid text, content text, time text, image text, msg integer)");
	}

	/** The rows of table matching where (a clause such as "where uid_owner=7"). */
	public int count(String table, String where) {
		createCarLifeTable(table);
		Cursor c = db.rawQuery("select count(*) from " + table + " " + where, null);
		try {
			// count(*) always yields one row; the 0 only covers an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** A driver's header, or null when none is kept. */
	public CarLifeMood queryMood(String uid) {
		Cursor c = db.rawQuery("select avatar, background, description from userinfo where uid=?", new String[] {uid});
		try {
			return c.moveToFirst() ? new CarLifeMood(c.getString(0), c.getString(1), c.getString(2)) : null;
		} finally {
			c.close();
		}
	}

	/** Page (from 0) of a driver's posts that the viewer keeps, or null when none are kept. */
	public CarLifePage queryPage(int page, int ownerUid) {
		String table = viewerTable();
		createCarLifeTable(table);
		List<CarLifeComment> posts = new ArrayList<CarLifeComment>();
		// The time column is text, so rows sort by the string's value.
		Cursor c = db.rawQuery("select pid, content, time, image, msg from " + table
				+ " where uid_owner=? order by time desc limit ? offset ?",
				new String[] {String.valueOf(ownerUid), String.valueOf(PAGE), String.valueOf(page * PAGE)});
		try {
			while (c.moveToNext()) {
				CarLifeComment post = new CarLifeComment();
				post.id = c.getString(0);
				post.content = c.getString(1);
				post.time = c.getString(2);
				post.image = c.getString(3);
				post.commentCount = c.getInt(4);
				posts.add(post);
			}
		} finally {
			c.close();
		}
		CarLifeMood mood = queryMood(String.valueOf(ownerUid));
		// The result is null only when neither posts nor a header are kept. A header with no posts
		// in this slice still gives a page with an empty list, and the total counts all of the
		// driver's kept posts.
		return posts.isEmpty() && mood == null ? null : new CarLifePage(mood, posts, count(table, "where uid_owner=" + ownerUid));
	}

	/** Keeps what the viewer saw of a driver: the header and the posts (a post seen again is replaced). */
	public void savePage(int ownerUid, CarLifePage page) {
		String table = viewerTable();
		createCarLifeTable(table);
		// A page without a header leaves any kept header as it is.
		if (page.getMood() != null) {
			ContentValues header = new ContentValues();
			header.put("uid", String.valueOf(ownerUid));
			header.put("avatar", page.getMood().getAvatar());
			header.put("background", page.getMood().getBackground());
			header.put("description", page.getMood().getDescription());
			db.insertWithOnConflict("userinfo", null, header, SQLiteDatabase.CONFLICT_REPLACE);
		}
		for (CarLifeComment post : page.getComments()) {
			// The posts table has no key, so the old row of the same post is deleted first.
			// Without this, a post seen twice would be stored twice.
			db.delete(table, "uid_owner=? and pid=?", new String[] {String.valueOf(ownerUid), post.id});
			ContentValues row = new ContentValues();
			row.put("uid_owner", ownerUid);
			row.put("pid", post.id);
			row.put("content", post.content);
			row.put("time", post.time);
			row.put("image", post.image);
			row.put("msg", post.commentCount);
			db.insert(table, null, row);
		}
	}

	/**
	 * The uid is read on each call, so after an account switch the next call uses the new viewer's
	 * table.
	 */
	private static String viewerTable() {
		return "carlife_" + AccountManager.getInstance().getUid();
	}

	public void close() {
		db.close();
	}
}
