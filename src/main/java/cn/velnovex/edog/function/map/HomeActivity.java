/*
 * Runs the main driving screen, which shows one of three content pages inside contentLayout: page
 * 0 is the map, page 1 is a navigation page without a map, and page 2 is a full-screen landscape
 * camera page. Location fixes from the LocationClient go to the route engine through
 * onGpsLocationFix. The engine calls back carLocationChange, which rebuilds currentLocation,
 * updates the pages, checks over-speed and the nearest roadside point, speaks alerts, and asks
 * CameraUploadThread for nearby points. State is shared through the static fields currentLocation,
 * locationFinish, cameraData and shareLocation. onCreate must run initViews before initServices,
 * and carLocationChange does nothing until locationFinish has been set.
 */
package cn.velnovex.edog.function.map;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.device.VibrateUtil;
import cn.velnovex.edog.function.carlife.CarLifeMoodActivity;
import cn.velnovex.edog.function.map.other.AddCameraActivity;
import cn.velnovex.edog.function.map.other.CameraCommentActivity;
import cn.velnovex.edog.function.map.other.CameraPage;
import cn.velnovex.edog.function.map.other.MapPage;
import cn.velnovex.edog.function.map.other.NavigationPage;
import cn.velnovex.edog.function.map.other.ViolationActivity;
import cn.velnovex.edog.function.traffic.BoardManager;
import cn.velnovex.edog.model.CameraDatabase;
import cn.velnovex.edog.model.CameraInfo;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.model.TtsMessage;
import cn.velnovex.edog.net.CameraUploadThread;
import cn.velnovex.edog.search.GeoSearch;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.TimeUtil;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.widget.PopupHelper;
import cn.velnovex.edog.widget.SliderListener;
import cn.velnovex.edog.widget.SliderRelativeLayout;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.autonavi.cvc.lib.tts.TTS;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ITBTDelegate;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norveren.app.mapchat.ChatActivity;
import com.norveren.app.search.SearchMainActivity;

import cydelor.group.sharelogin.LoginActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能模块管理Activity
 */
public class HomeActivity extends MapActivity implements View.OnClickListener, SliderListener, ITBTDelegate {

	/**
	 * Snapshot of currentLocation taken by onShareClick when the share menu opens. addCamera
	 * refuses to submit while it is null, and the violation page takes its latitude and longitude
	 * from it.
	 */
	public static Location shareLocation = null;
	/**
	 * Rebuilt on every carLocationChange from locationFinish plus the car position. It stays null
	 * until the first such callback, so the speed, share and camera-request code all check it
	 * first.
	 */
	public static Location currentLocation = null;
	/**
	 * The last fix passed to the route engine, set by onGpsLocationFix and updateGpsInfo.
	 * carLocationChange ignores callbacks while this is still null.
	 */
	public static Location locationFinish = null;
	/**
	 * Created in initServices and read through this static field. It holds the downloaded points
	 * together with their voted, removed and passed markers, and it must exist before
	 * getLastPointsInfo or carLocationChange runs.
	 */
	public static CameraDatabase cameraData = null;

	private Button drive_guide;
	private Button drive_share;
	Button drive_layer;

	private LinearLayout cameraInfoLayout;
	private ImageView cameraUserIcon;
	private TextView cameraCaption;
	private TextView cameraType;
	private TextView cameraDistanceLabel;
	private ImageView cameraIcon;
	private Button item_btnUp;
	private Button item_btnDown;
	private TextView vote_up;
	private TextView vote_down;

	private LinearLayout poiLayout;
	private ImageView poiIcon;
	private TextView title;
	private TextView text1;
	private TextView upCount;
	private RelativeLayout popupLayout;
	private View popupView;
	private int mScreenWidth;
	private int mScreenHeight;
	private SliderRelativeLayout sliderLayout;
	private TextView downCount;
	private TextView txtPoiCount;
	private ImageView poiTypeIcon;
	private ImageView zan;
	private Button poiHide;
	private Button feedback;

	/**
	 * Background thread started in initServices. voteCamera and requestCameraData post work to its
	 * static handler, and it was given targetHandler to report back on.
	 */
	private CameraUploadThread GSRunnable;
	PopupWindow popupWindow;
	View overlayView;
	View shareView;
	/**
	 * Set in onSaveInstanceState. When it is set, onDestroy keeps the image loader's memory cache.
	 */
	private boolean saveInstanceState;
	private IntentFilter batteryFilter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;

	/**
	 * Index of the page shown: 0 map, 1 navigation, 2 camera. switchViewPage reads it to decide
	 * what to tear down, and the navigation and camera info panels hide themselves while it is 2.
	 */
	int currentPage = 0;
	int lastState = 0;

	MapPage mapPage = null;
	private NavigationPage navPage = null;
	private CameraPage camPage = null;

	private RelativeLayout contentLayout = null;
	private RelativeLayout mapControlLayout = null;
	RelativeLayout titleLayout = null;

	private RelativeLayout naviInfoLayout = null;
	private ImageView imgDirectIcon = null;
	private TextView txPoi = null;
	private TextView txtDirectInfo = null;
	private LinearLayout naviPanel = null;
	private TextView txtCurrentRoad = null; //当前道路名
	private TextView txtRemainTime = null;
	private TextView txtDistance = null;

	private LinearLayout item_checkup = null;
	private LinearLayout item_checkdown = null;
	private Button item_btnReport = null;
	private Button item_btnComment = null;
	private TextView item_comment = null;
	private Button gps_sound = null;  //设置是否开启语音提示功能
	private ImageButton drive_layout = null;
	private ImageButton drive_mode = null;

	/**
	 * Id of the last nearest point. The approach announcement in carLocationChange fires only when
	 * the nearest id differs from this one; -1 means no point has been seen yet.
	 */
	private int lastCameraId = -1;
	/**
	 * Window brightness saved when fullscreen mode starts and written back when it ends.
	 */
	private float screenBrightness = 1.0F;

	/**
	 * Point shown in the camera info bar. The vote, report and comment buttons in onClick act on
	 * it and do nothing when it is null.
	 */
	private CameraInfo selectInfo = null;
	/**
	 * Point shown in the POI bar. The feedback button opens chat or comments for it.
	 */
	private CameraInfo poiInfo = null;

	public LocationClient locationClient = null;

	private NaviActionReceiver naviActionReceiver = null;	// 路径规划接收Receiver

	/**
	 * Guards startLocation so that only one LocationClient is created and started.
	 */
	private boolean isStart = false;
	/**
	 * While true, updateSpeedDisplay shows a fixed satellite count, and the next car position
	 * announces that the GPS signal is back.
	 */
	boolean gpsLost = false;
	/**
	 * Satellite count, taken from GPS status events or from GPS-type location results.
	 */
	private int mnSatellite = 0;

	/**
	 * Views the first-use overlay of the navigation page points at. Their list order decides which
	 * arrow image each one gets.
	 */
	private List hideViews = new ArrayList<>();
	private List<TipBounds> overlayBounds = new ArrayList<>();
	/**
	 * Controls the first-run guide points at. onCreate fills it only when App.isShowGuide() is
	 * true.
	 */
	List guideViews = new ArrayList<>();
	List<TipBounds> menuBounds = new ArrayList<>();

	Handler sliderHandler = new SliderHandler(this);
	public Handler pageHandler = new PageHandler(this);

	PoiItem sharePoi = null;
	ShareDialog mShareDialog = null;

	private final GpsStatus.Listener mGpsStsListener = new GpsStatusListener(this);
	private BroadcastReceiver mReceiver = new BatteryReceiver(this);
	private BDLocationListener mBDlocationListentner = new BaiduLocationListener(this);
	private Handler actionBarHandler = new ActionBarHandler(this);
	private Handler targetHandler = new TargetHandler(this);

	/**
	 * Time of the last spoken over-speed alert. checkOverSpeed compares it with speedWarnInterval.
	 */
	private long lastSpeedAlertTime = 0L;
	/**
	 * Over-speed progress counter. Below 3 it adds a 2 km/h margin; it is reset to 1 once the
	 * speed is back under the limit.
	 */
	private int speedState = 0;
	private int speedWarnCount = 0; // 当前摄像头告警次数
	/**
	 * Minimum gap in milliseconds between over-speed alerts: 5000 before the first alert of an
	 * episode and 60000 after it.
	 */
	private int speedWarnInterval = 0;

	ArrayList<String> cachedPoints = new ArrayList<>();
	int naviState = 0;
	boolean guideFlag = false;
	private float lastBearing = 0.0F;

	public Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * Builds a PoiItem from AppStore's share point, using an id made unique by the current time.
	 * It then turns share mode on and posts PoiShareTask 300 ms later. onResume calls it only when
	 * share mode is already on.
	 */
	private void prepareShare() {
		if (AppStore.getSharePoi() != null) {
			sharePoi = new PoiItem("share" + System.currentTimeMillis(),
							AppStore.getSharePoi().e(),
							AppStore.getSharePoi().c(),
							AppStore.getSharePoi().d());
			AppStore.setShareMode(true);
			sliderHandler.postDelayed(new PoiShareTask(this), 300L);
		}
	}

