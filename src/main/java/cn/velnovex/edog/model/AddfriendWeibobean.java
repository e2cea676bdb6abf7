/*
 * Holds one friend entry with a name, an icon string and an isYaoQing flag, filled through the
 * constructor or the setters; toString prints all three fields for logging.
 */
package cn.velnovex.edog.model;

public class AddfriendWeibobean {
	
	private String name;
	private String icon;
	private boolean isYaoQing;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) { 
		this.icon = icon;
	}
	
	public boolean isYaoQing() {
		return isYaoQing;
	}
	public void setYaoQing(boolean isYaoQing) {
		this.isYaoQing = isYaoQing;
	}
	
	/**
	 * Sets every field at once, so none is left at its default.
	 */
	public AddfriendWeibobean(String name, String icon, boolean isYaoQing) {
		super();
		this.name = name;
		this.icon = icon;
		this.isYaoQing = isYaoQing;
	}
	@Override
	public String toString() {
		return "AddfriendWeibobean [name=" + name + ", icon=" + icon
				+ ", isYaoQing=" + isYaoQing + "]";
	}
	
	

}
