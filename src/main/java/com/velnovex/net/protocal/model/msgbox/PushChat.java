/*
 * Every private field is sent by reflection under its own name (touid, msg, voice_len and so on).
 * A null argument leaves that parameter out, for example voice on a text message. voice, when set,
 * goes as a multipart file part.
 */
package com.velnovex.net.protocal.model.msgbox;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

/**
 * Sends one chat message to a user: text, or a voice file (voice_len seconds), or a "didi"
 * (type 2, empty text). The reply gives the uploaded voice's address.
 */
public class PushChat extends BaseData {
	private String touid;
	private String msg;
	private String type;
	private String id;
	private FileItem voice;
	private String voice_len;

	/**
	 * Still null while the request is sent, so it is not sent; Gson fills it from the reply.
	 */
	public String voice_url;

	public PushChat(String touid, String msg, String type, String id, FileItem voice, String voiceLen) {
		this.touid = touid;
		this.msg = msg;
		this.type = type;
		this.id = id;
		this.voice = voice;
		this.voice_len = voiceLen;
		urlSuffix = "c=msg&m=pushchat&d=passport";
	}
}
