/*
 * List row contract: clickable state to read and set, plus a single flag.
 */
package cn.velnovex.edog.model;

public interface IListItem {
	
	boolean isClickable();
	
	void setClickable(boolean v);
	
	boolean isSingle();
}
