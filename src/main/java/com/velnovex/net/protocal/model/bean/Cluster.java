/*
 * Plain holder that Gson fills from one element of a cluster list reply. Every value stays the
 * server's string, so a caller converts numbers, times or the isin flag itself.
 */
package com.velnovex.net.protocal.model.bean;

import java.io.Serializable;

/**
 * One group (cluster) in the body[] lists of the cluster/Get*Cluste replies.
 */
public class Cluster implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String cid;// 群组ID
	public String uid;// 创建者
	public String name;
	public String dec;// 描述
	public String type;
	public String time;// 创建时间
	public String lasttime;// 最后发言时间
	public String nickname;
	public String portrait;
	public String isin;// 是否已加入

	public String getCid() {
		return cid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getDec() {
		return dec;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getIsin() {
		return isin;
	}
}
