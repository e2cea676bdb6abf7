/*
 * Fixed once built: title and type are set only by the constructor and read only through the two
 * getters.
 */
package com.norveren.app.settings.model;

/**
 * One entry of the "more" menu: the text shown and the type code that decides which screen the
 * entry opens and which icon it shows.
 */
public class MoreBean {

	private String title;
	private int type;

	public MoreBean(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
}
