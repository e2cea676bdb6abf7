/*
 * Groups one conversation's summary with its list of PushMessage objects. The summary holds the
 * partner's nickname, portrait and id, the last message and its time, and an unread count. The
 * summary can be converted to and from Recent and into a Friend.
 */
package cydelor.group.bean;

import com.velnovex.db.chat.PushMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMmessage implements Serializable {

	private static final long serialVersionUID = 1L;
	public String nickname;
	public String portrait;
	public String fromuid;
	public String lastmsg;
	public long lasttime;
	public ArrayList<PushMessage> msgs;

	/* 未读消息数量 */
	public int countUnRead = 0;

	public ChatMmessage() {
		super();
	}

	/**
	 * A null recent leaves the summary fields null and countUnRead at 0; msgs is stored as given,
	 * with no copy, and may be null.
	 */
	public ChatMmessage(Recent recent, ArrayList<PushMessage> msgs) {
		super();
		if (recent != null) {
			this.nickname = recent.nickname;
			this.fromuid = recent.fromuid;
			this.portrait = recent.portrait;
			this.lastmsg = recent.lastmsg;
			this.lasttime = recent.lasttime;
			this.countUnRead = recent.unread;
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

	public ArrayList<PushMessage> getMsgs() {
		return msgs;
	}

	public void setMsgs(ArrayList<PushMessage> msgs) {
		this.msgs = msgs;
	}

	@Override
	public String toString() {
		return "ChatMmessage [nickname=" + nickname + ", portrait=" + portrait
				+ ", fromuid=" + fromuid + ", lastmsg=" + lastmsg
				+ ", lasttime=" + lasttime + ", msgs=" + msgs + ",  +";
	}

	/**
	 * Fills only name, uid and pic of a new Friend, from nickname, fromuid and portrait.
	 */
	public Friend getFriend() {
		Friend fd = new Friend();
		fd.name = this.nickname;
		fd.uid = this.fromuid;
		fd.pic = this.portrait;
		return fd;
	}

	/**
	 * Builds a new Recent from the summary; its type stays at the Recent default and pid stays
	 * null.
	 */
	public Recent getRecent() {
		Recent fd = new Recent();
		fd.nickname = this.nickname;
		fd.fromuid = this.fromuid;
		fd.portrait = this.portrait;
		fd.lastmsg = this.lastmsg;
		fd.lasttime = this.lasttime;
		fd.unread = this.countUnRead;
		return fd;
	}

	/**
	 * Overwrites the display fields from recent but keeps fromuid, and adds recent.unread to the
	 * count instead of replacing it: 2 unread plus a recent with 3 gives 5. recent must not be
	 * null.
	 */
	public void addRecent(Recent recent) {
		this.nickname = recent.nickname;
		this.portrait = recent.portrait;
		this.lastmsg = recent.lastmsg;
		this.lasttime = recent.lasttime;
		this.countUnRead += recent.unread;
	}

}
