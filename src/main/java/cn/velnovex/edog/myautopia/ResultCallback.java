/*
 * onResult carries the id of the group whose info page should react.
 */
package cn.velnovex.edog.myautopia;

/** Tells the group's info page that something of group id changed (a new topic). */
public interface ResultCallback {
	void onResult(int groupId);
}
