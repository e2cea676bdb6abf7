/*
 * Shows one or several points of interest on a map with a details panel, and lets the user step
 * through them, call, share, favorite, search nearby or start navigation. The launching intent's
 * action decides how initData fills pois and currentSelect. When onMapLoaded runs it creates one
 * marker per POI, and switchPoi refreshes the panel, marker highlight, arrow buttons and favorite
 * state for the selected index. currentSelect indexes both pois and the marker list. Sharing
 * requests a link over the network and opens the share window in onSuccess; navigation goes
 * through the shared navigation fragment, which reports back through mHandler.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.common.Util;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.location.SendShareLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * [POI详情]
 */
public class SearchPoiDetailActivity extends CTBMapBaseActivity implements RespListener,View.OnClickListener {

	/**
	 * Intent action for showing one POI passed under EXTRA_SINGLE_POI, optionally with favorite
	 * type and alias extras; initData turns a missing type or alias into an empty string.
	 */
	public static final String ACTION_VIEW_SINGLE_POI_DETAILS = "view_single_poi";
	public static final String EXTRA_SINGLE_POI = "poi";
	public static final String EXTRA_FAVORITE_TYPE = "favorite_type";
	public static final String EXTRA_FAVORITE_ALIAS = "favorite_alias";
	/**
	 * Intent action for a POI list under EXTRA_POI_LIST; EXTRA_POI_CURRENT_SELECT_INDEX picks the
	 * starting entry, falling back to 0 when it is missing or not below the list size.
	 */
	public static final String ACTION_VIEW_POI_LIST = "view_poi_list";
	public static final String EXTRA_POI_LIST = "poi_list";
	public static final String EXTRA_POI_CURRENT_SELECT_INDEX = "poi_current_select_index";
	/**
	 * Progress dialog for the share-link request; showProgressDialog creates it lazily and
	 * dismissDialog sets it back to null, so each new request builds a fresh one.
	 */
	private ProgressDialogUtils dialogUtils;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private TextView tv_title;
	private TextView tv_address;
	private TextView tv_distance;
	private LatLng mNaviStartLatlng;
	/**
	 * POIs in display order; the prev/next arrows are shown only when it holds more than one
	 * entry.
	 */
	private List<PoiObject> pois = new ArrayList<PoiObject>();
	/**获取的地图标记数据类的集合*/
	private List<MMarker> poiObjectList = new ArrayList<MMarker>();
	/**
	 * Marker of the selected POI, handed to the map fragment's popup; it defaults to the first
	 * marker in onMapLoaded and is updated by loadAllPoi and changeMarkerToTop.
	 */
	private MarkerPoiObject currentMarkerPoiObject;
	/**
	 * Index of the selected POI in pois, also used as the position of its marker in poiObjectList.
	 */
	private int currentSelect;
	private PoiObject currentPoiObject;
	private TextView btn_search_favorite;
	private ImageView iv_search_favorite;
	private ImageButton ibtn_map_previous;
	private ImageButton ibtn_map_next;
	private RelativeLayout layout_poi_content;
	private TextView id_tv_set_start_navi_point;
	private LinearLayout linearlayout_search_main_bottom;
	private View btn_search_around;
	private View layout_search_favorite;
	private View btn_search_navigation;
	private Button button_poidetail_showmap;
	/**
	 * Route-calculation dialog created by startNavigation; it is cancelled by mHandler messages,
	 * by the failed checks in startNavi and in onResume.
	 */
	private ProgressDialogUtils progress;
	private Button tv_phone;
	private Button btn_phone;