	/**
	 * Does nothing when the map page or its MapView is missing.
	 */
	final void showShareMarker() {
		if (mapPage == null || mapPage.getMapView() == null)
			return;

		if (mapPage.getMapView().getController() != null) {
			mapPage.getMapView().getController().c(18);
		}

		View view = LayoutInflater.from(this).inflate(R.layout.home_share_marker, null);
		// The marker from an earlier call is taken off before the new one is kept in shareView.
		// onRouteCalculated removes this same view once a route is shown.
		mapPage.getMapView().removeView(shareView);
		shareView = view;
		MapView.LayoutParams mapLayoutLp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, sharePoi.e(), 81);
		mapPage.getMapView().addView(view, mapLayoutLp);
		view.setClickable(true);

		//标题
		if (sharePoi.c() != null && !"".equals(sharePoi.c())) {
			TextView title = (TextView) view.findViewById(R.id.share_marker_title);
			title.setText(sharePoi.c());
			title.setVisibility(View.VISIBLE);
		}
		//描述信息
		TextView des = (TextView) view.findViewById(R.id.share_marker_text);
		if (sharePoi.d() != null && !"".equals(sharePoi.d())) {
			des.setText(sharePoi.d());
			des.setVisibility(View.VISIBLE);
		}
		else
			des.setVisibility(View.GONE);

		//点击关闭按钮，删除分享图标
		ImageButton close = (ImageButton) view.findViewById(R.id.share_marker_close);
		close.setOnClickListener(new ShowMarkerCloseClick(this));

		view.findViewById(R.id.share_marker_detail).setOnClickListener(new ShowMarkerDetailClick(this));

		view.setOnClickListener(new ShowMarkerTipsClick(this));

		mapPage.getMapView().getController().a(sharePoi.e());
		mapPage.getMapView().invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls run in this order: login check, guidance delegates, layout, map page, views,
		// services, title bar, handler hookup, delayed init request, screen size, route receiver,
		// share dialog, then the optional guide.
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		AccountManager.getInstance().checkLogin(new LoginResultCallBack(this));
		// Clearing every delegate first leaves this activity, and then the map page below, as the
		// only registered guidance listeners at this point.
		App.getNaviManager().removeAllDelegate();
		App.getNaviManager().registDelegate(this);
		setContentView(R.layout.activity_home);

		contentLayout = (RelativeLayout) findViewById(R.id.home_content);

		// mapPage is always null in a new instance. The map page is built here, registered as a
		// guidance delegate and added as page 0; switchViewPage later reuses it instead of
		// rebuilding it.
		if (mapPage == null) {
			mapPage = new MapPage(this, pageHandler);
			App.getNaviManager().registDelegate(mapPage);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
			contentLayout.addView(mapPage, lp);
		}

		// initViews must come first. refreshActionBar uses titleLayout and drive_layer, and
		// setGuideStatus and updateNaviInfor use the panels it looks up.
		initViews();
		initServices();

		refreshActionBar();

		App.mapContext.setHandler(targetHandler);

		targetHandler.postDelayed(new InitRequestTask(this), 2000L);

		// Read once here. layoutGuideArrows and layoutPopupIcons compute their margins from these
		// two values.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		naviActionReceiver = new NaviActionReceiver(this, this);
		// Listens for the same action that setRouteRequestState broadcasts after each route
		// request.
		naviActionReceiver.register("com.autonavi.action.INTENT_ACTION_NAVI");

		// The share dialog gets its own inflated marker layout, separate from the one
		// showShareMarker inflates.
		mShareDialog = new ShareDialog(this, this, mapPage.getMapView(), LayoutInflater.from(this).inflate(R.layout.home_share_marker, null));
		mapPage.setShareDialog(mShareDialog);

