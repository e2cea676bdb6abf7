/*
 * Serializable record of one task and its rewards, with public fields set directly and a toString
 * that prints every field on one line.
 */
package cn.velnovex.edog.model;

import java.io.Serializable;

public class GoldTask  implements Serializable {
	 private static final long serialVersionUID = 1L;
	public String task_id;
	public String name;// 任务名称
	public String aname;// 动名词
	public int type;



	public int rgold;// 金币
	public int rcarid;// 车位
	public String rid;// 红包id

	
	@Override
	public String toString() {
		return "GoldTask [task_id=" + task_id + ", name=" + name + ", aname="
				+ aname + ", type=" + type + ", rgold=" + rgold + ", rcarid="
				+ rcarid + ", rid=" + rid + "]";
	}

}
