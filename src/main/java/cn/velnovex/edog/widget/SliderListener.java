/*
 * Single callback for a popup menu choice, given the chosen item's id.
 */
package cn.velnovex.edog.widget;

/** A choice of a popup menu, by the id of the item chosen. */
public interface SliderListener {
	void onItemClick(Integer id);
}
