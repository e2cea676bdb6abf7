/*
 * Builds titled lists of regions for two screens: a browse list (current, nearby, hot, then all
 * top-level entries) and a download list (updating, in progress, finished). One shared instance
 * loads the region tree from the downloader once, at construction, and indexes provinces and their
 * children by code in a static map. Each getter wraps the matching City objects in Group rows
 * whose titles come from string resources. The City objects are shared, not copied, so status
 * changes made elsewhere appear in the next call.
 */
package cn.velnovex.edog.offlinemap.model;

import android.content.Context;

import cn.velnovex.edog.App;
import cn.velnovex.edog.offlinemap.download.OfflineMapDownloader;
import cn.velnovex.edog.offlinemap.state.DownloadState;
import cn.velnovex.edog.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 数据加工类，将城市数据按分组提供给列表使用
 */
public class CityDataProviter {

	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static CityDataProviter mCityDataProviter = null;
	private Context mContext;
	private OfflineMapDownloader download;
	private List<City> cityList;
	/**
	 * Static so getCityForCode works without an instance, but it stays null until the first
	 * getInstance call; a lookup before that throws NullPointerException.
	 */
	private static Map<String, City> allCityMap;

	/**
	 * @param context
	 * @param download
	 * @return CityDataProviter object
	 */
	public static CityDataProviter getInstance(Context context, OfflineMapDownloader download) {
		// Only the first call builds the instance; a context or downloader passed on a later call
		// is ignored.
		if (mCityDataProviter == null) {
			synchronized (CityDataProviter.class) {
				if (mCityDataProviter == null) {
					mCityDataProviter = new CityDataProviter(context, download);
				}
			}
		}
		return mCityDataProviter;
	}

	private CityDataProviter(Context c, OfflineMapDownloader download) {
		this.download = download;
		this.mContext = c;
		initData();
	}

	/**
	 * Indexes two levels only, provinces and their direct children. Because put keeps the last
	 * value, a child whose code equals an earlier key replaces that entry.
	 */
	private void initData() {
		allCityMap = new HashMap<String, City>();
		cityList = download.getCityList();
		for (City city : cityList) {
			allCityMap.put(city.code, city);// 这里存的是省级city
			if (city.childCitys != null && city.childCitys.size() > 0) {
				for (City cityChild : city.childCitys) {
					allCityMap.put(cityChild.code, cityChild);// 这里存的是地级city
				}
			}
		}
	}

	/**
	 * 获取当前城市列表
	 * 
	 * @return city list<Group>
	 * 
	 */
	public List<Group> getCityListData() {
		List<Group> gList = new LinkedList<Group>();
		Group currentGroup = null;
		List<Group> aroundGroup = null;
		List<Group> hotGroup = null;
		List<Group> otherGroup = null;

		// currentLocation may be null, and an unknown city code yields no group, so the list can
		// start with the nearby or hot rows.
		if (App.instance.currentLocation != null) {
			currentGroup = getCurrentCity(App.instance.currentLocation.getCityCode());
			if (currentGroup != null) {
				gList.add(currentGroup);
			}
		}

		// getAroundCity returns null, so this adds nothing; the null check keeps the call
		// harmless.
		aroundGroup = getAroundCity("131");// 获取周边城市对应的 group
		if (aroundGroup != null) {
			gList.addAll(aroundGroup);
		}

		hotGroup = getHotCity();// 获取热门城市对应的 group
		if (hotGroup != null) {
			gList.addAll(hotGroup);
		}

		// Repeats every top-level entry, including any already listed as current or hot.
		otherGroup = getOtherCity();// 获取 其他城市对应的 group
		if (otherGroup != null) {
			gList.addAll(otherGroup);
		}

		return gList;
	}

	/**
	 * 获取下载管理的数据 List<Group>
	 * 
	 * @return download list<Group>
	 */
	public List<Group> getDownListData() {

		List<Group> gList = new LinkedList<Group>();

		List<Group> updateGroup = null;
		List<Group> loadingGroup = null;
		List<Group> finishGroup = null;

		// The flag only decides whether updating or in-progress rows come first; finished rows are
		// always appended last.
		if (DownloadState.updateFirst) {
			updateGroup = getUpdateCity();// 获取要更新的城市list
			if (updateGroup != null) {
				gList.addAll(updateGroup);
			}
			loadingGroup = getLoadingCity();// 获取正在下载的城市list
			if (loadingGroup != null){
				gList.addAll(loadingGroup);
			}
		} else {
			// 先显示正在下载的
			loadingGroup = getLoadingCity();
			if (loadingGroup != null) {
				gList.addAll(loadingGroup);
			}

			updateGroup = getUpdateCity();
			// 然后显示更新中的
			if (updateGroup != null) {
				gList.addAll(updateGroup);
			}
		}

		finishGroup = getFinishCity();// 获取已完成的城市 list<Group>

		if (finishGroup != null) {

			gList.addAll(finishGroup);
		}

		return gList;
	}

	/**
	 * 当前城市
	 * 
	 * @param cityCode
	 * @return
	 */
	public Group getCurrentCity(String cityCode) {
		Group gCurrent = null;
		// The map holds both levels, so a province code or a child code can match; an unknown code
		// returns null.
		City cItem = allCityMap.get(cityCode);

		if (cItem != null) {
			gCurrent = new Group(mContext.getResources().getString(2131297047), cItem);
		}

		return gCurrent;
	}

