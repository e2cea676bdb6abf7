/*
 * Public-field container pairing a ret code with three lists of received items (chat messages,
 * Dynamic entries and Notice entries); the accessors read and replace the list references.
 */
package cn.velnovex.edog.model;

import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.notice.Notice;

import java.util.List;

/**
 * 收到的所有信息
 */
public class AllMessage {

	public int ret;

	public List<ChatMmessage> msgs;
	public List<Dynamic> dynamic;
	public List<Notice> notice;

	public List<ChatMmessage> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<ChatMmessage> msgs) {
		this.msgs = msgs;
	}

	public List<Dynamic> getDynamic() {
		return dynamic;
	}

	public void setDynamic(List<Dynamic> dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * The Notics accessors read and write the notice field.
	 */
	public List<Notice> getNotics() {
		return notice;
	}

	public void setNotics(List<Notice> notics) {
		this.notice = notics;
	}

	@Override
	public String toString() {
		return "AllMessage [msgs=" + msgs + ", dynamic=" + dynamic
				+ ", notics=" + notice + "]";
	}

}
