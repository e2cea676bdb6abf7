/*
 * Data holder for one map search category with a name, value, child strings and icon; the fields
 * are public, and icon has no getter.
 */
package com.norveren.app.search.model;

/**
 * 地图搜索分类数据模型
 */
public class SearchCategory {

	public String name;
	
	public String value;
	
	public String[] child;
	
	public String icon;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String[] getChild() {
		return child;
	}
	
}