	/**
	 * 周边城市，目前不提供
	 * 
	 * @param shengcode
	 *            省code
	 * @return 始终为 null
	 */
	public List<Group> getAroundCity(String shengcode) {
		return null;
	}

	/**
	 * 获取热门城市列表
	 * 
	 * @return hot list<Group>
	 */
	public List<Group> getHotCity() {

		// The array needs at least ten entries, because indexes 0 to 9 are read on every
		// comparison. Fewer entries throw ArrayIndexOutOfBoundsException, and entries past the
		// tenth never match.
		String[] hots = mContext.getResources().getStringArray(2131099651);
		List<Group> gList = new LinkedList<Group>();
		Group gHot;

		for (City province : cityList) {
			// A province that has children is never matched by its own name, only through its
			// children; entries without children are matched directly.
			if (province.childCitys != null) {// 直辖市没有父级节点
				for (City city : province.childCitys) {
					if (city.name.equals(hots[0]) || city.name.equals(hots[1]) || city.name.equals(hots[2]) || city.name.equals(hots[3])
							|| city.name.equals(hots[4]) || city.name.equals(hots[5]) || city.name.equals(hots[6]) || city.name.equals(hots[7])
							|| city.name.equals(hots[8]) || city.name.equals(hots[9])) {
						gHot = new Group(mContext.getResources().getString(2131297048), city);
						gList.add(gHot);
					}
				}
			} else {// 直辖市单独判断
				if (province.name.equals(hots[0]) || province.name.equals(hots[1]) || province.name.equals(hots[2]) || province.name.equals(hots[3])
						|| province.name.equals(hots[4]) || province.name.equals(hots[5]) || province.name.equals(hots[6])
						|| province.name.equals(hots[7]) || province.name.equals(hots[8]) || province.name.equals(hots[9])) {
					gHot = new Group(mContext.getResources().getString(2131297048), province);
					gList.add(gHot);
				}
			}
			// The limit is checked once per province, so the result can pass ten. For example,
			// with 9 rows found and a next province holding 2 hot children, 11 rows are returned.
			if (gList.size() >= 10) {
				return gList;
			}
		}
		return gList;
	}

	/**
	 * 获取其他城市
	 * 
	 * @return other city list<Group>
	 */
	public List<Group> getOtherCity() {

		List<Group> gList = new LinkedList<Group>();
		Group other;

		for (City city : cityList) {
			other = new Group(mContext.getResources().getString(2131297050), city);
			gList.add(other);
		}

		return gList;
	}

	/**
	 * 获取正在下载的城市
	 * 
	 * @return download list<Group>
	 */
	public List<Group> getLoadingCity() {

		List<Group> gList = new LinkedList<Group>();
		Group gLoading;

		// HashMap order is unspecified, so row order can differ between calls. Provinces and
		// children are both tested, so a province with a matching status is listed alongside its
		// children.
		for (Entry<String, City> entry : allCityMap.entrySet()) {
			if (entry.getValue().status == 1 || entry.getValue().status == 3
					|| entry.getValue().status == 2
					|| entry.getValue().status == 1000020
					|| entry.getValue().status == 1000010) {
				gLoading = new Group(mContext.getResources().getString(2131297051), entry.getValue());
				gList.add(gLoading);
			}
		}
		return gList;
	}

	/**
	 * 获取要更新的城市
	 * 
	 * @return update city list<Group>
	 */
	public List<Group> getUpdateCity() {
		List<Group> gList = new LinkedList<Group>();
		Group update;
		Iterator<Entry<String, City>> iterator = allCityMap.entrySet().iterator();
		DebugLog.log("aaa",String.valueOf(allCityMap.get("131")));
		while (iterator.hasNext()) {
			Entry<String, City> entry = iterator.next();
			// Rows need both the update flag and status 4. getFinishCity excludes flagged rows, so
			// a region lands in at most one of the two lists.
			if (entry.getValue().update) {
				if(entry.getValue().status == 4){
					// This writes to the shared City, so every other view of the region also shows
					// zero progress afterwards.
					entry.getValue().downSize = 0;//为了进度为0
					entry.getValue().ratio = 0;
					update = new Group(mContext.getResources().getString(2131297052), entry.getValue());
					gList.add(update);
				}
			}
		}
		
		return gList;
	}

	/**
	 * 获取已完成的城市
	 * 
	 * @return finish city list<Group>
	 */
	public List<Group> getFinishCity() {

		List<Group> gList = new LinkedList<Group>();
		Group finish;

		for (Entry<String, City> entry : allCityMap.entrySet()) {
			if (entry.getValue().status == 4 && !entry.getValue().update) {// 更新中的不算 finished
				finish = new Group(mContext.getResources().getString(2131297053), entry.getValue());
				gList.add(finish);
			}
		}
		return gList;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public static City getCityForCode(String code){
		return allCityMap.get(code);
	}
	
	/**
	 * 根据城市名找到对应的编号
	 * 
	 * @param cityName
	 *            城市名称
	 * @return city code
	 */
	public String getCodeByName(String cityName) {
		// Searches top-level entries only, in list order, and returns the first name that equals
		// or contains the argument; for example, "Foo" matches "Foo City". Returns an empty string
		// when nothing matches. An empty argument matches the first entry, and null throws
		// NullPointerException.
		String code = "";
		for (City proCity : cityList) {
			if (cityName.equals(proCity.name) || proCity.name.contains(cityName)) {
				code = proCity.code;
				return code;
			}
		}

		return code;
	}
}
