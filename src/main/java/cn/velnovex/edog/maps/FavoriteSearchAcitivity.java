/*
 * A search screen that, besides keyword search, lists places stored as a JSON array under the
 * "send_share_point" preference key. Keyword searches go through PoiManager, and results come back
 * through the "cn.velnovex.edog.search_result_broadcast" broadcast handled by
 * SearchBroadcastReceiver. The many listener classes receive this activity and switch views with
 * setViewMode. The stored list is read once in onCreate, while every onResume empties the table
 * and rebuilds it from that list. A fromType of 6 changes the title and makes back set result code
 * 501.
 */
package cn.velnovex.edog.maps;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.PoiAdapter;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.model.BasicItem;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cn.velnovex.edog.view.UITableView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSearchAcitivity extends BaseActivity {
	EditText searchEdit;
	private ImageView clearButton;
	private ImageView searchButton;
	private ListView resultList;
	private UITableView resultTable;
	private SearchBroadcastReceiver searchReceiver;
	private Button cancelButton;
	PoiAdapter resultAdapter;
	PoiManager poiManager;
	private List<BasicItem> resultItems = null;
	List<PoiObject> favoritePois = null;
	Button confirmButton;
	String[] historyKeywords = null;
	String[] hotKeywords = null;
	/**
	 * True while search results are on screen; renderResults hides the show-all button then, and
	 * back resets it.
	 */
	boolean showingResults = false;
	int fromType = -1;
	/**
	 * After each render, this points at the last stored place that has a non-empty name.
	 */
	private PoiObject lastNamedPoi;
	int requestCode = 20001;
	private PrefsStore localStore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.poi_search);
		this.fromType = getIntent().getIntExtra("from", -1);
		DebugLog.log("FavoriteSearchActivity", "from" + this.fromType);
		initViews();
	}

	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	protected void onResume() {
		super.onResume();
		// The table is emptied before rendering, so resuming again does not append the same rows
		// twice. On the first resume this only looks the view up.
		resetResultTable();
		renderResults();
		PageTracker.onPageStart(this);
	}

	private void initViews() {
		bindViews();
		setListeners();
		loadData();
		// loadData must run before this line, since it is where poiManager is created.
		this.poiManager.initSearchFrom(this.fromType);
		registerSearchReceiver();
	}

	private void registerSearchReceiver() {
		this.searchReceiver = new SearchBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.velnovex.edog.search_result_broadcast");
		registerReceiver(this.searchReceiver, filter);
	}

	private void bindViews() {
		if (this.fromType == 6)
			setTitleText(R.string.favorite_search_send_title);
		else
			setTitleText(R.string.favorite_title);
		setLeftIcon(R.drawable.new_broadcast);
		setRightIcon(R.drawable.titlebar_cancel);
		this.searchEdit = ((EditText) findViewById(R.id.poi_search_edit));
		this.clearButton = ((ImageView) findViewById(R.id.poi_search_clear));
		this.resultList = ((ListView) findViewById(R.id.poi_search_result));
		this.searchButton = ((ImageView) findViewById(R.id.poi_search_btn));
		this.confirmButton = ((Button) findViewById(R.id.poi_search_all));
		this.cancelButton = ((Button) findViewById(R.id.poi_search_cancel));
		this.resultAdapter = new PoiAdapter(this, R.layout.result_item_small);
		this.resultList.setAdapter(this.resultAdapter);
	}

	private void setListeners() {
		this.confirmButton.setOnClickListener(new ShowAllClickListener(this));
		setRightClickListener(new BackClickListener(this));
		setLeftClickListener(new PoiCallbackListener(this));
		this.searchButton.setOnClickListener(new SearchIconClickListener(this));
		this.clearButton.setOnClickListener(new ClearClickListener(this));
		this.searchEdit
				.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		this.searchEdit.setOnClickListener(new SearchTextClickListener(this));
		this.searchEdit
				.setOnEditorActionListener(new SearchActionListener(this));
		this.searchEdit.addTextChangedListener(new SearchQueryWatcher(this));
		this.resultList.setOnItemClickListener(new SearchResultClickListener(
				this));
		this.cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	private void loadData() {
		if (this.poiManager == null)
			this.poiManager = new PoiManager(this);
		this.favoritePois = loadSharedPois();
	}

	final void resetResultTable() {
		if (this.resultTable == null)
			this.resultTable = ((UITableView) findViewById(R.id.poi_search_table));
		else
			this.resultTable.clear();
	}

	final void renderResults() {
		// Each stored place becomes a single row with the poi icon and no chevron. A name is put
		// before the address with four spaces between, so name "Park" and address "Main St" give
		// "Park    Main St"; an unnamed place shows just its address.
		if ((this.favoritePois != null) && (this.favoritePois.size() > 0)) {
			this.resultItems = new ArrayList();
			Iterator<PoiObject> poiIterator = this.favoritePois.iterator();
			while (poiIterator.hasNext()) {
				PoiObject poi = poiIterator.next();
				String namePrefix = "";
				if ((poi.getName() != null)
						&& (!"".equals(poi.getName()))) {
					namePrefix = poi.getName() + "    ";
					this.lastNamedPoi = poi;
				}
				BasicItem item = new BasicItem(namePrefix
						+ poi.getAddress());
				item.setDrawable(R.drawable.poi);
				item.setHaveChevron(false);
				item.setSingle(true);
				this.resultItems.add(item);
			}
			// The show-all button appears only when stored places exist and no search results are
			// showing.
			if (this.showingResults)
				this.confirmButton.setVisibility(View.GONE);
			else
				this.confirmButton.setVisibility(View.VISIBLE);
		} else {
			this.confirmButton.setVisibility(View.GONE);
		}
		if ((this.resultItems != null) && (this.resultItems.size() > 0))
			for (int i = 0;; ++i) {
				if (i >= this.resultItems.size())
					break;
				this.resultTable.addBasicItem(this.resultItems.get(i));
			}

		// The item list is dropped after use; the table keeps the rows.
		this.resultItems = null;
		// The click listener is set and commit is called even when there are no rows, so an empty
		// table is still committed.
		this.resultTable
				.setClickListener(new ResultTableClickListener(this));
		this.resultTable.commit();
	}

	protected void onDestroy() {
		unregisterReceiver(this.searchReceiver);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The 501 result is set on every back press in this mode, whether or not closing the
			// search results below consumes the key.
			if (this.fromType == 6)
				setResult(501);
			// With results shown, back clears the box, returns to mode 1 and resets
			// showingResults, consuming the key. Otherwise the base class handles it.
			if (this.resultList.getVisibility() == View.VISIBLE) {
				this.searchEdit.setText("");
				setViewMode(1);
				this.showingResults = false;
				break;
			}
			// falls through when the result list is hidden
		default:
			r = false;
		}

		if (!r) {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}

	/**
	 * Mode 1 shows the stored-places table with the clear button, and shows show-all only when
	 * stored places exist. Modes 2 and 3 both show the result list with cancel: mode 2 shows the
	 * search button, mode 3 the clear button.
	 */
	public void setViewMode(int viewMode) {
		switch (viewMode) {
		case 1:
			this.clearButton.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.GONE);
			this.searchButton.setVisibility(View.GONE);
			this.resultList.setVisibility(View.GONE);
			this.resultTable.setVisibility(View.VISIBLE);
			if ((this.favoritePois == null) || (this.favoritePois.size() == 0))
				this.confirmButton.setVisibility(View.GONE);
			else
				this.confirmButton.setVisibility(View.VISIBLE);

			break;
		case 2:
			this.clearButton.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.searchButton.setVisibility(View.VISIBLE);
			this.resultList.setVisibility(View.VISIBLE);
			this.resultTable.setVisibility(View.GONE);
			this.confirmButton.setVisibility(View.GONE);
			break;
		case 3:
			this.clearButton.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.searchButton.setVisibility(View.GONE);
			this.resultList.setVisibility(View.VISIBLE);
			this.resultTable.setVisibility(View.GONE);
			this.confirmButton.setVisibility(View.GONE);

		}

	}

	/**
	 * Returns an empty list when the key is empty or missing. Missing string fields read as "" and
	 * missing coordinates as NaN, through optString and optDouble. A parse error is logged, and
	 * any places read before it are still returned.
	 */
	public List<PoiObject> loadSharedPois() {
		this.localStore = PrefsStore.getInstance(this);
		String json = this.localStore.getString("send_share_point");
		List pois = new ArrayList();
		if ((json != null) && (!"".equals(json)))
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0;; ++i) {
					if (i >= array.length())
						break;
					PoiObject poi = new PoiObject();
					JSONObject object = array
							.getJSONObject(i);
					poi.setName(object.optString("name"));
					poi.setAddress(object
							.optString("address"));
					poi.favorite_alias = object
							.optString("favorite_alias");
					poi.setPoint(new MapPoint(
							object.optDouble("latitude"),
							object.optDouble("longitude")));
					poi.setPhone(object.optString("phone"));
					pois.add(poi);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return pois;
	}
}
