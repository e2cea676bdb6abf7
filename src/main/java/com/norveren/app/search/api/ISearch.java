package com.norveren.app.search.api;

import com.norveren.android.maps.model.LatLng;

/**
 * Implementations report results to observers through SearchResultState, tagged with the caller's
 * requestCode.
 */
public interface ISearch {
    /**
     * 1000 * 20 ms is 20 seconds.
     */
    public static final int TIME_OUT = 1000 * 20;

    /**
     * POI搜索请求
     * @param keyword 搜索关键字
     * @param cityName 搜索关键字的城市
     * @param requestCode 请求编码，用于回调是识别请求
     */
    public void searchForKeyword(String keyword, String cityName, int requestCode);

    /**
     * latLng[0] is the latitude and latLng[1] the longitude, both as decimal text.
     */
    public void searchForRadius(String keyword, String[] latLng, String cityName, String radius, int requestCode);

    /**
     * 指定搜索中心点与半径搜索
     * 
     * @param keyword 搜索关键字
     * @param latLng 搜索中心点
     * @param cityName 搜索关键字的城市
     * @param radius 半径
     * @param requestCode 请求编码，用于回调是识别请求
     */
    public void searchForRadius(String keyword, LatLng latLng, String cityName, String radius, int requestCode);

    /**
     * 请求关键字输入提示
     * @param keyword 搜索关键字
     * @param cityName 搜索关键字的城市
     * @param requestCode 请求编码，用于回调是识别请求
     * @return 是否请求成功
     */
    public boolean queryKeywordSuggest(String keyword, String cityName, int requestCode);

    /**
     * 跳转到指定页面,num从0开始
     * @param num
     */
    public void goToPage(int num);
}
