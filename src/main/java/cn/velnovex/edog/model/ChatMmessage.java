/*
 * Serializable summary of one chat conversation: the other party's nickname, portrait and uid, the
 * last message and its time, an unread count and a list of MsgBoxItem messages. It converts to and
 * from RecentMessage, and to a Friend that carries only the identity fields.
 */
package cn.velnovex.edog.model;

import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.database.friend.Friend;
import cn.velnovex.edog.msgbox.MsgBoxItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMmessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nickname;
	public String portrait;
	public String fromuid;
	public String lastmsg;
	public long lasttime;
	public int countUnRead = 0;

	public ArrayList<MsgBoxItem> msgs;

	public ChatMmessage() {
		super();
	}

	/**
	 * A null recenMessage leaves the summary fields at their defaults (null strings, time 0,
	 * unread 0) but still stores msgs.
	 */
	public ChatMmessage(RecentMessage recenMessage, ArrayList<MsgBoxItem> msgs) {
		super();
		if (recenMessage != null) {
			this.nickname = recenMessage.nickname;
			this.fromuid = recenMessage.uid;
			this.portrait = recenMessage.portrait;
			this.lastmsg = recenMessage.lastMsg;
			this.lasttime = recenMessage.lastTime;
			this.countUnRead = recenMessage.unreadCount;
		}
		this.msgs = msgs;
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

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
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

	public ArrayList<MsgBoxItem> getMsgs() {
		return msgs;
	}

	public void setMsgs(ArrayList<MsgBoxItem> msgs) {
		this.msgs = msgs;
	}

	@Override
	public String toString() {
		return "ChatMmessage [nickname=" + nickname + ", portrait=" + portrait
				+ ", fromuid=" + fromuid + ", lastmsg=" + lastmsg
				+ ", lasttime=" + lasttime + ", msgs=" + msgs + ",  +";
	}

	/**
	 * Builds a new Friend from nickname, fromuid and portrait only.
	 */
	public Friend getFriend() {
		Friend fri = new Friend();
		fri.nickname = nickname;
		fri.uid = fromuid;
		fri.portrait = portrait;
		return fri;
	}

	/**
	 * Copies every summary field into a new RecentMessage, the reverse of the constructor's copy.
	 */
	public RecentMessage getRecent() {
		RecentMessage rec = new RecentMessage();
		rec.nickname = nickname;
		rec.uid = fromuid;
		rec.portrait = portrait;
		rec.lastMsg = lastmsg;
		rec.lastTime = lasttime;
		rec.unreadCount = countUnRead;
		return rec;
	}

	/**
	 * Overwrites nickname, portrait, last message and time but adds to the unread count, e.g. 2
	 * held plus 3 in recen gives 5; fromuid and msgs are left unchanged.
	 */
	public void addRecent(RecentMessage recen) {

		nickname = recen.nickname;
		portrait = recen.portrait;
		lastmsg = recen.lastMsg;
		lasttime = recen.lastTime;
		countUnRead += recen.unreadCount;

	}
}