		// The seven views are gathered in a fixed order for the guide popup. A Timer fires
		// GuideTimerTask one second later on the Timer's own thread.
		if (App.isShowGuide()) {
			guideViews.add(drive_layout);
			guideViews.add(drive_mode);
			guideViews.add(drive_guide);
			guideViews.add(drive_share);
			guideViews.add(drive_layer);
			guideViews.add(mapPage.findViewById(R.id.map_page_locate));
			guideViews.add(mapPage.findViewById(R.id.map_page_mode));
			popupView = ((LayoutInflater) getApplicationContext()
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.home_guide_popup, null);
			new Timer().schedule(new GuideTimerTask(this), 1000L);
		}
	}

	// 读取本地缓存的数据点并返回文件最后修改日期
	public String getLastPointsInfo() {
		File file = new File(this.getCacheDir(), "pnts_" + AccountManager.getInstance().getUid() + ".txt");
		// The fallback date, returned when the file is new or any error occurs before the date is
		// read.
		String time = "2010-01-01";
		try {
			if (file.exists()) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(file.lastModified());
				cal.getTime().toLocaleString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				time = sdf.format(cal.getTime());
			} else {
				// A missing file is created empty so the reader below can open it. The date stays
				// at the fallback.
				file.createNewFile();
				time = "2010-01-01";
			}

			// appendPoint writes each element followed by a comma, so wrapping the text in "[" and
			// "[]]" gives a valid array. For example, {"a":1},{"b":2}, becomes
			// [{"a":1},{"b":2},[]]. An empty file gives [[]].
			String pnts = "[";
			FileReader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line;
			while ((line = br.readLine()) != null) {
				pnts += line;
			}
			pnts += "[]]";
			try {
				JSONArray ja = new JSONArray(pnts);
				int length = ja.length();
				// Every element, including the trailing empty array, is handed to
				// cameraData.addPoint as its string form. cameraData must already exist, which
				// initServices ensures.
				for (int i = 0; i < length; i++) {
					cameraData.addPoint(ja.get(i).toString());
				}
				return time;
			} catch (JSONException ex) {
				ex.printStackTrace();
				return time;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return time;
	}

	private void initViews() {
		/* 顶部的自定义键 */
		titleLayout = (RelativeLayout) findViewById(R.id.home_title_bar);
		drive_layout = (ImageButton) titleLayout.findViewById(R.id.home_drive_layout);
		drive_mode = (ImageButton) titleLayout.findViewById(R.id.home_drive_mode);
		drive_layout.setOnClickListener(this);
		drive_mode.setOnClickListener(this);

		// The side slider reports to sliderHandler, not to onClick.
		sliderLayout = (SliderRelativeLayout) findViewById(R.id.home_slider); //侧边栏
		sliderLayout.setMainHandler(sliderHandler);

		/* 底部的控制条 */
		mapControlLayout = (RelativeLayout) findViewById(R.id.home_map_control);
		drive_guide = (Button) mapControlLayout.findViewById(R.id.home_drive_guide);
		drive_share = (Button) mapControlLayout.findViewById(R.id.home_drive_share);
		drive_layer = (Button) mapControlLayout.findViewById(R.id.home_drive_layer);
		drive_layer.setOnClickListener(this);
		drive_share.setOnClickListener(this);

		// 摄像头信息栏
		cameraInfoLayout = (LinearLayout) mapControlLayout.findViewById(R.id.home_camera_info);
		cameraUserIcon = (ImageView) mapControlLayout.findViewById(R.id.home_camera_user_icon);
		cameraCaption = (TextView) mapControlLayout.findViewById(R.id.home_camera_caption);
		cameraType = (TextView) mapControlLayout.findViewById(R.id.home_camera_type);
		cameraDistanceLabel = (TextView) mapControlLayout.findViewById(R.id.home_camera_distance);
		cameraIcon = (ImageView) mapControlLayout.findViewById(R.id.home_camera_icon);
		item_btnUp = (Button) mapControlLayout.findViewById(R.id.home_camera_vote_up_btn);
		item_btnUp.setOnClickListener(this);
		item_btnDown = (Button) mapControlLayout.findViewById(R.id.home_camera_vote_down_btn);
		item_btnDown.setOnClickListener(this);
		vote_up = (TextView) mapControlLayout.findViewById(R.id.home_camera_vote_up);
		vote_down = (TextView) mapControlLayout.findViewById(R.id.home_camera_vote_down);

		// POI信息栏
		poiLayout = (LinearLayout) mapControlLayout.findViewById(R.id.home_poi_info);
		poiIcon = (ImageView) mapControlLayout.findViewById(R.id.home_poi_icon);
		poiIcon.setOnClickListener(this);
		title = (TextView) mapControlLayout.findViewById(R.id.home_poi_title);
		text1 = (TextView) mapControlLayout.findViewById(R.id.home_poi_text);
		upCount = (TextView) mapControlLayout.findViewById(R.id.home_poi_up);
		downCount = (TextView) mapControlLayout.findViewById(R.id.home_poi_down);
		poiTypeIcon = (ImageView) mapControlLayout.findViewById(R.id.home_poi_type_icon);
		zan = (ImageView) mapControlLayout.findViewById(R.id.home_poi_vote_state);
		poiHide = (Button) mapControlLayout.findViewById(R.id.home_poi_hide);
		feedback = (Button) mapControlLayout.findViewById(R.id.home_poi_feedback);
		poiHide.setOnClickListener(this);
		feedback.setOnClickListener(this);

		// 导航信息
		naviInfoLayout = (RelativeLayout) mapControlLayout.findViewById(R.id.home_navi_info);
		imgDirectIcon = (ImageView) mapControlLayout.findViewById(R.id.home_navi_direction);
		txPoi = (TextView) mapControlLayout.findViewById(R.id.home_navi_next_distance);
		txtDirectInfo = (TextView) mapControlLayout.findViewById(R.id.home_navi_next_road);
		naviPanel = (LinearLayout) mapControlLayout.findViewById(R.id.home_navi_panel);
		txtCurrentRoad = (TextView) mapControlLayout.findViewById(R.id.home_navi_current_road);
		txtRemainTime = (TextView) mapControlLayout.findViewById(R.id.home_navi_remain_time);
		txtDistance = (TextView) mapControlLayout.findViewById(R.id.home_navi_remain_distance);

		item_checkup = (LinearLayout) cameraInfoLayout.findViewById(R.id.home_camera_vote_box);
		item_checkdown = (LinearLayout) cameraInfoLayout.findViewById(R.id.home_camera_voted_box);
		item_btnReport = (Button) cameraInfoLayout.findViewById(R.id.home_camera_report);
		item_btnComment = (Button) cameraInfoLayout.findViewById(R.id.home_camera_comment);
		item_btnReport.setOnClickListener(this);
		item_btnComment.setOnClickListener(this);
		item_comment = (TextView) cameraInfoLayout.findViewById(R.id.home_camera_comment_count);

		txtPoiCount = (TextView) mapControlLayout.findViewById(R.id.home_poi_comment_count);
		// gps_sound uses the same id as drive_layer, so both fields point at one button. Its
		// selected state mirrors the voice setting, and onClick toggles it under home_drive_layer.
		gps_sound = (Button) mapControlLayout.findViewById(R.id.home_drive_layer);
		gps_sound.setSelected(AppSettings.getInstance().isVoiceEnabled());
		gps_sound.setOnClickListener(this);
	}

	private void initServices() {
		// The receiver handles both battery changes and the GPS fix-change broadcast.
		batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction("android.location.GPS_FIX_CHANGE");

		registerReceiver(mReceiver, batteryFilter);
		// cameraData is created before location updates start, because carLocationChange and
		// requestCameraData read it on every car position.
		cameraData = new CameraDatabase();

		GSRunnable = new CameraUploadThread();
		GSRunnable.setHandler(targetHandler);
		GSRunnable.start();

		// 没有开启GPS,启动设置界面
		checkGpsEnabled();

		startLocation();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.log("onConfigurationChanged " + newConfig);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sends the satellite count and speed to the map page only. The camera and navigation pages
	 * get their speed from updatePageSpeed.
	 */
	final void updateSpeedDisplay() {

		int satellite = mnSatellite;
		// 信号丢失时显示固定的卫星状态
		if (gpsLost)
			satellite = 21;

		int speed = 0; // 单位km/h
		if (currentLocation != null) {
			// Location speed is in m/s. Multiplying by 3.6 gives km/h, and then by 1.07 before
			// truncating: 10 m/s gives 36 × 1.07 = 38.52, which shows as 38.
			speed = (int) (currentLocation.getSpeed() * 3.6 * 1.07f);
		}

		if (mapPage != null)
			mapPage.setGpsStatus(satellite, speed);
	}

	/**
	 * Uses the same km/h conversion as updateSpeedDisplay, with the bearing truncated to whole
	 * degrees. Only pages that currently exist are updated.
	 */
	final void updatePageSpeed() {
		if (currentLocation != null) {
			if (camPage != null)
				camPage.updateSpeed((int) (currentLocation.getSpeed() * 3.6f * 1.07f), (int) currentLocation.getBearing());

			if (navPage != null)
				navPage.updateSpeed((int) (currentLocation.getSpeed() * 3.6f * 1.07f), (int) currentLocation.getBearing());
		}
	}

	void onGpsStatusChanged(int what, GpsStatus status) {
		// A null status only redraws with the previous satellite count.
		if (status == null) {
			updateSpeedDisplay();
		} else if (what == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int nMaxSatellite = status.getMaxSatellites();
			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			int nSatellite = 0;

			// Counting stops once nSatellite passes getMaxSatellites(), so the stored count is at
			// most that maximum plus one.
			while (it.hasNext() && nSatellite <= nMaxSatellite) {
				GpsSatellite gpsSatellite = it.next();
				nSatellite++;
			}
			mnSatellite = nSatellite;
			updateSpeedDisplay();
		}
	}

	/**
	 * After start, the last known location is fed straight into onBaiduLocation, so a cached
	 * position can appear before the first periodic result. A null one is ignored there.
	 */
	private void startLocation() {
		if (isStart == false) {
			locationClient = new LocationClient(App.appContext);
			locationClient.registerLocationListener(mBDlocationListentner);
			setLocationOption();
			locationClient.start();
			isStart = true;
			onBaiduLocation(locationClient.getLastKnownLocation());
		}
	}

	private void setLocationOption() {
		if (locationClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.disableCache(false);
			option.setCoorType("gcj02");
			// One location result per 1000 ms, in gcj02 coordinates.
			option.setScanSpan(1000);
			option.setProdName("autopia");

			locationClient.setLocOption(option);
		}
	}

	void onBaiduLocation(BDLocation location) {
		if (location != null) {
			// Result types of 162 and above are treated as failures and only show a toast. Nothing
			// is forwarded.
			if (location.getLocType() >= 162) {
				ToastUtil.show("GPS定位失败", Toast.LENGTH_LONG);
			} else {
				// 61: GPS定位结果
				if (location.getLocType() == 61) {
					mnSatellite = location.getSatelliteNumber();
				}
				// Fixes that AppStore rejects, or whose latitude equals Double.MIN_VALUE, are
				// dropped without any update.
				if (AppStore.isValidCoordinate(location.getLongitude(), location.getLatitude())
						&& location.getLatitude() != Double.MIN_VALUE) {
					locationFinish = new Location("gps");
					locationFinish.setLatitude(location.getLatitude());
					locationFinish.setLongitude(location.getLongitude());
					locationFinish.setAltitude(location.getAltitude());
					locationFinish.setBearing(location.getDirection());
					// The client reports km/h and Location stores m/s: 36 km/h becomes 10 m/s.
					locationFinish.setSpeed(location.getSpeed() / 3.6f);
					locationFinish.setTime(System.currentTimeMillis());

					onGpsLocationFix(locationFinish);

					// 161: 网络定位结果
					if (location.getLocType() == 161) {
						try {
							// The last character of the address is cut off before it goes to the
							// board. A null or empty address throws here, the exception is
							// swallowed, and the board keeps its previous address.
							BoardManager.getInstance().updateAddress(location.getAddrStr().substring(0, location.getAddrStr().length() - 1));
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	private void checkGpsEnabled() {
		LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		try {
			// If the provider check throws, the code falls through and the dialog is shown anyway.
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("在位置设置中开启GPS和无线网络。");
		builder.setTitle("开启GPS位置服务");
		builder.setPositiveButton("设置", new GpsSettingsListener(this));
		builder.setNegativeButton("跳过", new GpsSkipListener(this));
		builder.create().show();
	}

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_drive_layout: {
				Message msg = new Message();
				// Sends the same message code that the menu key sends in onKeyDown, so both reach
				// the map context handler the same way.
				msg.what = 1879048192;
				if (App.mapContext.getHandler() != null) {
					App.mapContext.getHandler().sendMessage(msg);
				}
				break;
			}
			case R.id.home_drive_mode: {
				// Toggles between map and navigation. From the camera page (2) it always goes back
				// to the map (0).
				int nPage = currentPage == 0 ? 1 : 0;
				switchViewPage(nPage);
				break;
			}
			case R.id.home_drive_share: {
				onShareClick(v);
				break;
			}
			case R.id.home_drive_layer: {
				boolean isEnable = AppSettings.getInstance().isVoiceEnabled();
				AppSettings.getInstance().setVoiceEnabled(!isEnable);
				gps_sound.setSelected(AppSettings.getInstance().isVoiceEnabled());
				break;
			}
			// The vote is sent to the upload thread, recorded in cameraData, and then
			// showCameraInfo runs again to redraw the bar from the updated state.
			case R.id.home_camera_vote_up_btn: {
				if (selectInfo != null) {
					DebugLog.log("voted camera " + selectInfo.id);
					voteCamera(selectInfo.id, true);
					cameraData.updateCamera(selectInfo.id, true, true);
					showCameraInfo(selectInfo);
				}
				break;
			}
			case R.id.home_camera_vote_down_btn: {
				if (selectInfo != null) {
					voteCamera(selectInfo.id, false);
					cameraData.updateCamera(selectInfo.id, true, false);
					showCameraInfo(selectInfo);
				}
				break;
			}
			// The bar is hidden even when nothing is selected. With a selection, the point is
			// first removed from cameraData.
			case R.id.home_camera_report: {
				if (selectInfo != null) {
					cameraData.removeCamera(selectInfo.id);
				}
				hideCameraInfo();
				break;
			}
			case R.id.home_camera_comment: {
				if (selectInfo != null) {
					Intent intent = new Intent();
					intent.setClass(this, CameraCommentActivity.class);
					intent.putExtra("pid", selectInfo.id);
					startActivity(intent);
				}
				break;
			}
			case R.id.home_poi_hide: {
				hidePoiInfo();
				break;
			}
			case R.id.home_poi_feedback: {
				// Needs a selected POI. Users who are not logged in go to the login screen
				// instead.
				if (poiInfo != null) {
					if (AccountManager.getInstance().isLoggedIn()) {
						Intent intent = new Intent();
						if (poiInfo.commentCount > 0) {	// 有留言
							intent.setClass(this, ChatActivity.class);
							intent.putExtra("type", poiInfo.type);
							intent.putExtra("name", poiInfo.name);
							intent.putExtra("speed", poiInfo.speedLimit);
							intent.putExtra("time", poiInfo.time);
						} else {
							intent.setClass(this, CameraCommentActivity.class);
						}
						if (poiInfo.commentCount > 0) {	// the chat screen reads its extras as text
							// The chat screen gets the id and type as strings. The second
							// putExtra("type") replaces the int type set above. The comment screen
							// gets the id as an int.
							intent.putExtra("pid", "" + poiInfo.id).putExtra("type", "" + poiInfo.type);
						} else {
							intent.putExtra("pid", poiInfo.id);
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(this, LoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * There are three outcomes: no position yet gives a hint dialog, no login opens the login
	 * screen, and otherwise the position is copied into shareLocation and the share popup opens.
	 * The copy keeps shareLocation fixed while currentLocation keeps moving.
	 */
	private void onShareClick(View view) {
		if (currentLocation == null) {
			DialogUtil.showMessage(this, "提示", "请在GPS定位后再分享地点。", 0);
		} else if (!AccountManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			shareLocation = new Location(currentLocation);
			PopupHelper.show(this, this, mapControlLayout);
		}
	}

	final void openSearch() {
		// 启动路线搜索
		Intent intent = new Intent();
		intent.setClass(this, SearchMainActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Does nothing unless guidance is running. Otherwise it stops the engine, resets the guide
	 * button and panels, and clears the route from whichever pages exist.
	 */
	final void stopGuide() {
		if (App.getNaviManager().isGuiding()) {
			App.getTbt().stopNavi();
			setGuideStatus(false);

			if (mapPage != null)
				mapPage.clearRoute();

			if (navPage != null)
				navPage.clearGuide();
		}
	}

	@Override
	public void onItemClick(Integer i) {

		if (AccountManager.token == null || "".equals(AccountManager.token)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		// Maps menu ids to addCamera types 0 to 6. The share button and the violation entry leave
		// the popup open; the other entries dismiss it.
		switch (i) {
		case R.id.home_drive_share:
			addCamera(0);
			break;

		case R.id.share_menu_jam:
			addCamera(1);
			PopupHelper.dismiss();
			break;

		case R.id.share_menu_works:
			addCamera(2);
			PopupHelper.dismiss();
			break;

		case R.id.share_menu_violation:
			addCamera(3);
			break;

		case R.id.share_menu_drink:
			addCamera(4);
			PopupHelper.dismiss();
			break;

		case R.id.share_menu_accident:
			addCamera(5);
			PopupHelper.dismiss();
			break;

		case R.id.share_menu_mood:
			addCamera(6);
			PopupHelper.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Nothing is submitted without shareLocation. Types 1, 2, 4 and 5 submit straight away with
	 * fixed codes, while 0, 3 and 6 open a separate screen.
	 */
	private void addCamera(int type) {
		if (shareLocation == null) {
			DialogUtil.showConfirm(this, "提示", "请等待GPS定位后再添加", "确定", new ConfirmClickListener(this), true, new DismissListener(this), 2000);
		} else {
			switch (type) {
			case 0: {
				Intent intent = new Intent();
				intent.setClass(this, AddCameraActivity.class);
				startActivity(intent);
				break;
			}
			case 1:
				AddCameraActivity.submitCamera(15);
				break;
			case 2:
				AddCameraActivity.submitCamera(16);
				break;
			case 3: {
				// The violation screen gets the snapshot coordinates as double extras named "lat"
				// and "lng".
				double lat = shareLocation.getLatitude();
				double lng = shareLocation.getLongitude();
				Intent newIntent = new Intent(this, ViolationActivity.class);
				newIntent.putExtra("lat", lat);
				newIntent.putExtra("lng", lng);
				startActivity(newIntent);
				break;
			}
			case 4:
				AddCameraActivity.submitCamera(4);
				break;
			case 5:
				AddCameraActivity.submitCamera(3);
				break;
			case 6:
				Intent intentMood = new Intent(this, CarLifeMoodActivity.class);
				startActivity(intentMood);
				break;
			default:
				break;
			}
		}
	}

	public void showLayout(ViewGroup layout, Context context) {
		DebugLog.log("setLayoutAnim_slidedown");
		layout.setVisibility(View.VISIBLE);
	}

	public void hideLayout(ViewGroup layout, Context context) {
		DebugLog.log("slideup title bar");
		layout.setVisibility(View.GONE);
	}

	final void refreshActionBar() {
		if (actionBarHandler != null) // 定时收起title bar.
		{
			DebugLog.log("onShow ActionBar");
			// Removing the pending message first means each call restarts the 10-second countdown
			// instead of queuing a second one.
			actionBarHandler.removeMessages(5);
			actionBarHandler.sendEmptyMessageDelayed(5, 10000L);

			showLayout(titleLayout, this);
			// drive_layer is made visible along with the title bar on every refresh.
			drive_layer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds one point to the same per-user cache file that getLastPointsInfo reads. A trailing
	 * comma is written after each point, so appendPoint("{...}") adds "{...}," and keeps the file
	 * ready for the array wrapping done there.
	 */
	public void appendPoint(String strPnt) {
		File file = new File(this.getCacheDir(), "pnts_" + AccountManager.getInstance().getUid() + ".txt");
		try {
			if (file.exists()) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(file.lastModified());
				cal.getTime().toLocaleString();
			} else {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.append(strPnt);
			bw.append(",");
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does the same as onGpsLocationFix, but passes 1 instead of 2 as the first argument to
	 * setGPSInfo. Speed goes in as km/h: 10 m/s becomes 36.
	 */
	public void updateGpsInfo(Location location) {
		HomeActivity.locationFinish = location;
		// Calendar.MONTH is zero-based (March is 2), so 1 is added. HOUR_OF_DAY is the 24-hour
		// field.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		App.getTbt().setGPSInfo(1, location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6F,
				location.getBearing(), year, month, day, hour, minute, second);
	}

	/**
	 * Called from onBaiduLocation for every accepted fix. The time passed on is the device clock
	 * at the moment of the call, not the fix time.
	 */
	public void onGpsLocationFix(Location location) {
		HomeActivity.locationFinish = location;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		App.getTbt().setGPSInfo(2, location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6F,
				location.getBearing(), year, month, day, hour, minute, second);
	}

	public void voteCamera(int pntID, boolean isUp) {
		Log.d("VoteCamera", "pntID=" + pntID + " " + isUp);
		// Id -1 is ignored. Otherwise the payload is id&1 for up and id&0 for down, so voting
		// point 42 up sends "42&1" with code 4099.
		if (pntID != -1) {

			String strVote = "" + pntID;
			if (isUp)
				strVote = strVote + "&1";
			else
				strVote = strVote + "&0";

			Message msgGS = new Message();
			msgGS.what = 4099;
			msgGS.obj = strVote;

			CameraUploadThread.getHandler().sendMessage(msgGS);
		}
	}

	@Override
	protected void onDestroy() {
		// The image memory cache is cleared only when the activity is ending without saved state.
		if (!saveInstanceState) {
			imageLoader.clearMemoryCache();
		}
		DialogUtil.dismiss();
		DebugLog.log("Home Activity on Destory ");

		pageHandler.removeCallbacks(null);

		unregisterReceiver(mReceiver);
		locationClient.stop();

		// 直接结束进程，防止下次启动时定位无法启动
		System.exit(0);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveInstanceState = true;
		super.onSaveInstanceState(outState);
	}

	/**
	 * Depth-first: each child's subtree is detached before its parent calls removeAllViews,
	 * because the loop reads children with getChildAt while they are still attached.
	 */
	private void recycleViews(View view) {
		Drawable bgDraw = view.getBackground();

		if (bgDraw != null)
			bgDraw.setCallback(null);

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				recycleViews(((ViewGroup) view).getChildAt(i));

			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// Back is reported unhandled and never reaches super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			handled = false;
			break;
		case KeyEvent.KEYCODE_MENU: {
			Message msg = new Message();
			msg.what = 1879048192;
			if (App.mapContext.getHandler() != null) {
				App.mapContext.getHandler().sendMessage(msg);
			}
		}
			// 继续交给系统处理
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Tears down the current page, builds the next one, and only then updates currentPage, so the
	 * code in between still sees the old value. Each page is registered as a guidance delegate
	 * only while it is shown.
	 */
	public void switchViewPage(int next) {
		DebugLog.log("onSwitchViewPage " + next);

		// Switching to the page already shown does nothing.
		if (currentPage != next) {
			// 先清除上一模式的内容
			if (currentPage == 0) {
				contentLayout.removeAllViews();
				App.getNaviManager().unregistDelegate(mapPage);
				// The map page is unregistered and hidden but kept. The navigation and camera
				// pages below are recycled and set to null, so they are rebuilt on every visit.
				mapPage.onHide();
			} else if (currentPage == 1) {
				contentLayout.removeAllViews();
				App.getNaviManager().unregistDelegate(navPage);
				recycleViews(navPage);

				navPage = null;
			} else if (currentPage == 2) {
				contentLayout.removeAllViews();
				App.getNaviManager().unregistDelegate(camPage);
				camPage.release();
				recycleViews(camPage);

				camPage = null;

				// Leaving the camera page returns the screen to portrait and undoes fullscreen
				// mode.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullscreenMode(false);
			}

			// 打开该模式所需的相关内容
			if (next == 0) {
				App.isMapMode = true;

				// The map page is rebuilt only if it is null. A new one is seeded with the current
				// camera list when that list is non-empty.
				if (mapPage == null) {
					mapPage = new MapPage(this, pageHandler);
					List list = cameraData.getCameraList();
					if (list != null && list.size() > 0) {
						DebugLog.log("on Switch View page " + list.size());
						if (mapPage != null)
							mapPage.setCameraList(list);
					}
				}

				mapPage.resume();
				mapPage.refreshMap();
				App.getNaviManager().registDelegate(mapPage);

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
				contentLayout.addView(mapPage, lp);
			} else if (next == 1) {
				App.isMapMode = false;

				navPage = new NavigationPage(this, pageHandler);
				App.getNaviManager().registDelegate(navPage);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
				contentLayout.addView(navPage, lp);

				// 首次使用无地图模式时显示引导层
				if (App.preferences.getBoolean("firstUseNoMap", true)) {
					hideViews.add(drive_mode);
					hideViews.add(drive_layer);
					hideViews.add(navPage.rootView.findViewById(R.id.nav_page_speed));
					overlayView = LayoutInflater.from(this).inflate(R.layout.home_nomap_guide, null);
					PopupWindow window = new PopupWindow(overlayView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
					window.showAtLocation(navPage, Gravity.CENTER, 0, 0);
					window.setBackgroundDrawable(new BitmapDrawable());
					App.preferences.edit().putBoolean("firstUseNoMap", false).commit();

					RelativeLayout layout = (RelativeLayout) overlayView.findViewById(R.id.nomap_guide_root);
					layout.setFocusable(true);
					layout.setFocusableInTouchMode(true);
					layout.setOnClickListener(new OverlayClickListener(this, window));
					layout.setOnKeyListener(new OverlayKeyListener(this, window));

					// The hidden views take arrow images in this order: index 0 gets arrow_1,
					// index 2 gets arrow_2, and any other index (here 1) gets arrow_3. The bounds
					// width and height come from the measured arrow, not from the target view.
					for (int i = 0; i < hideViews.size(); i++) {
						int[] location = new int[2];
						View view = (View) hideViews.get(i);
						TipBounds bounds = new TipBounds(this);
						bounds.screenX = location[0];
						bounds.screenY = location[1];
						bounds.left = view.getLeft();
						bounds.top = view.getTop();
						bounds.right = view.getRight();
						bounds.bottom = view.getBottom();
						overlayBounds.add(bounds);

						ImageView iv;
						if (i == 0) {
							iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_1);
						} else if (i == 2) {
							iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_2);
						} else {
							iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_3);
						}
						if (iv != null)
							onMenu(iv);

						bounds.width = iv.getMeasuredWidth();
						bounds.height = iv.getMeasuredHeight();
					}
					layoutGuideArrows();
				}
			} else if (next == 2) {
				// The camera page is shown in landscape and fullscreen. It starts with the ahead
				// camera, or with the placeholder (0, 0, -1) when there is none.
				App.isMapMode = false;

				camPage = new CameraPage(this, pageHandler);
				App.getNaviManager().registDelegate(camPage);

				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
				contentLayout.addView(camPage, lp);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullscreenMode(true);

				if (cameraData != null) {
					CameraInfo cInfo = cameraData.getAheadCamera();
					if (cInfo != null)
						camPage.showCamera(cInfo.type, cInfo.speedLimit, cInfo.distance);
					else
						camPage.showCamera(0, 0, -1);
				}
			}

			updateSpeedDisplay();
			updatePageSpeed();

			currentPage = next;

			// Pages 0 and 1 change the mode button icon. Page 2 hides the whole title bar instead.
			if (currentPage == 0)
				drive_mode.setImageResource(R.drawable.home_mode_map);
			else if (currentPage == 1)
				drive_mode.setImageResource(R.drawable.home_mode_nav);
			else if (currentPage == 2)
				titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Positions the three overlay arrows from overlayBounds entries 0 and 1. With a screen width
	 * of 720 and entry 0 width 100, arrow_1 gets leftMargin 720 − 100 − 20 = 600. A bottom of 60
	 * gives topMargin 60 + 12 = 72.
	 */
	private void layoutGuideArrows() {
		ImageView iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_1);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		layoutParams.leftMargin = mScreenWidth - overlayBounds.get(0).width - overlayBounds.get(0).width / 5;
		layoutParams.topMargin = overlayBounds.get(0).bottom + overlayBounds.get(0).bottom / 5;

		iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_2);
		layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		layoutParams.leftMargin = overlayBounds.get(1).width - overlayBounds.get(1).width / 2;
		layoutParams.topMargin = overlayBounds.get(1).top + overlayBounds.get(1).height / 2;

		iv = (ImageView) overlayView.findViewById(R.id.nomap_guide_arrow_3);
		layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		layoutParams.leftMargin = mScreenWidth - overlayBounds.get(0).width - overlayBounds.get(0).width / 6;
		layoutParams.topMargin = overlayBounds.get(1).top + overlayBounds.get(1).height / 2;
	}

	// 设置全屏模式的界面逻辑
	public void setFullscreenMode(boolean fullscreen) {
		// The two branches mirror each other. The map context handler gets one of two codes, the
		// brightness is saved and forced to 1 or restored, and the fullscreen flags are swapped.
		// On leave, the navigation panels come back only while guidance runs; the POI and camera
		// bars stay hidden until they are shown again.
		if (fullscreen) {
			if (App.mapContext.getHandler() != null)
				App.mapContext.getHandler().sendEmptyMessage(65537);

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			screenBrightness = attrs.screenBrightness;
			attrs.screenBrightness = 1f;

			// The brightness in effect before is saved and then forced to full.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);

			drive_guide.setVisibility(View.GONE);
			drive_share.setVisibility(View.GONE);
			drive_layer.setVisibility(View.GONE);

			naviPanel.setVisibility(View.GONE);
			naviInfoLayout.setVisibility(View.GONE);
			poiLayout.setVisibility(View.GONE);
			cameraInfoLayout.setVisibility(View.GONE);

		} else {
			if (App.mapContext.getHandler() != null)
				App.mapContext.getHandler().sendEmptyMessage(65538);

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			attrs.screenBrightness = screenBrightness;
			getWindow().setAttributes(attrs);

			drive_guide.setVisibility(View.VISIBLE);
			drive_share.setVisibility(View.VISIBLE);
			drive_layer.setVisibility(View.VISIBLE);

			if (App.getNaviManager().isGuiding()) {
				naviPanel.setVisibility(View.VISIBLE);
				naviInfoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns pageHandler, creating a plain Handler only if the field has been set to null.
	 */
	@Override
	public Handler getHandler() {
		if (pageHandler == null)
			pageHandler = new Handler();

		return pageHandler;
	}

	@Override
	public void updateNaviInfor(DGNaviInfo naviInfo) {
		// When guidance is not running, both navigation panels are hidden and the rest of the info
		// is ignored. On the camera page the panels stay hidden even while the text is updated.
		if (!App.getNaviManager().isGuiding()) {
			naviPanel.setVisibility(View.GONE);
			naviInfoLayout.setVisibility(View.GONE);

		} else {
			if (currentPage != 2) {
				naviPanel.setVisibility(View.VISIBLE);
				naviInfoLayout.setVisibility(View.VISIBLE);
			}
			else {
				naviPanel.setVisibility(View.GONE);
				naviInfoLayout.setVisibility(View.GONE);
			}

			txtCurrentRoad.setText(naviInfo.m_CurRoadName);
			// 处理剩余时间
			int time = naviInfo.m_RouteRemainTime / 60;
			if (time < 1) time = 1;
			int hour = time / 60;
			time = time % 60;
			String times = String.format("%02d时%02d分", hour, time);
			Spannable WordtoSpan = new SpannableString(times);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(13), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(13), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtRemainTime.setText(WordtoSpan);

			// 到下一路口的距离
			String dis = new String();
			String disU = "公里";
			int lenth = naviInfo.m_SegRemainDis;
			// Above 10000 m the distance is shown as whole km (12345 gives "12 公里"). From 1001 to
			// 10000 m it has one decimal (2500 gives "2.5 公里"). Otherwise it is in metres (800
			// gives "800 米"). The size-23 span starts at dis.length(), so it covers the space and
			// the unit.
			if (lenth > 10000) {
				dis = String.format("%1$d", lenth / 1000);
			}
			else if (lenth > 1000) {
				dis = String.format("%1$.1f", (lenth / 1000f));
			}
			else {
				disU = "米";
				dis = String.format("%1$d", lenth);
			}
			WordtoSpan = new SpannableString(String.format("%1$s %2$s", dis, disU));
			WordtoSpan.setSpan(new AbsoluteSizeSpan(23), dis.length(), WordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txPoi.setText(WordtoSpan);

			// 下一条道路
			txtDirectInfo.setText(naviInfo.m_NextRoadName);

			// 剩余总距离
			dis = new String();
			disU = "公里";
			lenth = naviInfo.m_RouteRemainDis;
			// Uses the same three ranges as the segment distance above, with the unit span at size
			// 15.
			if (lenth > 10000) {
				dis = String.format("%1$d", lenth / 1000);
			}
			else if (lenth > 1000) {
				dis = String.format("%1$.1f", lenth / 1000f);
			}
			else {
				disU = "米";
				dis = String.format("%1$d", lenth);
			}
			WordtoSpan = new SpannableString(String.format("%1$s %2$s", dis, disU));
			WordtoSpan.setSpan(new AbsoluteSizeSpan(15), dis.length(), WordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			txtDistance.setText(WordtoSpan);

			// 转向图标
			String r = "drawable/" + String.format("icon_2000%1$02d", naviInfo.m_Icon);
			imgDirectIcon.setImageResource(getResources().getIdentifier(r, null, getPackageName()));
		}
	}

	/**
	 * Crossing images, lane info, traffic panels and emulator end have no effect in this activity.
	 */
	@Override
	public void showCross(int extendedCross, byte[] byAPALength, byte[] byAPAInfo,
			int mDirectionType, int mRouteRemainDis) {
	}

	@Override
	public void hideCross() {
	}

	@Override
	public void showLaneInfo(byte[] audriveLane, byte[] audriveLaneBack) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void playNaviSound(int soundType, String text) {
		// Every guidance prompt is spoken. Only type 2 is also posted to the message board.
		TTS.TTSPlay(text, 12000);
		if (soundType == 2) {
			TtsMessage info = new TtsMessage(text);
			BoardManager.getInstance().addMessage(info);
		}
	}

	@Override
	public void endEmulatorNavi() {
	}

	@Override
	public void arriveWay(int wayId) {
		// stopGuide resets the button only while guidance is running. The second call resets the
		// button and panels even when guidance had already stopped.
		this.stopGuide();
		setGuideStatus(false);
	}

	/**
	 * Keeps the navi manager's guiding flag and the guide button in step. Turning it off also
	 * hides both navigation panels.
	 */
	public void setGuideStatus(boolean guiding) {
		App.getNaviManager().setGuideStatus(guiding);

		if (guiding) {
			drive_guide.setBackgroundResource(R.drawable.home_drive_guide_on);
		} else {
			drive_guide.setBackgroundResource(R.drawable.home_drive_guide_off);
			naviPanel.setVisibility(View.GONE);
			naviInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both offRoute and rerouteForTMC end here. It speaks a notice, marks guidance as running, and
	 * asks the engine to reroute with -1.
	 */
	public void rerouteNavi() {
		TTS.TTSPlay("正在重新计算路径");
		App.getNaviManager().setGuideStatus(true);
		App.getTbt().reroute(-1);
	}

	@Override
	public void offRoute() {
		rerouteNavi();
	}

	@Override
	public void rerouteForTMC(int routeId) {
		rerouteNavi();
	}

	@Override
	public void routeDestroy() {
	}

	private void hidePoiInfo() {
		poiInfo = null;
		poiLayout.setVisibility(View.GONE);
	}

	/**
	 * Only one of the two bars is shown at a time: showing a POI hides the camera bar, and
	 * showCameraInfo does the reverse. A null point just hides the bar.
	 */
	void showPoiInfo(CameraInfo cInfo) {
		poiInfo = cInfo;

		if (cInfo == null) {
			poiLayout.setVisibility(View.GONE);
		} else {
			hideCameraInfo();
			poiLayout.setVisibility(View.VISIBLE);

			View item_pois = poiLayout.findViewById(R.id.home_poi_item);
			View item_comment = poiLayout.findViewById(R.id.home_poi_message);
			LinearLayout layout = (LinearLayout) poiLayout.findViewById(R.id.home_poi_votes);

			// If the votes layout is missing, the whole body is skipped, but the comment count
			// below is still updated.
			if (layout != null) {
				if (cInfo.avatar != null && !"".equals(cInfo.avatar)) {
					String url = AppStore.getAvatarUrl(cInfo.avatar);
					imageLoader.displayImage(url, poiIcon, options);
				} else {
					poiIcon.setImageResource(R.drawable.home_poi_avatar);
				}

				int id = cInfo.userId;
				poiIcon.setOnClickListener(new UserIconClickListener(this, id));

				// Type 11 shows a user's car. Car types from 200 up lose 200, and values of 0 or
				// less use image 1, so 203 gives car_img_3 and 0 gives car_img_1. The image is
				// drawn three times its own size.
				if (cInfo.type == 11) {
					item_pois.setVisibility(View.VISIBLE);
					item_comment.setVisibility(View.GONE);
					title.setText(cInfo.name);
					layout.setVisibility(View.GONE);
					feedback.setText("留言");

					int typeRes = cInfo.carType;
					if (typeRes >= 200) {
						typeRes = typeRes - 200;
					}
					String r = "drawable/" + String.format("car_img_%d", typeRes <= 0 ? 1 : typeRes);
					DebugLog.log("point type user icon " + r);

					int imgId = getResources().getIdentifier(r, null, getPackageName());
					if (imgId > 0) {
						Drawable out = getResources().getDrawable(imgId);
						Drawable dra = AppStore.zoomDrawable(out, out.getIntrinsicWidth() * 3, out.getIntrinsicHeight() * 3);
						poiTypeIcon.setBackgroundDrawable(dra);
					}

					String strtime = TimeUtil.format(cInfo.time);
					text1.setText(strtime + "经过");

				} else if (cInfo.type == 10) {
					View v = item_comment.findViewById(R.id.home_poi_message_images);

					item_pois.setVisibility(View.GONE);
					item_comment.setVisibility(View.VISIBLE);

					TextView tvr = (TextView) item_comment.findViewById(R.id.home_poi_message_text);
					tvr.setText(cInfo.content);
					if (cInfo.images != null && !"".equals(cInfo.images)) {
						List<String> urlPicList = AppStore.parseImageUrls(cInfo.images);
						if (urlPicList != null && !urlPicList.isEmpty()) {
							v.setVisibility(View.VISIBLE);
							ImageView imgView1 = (ImageView) v.findViewById(R.id.home_poi_message_image_1);
							ImageView imgView2 = (ImageView) v.findViewById(R.id.home_poi_message_image_2);
							ImageView imgView3 = (ImageView) v.findViewById(R.id.home_poi_message_image_3);
							imgView2.setVisibility(View.INVISIBLE);
							imgView3.setVisibility(View.INVISIBLE);
							imageLoader.displayImage(urlPicList.get(0), imgView1, options);
							if (urlPicList.size() > 1) {
								//有url，展示照片，无，隐藏
								imgView2.setVisibility(View.VISIBLE);
								imageLoader.displayImage(urlPicList.get(1), imgView2, options);
								if (urlPicList.size() > 2) {
									imgView3.setVisibility(View.VISIBLE);
									imageLoader.displayImage(urlPicList.get(2), imgView3, options);
								}
							}
						}
					} else {
						v.setVisibility(View.GONE);
					}

					String strtime = TimeUtil.format(cInfo.time);
					title.setText(cInfo.name + "于" + strtime + "留言");
					feedback.setText("评论");
				} else {
					item_pois.setVisibility(View.VISIBLE);
					item_comment.setVisibility(View.GONE);
					feedback.setText("评论");
					layout.setVisibility(View.VISIBLE);
					upCount.setText("" + cInfo.upCount);
					downCount.setText("" + cInfo.downCount);

					// A vote state other than 1, 2, 4 or 8 leaves the previous icon in place.
					if (cInfo.voteState == 1) {
						zan.setImageResource(R.drawable.home_vote_state_1);
					} else if (cInfo.voteState == 2) {
						zan.setImageResource(R.drawable.home_vote_state_2);
					} else if (cInfo.voteState == 4) {
						zan.setImageResource(R.drawable.home_vote_state_4);
					} else if (cInfo.voteState == 8) {
						zan.setImageResource(R.drawable.home_vote_state_8);
					}

					String strtime = TimeUtil.format(cInfo.time);
					title.setText(cInfo.name + "于" + strtime + "添加");
					text1.setText(AppStore.getPointTypeText(cInfo.type, cInfo.speedLimit, false));

					poiTypeIcon.setBackgroundDrawable(AppStore.getPointTypeDrawable(getResources(), cInfo.type, cInfo.speedLimit));
				}
			}

			if (cInfo.commentCount > 0) {
				txtPoiCount.setVisibility(View.VISIBLE);
				txtPoiCount.setText("" + cInfo.commentCount);
			} else
				txtPoiCount.setVisibility(View.GONE);
		}
	}

	final void hideCameraInfo() {
		selectInfo = null;
		cameraInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * The bar appears only for points that are neither removed nor voted, so voting or reporting
	 * hides it on the next redraw. On the camera page it is INVISIBLE rather than GONE.
	 */
	private void showCameraInfo(CameraInfo cInfo) {
		selectInfo = cInfo;
		if (cInfo == null) {
			cameraInfoLayout.setVisibility(View.GONE);
		} else if (!cameraData.isRemoved(cInfo.id) && !cameraData.isVoted(cInfo.id)) {

			hidePoiInfo();

			if (currentPage == 2)
				cameraInfoLayout.setVisibility(View.INVISIBLE);
			else
				cameraInfoLayout.setVisibility(View.VISIBLE);

			Drawable dra = AppStore.getPointTypeDrawable(getResources(), cInfo.type, cInfo.speedLimit);
			cameraIcon.setBackgroundDrawable(dra);

			// Above 1000 m the distance is truncated to one decimal km: 2345 becomes 23, shown as
			// 2.3km. Otherwise it is shown in metres.
			if (cInfo.distance > 1000) {
				int dis = cInfo.distance / 100;
				cameraDistanceLabel.setText(dis / 10.0f + "km");
			} else {
				cameraDistanceLabel.setText(cInfo.distance + "m");
			}

			cameraCaption.setText(cInfo.name);
			cameraType.setText(AppStore.getPointTypeText(cInfo.type, cInfo.speedLimit, false));

			if (cInfo.upCount > 0) {
				vote_up.setVisibility(View.VISIBLE);
				vote_up.setText("" + cInfo.upCount);
			} else
				vote_up.setVisibility(View.INVISIBLE);

			if (cInfo.downCount > 0) {
				vote_down.setVisibility(View.VISIBLE);
				vote_down.setText("" + cInfo.downCount);
			} else
				vote_down.setVisibility(View.INVISIBLE);

			if (!cameraData.isVoted(cInfo.id)) {
				item_checkup.setVisibility(View.VISIBLE);
				item_checkdown.setVisibility(View.GONE);
			}
			else {
				item_checkup.setVisibility(View.GONE);
				item_checkdown.setVisibility(View.VISIBLE);
			}

			if (cInfo.commentCount > 0) {
				item_comment.setVisibility(View.VISIBLE);
				item_comment.setText("" + cInfo.commentCount);
			} else
				item_comment.setVisibility(View.GONE);

		} else {
			cameraInfoLayout.setVisibility(View.GONE);
		}
	}

	// 超速提醒：前两次低速时多加2km/h，提醒间隔先5秒后60秒
	private void checkOverSpeed(int nSpeed) {

		if (AppSettings.getInstance().isSpeedAlertEnabled()) {
			int nRealSpeed = nSpeed;

			if (speedState < 3)
				nRealSpeed += 2;

			if (nRealSpeed > AppSettings.getInstance().getSpeedLimit()) {
				if (speedWarnCount <= 2) {
					if (speedState < 2)
						speedState = 2;
					else {
						if (speedWarnCount < 1) {
							speedWarnInterval = 5000;
						} else {
							speedWarnInterval = 60000;
						}
						if (System.currentTimeMillis() - lastSpeedAlertTime > speedWarnInterval) {
							notifyCamera(1003, 0, 0);

							lastSpeedAlertTime = System.currentTimeMillis();
							speedWarnCount++;
						}

						speedState++;
					}
				}
			} else {
				speedWarnCount = 0;
				speedState = 1;
			}
		}
	}

	@Override
	public void carLocationChange(CarLocation carLocation) {
		// Engine position callbacks are ignored until a fix has been forwarded. Each one copies
		// that fix and overwrites the position, speed (km/h to m/s) and heading with the car
		// values.
		if (locationFinish != null) {
			currentLocation = new Location(locationFinish);
			currentLocation.setLongitude(carLocation.m_Longitude);
			currentLocation.setLatitude(carLocation.m_Latitude);
			currentLocation.setSpeed(carLocation.m_Speed / 3.6f);
			currentLocation.setBearing(carLocation.m_CarDir);

			// The car heading arrow is updated only in map mode 1.
			if (MapPage.getMyMapMode() == 1 && mapPage != null) {
				mapPage.updateCarDirection(carLocation.m_CarDir, carLocation.m_Speed);
			}
			if (mapPage != null) {
				mapPage.updateLocation(currentLocation);
				updateSpeedDisplay();
			}

			// Degrees become integer microdegrees: a latitude of 39.9 becomes 39900000.
			GeoPoint mapPoint = new GeoPoint((int) (carLocation.m_Latitude * 1e6), (int) (carLocation.m_Longitude * 1e6));
			AppStore.setCurrentPoint(mapPoint);
			AppStore.setCurrentLocation(currentLocation);

			// Each position restarts the 10-second timer for message 1.
			actionBarHandler.removeMessages(1);
			actionBarHandler.sendEmptyMessageDelayed(1, 10000L);

			// The recovery notice is spoken and shown once, and App's GPS flag is then set back to
			// normal.
			if (gpsLost && !App.isGpsNormal()) {
				speakAlert(1001, 0, 0);
				App.setGpsNormal(true);
				showToast("GPS信号正常");
			}

			// 检查是否超速
			checkOverSpeed(carLocation.m_Speed);

			// 获得离当前位置最近的摄像头的信息
			CameraInfo nearInfo = cameraData.findNearestCamera(currentLocation);

			if (cameraData != null && currentPage == 2) {
				CameraInfo camInfo = cameraData.getAheadCamera();

				if (camInfo != null)
					camPage.showCamera(camInfo.type, camInfo.speedLimit, camInfo.distance);
				else
					camPage.showCamera(0, 0, -1);
			}

			if (nearInfo != null) {

				if (nearInfo.type == 1
						&& carLocation.m_Speed > nearInfo.speedLimit) {
				}

				// The approach alert is spoken only when the nearest point changes. A new point
				// already close by is marked passed at once: within 150 m for type 1, within 80 m
				// for other types.
				if (lastCameraId != nearInfo.id) {
					DebugLog.log("New Camera:" + nearInfo.id);
					notifyCamera(nearInfo.type, nearInfo.speedLimit, nearInfo.distance);

					if (nearInfo.type == 1) {
						if (nearInfo.distance < 150)
							cameraData.markPassed(nearInfo.id);
					} else {
						if (nearInfo.distance < 80)
							cameraData.markPassed(nearInfo.id);
					}
				}

				// A point not yet passed triggers the passing alert (1004, vibration only) and is
				// marked passed within 100 m for type 1, or within 50 m for other types.
				if (!nearInfo.passed) {
					if (nearInfo.type == 1) {
						if (nearInfo.distance < 100) {
							cameraData.markPassed(nearInfo.id);
							notifyCamera(1004, 0, 0);
						}
					} else {
						if (nearInfo.distance < 50) {
							cameraData.markPassed(nearInfo.id);
							notifyCamera(1004, 0, 0);
						}
					}
				}
				lastCameraId = nearInfo.id;
				selectInfo = nearInfo;
				showCameraInfo(nearInfo);
			} else {
				selectInfo = null;
				showCameraInfo((CameraInfo) null);
			}

			// 请求周围摄像头数据
			requestCameraData();
		}
	}

	// 按行驶方向向前扩展请求范围
	public void requestCameraData() {
		boolean fRequest = currentLocation != null && cameraData.needsUpdate(currentLocation);
		if (fRequest) {
			cameraData.setRequestState(1);
			Message msgGS = new Message();
			msgGS.what = 4097;

			Location nowLoc = new Location(currentLocation);

			// For example, longitude 116.40000 becomes 11640000, giving swLongitude 11639000 and
			// neLongitude 11641000. A heading of 45° adds 1000 more to neLatitude and neLongitude.
			int swLongitude = (int) (currentLocation.getLongitude() * 1E5 - 1000);
			int neLatitude = (int) (currentLocation.getLatitude() * 1E5 + 1000);
			int neLongitude = (int) (currentLocation.getLongitude() * 1E5 + 1000);
			int swLatitude = (int) (currentLocation.getLatitude() * 1E5 - 1000);
			int bear = (int) currentLocation.getBearing();

			// Headings from 270 to 360 extend the box north-west, 0 to 89 north-east, and 90 to
			// 179 south-east. Everything else (180 to 269) extends it south-west. nowLoc moves
			// 0.005° the same way.
			if (270 <= bear && bear <= 360) {
				swLongitude -= 1000;
				neLatitude += 1000;

				nowLoc.setLongitude(currentLocation.getLongitude() - 0.005);
				nowLoc.setLatitude(currentLocation.getLatitude() + 0.005);
			} else if (0 <= bear && bear < 90) {
				neLatitude += 1000;
				neLongitude += 1000;

				nowLoc.setLongitude(currentLocation.getLongitude() + 0.005);
				nowLoc.setLatitude(currentLocation.getLatitude() + 0.005);
			} else if (90 <= bear && bear < 180) {
				neLongitude += 1000;
				swLatitude -= 1000;

				nowLoc.setLongitude(currentLocation.getLongitude() + 0.005);
				nowLoc.setLatitude(currentLocation.getLatitude() - 0.005);
			} else {
				swLongitude -= 1000;
				swLatitude -= 1000;

				nowLoc.setLongitude(currentLocation.getLongitude() - 0.005);
				nowLoc.setLatitude(currentLocation.getLatitude() - 0.005);
			}

			cameraData.requestCamera(nowLoc);
			// The payload order is neLat&swLon&swLat&neLon, sent with code 4097.
			msgGS.obj = neLatitude + "&" + swLongitude + "&" + swLatitude + "&" + neLongitude;
			CameraUploadThread.getHandler().sendMessage(msgGS);
		}
	}

	private void speakAlert(int pntType, int speedLimit, int len) {
		// Distances above 100 m are rounded to the nearest 50: 237 becomes 250 and 130 becomes
		// 150. Shorter ones are cut down to whole tens: 87 becomes 80. Types not listed, including
		// 1004, say nothing.
		int rl = len > 100 ? (len + 20) / 50 * 50 : len / 10 * 10;
		if (pntType == 1) {
			TTS.TTSPlay("前方" + rl + "米有测速摄像头，限速" + speedLimit + "公里");
		} else if (pntType == 2) {
			TTS.TTSPlay("前方" + rl + "米有闯红灯摄像头");
		} else if (pntType == 3) {
			TTS.TTSPlay("前方" + rl + "米有摄像头");
		} else if (pntType == 4) {
			TTS.TTSPlay("前方" + rl + "米有交警测速");
		} else if (pntType == 5) {
			TTS.TTSPlay("前方是事故危险区域");
		} else if (pntType == 6) {
			TTS.TTSPlay("前方可能检查酒后驾车");
		} else if (pntType == 8) {
			TTS.TTSPlay("前方可能是拥堵路段");
		} else if (pntType == 9) {
			TTS.TTSPlay("前方可能是施工路段");
		} else if (pntType == 1001) {
			TTS.TTSPlay("GPS信号正常");
		} else if (pntType == 1002) {
			TTS.TTSPlay("此处路边停车，可能会被贴罚单");
		} else if (pntType == 1003) {
			TTS.TTSPlay("您已超速");
		}
	}

	private void notifyCamera(int pntType, int speedLimit, int distance) {
		// Code 1004 only vibrates, because speakAlert has no text for it.
		if (pntType == 1004)
			VibrateUtil.getInstance(this).vibrate(0);

		speakAlert(pntType, speedLimit, distance);
	}

	@Override
	public void setRouteRequestState(int state) {
		// 发送路径规划结果的广播
		Intent intent = new Intent("com.autonavi.action.INTENT_ACTION_NAVI");
		// The state goes to the receiver registered in onCreate. The guiding flag is set for every
		// state, and only state 1 schedules StartGuideTask one second later.
		intent.putExtra("routestate", state);
		HomeActivity.this.sendBroadcast(intent);
		App.getNaviManager().setGuideStatus(true);
		this.setGuideStatus(true);
		if (state == 1) {
			pageHandler.postDelayed(new StartGuideTask(this), 1000L);
		}
	}

	@Override
	public void tmcUpdate(int light, int slow, int block) {
	}

	@Override
	public void showTrafficPanel(byte[] bits) {
	}

	@Override
	public void hideTrafficPanel() {
	}

	@Override
	protected void onPause() {
		DebugLog.log("Home Activity on pause");
		AppSettings.getInstance().save(this);

		// The title-bar auto-hide message is cancelled while the screen is paused.
		// refreshActionBar in onResume arms it again.
		actionBarHandler.removeMessages(5);

		//onPause时候，将分享图标隐藏
		AppStore.setShareMode(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		refreshActionBar();

		if (AppStore.isShareMode()) {
			prepareShare();
		}
		super.onResume();
	}

	boolean searchNearby(double longitude, double latitude) {
		// Always returns true. The results arrive later through SearchResultCallback.
		GeoSearch.getInstance().search(latitude, longitude, new SearchResultCallback(this));
		return true;
	}

	void navigateTo(String destName, GeoPoint endPoint) {
		App.getNaviManager().SetDestNameAndLL(destName, new MapPoint(endPoint.a(), endPoint.b()), null);
		// The end point is divided by 1e6 before it goes to requestRoute.
		double[] dFrom = {endPoint.a() / 1E6, endPoint.b() / 1E6};
		int type = AppSettings.getInstance().getRouteType();
		// Route types above 4 are capped at 4: a setting of 7 requests type 4.
		if (type >= 5) type = 4;
		// When AppStore.getDistance gives less than 50, the route is not requested and a message
		// is shown for 3000 instead.
		if (AppStore.getDistance(AppStore.getCurrentPoint(), endPoint) < 50.0F)
		{
			DialogUtil.showMessage(this, "提示", "起终点距离不足1公里，建议步行前往。", 3000);
		}
		else
		{
			App.getTbt().requestRoute(type, 1, dFrom);
			// The progress dialog is shown only if it is not already up. onRouteCalculated
			// dismisses it.
			if (!ProgressUtil.isShowing())
				ProgressUtil.show(this, "正在计算");
		}
	}

	public void onRouteCalculated(int errorType) {
		ProgressUtil.dismiss();

		// Result 1 shows the route and removes the share marker. Any other code shows a message.
		// Codes not listed keep the default network-failure text.
		if (errorType == 1) {
			mapPage.showRoute();
			mapPage.getMapView().removeView(shareView);
		}
		else {
			String message = "网络失败";
			switch (errorType)
			{
			case 2:
				message = "网络超时";
				break;
			case 3:
				message = "网络失败";
				break;
			case 4:
				message = "请求参数错误";
				break;
			case 5:
				message = "返回数据格式错误";
				break;
			case 6:
				message = "起点周围没有道路";
				break;
			case 7:
				message = "起点在步行街";
				break;
			case 8:
				message = "终点周围没有道路";
				break;
			case 9:
				message = "终点在步行街";
				break;
			case 10:
				message = "途经点周围没有道路";
				break;
			case 11:
				message = "途经点在步行街";
				break;
			default:
				break;
			}
			DialogUtil.showMessage(this, "路径计算失败", message, 0);
		}
	}

	// 记录引导菜单对应控件的位置和提示图片大小
	void addMenuBounds(Object target, int index) {
		int tipId = R.id.guide_tip_1;
		int[] location = new int[2];
		View view = (View) target;
		view.getLocationOnScreen(location);
		int screenX = location[0];
		int screenY = location[1];
		int left = view.getLeft();
		int top = view.getTop();
		int right = view.getRight();
		int bottom = view.getBottom();
		if (index != 0) {
			if (1 == index) {
				tipId = R.id.guide_tip_2;
			} else if (2 == index) {
				tipId = R.id.guide_tip_3;
			} else if (3 == index) {
				tipId = R.id.guide_tip_4;
			} else if (4 == index) {
				tipId = R.id.guide_tip_5;
			} else if (5 == index) {
				tipId = R.id.guide_tip_6;
			}
		}
		ImageView iv = (ImageView) popupView.findViewById(tipId);
		onMenu(iv);
		int measuredHeight = iv.getMeasuredHeight();
		int measuredWidth = iv.getMeasuredWidth();
		TipBounds bounds = new TipBounds(this);
		bounds.screenX = screenX;
		bounds.screenY = screenY;
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		bounds.width = measuredWidth;
		bounds.height = measuredHeight;
		menuBounds.add(bounds);
	}

	final void showPopupMenu() {
		// Margins are set before the popup is shown, so the tips are placed when the popup first
		// lays out.
		layoutPopupIcons();

		popupLayout = (RelativeLayout) popupView.findViewById(R.id.guide_popup_root);
		popupLayout.setFocusable(true);
		popupLayout.setFocusableInTouchMode(true);
		popupLayout.setOnKeyListener(new PopupKeyListener(this));
		popupLayout.setOnClickListener(new PopupClickListener(this));

		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation((View) this.findViewById(R.id.home_root), Gravity.CENTER, 0, 0);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Each tip's margins come from its own menuBounds entry and the screen size. With a screen
	 * width of 720 and entry 1 width 90, tip 2 gets leftMargin 720 − 90 − 15 = 615. Tip 7 (index
	 * 6) reuses entry 5.
	 */
	private void layoutPopupIcons() {
		for (int i = 0; i < menuBounds.size(); i++) {

			switch (i) {
			case 0: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_1)).getLayoutParams();
				layoutParams.leftMargin = (menuBounds.get(i).width + menuBounds.get(i).width / 4);
				layoutParams.topMargin = (int) (menuBounds.get(i).height / 1.58);
				break;
			}
			case 1: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_2)).getLayoutParams();
				layoutParams.leftMargin = mScreenWidth - menuBounds.get(i).width - menuBounds.get(i).width / 6;
				layoutParams.topMargin = (int) (menuBounds.get(i).height / 1.2);
				break;
			}
			case 2: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_3)).getLayoutParams();
				layoutParams.topMargin = mScreenHeight - (int) (menuBounds.get(i).height * 1.8);
				layoutParams.leftMargin = (int) (menuBounds.get(i).width / 1.5);
				break;
			}
			case 3: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_4)).getLayoutParams();
				layoutParams.topMargin = mScreenHeight - (int) (menuBounds.get(i).height * 1.8);
				layoutParams.leftMargin = mScreenWidth - (int) (menuBounds.get(i).width * 1.5);
				break;
			}
			case 4: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_5)).getLayoutParams();
				layoutParams.leftMargin = menuBounds.get(i).width / 3;
				layoutParams.topMargin = mScreenHeight - (menuBounds.get(i).height) * 3;
				break;
			}
			case 5: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_6)).getLayoutParams();
				layoutParams.leftMargin = mScreenWidth - menuBounds.get(i).width - (int) (menuBounds.get(i).width / 4.7);
				layoutParams.topMargin = mScreenHeight - (int) (menuBounds.get(i).height * 2.8);
				break;
			}
			case 6: {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) popupView.findViewById(R.id.guide_tip_7)).getLayoutParams();
				layoutParams.leftMargin = mScreenWidth - menuBounds.get(5).width - (int) (menuBounds.get(5).width / 5.8);
				layoutParams.topMargin = mScreenHeight - (int) (menuBounds.get(5).height * 4.6);
				break;
			}
			default:
				break;
			}
		}
	}

	// 在未布局前测量控件尺寸
	public void onMenu(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		view.measure(ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width),
				layoutParams.height > 0 ? View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}
}
