/*
 * Mutable record for one downloadable map region, holding its code, name forms, sizes, progress
 * ratio, status number, update flag and optional child regions; the provider and item views read
 * and write its public fields directly.
 */
package cn.velnovex.edog.offlinemap.model;

import java.util.List;

/**
 * 城市实体类
 */
public class City {

	public String name;
	public String code;
	public String pinyin;
	public String pyHead;
	public int status;
	public long size;
	public long downSize;
	public boolean update = false;
	public List<City> childCitys;
	public int ratio;

	@Override
	public String toString() {
		return "City [name=" + name + ", code=" + code + ", pinyin=" + pinyin + ", state=" + status + ", size=" + size + ", downSize=" + downSize + ", update="
				+ update + ", childCitys=" + childCitys+", ratio=" + ratio + "]";
	}
	

}