	private ImageView imageview_poi_share;
	private String favoriteType;
	private String favoriteAlias;
	/**
	 * Index whose share link is cached in shareUrl; -1 means no request has been made yet, so the
	 * first share tap always requests a link.
	 */
	private int shareSelect = -1;
	private String shareUrl;
	/**
	 * NAVI_WITH_REQUEST_ROUTE_DIALOG cancels the route dialog and closes this screen;
	 * CLOSE_ERROR_NAVI only cancels the dialog. startNavi registers this handler with the navigation fragment.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
				if(progress!=null){
					progress.cancel();
				}
				finish();
				break;
			
			case MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
				if(progress!=null){
					progress.cancel();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_poi_detail);
		// Views must be bound before initData, because initData calls setMapBtnVisibile on the
		// arrow buttons.
		initTitleBar();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the favorite label each time the screen returns, which picks up a favorite
		// added on the alias screen opened from onClick.
		updateFavoriteState();
		if(progress!=null){
			progress.cancel();
		}
	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		text_title.setText(getString(cydelor.group.R.string.activity_title_search_poi_details));
	}

	private void initData() {
		// The intent action decides the source: a single POI becomes a one-element list, a list is
		// copied whole, and any other action closes the screen.
		if (ACTION_VIEW_SINGLE_POI_DETAILS.equals(getIntent().getAction())) {
			currentPoiObject = getIntent().getParcelableExtra(EXTRA_SINGLE_POI);
			favoriteType = getIntent().getStringExtra(EXTRA_FAVORITE_TYPE);
			if(favoriteType==null){
				favoriteType = "";
			}
			favoriteAlias = getIntent().getStringExtra(EXTRA_FAVORITE_ALIAS);
			if(favoriteAlias==null){
				favoriteAlias = "";
			}
			if (currentPoiObject == null) {
				finish();
			}
			pois.add(currentPoiObject);
		} else if (ACTION_VIEW_POI_LIST.equals(getIntent().getAction())) {
			List<PoiObject> list = getIntent().getParcelableArrayListExtra(EXTRA_POI_LIST);
			if (list == null || list.size() == 0) {
				finish();
				return;
			}
			pois.addAll(list);
			currentSelect = getIntent().getIntExtra(EXTRA_POI_CURRENT_SELECT_INDEX, 0);
			// Out-of-range start index: with 3 POIs and index 5, the check 3 <= 5 resets the
			// selection to 0.
			if (pois.size() <= currentSelect) {
				currentSelect = 0;
			}
			currentPoiObject = pois.get(currentSelect);
		} else {
			finish();
		}
		if(pois.size()>1){
			setMapBtnVisibile(true);
		}else{
			setMapBtnVisibile(false);
		}
		
	}

	/**
	 * An index beyond the list or a null entry leaves the screen unchanged.
	 */
	private void switchPoi(int index) {
		if (pois.size() > index) {
			final PoiObject poi = pois.get(index);
			if (poi != null) {
				currentSelect = index;
				// The title falls back to the address when the POI has no name.
				if(TextUtils.isEmpty(poi.getName())){
					tv_title.setText(poi.getAddress());
				}else{
					tv_title.setText(poi.getName());
				}
				tv_address.setText(poi.getAddress());
				// Both phone buttons show only when the number is non-blank after trimming.
				if(poi.getPhone()!=null && !TextUtils.isEmpty(poi.getPhone().toString().trim())){
					btn_phone.setVisibility(View.VISIBLE);
					tv_phone.setVisibility(View.VISIBLE);
					tv_phone.setText(poi.getPhone());
				}else{
					btn_phone.setVisibility(View.GONE);
					tv_phone.setVisibility(View.GONE);
				}
				// Distance runs from the user's stored current position to the POI, and MapUtils
				// formats the integer length for display.
				LatLng latlng = new LatLng(getCurrentUser().currentLat, getCurrentUser().currentLng);
				int length = MapUtils.distance(latlng, poi.getLocation());
				String distanceText = MapUtils.getFormatByDistance(length);
				tv_distance.setText("距离：" + distanceText);
				// Markers are re-highlighted before the map is centred, so the selected marker is
				// raised and numbered.
				loadAllPoi(index);
				mapFragment.animateTo(pois.get(currentSelect).getLocation());
				// The popup appears only in full-screen map mode, that is when the details panel
				// is hidden.
				if(layout_poi_content.getVisibility()==View.VISIBLE){
					((SearchPoiDetailsMapFragment)mapFragment).hiddenPopupWindow();
				}else{
					((SearchPoiDetailsMapFragment)mapFragment).showPopupWindow(currentMarkerPoiObject);
				}
				// Arrow enabling and favorite state both depend on the new selection, so they run
				// last.
				updateMapBtnState();
				updateFavoriteState();
			}
		}
	}

