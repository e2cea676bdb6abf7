/*
 * Lets the user pick a place on a map and save it as a home, company or shortcut favorite, chosen
 * by the intent's "type" extra (1, 2 or 3). The screen starts from App.instance.lastLocation. A
 * known address is selected at once; otherwise PoiManager is asked for a reverse geocode if the
 * network is up. If neither works, the confirm button is disabled. Keyword searches go through
 * PoiManager, and their results come back as the "cn.velnovex.edog.search_result_broadcast"
 * broadcast, handled by AddPointSearchReceiver. The receiver and the listener classes get this
 * activity and work on its package-private fields and setViewMode. Confirming stores the favorite
 * and finishes with result code 100.
 */
package cn.velnovex.edog.maps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.PoiAdapter;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.map.MapOptions;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.MarkerOptions;
import cn.velnovex.edog.maps.overlay.MarkerOverlay;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ToastUtil;

public class AddPointActivity extends BaseActivity {
	private MapFragment mapFragment;
	EditText searchEdit;
	private ImageView locateButton;
	private ListView resultList;
	private Button confirmButton;
	private Button searchButton;
	PoiAdapter resultAdapter;
	PoiManager poiManager;
	private ImageView clearButton;
	private AddPointSearchReceiver searchReceiver;
	private LinearLayout defaultPanel;
	TextView addressText;
	/**
	 * This is the place that confirm will save. It stays null unless the start-up location has an
	 * address or other code holding this activity sets it, and while it is null the confirm button
	 * does nothing.
	 */
	PoiObject selectedPoi;
	String[] historyKeywords = null;
	String[] hotKeywords = null;
	/**
	 * Favorite kind read from the "type" extra, defaulting to 1 when the extra is absent: 1 is
	 * home, 2 company, 3 shortcut. It picks both the title and the alias written on confirm.
	 */
	int poiType = 1;
	int requestCode = 105;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.edit_location);
		this.poiType = getIntent().getIntExtra("type", 1);
		// A type outside 1 to 3 leaves the title unset here, but the screen still opens.
		switch (this.poiType) {
		case 1:
			setTitleText(R.string.set_home_position);
			break;
		case 2:
			setTitleText(R.string.set_company_position);
			break;
		case 3:
			setTitleText(R.string.set_shortcut_position);
			break;
		}
		initUi();
	}

	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}

	private void initUi() {
		// bindViews must run first, because it creates poiManager and finds the views that
		// setListeners and the search setup below use.
		bindViews();
		setListeners();
		setupEmptyState();
		this.poiManager.initSearchContext(4, this.poiType);
		// Registered last, once poiManager and the views exist, because the receiver works on them
		// when results arrive.
		registerSearchReceiver();
	}

	private void registerSearchReceiver() {
		this.searchReceiver = new AddPointSearchReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.velnovex.edog.search_result_broadcast");
		registerReceiver(this.searchReceiver, filter);
	}

	private void bindViews() {
		this.poiManager = new PoiManager(this);
		this.searchEdit = ((EditText) findViewById(R.id.edit_location_search));
		this.locateButton = ((ImageView) findViewById(R.id.edit_location_locate));
		this.confirmButton = ((Button) findViewById(R.id.edit_location_confirm));
		this.resultList = ((ListView) findViewById(R.id.edit_location_result));
		this.defaultPanel = ((LinearLayout) findViewById(R.id.edit_location_default));
		this.clearButton = ((ImageView) findViewById(R.id.edit_location_clear));
		this.searchButton = ((Button) findViewById(R.id.edit_location_search_button));
		this.addressText = ((TextView) findViewById(R.id.edit_location_address));
		this.resultAdapter = new PoiAdapter(this, R.layout.result_item_small);
		this.resultList.setAdapter(this.resultAdapter);
		initMapFragment();
		// There are three outcomes. With a stored address, the point is selected and drawn now.
		// With only coordinates and a network, the address is looked up and handed to
		// PoiSearchCallback. Otherwise the failure text is shown and confirm is disabled and
		// greyed out.
		if (App.instance.lastLocation != null) {
			if (App.instance.lastLocation.getAddrStr() != null) {
				this.selectedPoi = new PoiObject();
				this.selectedPoi.favorite_type = this.poiType;
				this.selectedPoi.setAddress(App.instance.lastLocation.getAddrStr());
				this.selectedPoi.setPoint(new MapPoint(App.instance.lastLocation.getLatitude(),
						App.instance.lastLocation.getLongitude()));
				this.addressText.setText(this.selectedPoi.getAddress());
				showSelectedPoi();
			} else if (EdogUtils.isNetworkAvailable(this.context)) {
				this.poiManager.reverseGeocode(new MapPoint(App.instance.lastLocation.getLatitude(),
						App.instance.lastLocation.getLongitude()), new PoiSearchCallback(this));
			} else {
				this.addressText.setText(getResources().getString(
						R.string.location_address_failed));
				this.confirmButton.setEnabled(false);
				this.confirmButton.setBackgroundResource(R.drawable.null_btn);
			}
		} else {
			// No location fix at all gets the same failure state as the no-network case.
			this.addressText.setText(getResources().getString(
					R.string.location_address_failed));
			this.confirmButton.setEnabled(false);
			this.confirmButton.setBackgroundResource(R.drawable.null_btn);
		}
	}

	private void initMapFragment() {
		this.mapFragment = ((MapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.edit_location_map));
		// All map controls and the my-location layer are turned off, so the map only shows the
		// selected place's marker.
		MapOptions options = new MapOptions();
		options.builtInZoomControls = false;
		options.showScaleBar = false;
		options.showLayerButton = false;
		options.showMyLocation = false;
		options.showCompass = false;
		options.showLocateButton = false;
		options.showTrafficButton = false;
		this.mapFragment.applyMapOptions(options);
		this.mapFragment.setZoom2(17.0F);
	}

	/**
	 * Called at start-up from bindViews. Being package-private, it can also be called by helper
	 * classes given this activity after they replace selectedPoi; a null selection is ignored.
	 */
	final void showSelectedPoi() {
		if (this.selectedPoi != null) {
			this.mapFragment.getMapView().getController()
					.setCenter(this.selectedPoi.getPoint().getGeoPoint());
			// Earlier overlays are removed first, so only one marker, for the current selection,
			// stays on the map.
			this.mapFragment.clearOverlays();
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(BitmapDescriptorFactory.fromResource(this,
					R.drawable.location_green));
			markerOptions.position(this.selectedPoi.getLocation());
			MarkerOverlay marker = new MarkerOverlay(
					markerOptions);
			this.mapFragment.addOverlayItem(marker);
			this.mapFragment.setMapStatus2(this.selectedPoi.getPoint());
		}
	}

	private void setListeners() {
		setLeftClickListener(this);
		setRightClickListener(this);
		this.locateButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		this.searchEdit.setOnClickListener(new SearchClickListener(this));
		this.searchEdit
				.setOnEditorActionListener(new SearchEditorActionListener(this));
		this.searchEdit
				.addTextChangedListener(new SearchTextWatcher(this));
		this.resultList.setOnItemClickListener(new AddPointResultClickListener(
				this));
	}

	private void setupEmptyState() {
	}

	/**
	 * Handles the locate, clear, search, confirm and both back buttons; the title bar listeners
	 * set in setListeners also route here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_location_locate:
			this.poiManager.requestLocation();
			break;
		case R.id.edit_location_clear:
			// Clearing empties the box, hides the keyboard and returns to mode 1, the default
			// panel with the locate button.
			this.searchEdit.setText("");
			InputMethodManager imm = (InputMethodManager) this.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.searchEdit.getWindowToken(), 0);
			setViewMode(1);
			break;
		case R.id.edit_location_search_button:
			// Only a non-empty keyword starts a search; an empty box shows a toast for 3000
			// instead. Results arrive later through the broadcast receiver, not as a return value.
			if ((this.searchEdit.getText().toString() != null)
					&& (!"".equals(this.searchEdit.getText().toString()))) {
				this.poiManager.search(this.searchEdit.getText().toString(),
						this.searchEdit, false, 4, this.poiType);
				break;
			}
			ToastUtil.show("请输入要搜索的关键字", 3000);
			break;
		case R.id.edit_location_confirm:
			// Without a selection, confirm does nothing. Otherwise the alias is set from poiType;
			// a type outside 1 to 3 keeps whatever alias the object had. The favorite is then
			// saved, and the caller gets result code 100 with the same "type" extra, so it knows
			// which slot changed.
			if (this.selectedPoi != null) {
				switch (this.poiType) {
				case 1:
					selectedPoi.favorite_alias = getResources().getString(
							R.string.favorite_home);
					break;
				case 2:
					selectedPoi.favorite_alias = getResources().getString(
							R.string.favorite_company);
					break;
				case 3:
					selectedPoi.favorite_alias = getResources().getString(
							R.string.favorite_shortcut);
					break;
				}
				this.poiManager.saveFavorite(this.selectedPoi);
				Intent result = new Intent();
				result.putExtra("type", this.poiType);
				setResult(100, result);
				finish();
			}
			break;
		case R.id.btn_back:
			goBack();
			break;
		case R.id.go_back_btn:
			goBack();
			break;
		}

	}

	protected void onDestroy() {
		// Unregisters the receiver added by registerSearchReceiver. It is registered once in
		// onCreate, so this pairs with it exactly once.
		unregisterReceiver(this.searchReceiver);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while results are shown clears the search and returns to mode 1, consuming the
			// key. With results hidden, it falls into default and the base class handles it.
			if (this.resultList.getVisibility() == View.VISIBLE) {
				this.searchEdit.setText("");
				setViewMode(1);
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
	 * Mode 1 shows the default panel and the locate button. Mode 2 shows the result list with the
	 * search and clear buttons. Mode 3 shows the result list with locate and search but no clear
	 * button. Any other value changes nothing.
	 */
	public void setViewMode(int viewMode) {
		switch (viewMode) {
		case 1:
			this.locateButton.setVisibility(View.VISIBLE);
			this.searchButton.setVisibility(View.GONE);
			this.clearButton.setVisibility(View.GONE);
			this.defaultPanel.setVisibility(View.VISIBLE);
			this.resultList.setVisibility(View.GONE);
			break;
		case 2:
			this.locateButton.setVisibility(View.GONE);
			this.searchButton.setVisibility(View.VISIBLE);
			this.clearButton.setVisibility(View.VISIBLE);
			this.defaultPanel.setVisibility(View.GONE);
			this.resultList.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.locateButton.setVisibility(View.VISIBLE);
			this.searchButton.setVisibility(View.VISIBLE);
			this.clearButton.setVisibility(View.GONE);
			this.defaultPanel.setVisibility(View.GONE);
			this.resultList.setVisibility(View.VISIBLE);
			break;
		}

	}
}
