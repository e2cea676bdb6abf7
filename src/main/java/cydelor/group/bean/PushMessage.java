package cydelor.group.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cydelor.group.database.chat.ChatMessageTable;
import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

import java.io.Serializable;

/**
 * One private message, a row of a friend's chat table (ChatMessageTable), keyed by id.
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public String id;
	public String msg;
	public long time;
	/* 0 未读, 1 已读 */
	public int isread;
	/* 0 已发送, 1 发送失败 */
	public int issend;

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageTable.KEY_TYPE, this.type);
		cv.put(ChatMessageTable.KEY_ID, this.id);
		cv.put(ChatMessageTable.KEY_MSG, this.msg);
		cv.put(ChatMessageTable.KEY_TIME, this.time);
		cv.put(ChatMessageTable.KEY_ISREAD, this.isread);
		cv.put(ChatMessageTable.KEY_ISSEND, this.issend);
		return cv;
	}

	/**
	 * Reads the cursor's current row; on an error it reports through Utils and returns null.
	 */
	public static PushMessage getPushMessageByCursor(Cursor cursor) {
		PushMessage pm = null;
		try {
			pm = new PushMessage();
			pm.type = cursor.getInt(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_TYPE));
			pm.id = cursor.getString(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_ID));
			pm.msg = cursor.getString(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_MSG));
			pm.time = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_TIME));
			pm.isread = cursor.getInt(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_ISREAD));
			pm.issend = cursor.getInt(cursor.getColumnIndexOrThrow(ChatMessageTable.KEY_ISSEND));
		} catch (Exception e) {
			Utils.generalHandleException(new AutopiaIOException("database exception", e));
			pm = null;
		}
		return pm;
	}
}