	private void initView() {
		layout_poi_content = (RelativeLayout) findViewById(R.id.layout_poi_content);
		tv_title = (TextView) findViewById(R.id.textView_poidetail_title);
		tv_address = (TextView) findViewById(R.id.textView_poidetail_address);
		btn_phone = (Button) findViewById(R.id.textView_poidetail_number);
		tv_phone = (Button) findViewById(R.id.textView_poidetail_number2);
		tv_phone.setOnClickListener(this);
		tv_distance = (TextView) findViewById(R.id.textView_poidetail_distance);
		imageview_poi_share = (ImageView) findViewById(R.id.imageview_poi_share);
		imageview_poi_share.setOnClickListener(this);
		mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.search_poi_details_fragment_map);
		button_poidetail_showmap = (Button) findViewById(R.id.button_poidetail_showmap);
		button_poidetail_showmap.setOnClickListener(this);
		linearlayout_search_main_bottom = (LinearLayout) findViewById(R.id.linearlayout_search_main_bottom);
		btn_search_around = findViewById(R.id.btn_search_around);
		btn_search_around.setOnClickListener(this);
		layout_search_favorite = findViewById(R.id.layout_search_favorite);
		iv_search_favorite = (ImageView) findViewById(R.id.iv_search_favorite);
		btn_search_favorite = (TextView) findViewById(R.id.btn_search_favorite);
		layout_search_favorite.setOnClickListener(this);
		btn_search_navigation = findViewById(R.id.btn_search_navigation);
		btn_search_navigation.setOnClickListener(this);
		ibtn_map_previous = (ImageButton) findViewById(R.id.ibtn_map_previous);
		ibtn_map_previous.setOnClickListener(this);
		ibtn_map_next = (ImageButton) findViewById(R.id.ibtn_map_next);
		ibtn_map_next.setOnClickListener(this);
		id_tv_set_start_navi_point = (TextView) findViewById(R.id.id_tv_set_start_navi_point);
		id_tv_set_start_navi_point.setVisibility(View.GONE);
	}
	
	public void setNaviStartPointInfo(LatLng latlng){
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the dialer with the number shown on the phone button, only when that text is not
		// empty.
		case R.id.textView_poidetail_number2: {
			String phone = tv_phone.getText().toString();
			if(phone!=null && !phone.equalsIgnoreCase("")){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
				startActivity(intent);
			}
			break;
		}
		case R.id.imageview_poi_share:
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_loc_more_share);
			// A cached link is reused only for the same POI and only if it is non-empty; otherwise
			// the map region is requested again and a new link is fetched, whose reply arrives in
			// onSuccess.
			if(shareSelect!=currentSelect){
				getCurrentMap();
				shareSelect = currentSelect;
				shareUrl = null;
				requestPoi();
			}else{
				//获取固定的Url地址之后通过参数构建分享内容
				if(TextUtils.isEmpty(shareUrl)){
					getCurrentMap();
					requestPoi();
				}else{
					showShareDialog(shareUrl);
				}
			}
			break;
		case R.id.ibtn_map_previous:
			onMapPreviousAction();
			break;
		case R.id.ibtn_map_next:
			onMapNextAction();
			break;
		case R.id.button_poidetail_showmap:
			// Toggles between the details view and a full-screen map, swapping the button
			// background to match.
			if ( layout_poi_content.getVisibility() == View.VISIBLE ) {
				UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_prvw_fllscrn);
				layout_poi_content.setVisibility(View.GONE);
				linearlayout_search_main_bottom.setVisibility(View.GONE);
				button_poidetail_showmap.setBackgroundResource(cydelor.group.R.drawable.official_narrow_btn);
			} else {
				UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_prvw_partscrn);
				layout_poi_content.setVisibility(View.VISIBLE);
				linearlayout_search_main_bottom.setVisibility(View.VISIBLE);
				button_poidetail_showmap.setBackgroundResource(cydelor.group.R.drawable.traffic_official_zoom_btn);
			}
			// In details view the popup is hidden, gestures are turned off and zoom is set to 14;
			// in full-screen view the popup for the current marker shows and gestures are on.
			if(layout_poi_content.getVisibility()==View.VISIBLE){
				((SearchPoiDetailsMapFragment)mapFragment).hiddenPopupWindow();
				((SearchPoiDetailsMapFragment) mapFragment).switchMapGesturesMode(false);
				((SearchPoiDetailsMapFragment) mapFragment).getCTBMap().setZoomLevel(14);
			}else{
				((SearchPoiDetailsMapFragment)mapFragment).showPopupWindow(currentMarkerPoiObject);
				((SearchPoiDetailsMapFragment) mapFragment).switchMapGesturesMode(true);
			}
			// In either mode the map recentres on the selected POI.
			mapFragment.animateTo(pois.get(currentSelect).getLocation());
			break;
		case R.id.btn_search_around:
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_pv_shincity);
			searchAround();
			break;
		case R.id.layout_search_favorite: {
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_prvw_fav);
			// The lookup matches type, alias and POI; an existing favorite is removed by its id,
			// otherwise the alias screen is opened with after_operate 1 to add it.
			FavoriteTable favoriteTable = SearchAPI.getInstance(getApplicationContext()).isFavorite(new FavoriteTable(favoriteType, favoriteAlias, currentPoiObject));
			if (favoriteTable != null) {
				iv_search_favorite.setImageResource(cydelor.group.R.drawable.ic_search_poi_detail_cancel_favorite);
				SearchAPI.getInstance(getApplicationContext()).removeFavorite(favoriteTable.getFid());
			} else {
				iv_search_favorite.setImageResource(cydelor.group.R.drawable.ic_search_main_addfavorite);
				Intent intent = new Intent(this,SearchFavoriteAddAliasActivity.class);
				intent.putExtra("favorite", new FavoriteTable(favoriteType, favoriteAlias, currentPoiObject));
				intent.putExtra("after_operate", 1);
				startActivity(intent);
			}
			// Label and icon are refreshed from storage right away; after the add screen, onResume
			// refreshes them again.
			updateFavoriteState();
			break;
		}
		case R.id.btn_search_navigation:
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_prvw_nav);
			startNavigation();
			break;
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right: {
			// CLEAR_TOP returns to an existing main map screen rather than stacking a new one, and
			// this screen then closes.
			Intent intent = new Intent(this,MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	
	
	/**
	 * Asks the map for a 320x320 region centred on the map's target point, with the corner clamped
	 * at 0. Example: a target at (500, 400) gives corner (340, 240); a target at (100, 90) gives
	 * (-60, -70), clamped to (0, 0).
	 */
	private void getCurrentMap(){
		Point point = mapFragment.getProjection().toScreenLocation(mapFragment.getMapStatus().target);
		int x = point.x;
		int y = point.y;
		int width = 320;
		int height = 320;
		int tempx = x-(width/2);
		int tempy = y-(height/2);
		if(tempx>0){
			x=tempx;
		}else{
			x=0;
		}
		if(tempy>0){
			y = tempy;
		}else{
			y=0;
		}
		mapFragment.getCTBMap().getCurrentMap(x, y, width, height);
	}

	private void requestPoi(){
		// Sends the selected POI to the server to obtain a share link; the reply reaches
		// onSuccess, onFailed or onNetError, and each of them dismisses the dialog.
		PoiObject poi = pois.get(currentSelect);
		if(poi!=null){
			showProgressDialog(getString(R.string.in_load_now));
			String name = poi.getName();
			if(TextUtils.isEmpty(name)){
				 name = poi.getAddress();
			}		
			// Coordinates are sent as integer micro-degrees, so latitude 39.9 becomes 39900000;
			// the same fields are also packed into a query-style scheme string sent with the
			// request.
			String scheme = "name="+name+"&addr="+poi.getAddress()+"&lat="+(int)(poi.getLocation().latitude*1e6)+"&lng="+(int)(poi.getLocation().longitude*1e6)+"&tel="+poi.getPhone()+"&adcode="+poi.getCityCode();
			SendShareLocation location = new SendShareLocation(name, poi.getAddress(), ""+(int)(poi.getLocation().latitude*1e6),""+(int)(poi.getLocation().longitude*1e6),poi.getPhone(),poi.getCityCode(),"weibo",scheme);
			NetManager.getInstance().requestByTask(location, this);
		}
	}
	
	@Override
	public boolean enableLocationRequest() {
		return false;
	}

	/**
	 * take previous poi
	 */
	public void onMapPreviousAction() {
		// Steps back only from a valid index above 0, so the first POI stays selected at the start
		// of the list.
		if (currentSelect > 0 && currentSelect < pois.size()) {
			currentSelect--;
			switchPoi(currentSelect);
		}
	}

	/**
	 * take next poi
	 */
	public void onMapNextAction() {
		// Advances only while a next entry exists: with 4 POIs, index 3 stops here.
		if (currentSelect +1 < pois.size()) {
			currentSelect++;
			switchPoi(currentSelect);
		}
	}

	public void onMapLoaded() {
		// Markers are rebuilt from scratch; each POI that gets a marker adds one entry, so
		// positions line up with pois only when none is skipped.
		poiObjectList.clear();
		for (PoiObject poiObject : pois) {
			MarkerPoiObject markerPoiObject = mapFragment.getOverlayManager().didAddPoiMarker(poiObject, cydelor.group.R.drawable.search_poi_bubble_shadow_dian);
			if (markerPoiObject != null) {
				poiObjectList.add(markerPoiObject);
			}
		}
		if(poiObjectList!=null && poiObjectList.size()>0){
			currentMarkerPoiObject = (MarkerPoiObject) poiObjectList.get(0);
		}
		// Index -1 matches no marker, so every marker first gets the plain icon and the lower
		// z-order.
		loadAllPoi(-1);
		// Then the selected POI is highlighted and the panel filled.
		if(currentSelect<pois.size()){
			if(pois.get(currentSelect)!=null){
				switchPoi(currentSelect);
			}
		}
	}
	
	/**
	 * Marks the marker at index as selected, giving it z-order 4 and a numbered icon showing index
	 * + 1 (index 0 shows 1); every other marker gets z-order 3 and the plain bubble icon. With -1
	 * nothing is selected and currentMarkerPoiObject keeps its value.
	 */
	private void loadAllPoi(int index){
		MMarker lastPoi = null;
		if (poiObjectList != null && !poiObjectList.isEmpty()) {
			for(int i=0;i<poiObjectList.size();i++){
				MMarker poiObject = poiObjectList.get(i);
				if (index == i) {
					lastPoi = poiObjectList.get(index);
					lastPoi.marker.setZIndex(4);
				}else{
					poiObject.marker.setZIndex(3);
					poiObject.marker.setIcon(BitmapDescriptorFactory.fromResource(this, cydelor.group.R.drawable.search_poi_bubble_shadow_dian));
				}
			}
			if (lastPoi != null) {
				currentMarkerPoiObject = (MarkerPoiObject) lastPoi;
				lastPoi.marker.setIcon(BitmapDescriptorFactory.fromBitmap(Util.getPoiMarker(this, 3, index + 1)));
			}
		}
	}

	/**
	 * Example with 3 POIs: index 0 disables previous and enables next, index 2 disables next; with
	 * 1 POI both are disabled.
	 */
	private void updateMapBtnState() {
		if (currentSelect >= (pois.size() - 1)) {
			setNextState(false);
		} else {
			setNextState(true);
		}
		if (currentSelect <= 0) {
			setPreviousState(false);
		} else {
			setPreviousState(true);
		}
	}

	/**
	 * Shows the route dialog, then requests a route. If guidance is already running it is ended by
	 * sending the ended event, and the start waits 2000 ms on mHandler, so the callback removal in
	 * onDestroy also drops a pending start.
	 */
	public void startNavigation() {
		if(progress!=null){
			progress.cancel();
		}
		progress = new ProgressDialogUtils(this,"正在计算路线",null);
		progress.show();
		CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
		if(naviFragment!=null && naviFragment.isGuiding()){
			naviFragment.onEventUpdate(naviFragment.getCTBNavi(), CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startNavi(currentPoiObject);
				}
			}, 2000);
		}else{
			startNavi(currentPoiObject);
		}
	}

	/**
	 * Checks position and destination before requesting. Coordinates of exactly 0,0 count as no
	 * location fix yet; a destination without a location, or whose address is empty or one of the
	 * two searching placeholders, is rejected. Each rejection shows a toast and cancels the
	 * dialog.
	 */
	private void startNavi(PoiObject dest){
		CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
		if(naviFragment!=null){
			// Registers mHandler so the navigation fragment can send the route-dialog and error
			// messages it handles.
			naviFragment.setErrorOccurredHandler(mHandler);
		}
		boolean isUseCustomStartPoint = false;
		//判断当前是否获得了正确的起点定位信息，在定位信息确定且重新指定了起点的情况下
		if (getCurrentUser().currentLat == 0 && getCurrentUser().currentLng==0 && !isUseCustomStartPoint) {
			Toast.makeText(this, "正在定位中，无法启动导航...", Toast.LENGTH_SHORT).show();
			if(progress!=null) progress.cancel();
		}else if (dest == null || dest.getLocation() == null || dest.getAddress().equalsIgnoreCase("") 
				|| dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address))
				|| dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address_error))) {
			Toast.makeText(this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
			if(progress!=null) progress.cancel();
		} else {

			PoiObject start;
			// The custom-start flag is false here, so the start is always the position from
			// getMyLocation.
			if (isUseCustomStartPoint) {
				start = new PoiObject(mNaviStartLatlng);
						} else {
							start = new PoiObject(getMyLocation());
			}

			// 设置起点信息
			getCurrentUser().naviStartAddress = getCurrentUser().address;
			getCurrentUser().naviStartLat = start.getLocation().latitude;
			getCurrentUser().naviStartLng = start.getLocation().longitude;		
			// 设置终点信息
			getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("")?dest.getAddress():dest.getName();
			getCurrentUser().naviDestLat = dest.getLocation().latitude;
			getCurrentUser().naviDestLng = dest.getLocation().longitude;
			// 添加为历史目的地
			SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);
			boolean isCommonNavi = true;
			if (isCommonNavi) {
				// Avoiding crowds defaults to on, the regulation and no-highway settings to off;
				// only the no-highway setting changes the rule from fastest time, the other two
				// are passed as separate arguments.
				boolean kCTBRuleLessTraffic = SettingPreferences.getSettingValue(this, "navi_away_crowd", true);
				boolean kCTBRuleLessRegulate = SettingPreferences.getSettingValue(this, "navi_regulate", false);
				boolean kCTBRuleLessHighSpeed = SettingPreferences.getSettingValue(this, "navi_no_high_speed", false);
				// 默认是选择最快模板
				CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
				if (kCTBRuleLessHighSpeed) {
					rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
				}
				naviFragment.requestRouteWithRule(rule, start, dest, false, kCTBRuleLessRegulate, kCTBRuleLessTraffic);
			} else {
				naviFragment.requestRouteWithSummerCloud(start, dest);
			}
			// The screen stays open after the request; it closes when mHandler gets the
			// route-dialog message.
			saveCurrentToDisk();
		}

	}

	/**
	 * Shows the remove text and icon when a matching stored favorite exists, otherwise the add
	 * text and icon.
	 */
	private void updateFavoriteState() {
		FavoriteTable favoriteTable = SearchAPI.getInstance(getApplicationContext()).isFavorite(new FavoriteTable(favoriteType,favoriteAlias, currentPoiObject));
		if (favoriteTable != null) {
			btn_search_favorite.setText("取消收藏");
			iv_search_favorite.setImageResource(cydelor.group.R.drawable.ic_search_poi_detail_cancel_favorite);
		} else {
			btn_search_favorite.setText("收藏");
			iv_search_favorite.setImageResource(cydelor.group.R.drawable.ic_search_main_addfavorite);
		}
	}

	private void searchAround() {
		Intent intent = new Intent(this, SearchCategoryActivity.class);
		// Passes the current POI's location as the centre for the category search screen.
		intent.putExtra("search_center", currentPoiObject.getLocation());
		startActivity(intent);
	}

	public void setPreviousState(boolean enable) {
		ibtn_map_previous.setEnabled(enable);
	}

	public void setNextState(boolean enable) {
		ibtn_map_next.setEnabled(enable);
	}

	/**
	 * INVISIBLE keeps the arrows' space in the layout, unlike GONE.
	 */
	public void setMapBtnVisibile(boolean visibile) {
		if (visibile) {
			ibtn_map_previous.setVisibility(View.VISIBLE);
			ibtn_map_next.setVisibility(View.VISIBLE);
		} else {
			ibtn_map_previous.setVisibility(View.INVISIBLE);
			ibtn_map_next.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		dismissDialog();
		if(data instanceof SendShareLocation){						
			SendShareLocation location = (SendShareLocation) data;
			// Caches the link for shareSelect so another tap on the same POI skips the request;
			// the share window opens after 300 ms.
			shareUrl = location.url;
			new Handler().postDelayed(new Runnable() {	
				@Override
				public void run() {
					showShareDialog(shareUrl);
				}
			}, 300);
		}
	}
	
	private void showShareDialog(String shareUrl){
		// Skipped while the screen is finishing, because the delayed call from onSuccess can
		// arrive after finish.
		if (!this.isFinishing()){
			PoiObject poi = pois.get(currentSelect);
			if(poi!=null){
				String name = poi.getName();
				if(TextUtils.isEmpty(name)){
					 name = poi.getAddress();
				}		
				
				// The share text joins the friend label, the name or address, the address label
				// and the address, then appends '#' and the link.
				final String content = getString(cydelor.group.R.string.get_friend_add)+name+" ,"+getString(cydelor.group.R.string.get_address)+","+poi.getAddress()+"#"+shareUrl;
				final SnsShareParam shareParam = new SnsShareParam();
				shareParam.shareContent = content;
				shareParam.shareTitle = SearchPoiDetailActivity.this.getString(cydelor.group.R.string.get_location_title);
				shareParam.shareLat = poi.getLocation().latitude + "";
				shareParam.shareLong = poi.getLocation().longitude + "";
				shareParam.shareUrl = shareUrl;
				shareParam.shareImage = PictureTakenUtils.getScreenshotSDPath(SearchPoiDetailActivity.this);
				shareParam.shareQQImg = PictureTakenUtils.getScreenshotSDPath(SearchPoiDetailActivity.this);
				ShareWindowManager swm = ShareWindowManager.getInstance(SearchPoiDetailActivity.this);
				// The share window is anchored to the share icon at the bottom with zero offset.
				swm.showShareGravityView(imageview_poi_share, Gravity.BOTTOM, 0, 0, "poi_detail", shareParam);			
			}
		}
	}

	@Override
	public void onNetError(BaseData data) {
		dismissDialog();
		// Both error callbacks close the request dialog and show the same retry toast for 3000 ms.
		ToastUtil.showToast(this, R.string.get_fault_repeat, 3 * 1000);
	}

	@Override
	public boolean onFailed(BaseData data) {
		dismissDialog();
		ToastUtil.showToast(this, R.string.get_fault_repeat, 3 * 1000);
		return false;
	}
	
	private void showProgressDialog(String content){
		if(dialogUtils==null){
			dialogUtils = new ProgressDialogUtils(this,content,null);
		}
		// Non-cancelable, so the dialog stays until one of the network callbacks dismisses it.
		dialogUtils.setCancelable(false);
		dialogUtils.show();
	}
	
	private void dismissDialog(){
		if(dialogUtils != null){
			dialogUtils.dismiss();
			dialogUtils = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		dismissDialog();
		// Drops pending handler work, including a delayed navigation start, and afterwards stops
		// the navigation fragment from reporting to this handler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if(CTBNaviFragment.getInstance()!=null){
			CTBNaviFragment.getInstance().setErrorOccurredHandler(null);
		}
	}
	/**
	 * 点击Marker时调用
	 * */
	public void changeMarkerToTop(MMarker item) {
		// Marker taps act only in full-screen map mode. The tapped marker's index is found by
		// comparing marker ids; with no match it stays -1, and loadAllPoi(-1) then highlights
		// none.
		if(layout_poi_content.getVisibility()!=View.VISIBLE){
			currentMarkerPoiObject = (MarkerPoiObject) item;
			int index = -1;
			if (poiObjectList != null && !poiObjectList.isEmpty()) {
				for (int i = 0; i < poiObjectList.size(); i++) {
					MMarker poiObject = poiObjectList.get(i);
					if (item.marker.getId() == poiObject.marker.getId()) {
						index = i;
					}
				}
			}
			currentSelect = index;
			loadAllPoi(index);
			((SearchPoiDetailsMapFragment) mapFragment).showPopupWindow(currentMarkerPoiObject);
			mapFragment.animateTo(currentMarkerPoiObject.marker.getPosition());
		}
	}

}
