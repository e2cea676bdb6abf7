/*
 * Plain holder with public fields and no logic. Its fixed serialVersionUID lets a serialized copy
 * be read back into this class.
 */
package cn.velnovex.edog.database.chat;

import java.io.Serializable;

/**
 * A conversation in the recent list: the other side, its last message and the unread count.
 */
public class RecentMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String nickname;
	public String portrait;
	public String lastMsg;
	public long lastTime;
	public int unreadCount;
}
