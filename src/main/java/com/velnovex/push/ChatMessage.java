/*
 * Holds one conversation's summary and its message list, grouped by fromuid. It can be built from
 * a Recent, turned back into a Recent or a Friend, and merged with later Recent rows through
 * addRecent. getRecent sets the same six summary fields the constructor reads, so a Recent passed
 * in and back out keeps those six values. getFriend carries only the nickname, uid and portrait.
 */
package com.velnovex.push;

import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.model.bean.Friend;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMessage implements Serializable{

	private static final long serialVersionUID = -6299923813615749343L;
	
	public String nickname;
	public String portrait;
	public String fromuid;//多端提交会话时依据fromuid分组。(可以是组或者人的appkey)
	public int countUnRead=0;
	public String lastmsg;//最后一条聊天消息
	public long lasttime;//最后一条聊天消息的时间戳
	public ArrayList<PushMessage> msgs; // 该联系人的对话信息
	
	public ChatMessage(){};
	
	/**
	 * A null Recent is allowed: the summary fields then stay at their defaults (null strings, zero
	 * time and zero unread count) and only msgs is set.
	 */
	public ChatMessage(Recent mRecent,ArrayList<PushMessage> msgs){
		if(mRecent!=null){
			this.nickname=mRecent.nickname;
			this.fromuid=mRecent.fromuid;
			this.portrait=mRecent.portrait;
			this.lastmsg=mRecent.lastmsg;
			this.lasttime=mRecent.lasttime;
			this.countUnRead=mRecent.unread;
		}
		this.msgs=msgs;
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
	public Friend getFriend(){
		Friend mFriend=new Friend();
		mFriend.uname=this.nickname;
		mFriend.fuid=this.fromuid;
		mFriend.upic=this.portrait;
		return mFriend;
	}
	public Recent getRecent(){
		Recent mRecent=new Recent();
		mRecent.nickname=this.nickname;
		mRecent.fromuid=this.fromuid;
		mRecent.portrait=this.portrait;
		mRecent.lastmsg=this.lastmsg;
		mRecent.lasttime=this.lasttime;
		mRecent.unread=this.countUnRead;
		return mRecent;
	}


	/**
	 * Overwrites the nickname, portrait, last message and time with the given row but adds its
	 * unread count, so merging rows with 2 and 3 unread after building from one with 1 gives 6.
	 * fromuid is left unchanged, and a null argument throws a NullPointerException.
	 */
	public void addRecent(Recent mRecent){
		this.nickname=mRecent.nickname;
		this.portrait=mRecent.portrait;
		this.lastmsg=mRecent.lastmsg;
		this.lasttime= mRecent.lasttime;
		this.countUnRead+=mRecent.unread;
	}
}
