/*
 * Plain public bean for one chat room record, used by the lists in ChatRoomInfo and RecordList.
 * Every field is a string.
 */
package com.velnovex.net.protocal.model.chatroom;

public class Record {
	public String uname;
	public String uid;
	public String chat_id;
	public String duration;
	public String voice;
	public String voice_url;
	public String ctime;
	public String topic_index;;
	public String portrait;
}
