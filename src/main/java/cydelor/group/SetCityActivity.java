/*
 * Shows a city picker: a pinned-header list of cities grouped by first letter plus a hot-city
 * group, a letter index bar that jumps to a group, and an optional row with the located city.
 * onCreate runs initData, which parses the city JSON into section keys, per-section name lists and
 * section start positions. It then runs initView, which hands those to the index bar and to
 * CitysAdapter. Tapping a list row or the located city returns select_city, and when it is known
 * select_admin, to the caller through setResult(RESULT_OK) and closes the activity. The left
 * button closes it with no result.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.citylistview.BladeView;
import cydelor.group.citylistview.CitysAdapter;
import cydelor.group.citylistview.PinnedHeaderListView;
import cydelor.group.citylistview.utils.City;
import cydelor.group.citylistview.utils.CityAll;
import cydelor.group.citylistview.utils.CityAllParser;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 */
public class SetCityActivity extends CTBActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PinnedHeaderListView mListView;
	private List<String> mSections;// 分组集合
	/**
	 * Kept index-aligned with mSections after sorting and passed to CitysAdapter together with it.
	 */
	private List<Integer> mPositions;// 分组位置
	/**
	 * Holds the same start positions as mPositions, keyed by section string, so the index bar can
	 * look a letter up directly.
	 */
	private Map<String, Integer> mIndexer;// 分组字母索引选择位置
	private Map<String, List<String>> mMap;// 城市集合
	private BladeView mLetter;// 字母索引
	private CitysAdapter mAdapter;
	/**
	 * Comes from the caller's "location_city" extra; "不显示" hides the located-city row, and an
	 * empty value is shown as "未知".
	 */
	private String location_city;
	private TextView id_location_city;
	// A-Z
	private static final String FORMAT = "^[a-z,A-Z].*$";
	private CityAll cityAll;
	private LinearLayout id_ll_location_city;

	private TextView text_title;
	private ImageButton imagebutton_right;

	private ArrayList<City> cityList ;// 所有城市的集合
	private ArrayList<City> hotcityList;// 热门城市集合
	private ImageButton imagebutton_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_city);
		// initData must run first, because initView hands mSections, mPositions, mIndexer and
		// cityAll to the index bar and the adapter.
		initData();
		initView();
	}

	private void initData() {
		location_city = getIntent().getStringExtra("location_city");
		cityAll = CityAllParser.parserCityJson(this);// 获取城市JSON文件数据

		// 初始化数据
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();

		// 遍历数据，添加有前缀的分组，将同一个字母下面的城市保存到map中
		String firstName = "";
		// When parsing yields no cityAll, every collection stays empty and the list shows no
		// sections.
		if (cityAll != null) {
			cityList = cityAll.getCityList();
			hotcityList = cityAll.getHotCityList();

			for (int i = 0; cityList != null && i < cityList.size(); i++) {
				firstName = cityList.get(i).getFirstname();
				// A city whose first name does not match FORMAT gets no section and is left out of
				// mMap.
				if (firstName.matches(FORMAT)) {
					if (mSections.contains(firstName)) {
						mMap.get(firstName).add(cityList.get(i).getName());
					} else {
						mSections.add(firstName);

						List<String> list = new ArrayList<String>();
						list.add(cityList.get(i).getName());
						mMap.put(firstName, list);
					}
				}
			}

			// 城市集合添加"热门"分组,并且是第一个分组
			for (int i = 0; hotcityList != null && i < hotcityList.size(); i++) {
				// All hot cities share one section keyed "*", which is created on the first hot
				// city.
				if (mSections.contains("*")) {
					mMap.get("*").add(hotcityList.get(i).getName());
				} else {
					mSections.add("*");
					List<String> list = new ArrayList<String>();
					list.add(hotcityList.get(i).getName());
					mMap.put("*", list);
				}
			}
		}

		// 排序分组
		Collections.sort(mSections);

		// 获取索引对应的位置
		int position = 0;
		// Each section starts where the previous one ended. With 5 hot cities, 3 under A and 2
		// under B, the starts are * = 0, A = 5, B = 8.
		for (int i = 0; i < mSections.size(); i++) {
			mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
			mPositions.add(position);// 首字母在listview中位置，存入list中
			position += mMap.get(mSections.get(i)).size();// 计算下一个首字母在listview的位置

		}
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("选择城市");
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right.setVisibility(View.GONE);
		
		mListView = (PinnedHeaderListView) findViewById(R.id.friends_display);
		mListView.setOnItemClickListener(this);
		mLetter = (BladeView) findViewById(R.id.friends_myletterlistview);
		id_location_city = (TextView) findViewById(R.id.id_location_city);
		id_ll_location_city = (LinearLayout) findViewById(R.id.id_ll_location_city);
		if ("不显示".equals(location_city)) {
			id_ll_location_city.setVisibility(View.GONE);
		} else {
			id_ll_location_city.setVisibility(View.VISIBLE);
			if (Utils.isNull(location_city)) {
				location_city = "未知";
			}
			id_location_city.setText(location_city);
		}
		id_location_city.setOnClickListener(this);		

		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				// 判断选择的字母是否在分组内，并且获取该字母所在的索引值
				if (BladeView.BLADE_HISTORY.equals(s)) {

					s = "#";
				}

				if (BladeView.BLADE_HOTCITY.equals(s)) {

					s = "*";
				}

				if (mIndexer.get(s) != null) {
					// 设置listview显示的位置
					mListView.setSelection(mIndexer.get(s));
				}
			}
		});

		mLetter.setData(mSections);

		// Set adapter
		mAdapter = new CitysAdapter(this, cityAll, mSections, mPositions);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.citylist_head, mListView, false));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are read as all hot cities first, then cityList in its stored order. With
		// 5 hot cities, position 7 picks cityList.get(2). A position past both lists picks
		// nothing, and the activity stays open.
		City city = null;
		if (hotcityList != null) {
			if (position < hotcityList.size()) {//前几个 是 热门城市
				city = hotcityList.get(position);
			} else if (cityList != null && position >= hotcityList.size()
					&& position < hotcityList.size() + cityList.size()) {//城市数据列表数据
				city = cityList.get(position - hotcityList.size());
			}
		} else {
			if (cityList != null && position < cityList.size()) {
				city = cityList.get(position);
			}
		}

		if (city != null) {
			Intent intent = new Intent();
			intent.putExtra("select_city", city.getName());
			// The admin value is sent as a string.
			intent.putExtra("select_admin", String.valueOf(city.getAdmin()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_location_city:
			// "未知" is only a display placeholder and is never returned. When the name matches a
			// city in cityList, the result carries that city's name and its select_admin;
			// otherwise it carries the located name as select_city alone.
			if (!Utils.isNull(location_city) && !"未知".equals(location_city)) {
				Intent intent = new Intent();
				intent.putExtra("select_city", location_city);
				
				for (int i = 0; cityList != null && i < cityList.size(); i++) {
					// the location SDK names a city "武汉市", the city list "武汉"
					if (location_city.replaceAll("市$", "").equals(cityList.get(i).getName())) {
						intent.putExtra("select_city", cityList.get(i).getName());
						intent.putExtra("select_admin", String.valueOf(cityList.get(i).getAdmin()));
						break;
					}
				}				
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		// The back button finishes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		case R.id.imagebutton_left:
			finish();
			break;

		default:
			break;
		}
	}

}
