/*
 * Plain data holder for one offline-map city, filled and changed by the provider and the download
 * receiver; a city with a non-null childCitys is a parent whose children are listed there.
 */
package com.norveren.app.offlinemap.model;

import java.util.List;

public class City {
    public String name;
    public String code;
    public String pyHead;
    public String pinyin;
    public int status;
    public int size;
    public int downSize;
    public boolean update = false;
    public List<City> childCitys;
    public int ratio;

    @Override
    public String toString() {
        return "City [name=" + name + ", code=" + code + ", pinyin=" + pinyin + ", state=" + status
                + ", size=" + size + ", downSize=" + downSize + ", update=" + update + ", childCitys=" + childCitys
                + ", ratio=" + ratio + "]";
    }
}
