/*
 * Holds one shared list of search-result POIs and can reorder it by distance from a point.
 * setSearchResultData refills the list, and sortDataByDistance stores the centre in a field before
 * sorting, because the comparator reads that field.
 */
package com.norveren.app.search.api;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultData {
    private static SearchResultData mSearchResultData;
    private List<PoiObject> poiObjectList = new ArrayList<PoiObject>();
    private LatLng sortCenter;

    public static SearchResultData getInstance() {
        if (mSearchResultData == null) {
            synchronized (SearchResultData.class) {
                if (mSearchResultData == null) {
                    mSearchResultData = new SearchResultData();
                }
            }
        }
        return mSearchResultData;
    }

    public List<PoiObject> getSearchResultData() {
        return poiObjectList;
    }

    /**
     * Clears and refills the same list object rather than replacing it, so a list obtained earlier
     * from getSearchResultData sees the new results.
     */
    public void setSearchResultData(ArrayList<PoiObject> data) {
        poiObjectList.clear();
        for (PoiObject poiObject : data) {
            poiObjectList.add(poiObject);
        }
    }
    public void sortDataByDistance(LatLng ll) {
        sortCenter = ll;
        Collections.sort(poiObjectList, comparator);
    }

    Comparator<PoiObject> comparator = new Comparator<PoiObject>() {
        @Override
        public int compare(PoiObject poi1, PoiObject poi2) {
            int ret = 0;
            // Null POIs, or no centre yet, compare as equal; Collections.sort is stable, so such
            // pairs keep their order.
            if (poi1 == null || poi2 == null || sortCenter == null){
                ret = 0;
            } else {
                int dis1 = MapUtils.distance(sortCenter, poi1.getLocation());
                int dis2 = MapUtils.distance(sortCenter, poi2.getLocation());
                // Sorts by ascending distance: distances 300 and 1200 give -900, so the nearer POI
                // comes first.
                ret = dis1 - dis2;
            }
            return ret;
        }
    };
}
