/*
 * Carries one chat partner's nickname, portrait and id together with the last message's text, time
 * and send-failure flag; it does no parsing or storage of its own.
 */
package cydelor.group.bean;

public class GroupChatMessage {
	// 私聊对方的昵称
	public String nickname;
	// 私聊对方的头像
	public String portrait;
	// 私聊对方的id
	public String fromuid;
	// 最后一条消息的内容
	public String lastmsg;
	// 最后一条消息的时间
	public long lasttime;
	/**
	 * 0：默认未失败/1：失败
	 */
	public int issend;

	/**
	 * Stores each argument as given; issend has no getter or setter, so it is read and written
	 * directly as a public field.
	 */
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

	/**
	 * 空参构造
	 */
	public GroupChatMessage() {
		super();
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
