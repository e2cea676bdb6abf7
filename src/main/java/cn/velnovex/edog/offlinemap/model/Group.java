/*
 * Pairs a section title with one City, so the lists become flat rows that each carry their section
 * heading.
 */
package cn.velnovex.edog.offlinemap.model;

/**
 * 封装数据成 group<List>向外提供使用
 */
public class Group {
	/**
	 * Section kinds numbered 1 to 7; a Group stores no kind of its own, only its title.
	 */
	public static final int TYPE_CURRENT_CITY = 1;
	public static final int TYPE_AROUND_CITY = 2;
	public static final int TYPE_HOT_CITY = 3;
	public static final int TYPE_OTHER_CITY = 4;
	public static final int TYPE_LOADING_CITY = 5;
	public static final int TYPE_UPDATE_CITY = 6;
	public static final int TYPE_FINISH_CITY = 7;
	
	public String name;

	public City city;
	/**
	 * 标题名称和 city
	 * @param title
	 * @param city
	 */
	public Group(String title, City city) {
		this.name = title;
		this.city = city;
	}

}
