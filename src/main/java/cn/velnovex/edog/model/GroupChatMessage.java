/*
 * Holds one chat conversation summary: the sender's name and portrait, the uid and text of the
 * latest message, its time and an issend flag. Fields are public and most also have getters and
 * setters; the no-argument constructor leaves strings null and numbers zero.
 */
package cn.velnovex.edog.model;

public class GroupChatMessage {
// 用户名称
	public String nickname;
	// 用户头像
	public String portrait;
// 最后一次发送信息的uid
	public String fromuid;
	// 最后一次消息
	public String lastmsg;
	// 最后一次消息时间截
	public long lasttime;
	/**
	 * Has no getter or setter, so it is read or written only through the field itself or the full
	 * constructor.
	 */
	public int issend;
	
	public GroupChatMessage() {
		super();
	}

	public GroupChatMessage(String nickname, String portrait, String fromuid,
			String lastmsg, long lasttime, int issend) {
		super();
		this.nickname = nickname;
		this.portrait = portrait;
		this.fromuid = fromuid;
		this.lastmsg = lastmsg;
		this.lasttime = lasttime;
		this.issend = issend;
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
	
}
