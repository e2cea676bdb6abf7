/*
 * Carries the outcome of one search as plain ints plus an optional payload. It records which
 * search type and which engine produced the result, a response code from the constants below, and
 * the caller's request code, so a reply can be matched to its request. Every field has a getter
 * and a setter, and toString prints all five.
 */
package com.norveren.app.search.model;

public class SearchResultState {
	
	public static final int ENGINE_TYPE_BAIDU = 0;
	public static final int ENGINE_TYPE_GAODE = 1;
	public static final int ENGINE_TYPE_DIANPING = 2;
	public static final int ENGINE_TYPE_GOOGLE = 3;
	
	public static final int SEARCH_TYPE_POI = 0;
	public static final int SEARCH_TYPE_REVERSE = 1;
	/**
	 * The search type values skip 2, so code that switches on them should not assume a dense
	 * range.
	 */
	public static final int SEARCH_TYPE_SUGGESTION = 3;
	
	//搜索成功结果
	public static final int RESPONSE_CODE_SUCCESS = 200;
	//没有返回结果
	public static final int RESPONSE_CODE_NOT_DATA = 201;
	//网络错误
	public static final int RESPONSE_CODE_NET_ERROR = 202;
	//解析数据错误
	public static final int RESPONSE_CODE_PARSE_ERROR = 203;
	//其他城市有数据
	public static final int RESPONSE_CODE_OTHER_CITY_HAVE_DATA = 204;
	//未知错误
	public static final int RESPONSE_CODE_ERROR= 205;
	
	/**
	 * The setters accept any int; nothing here checks a value against the constants above.
	 */
	private int searchType;
	private int engineType;
	private int responseCode;
	private int requestCode;
	/**
	 * Result payload whose type is left to the producer, so callers of getObject must cast it; it
	 * stays null when the four-argument constructor is used.
	 */
	private Object object;
	
	public SearchResultState(int searchType, int engineType,
			int responseCode, int requestCode) {
		super();
		this.searchType = searchType;
		this.engineType = engineType;
		this.responseCode = responseCode;
		this.requestCode = requestCode;
	}
	
	public SearchResultState(int searchType, int engineType,
			int responseCode, int requestCode, Object object) {
		super();
		this.searchType = searchType;
		this.engineType = engineType;
		this.responseCode = responseCode;
		this.requestCode = requestCode;
		this.object = object;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getEngineType() {
		return engineType;
	}

	public void setEngineType(int engineType) {
		this.engineType = engineType;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public String toString() {
		return "SearchResultState{" + "searchType=" + searchType
				+ ", engineType=" + engineType + ", responseCode="
				+ responseCode + ", requestCode=" + requestCode + ", object="
				+ object + "}";
	}

}
