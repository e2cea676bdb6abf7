/*
 * Holds a sendChat request with a city id, type, contents and a FileItem voice. The second
 * constructor also ties it to a theme_id, and both constructors set the same urlSuffix.
 */
package com.velnovex.net.protocal.model.chatroom;

import com.google.gson.annotations.SerializedName;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

public class UploadRecord extends BaseData {
	public UploadRecord(String cityid, FileItem voice, String type,
			String contents) {
		super();
		this.cityid = cityid;
		this.voice = voice;
		this.contents = contents;
		this.type = type;
		urlSuffix = "c=chat&m=sendChat&d=passport";
	}

	public UploadRecord(String cityid,String theme_id, FileItem voice, String type,
			String contents) {
		super();
		this.cityid = cityid;
		this.theme_id=theme_id;
		this.voice = voice;
		this.contents = contents;
		this.type = type;
		urlSuffix = "c=chat&m=sendChat&d=passport";
	}

	private String cityid;
	/**
	 * transient makes Gson skip this FileItem. Without it, Gson would see two fields named voice,
	 * this one and _voice, and would reject the class.
	 */
	private transient FileItem voice;

	public String theme_id;
	public String voice_url;
	public String contents;
	public String type;

	@SerializedName("voice")
	public String _voice;
	public String duration;
	public String uid;
	public String uname;
	public String portrait;
	public String ctime;
	public String chat_id;
}
