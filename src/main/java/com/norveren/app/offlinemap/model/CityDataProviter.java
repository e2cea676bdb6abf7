/*
 * Indexes the offline city list from an IMapDownload and builds labelled Group lists for the
 * city-picker and download screens. initData must run first: it rebuilds the static code and name
 * maps, and every list method reads those maps or cityList. The maps hold the same City objects as
 * cityList, so status and progress changes made elsewhere show up in the next list built. Section
 * labels come from string resources through the stored Context.
 */
package com.norveren.app.offlinemap.model;

import android.content.Context;

import cydelor.group.R;

import com.norveren.app.offlinemap.center.IMapDownload;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.velnovex.appdata.CurrentUserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityDataProviter {

    /**
     * Created lazily with double-checked locking; the Context passed on the first call is kept for
     * every later call.
     */
    private static CityDataProviter mCityDataProviter = null;

    private List<City> cityList;

    /**
     * Keyed by code, covering top-level cities and their children; static so getCityForCode works
     * without an instance.
     */
    private static Map<String, City> allCityMap = new HashMap<String, City>();
    /**
     * 用本地返回的城市名称来获取相应的数据
     */
    private static Map<String, City> allCityNameMap = new HashMap<String, City>();

    private Context mContext;

    public static CityDataProviter getInstance(Context context) {
        if (mCityDataProviter == null) {
            synchronized (CityDataProviter.class) {
                if (mCityDataProviter == null) {
                    mCityDataProviter = new CityDataProviter(context);
                }
            }
        }
        return mCityDataProviter;
    }

    private CityDataProviter(Context context) {
        mContext = context;
    }

    /**
     * Replaces both maps rather than clearing them, so lookups reflect only the latest list. A
     * later entry with the same code or name overwrites an earlier one, and a child overwrites a
     * parent of the same name because children are put after it. Only one level of children is
     * indexed, and a null list leaves both maps empty.
     */
    public void initData(IMapDownload mapDownload) {
        allCityMap = new HashMap<String, City>();
        allCityNameMap = new HashMap<String, City>();
        this.cityList = mapDownload.getOfflineCity();
        if (cityList != null) {
            for (City city : cityList) {
                allCityMap.put(city.code, city);
                allCityNameMap.put(city.name, city);
                if (city.childCitys != null && city.childCitys.size() > 0) {
                    for (City c : city.childCitys) {
                        allCityMap.put(c.code, c);
                        allCityNameMap.put(c.name, c);
                    }
                }
            }
        }
    }

    /**
     * Concatenates sections in display order: the group for the user's current city name, then
     * around, hot and all top-level cities; null sections are skipped, and one city may appear in
     * several sections.
     */
    public List<Group> getCityListData() {
        List<Group> cityLists = new LinkedList<Group>();
        Group group = getCurrentCityByName(CurrentUserData.getInstance().city);
        if (group != null) {
            cityLists.add(group);
        }
        List<Group> list = getAroundCity("131");
        if (list != null) {
            cityLists.addAll(list);
        }
        list = getHotCity();
        if (list != null) {
            cityLists.addAll(list);
        }
        list = getOtherCity();
        if (list != null) {
            cityLists.addAll(list);
        }
        return cityLists;
    }

    /**
     * OLCommonData.updateFirst decides whether update entries come before or after loading ones,
     * and finished ones always come last. Within each section the order follows HashMap iteration
     * and is not stable.
     */
    public List<Group> getDownListData() {
        List<Group> cityLists = new LinkedList<Group>();

        if (OLCommonData.updateFirst) {
            List<Group> list = getUpdateCity();
            if (list != null) {
                cityLists.addAll(list);
            }
            list = getLoadingCity();
            if (list != null) {
                cityLists.addAll(list);
            }
        } else {
            List<Group> list = getLoadingCity();
            if (list != null) {
                cityLists.addAll(list);
            }
            list = getUpdateCity();
            if (list != null) {
                cityLists.addAll(list);
            }
        }

        List<Group> list = getFinishCity();
        if (list != null) {
            cityLists.addAll(list);
        }

        return cityLists;
    }

    public Group getCurrentCity(String cityCode) {
        Group group = null;
        City city = allCityMap.get(cityCode);
        if (city != null) {
            group = new Group(mContext.getResources().getString(R.string.tag_location), city);
        }

        return group;
    }

    public List<Group> getAroundCity(String cityCode) {
        List<Group> groupList = null;

        return groupList;
    }

    /**
     * Childless top-level cities are matched by name; a parent is not matched itself, and its
     * children are checked instead. The size check runs only after each top-level city, so the
     * list can pass ten: with nine hot groups, a parent holding three hot children brings it to
     * twelve before the loop stops.
     */
    public List<Group> getHotCity() {
        String[] hotCityName = mContext.getResources().getStringArray(R.array.offline_map_hot_city);

        List<Group> groupList = new LinkedList<Group>();
        if (cityList != null) {
            for (City city : cityList) {
                if (city.childCitys == null) {
                    for (String name : hotCityName) {
                        if (city.name.equals(name)) {
                            groupList.add(new Group(mContext.getResources().getString(R.string.tag_hot), city));
                            break;
                        }
                    }
                } else {
                    for (City smallCity : city.childCitys) {
                        for (String name : hotCityName) {
                            if (smallCity.name.equals(name)) {
                                groupList.add(new Group(mContext.getResources().getString(R.string.tag_hot), smallCity));
                                break;
                            }
                        }
                    }
                }
                if (groupList.size() >= 10) {
                    break;
                }
            }
        }

        return groupList;
    }

    /**
     * Only top-level entries are added, so child cities are reachable only through their parent's
     * childCitys.
     */
    public List<Group> getOtherCity() {
        List<Group> groupList = new LinkedList<Group>();
        if (cityList != null) {
            for (City city : cityList) {
                groupList.add(new Group(mContext.getResources().getString(R.string.tag_other), city));
            }
        }
        return groupList;
    }

    public List<Group> getLoadingCity() {
        List<Group> groupList = new LinkedList<Group>();

        Iterator<Map.Entry<String, City>> iter = allCityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, City> entry = iter.next();
            // Status must be 1, 3, 4, 1000020 or 1000010; parent cities and cities flagged for
            // update are left out, so an updating city is listed only by getUpdateCity.
            if (entry.getValue().status == 1
                    || entry.getValue().status == 3
                    || entry.getValue().status == 4
                    || entry.getValue().status == 1000020
                    || entry.getValue().status == 1000010) {
                if (entry.getValue().childCitys == null && !entry.getValue().update) {
                    groupList.add(new Group(mContext.getResources().getString(R.string.tag_downloading), entry.getValue()));
                }
            }
        }

        return groupList;
    }

    public List<Group> getUpdateCity() {
        List<Group> groupList = new LinkedList<Group>();

        Iterator<Map.Entry<String, City>> iter = allCityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, City> entry = iter.next();
            // Side effect: downSize and ratio of each matched city are zeroed every time this list
            // is built.
            if (entry.getValue().update && entry.getValue().status == 2) {
                entry.getValue().downSize = 0;
                entry.getValue().ratio = 0;
                groupList.add(new Group(mContext.getResources().getString(R.string.tag_update), entry.getValue()));
            }
        }
        return groupList;
    }

    public List<Group> getFinishCity() {
        List<Group> groupList = new LinkedList<Group>();

        Iterator<Map.Entry<String, City>> iter = allCityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, City> entry = iter.next();
            // Cities with status 2 split on the update flag between this list and getUpdateCity,
            // so none appears in both.
            if (entry.getValue().status == 2 && !entry.getValue().update) {
                groupList.add(new Group(mContext.getResources().getString(R.string.tag_finish), entry.getValue()));
            }
        }

        return groupList;
    }

    /**
     * Reads whichever map the latest initData built; returns null before that or for an unknown
     * code.
     */
    public static City getCityForCode(String cityCode) {

        return allCityMap.get(cityCode);
    }

    /**
     * Searches top-level cities only and returns the code of the first whose name equals or
     * contains home, or an empty string when none match; home must not be null, since home.equals
     * runs first.
     */
    public String getCodeByName(String home) {
        String code = "";
        if (cityList != null) {
            for (City city : cityList) {
                if (home.equals(city.name) || city.name.contains(home)) {
                    code = city.code;
                    break;
                }
            }
        }
        return code;
    }

    /**
     * Exact name lookup that returns null for a null or unknown name; any exception during the
     * lookup is swallowed and also yields null.
     */
    public Group getCurrentCityByName(String name) {
        Group group = null;
        if (name != null) {
            try {
                if (allCityNameMap != null) {
                    City city = allCityNameMap.get(name);
                    if (city != null) {
                        group = new Group(mContext.getResources().getString(R.string.tag_location), city);
                    }
                }
            } catch (Exception e) {

            }
        }

        return group;
    }

}
