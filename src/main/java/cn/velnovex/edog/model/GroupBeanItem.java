/*
 * Adds cm to Cluster. The tasks here set its inherited fields, such as cid, isin and name,
 * directly.
 */
package cn.velnovex.edog.model;

import com.velnovex.net.protocal.model.bean.Cluster;

/**
 * One group (cluster) as the cluster lists and the group screens pass it on: a Cluster and the
 * member count (cm). All values are text.
 */
public class GroupBeanItem extends Cluster {
	/**
	 * Fixed serial version, so serialized items stay readable after this class changes.
	 */
	private static final long serialVersionUID = 1L;

	public String cm;

	public String getCm() {
		return cm;
	}
}
