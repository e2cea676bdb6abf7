/*
 * Plain holder with setters for both values. Nothing ties current to total, and a bean left unset
 * holds 0 for both.
 */
package cydelor.group.bean;

/**
 * One level's experience bar from level.json: the experience reached (current) and the amount
 * the level spans (total).
 */
public class LevelBean {

	private int current;
	private int total;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
