/*
 * The callback through which a chosen group's id, type and name are passed on.
 */
package cn.velnovex.edog.report;

/** The group a report goes to; all three empty: to everybody (public). */
public interface GroupSelectListener {
	void onGroupSelected(String cid, String type, String name);
}
