package cn.velnovex.edog.model;

import java.io.Serializable;

/**
 * One group (cluster) as the cluster lists and the group screens pass it on: the fields of
 * com.velnovex.net.protocal.model.bean.Cluster and the member count (cm). All values are text.
 */
public class GroupBeanItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cid;
	public String uid;
	public String name;
	public String dec;
	public String type;
	public String time;
	public String lasttime;
	public String nickname;
	public String portrait;
	public String isin;
	public String cm;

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

	public String getCm() {
		return cm;
	}
}
