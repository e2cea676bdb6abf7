/*
 * Implemented by MyGroupsLoadedCallback, whose refresh reloads only while attached.
 */
package cn.velnovex.edog.myautopia;

/** Asks the "my groups" page of MyAutopiaGroupActivity to load its list again. */
public interface PageCallback {
	void refresh();
}
