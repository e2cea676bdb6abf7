/*
 * ORMLite row for the chat list: one entry per chat partner, holding the partner's picture and
 * name, the last message, its time, the unread count and a deleted flag. Identity comes from
 * fromuid alone, so collections and equality checks treat two rows for the same partner as one.
 */
package com.velnovex.db.chat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 
 * @ClassName: Recent
 * @Description: 在聊天列表显示的用户model
 */
@DatabaseTable(tableName = "recent")
public class Recent implements Serializable {
	private static final long serialVersionUID = -8116055233984962491L;
	/**
	 * 聊天用户uid
	 */
	@DatabaseField
	public String fromuid;
	/**
	 * 头像
	 */
	@DatabaseField
	public String portrait;

	/**
	 * 昵称
	 */
	@DatabaseField
	public String nickname;
	/**
	 * 最后一条消息
	 */
	@DatabaseField
	public String lastmsg;
	/**
	 * 最后一条聊天的时间
	 */
	@DatabaseField
	public long lasttime;
	/**
	 * 未读消息数
	 */
	@DatabaseField(defaultValue = "1")
	public int unread;
	/**
	 * Has no DatabaseField annotation, so it is not saved and reads back as 0.
	 */
	public int type;

	/**
	 * 是否已删除聊天,0否1是
	 */
	@DatabaseField()
	public int isdelete;

	public Recent() {
	}

	/**
	 * The me argument is stored as fromuid, meaning the partner, and loatTime is stored as
	 * lasttime. Type and isdelete are left at 0.
	 */
	public Recent(String nickname, String portrait, String me,
			String last, long loatTime, int unread) {
		super();
		this.nickname = nickname;
		this.portrait = portrait;
		this.fromuid = me;
		this.lastmsg = last;
		this.lasttime = loatTime;
		this.unread = unread;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getLastmsg() {
		return lastmsg;
	}

	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	@Override
	public boolean equals(Object o) {
		// Only fromuid is compared, so name, picture or last-message changes never make two rows
		// unequal. Both this method and hashCode expect fromuid to be set.
		if (o instanceof Recent) {
			Recent recent = (Recent) o;
			return fromuid.equals(recent.fromuid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return fromuid.hashCode();
	}

}
