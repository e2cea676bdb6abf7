/*
 * Shows the details of one or more points of interest over a map, and turns the user's choice into
 * an action. onCreate reads either a single POI or a list with a start index from the intent.
 * findViews then finds the views, initMapFragment draws one marker per POI plus a separate
 * highlighted marker for the current one, and showPoi fills the text panel. The position field is
 * shared by every handler: paging moves it, preview mode saves and restores it, and each action
 * button works on pois.get(position). Favourites, route marking and selection go through
 * PoiManager, while other actions start other screens by intent and usually close this one.
 */
package cn.velnovex.edog.maps;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.MapMainActivity;
import cn.velnovex.edog.MapStateHelper;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.map.MapOptions;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MarkerOptions;
import cn.velnovex.edog.maps.overlay.MarkerOverlay;
import cn.velnovex.edog.maps.overlay.RouteController;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.msgbox.MessageBox;
import cn.velnovex.edog.request.SendPoiTask;
import cn.velnovex.edog.send.SendActivity;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.ShareStateManager;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.util.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the click listener for every registered view, so all button handling is
 * routed through the single onClick switch below.
 */
public class SearchPoiDetailActivity extends BaseActivity {
    private LinearLayout container;
    private LinearLayout shareLayout;
    private TextView viewOnMapText;
    private TextView sendToCarText;
    private TextView markRouteText;
    private Button tel2Button;
    private TextView searchNearbyText;
    private ImageView naviSearchImage;
    private PoiManager poiManager;
    /**
     * One marker per POI, added in the same order as pois, so markers.get(position) is the marker
     * of the current POI during preview.
     */
    private List<MarkerOverlay> markers;
    /**
     * Coordinates copied from pois in list order. This is filled in initMapFragment and is not
     * read by the handlers shown here.
     */
    private MapPoint[] points;
    MapFragment mapFragment;
    /**
     * True while the map is in the interactive route-preview mode that btnPreview toggles.
     */
    boolean previewing = false;
    ArrayList<PoiObject> pois = null;
    /**
     * Index into pois of the POI being shown. Every handler reads pois.get(position), so it must
     * stay within 0 to pois.size() - 1.
     */
    int position = 0;
    String shareLink = "";
    /**
     * Position saved when preview starts, so leaving preview can return to the POI shown before
     * the user paged.
     */
    private int previewStartPosition = 0;
    /**
     * Caller code from the intent. Its values 1, 8 and 501 change how collect, mark and the top
     * bar behave.
     */
    private int from = -1;
    RouteController routeController = null;
    private MarkerOptions markerOptions = null;
    /**
     * The single highlighted marker. It is kept so that showPoiOnMap can remove it before adding
     * the next one.
     */
    private MarkerOverlay currentMarker = null;
    private LinearLayout pagingLayout;
    private ImageView prevImage;
    private ImageView nextImage;
    private RelativeLayout poiPanel;
    private LinearLayout poiInfoPanel;
    private TextView nameText;
    private Button telButton;
    private TextView distanceText;
    private TextView addressText;
    private Button showPoiButton;
    private Button collectButton;
    private Button markButton;
    private Button previewButton;
    private boolean singleMode = true;
    /**
     * Local favourite flag. btnCollect flips it, and onResume and showPoi reload it from
     * PoiManager.
     */
    private boolean favorite = false;
    private boolean fromNaviHistory = false;
    /**
     * True while the share panel replaces the POI panel. Preview cannot be toggled in this state.
     */
    private boolean sharePanelShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903120);
        // Single mode is the default, so an intent without this extra is treated as carrying one
        // POI.
        this.singleMode = getIntent().getBooleanExtra("isSingleMode", true);
        if (this.singleMode) {
            PoiObject poiObject = (PoiObject) getIntent().getParcelableExtra("poiObject");
            this.fromNaviHistory = getIntent().getBooleanExtra("isNaviHistory", false);
            // pois stays null when no POI was passed (the screen then closes). from is only read
            // in this branch and otherwise stays -1.
            if (poiObject != null) {
                this.pois = new ArrayList<>();
                this.pois.add(poiObject);
                this.from = getIntent().getIntExtra("from", -1);
            }
        } else {
            // List mode expects a non-empty list and a start position inside it, because findViews
            // reads pois.get(position) straight away.
            this.pois = getIntent().getParcelableArrayListExtra("poiObjects");
            this.position = getIntent().getIntExtra("position", 0);
        }
        // Without a POI there is nothing to show: the screen closes.
        if (this.pois == null) {
            finish();
            return;
        }
        // PoiManager must exist before initViews, because showPoi, reached through findViews, asks
        // it whether the POI is a favourite.
        this.poiManager = new PoiManager(this);
        initViews();
    }

    private void initViews() {
        // Views are found before listeners are set, because setClickListeners dereferences every
        // button field.
        findViews();
        setClickListeners();
        if (this.pois != null) {
            loadPoiData();
        }
    }

    private void findViews() {
        setTopbarTitle(2131297000);
        this.container = (LinearLayout) findViewById(R.id.lytContainer);
        this.poiPanel = (RelativeLayout) findViewById(R.id.viewPoiPanel);
        this.poiInfoPanel = (LinearLayout) findViewById(R.id.poiInfoPanel);
        this.nameText = (TextView) findViewById(R.id.textPoiName);
        this.telButton = (Button) findViewById(R.id.btnTel);
        this.tel2Button = (Button) findViewById(R.id.btnTel2);
        this.distanceText = (TextView) findViewById(R.id.textPoiDistance);
        this.addressText = (TextView) findViewById(R.id.textPoiAddress);
        this.pagingLayout = (LinearLayout) findViewById(R.id.sectionLycPicPaging);
        this.prevImage = (ImageView) findViewById(R.id.imgAnswerPicPrev);
        this.nextImage = (ImageView) findViewById(R.id.imgAnswerPicNext);
        this.showPoiButton = (Button) findViewById(R.id.btnShowPoi);
        this.collectButton = (Button) findViewById(R.id.btnCollect);
        this.markButton = (Button) findViewById(R.id.btnMark);
        this.naviSearchImage = (ImageView) findViewById(R.id.imgPoiNaviSearch);
        this.previewButton = (Button) findViewById(R.id.btnPreview);
        // The map is set up and the first POI shown before the share-panel views are looked up.
        // Neither step touches those views, so this order is allowed.
        initMapFragment();
        showPoi(this.pois.get(this.position));
        this.shareLayout = (LinearLayout) findViewById(R.id.layoutPoiShareSearch);
        this.searchNearbyText = (TextView) findViewById(R.id.textPoiShareFromHistory);
        this.viewOnMapText = (TextView) findViewById(R.id.textPoiShareCancel);
        this.sendToCarText = (TextView) findViewById(R.id.textPoiShareCar);
        this.markRouteText = (TextView) findViewById(R.id.textPoiShareFriend);
        // The prev/next arrows only make sense for a list, so they are hidden in single mode.
        if (this.singleMode) {
            this.pagingLayout.setVisibility(View.GONE);
        } else {
            this.pagingLayout.setVisibility(View.VISIBLE);
        }
        // The route-marking action is offered only when the POI came from navigation history.
        if (this.fromNaviHistory) {
            this.markRouteText.setVisibility(View.VISIBLE);
        } else {
            this.markRouteText.setVisibility(View.GONE);
        }
    }

    private void showPoi(PoiObject poi) {
        // A favourite alias, when it is non-empty, replaces the POI name in the title. Only the
        // empty string counts as "no alias" here.
        if ("".equals(poi.favorite_alias)) {
            this.nameText.setText(poi.poiName);
        } else {
            this.nameText.setText(poi.favorite_alias);
        }
        // With no name, the title is hidden and the address is styled larger, at 18 instead of 13,
        // to act as the heading.
        if (poi.poiName == null || "".equals(poi.poiName)) {
            this.nameText.setVisibility(View.GONE);
            this.addressText.setTextColor(getResources().getColor(2131165277));
            this.addressText.setTextSize(18.0f);
        } else {
            this.nameText.setVisibility(View.VISIBLE);
            this.addressText.setTextColor(getResources().getColor(2131165278));
            this.addressText.setTextSize(13.0f);
        }
        // The second number button is hidden first, so a POI with one number never keeps a number
        // left over from the POI shown before.
        this.tel2Button.setVisibility(View.GONE);
        if ("".equals(poi.phone)) {
            this.telButton.setVisibility(View.GONE);
        } else {
            // A POI may carry two numbers, separated by ';' or ','
            String separator;
            // A semicolon takes precedence as the separator. For "123;456,789" the split gives
            // "123" and "456,789". For "123,456,789" only "123" and "456" are shown, because any
            // third part is ignored. A phone with no separator yields a single element, so only
            // the first button appears.
            if (poi.phone.contains(";")) {
                separator = ";";
            } else {
                separator = ",";
            }
            String[] pofdata = poi.phone.split(separator);
            this.telButton.setVisibility(View.VISIBLE);
            this.telButton.setText(pofdata[0]);
            if (pofdata.length > 1) {
                this.tel2Button.setVisibility(View.VISIBLE);
                this.tel2Button.setText(pofdata[1]);
            }
        }
        if ("".equals(poi.address)) {
            this.addressText.setVisibility(View.GONE);
        } else {
            this.addressText.setVisibility(View.VISIBLE);
            this.addressText.setText(poi.address);
        }
        // Distance is shown only when the app has a current location to measure from.
        // DistanceFormatter computes it from the POI point.
        if (App.instance.currentLocation != null) {
            this.distanceText.setVisibility(View.VISIBLE);
            this.distanceText.setText("距离：" + DistanceFormatter.formatDistance(poi.point, this));
        } else {
            this.distanceText.setVisibility(View.GONE);
        }
        this.favorite = this.poiManager.isFavorite(poi);
        updateFavoriteIcon(this.favorite);
        // Both arrows are reset to their normal images, and then the image at each end of the list
        // is swapped. With a single POI, position 0 is also the last index, so both arrows change.
        this.prevImage.setImageDrawable(getResources().getDrawable(2130837766));
        this.nextImage.setImageDrawable(getResources().getDrawable(2130837762));
        if (this.position == 0) {
            this.prevImage.setImageDrawable(getResources().getDrawable(2130837767));
        }
        if (this.position == this.pois.size() - 1) {
            this.nextImage.setImageDrawable(getResources().getDrawable(2130837763));
        }
    }

    /**
     * Changes the collect button's label and top icon to match the favourite state. The favourite
     * branch returns early, so only one pair is applied.
     */
    private void updateFavoriteIcon(boolean favorite) {
        if (favorite) {
            this.collectButton.setText(2131296966);
            this.collectButton.setCompoundDrawablesWithIntrinsicBounds(0, 2130838601, 0, 0);
            return;
        }
        this.collectButton.setText(2131296965);
        this.collectButton.setCompoundDrawablesWithIntrinsicBounds(0, 2130838599, 0, 0);
    }

    private void showPoiOnMap(PoiObject poi) {
        // Removing the previous highlighted marker keeps exactly one of them on the map as the
        // user pages.
        if (this.currentMarker != null) {
            this.mapFragment.removeOverlay(this.currentMarker);
        }
        this.markerOptions = new MarkerOptions();
        this.markerOptions.icon = getResources().getDrawable(2130838157);
        this.markerOptions.point = poi.point;
        this.markerOptions.title = poi.poiName;
        this.markerOptions.snippet = poi.address;
        // This marker uses a different icon from the per-POI markers, and it is added after them
        // so it draws over the current POI's plain marker.
        this.currentMarker = new MarkerOverlay(this.markerOptions);
        this.mapFragment.addOverlay(this.currentMarker);
    }

    private void initMapFragment() {
        // The fragment must be looked up first, because setMapMode and the RouteController
        // constructor both use mapFragment.
        this.mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.viewMap);
        // The map starts in static mode, with no scroll, zoom or compass, until preview is turned
        // on.
        setMapMode(false);
        this.mapFragment.setMapListener(new PoiMapListener(this));
        // The route controller is created only once and is reused by later preview toggles.
        if (this.routeController == null) {
            initRouteController();
        }
        if (this.pois != null && this.pois.size() > 0) {
            this.points = new MapPoint[this.pois.size()];
            for (int i = 0; i < this.pois.size(); i++) {
                this.points[i] = this.pois.get(i).point;
            }
        }
        this.markers = new ArrayList<>();
        int markerCount = 0;
        for (PoiObject item : this.pois) {
            markerCount++;
            MarkerOptions options = new MarkerOptions();
            options.icon = getResources().getDrawable(2130838621);
            options.point = item.point;
            options.title = item.poiName;
            options.snippet = item.address;
            MarkerOverlay marker = new MarkerOverlay(options);
            this.mapFragment.addOverlay(marker);
            this.markers.add(marker);
        }
        // The map's centre is placed at the middle of the screen, for example (540, 960) on a 1080
        // by 1920 display. After that, moveTo centres the current POI.
        this.mapFragment.setCenterPoint(App.instance.displayMetrics.widthPixels / 2, App.instance.displayMetrics.heightPixels / 2);
        this.mapFragment.moveTo(this.pois.get(this.position).point);
        showPoiOnMap(this.pois.get(this.position));
    }

    private void initRouteController() {
        // The inflated view is not attached or kept. The controller is built on the
        // viewMapContainer already in the content layout.
        LayoutInflater.from(this).inflate(2130903301, null);
        RelativeLayout mapContainer = (RelativeLayout) findViewById(R.id.viewMapContainer);
        this.routeController = new RouteController(this.mapFragment, mapContainer);
        this.routeController.attach(this);
        this.routeController.setSize(mapContainer.getWidth(), mapContainer.getHeight());
        // The controller starts hidden. Preview shows markers through it, and leaving preview
        // dismisses it again.
        this.routeController.dismiss();
    }

    private void setMapMode(boolean isRouteMode) {
        MapOptions opt = new MapOptions();
        opt.zoomControlsEnabled = false;
        // Route mode enables the compass and the scroll and zoom gestures. Rotation, overlooking,
        // zoom buttons and the scale bar stay off in both modes.
        opt.compassEnabled = isRouteMode;
        opt.overlookingGesturesEnabled = false;
        opt.scaleControlEnabled = false;
        opt.scrollGesturesEnabled = isRouteMode;
        opt.zoomGesturesEnabled = isRouteMode;
        opt.rotateGesturesEnabled = false;
        if (isRouteMode) {
            opt.compassPosition = new Point(30, 30);
        }
        this.mapFragment.setOptions(opt);
        // Every mode switch resets the zoom to 17, so zoom changes made during preview are
        // discarded when it ends.
        this.mapFragment.setZoom(17.0f);
    }

    @Override
    protected void onResume() {
        // The favourite state is re-read on each return to the front, so the button follows
        // PoiManager rather than the local toggle. This matters after btnCollect opens another
        // screen without updating the icon.
        this.favorite = this.poiManager.isFavorite(this.pois.get(this.position));
        updateFavoriteIcon(this.favorite);
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    private void setClickListeners() {
        this.previewButton.setOnClickListener(this);
        this.tel2Button.setOnClickListener(this);
        this.showPoiButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);
        this.markButton.setOnClickListener(this);
        this.telButton.setOnClickListener(this);
        this.prevImage.setOnClickListener(this);
        this.nextImage.setOnClickListener(this);
        this.searchNearbyText.setOnClickListener(this);
        this.viewOnMapText.setOnClickListener(this);
        this.sendToCarText.setOnClickListener(this);
        this.markRouteText.setOnClickListener(this);
        // The top bar is wired to this activity only when from is 501, which in turn is only read
        // in single mode. Only then can the imgTopbarBack case run.
        if (this.from == 501) {
            setTopbarClickListener(this);
        }
    }

    private void loadPoiData() {
    }

    @Override
    public void onClick(View view) {
        Uri uri;
        switch (view.getId()) {
            case R.id.imgTopbarBack /*2131494619*/:
                // The top-bar back button selects the current POI before closing, which matches
                // btnMark without the from == 8 step.
                this.poiManager.selectPoi(this.pois.get(this.position));
                finish();
                return;

            case R.id.btnTel /*2131493443*/:
                // The dial intent uses the button's text, which showPoi set from the current POI's
                // phone split. The check on the raw phone field guards against a POI with no
                // number.
                if (this.pois.get(this.position).phone != null && !"".equals(this.pois.get(this.position).phone)) {
                    uri = Uri.parse("tel:" + this.telButton.getText());
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    return;
                }
                return;

            case R.id.btnTel2 /*2131493444*/:
                if (this.pois.get(this.position).phone != null && !"".equals(this.pois.get(this.position).phone)) {
                    uri = Uri.parse("tel:" + this.tel2Button.getText());
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    return;
                }
                return;

            case R.id.imgAnswerPicPrev /*2131493447*/:
                // Position is clamped at 0. At the first POI the map is still recentred and the
                // panel redrawn, but nothing moves.
                if (this.position > 0) {
                    this.position--;
                }
                this.mapFragment.moveTo(this.pois.get(this.position).point);
                showPoiOnMap(this.pois.get(this.position));
                if (this.previewing) {
                    // In preview, the route controller is pointed at the plain marker with the
                    // same index as the new position.
                    this.routeController.showMarker(this.markers.get(this.position));
                }
                showPoi(this.pois.get(this.position));
                return;

            case R.id.imgAnswerPicNext /*2131493448*/:
                // Position is clamped at the last index, in the same way as the prev case.
                if (this.position < this.pois.size() - 1) {
                    this.position++;
                }
                this.mapFragment.moveTo(this.pois.get(this.position).point);
                showPoiOnMap(this.pois.get(this.position));
                if (this.previewing) {
                    this.routeController.showMarker(this.markers.get(this.position));
                }
                showPoi(this.pois.get(this.position));
                return;

            case R.id.btnPreview /*2131493449*/:
                // Preview is ignored while the share panel is open, because both use the space of
                // the POI panel.
                if (!this.sharePanelShown) {
                    this.previewing = !this.previewing;
                    if (this.previewing) {
                        this.poiPanel.setVisibility(View.GONE);
                        this.poiInfoPanel.setVisibility(View.GONE);
                        this.previewButton.setBackgroundDrawable(getResources().getDrawable(2130837755));
                        // The current position is saved so that paging during preview can be
                        // undone on exit.
                        this.previewStartPosition = this.position;
                        DebugLog.log("thh", "position:" + this.position);
                        setMapMode(true);
                        return;
                    }
                    // Leaving preview: restore the POI that was shown before it started
                    this.poiPanel.setVisibility(View.VISIBLE);
                    this.poiInfoPanel.setVisibility(View.VISIBLE);
                    this.previewButton.setBackgroundDrawable(getResources().getDrawable(2130837752));
                    this.position = this.previewStartPosition;
                    // Only the text panel and the camera are restored here. The highlighted marker
                    // is left where paging put it.
                    this.mapFragment.moveTo(this.pois.get(this.position).point);
                    showPoi(this.pois.get(this.position));
                    this.routeController.dismiss();
                    setMapMode(false);
                    return;
                }
                return;

            case R.id.btnShowPoi /*2131493452*/:
                // This toggles between the share panel, with its navigation image, and the normal
                // POI panel. The button's icon and label switch to match.
                this.sharePanelShown = !this.sharePanelShown;
                if (this.sharePanelShown) {
                    this.showPoiButton.setCompoundDrawablesWithIntrinsicBounds(0, 2130838604, 0, 0);
                    this.showPoiButton.setText(2131296964);
                    this.shareLayout.setVisibility(View.VISIBLE);
                    this.naviSearchImage.setVisibility(View.VISIBLE);
                    this.poiPanel.setVisibility(View.GONE);
                    return;
                }
                this.showPoiButton.setCompoundDrawablesWithIntrinsicBounds(0, 2130838606, 0, 0);
                this.showPoiButton.setText(2131296963);
                this.shareLayout.setVisibility(View.GONE);
                this.naviSearchImage.setVisibility(View.GONE);
                this.poiPanel.setVisibility(View.VISIBLE);
                return;

            case R.id.btnCollect /*2131493453*/:
                this.favorite = !this.favorite;
                if (this.favorite) {
                    // Adding goes through the favourite-add screen, passing the POI with from = 3,
                    // unless the caller passed from == 1 and the POI is not from navigation
                    // history. In that case it is added directly and the user is returned to the
                    // search screen.
                    if (this.from != 1 || this.fromNaviHistory) {
                        Map<String, Object> intentData = new HashMap<>();
                        intentData.put("poiObject", this.pois.get(this.position));
                        intentData.put("from", Integer.valueOf(3));
                        this.poiManager.openActivity(FavoriteAddAcitivity.class, intentData);
                        return;
                    }
                    this.poiManager.addFavorite(this.pois.get(this.position));
                    Intent intent = new Intent(this, SearchMainActivity.class);
                    // Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
                    // SearchMainActivity are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // closePage ends this screen after the search screen is started, so back does
                    // not return here.
                    closePage();
                    return;
                }
                // Removing is immediate. The icon is updated and a toast is shown for 1000 ms.
                this.poiManager.removeFavorite(this.pois.get(this.position));
                updateFavoriteIcon(false);
                ToastUtil.show(getResources().getString(2131296969), 1000);
                return;

            case R.id.btnMark /*2131493454*/:
                // When from is 8, the share state is refreshed from the stored
                // "pick_route_expiration" value before the POI is selected.
                if (this.from == 8) {
                    ShareStateManager.getInstance().update(this, PrefsStore.get(this.context).read("pick_route_expiration"));
                }
                this.poiManager.selectPoi(this.pois.get(this.position));
                finish();
                return;

            case R.id.textPoiShareFromHistory /*2131493457*/:
                // The POI is handed over through a static field on DistanceFormatter, and from = 3
                // is sent with the intent to SearchMainActivity.
                DistanceFormatter.pendingPoi = this.pois.get(this.position);
                Intent intent2 = new Intent(this, SearchMainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("from", 3);
                startPage(intent2);
                closePage();
                return;

            case R.id.textPoiShareCancel /*2131493458*/:
                // The map screen is opened with a custom action string and the POI as the "poi"
                // extra. MapStateHelper is reset before this screen closes.
                Intent preview = new Intent("view_poiObject_onmap");
                preview.setClass(this, MapMainActivity.class);
                preview.putExtra("poi", this.pois.get(this.position));
                startPage(preview);
                MapStateHelper.reset();
                closePage();
                return;

            case R.id.textPoiShareCar /*2131493459*/:
                // An analytics event is logged first, and then the current POI is sent through
                // SendPoiTask.
                PageTracker.onEvent(this.context, 2131297391);
                sendPoiRequest();
                return;

            case R.id.textPoiShareFriend /*2131493460*/:
                // The route mark is stored through PoiManager and confirmed with a 2000 ms toast,
                // and then the user returns to the search screen.
                this.poiManager.markRoute(this.pois.get(this.position));
                ToastUtil.show(getResources().getString(2131296971), 2000);
                Intent intent3 = new Intent(this, SearchMainActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startPage(intent3);
                closePage();
                return;

            case R.id.txt_send_back /*2131494726*/:
                // This clears the static picking flag on SendActivity, the same way the hardware
                // back key does in onKeyDown.
                SendActivity.isPicking = false;
                goBack();
                return;

            default:
                return;
        }
    }

    private void sendPoiRequest() {
        // The loading message is shown before the task starts. The POI is captured when the task
        // is built, so paging later does not change what is sent.
        MessageBox.showLoading(this, getString(2131296336));
        // An empty Void array is passed because the task takes no arguments.
        new SendPoiTask(this.pois.get(this.position), new SendPoiCallback(this)).execute(new Void[0]);
    }

    final void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this, 2131361839, this.container);
        // Gravity.BOTTOM and WRAP_CONTENT, so the dialog sits at the bottom and wraps
        // its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.x = 0;
        // The dialog's window is set to bottom gravity, with x = 0, y = -1000 and wrap-content
        // height, and these attributes are applied through onWindowAttributesChanged.
        p.y = -1000;
        p.gravity = Gravity.BOTTOM;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(p);
        // The share text joins resource strings with the POI's name, address and phone, then
        // shareLink. Java string concatenation writes a null field as "null".
        String shareText = "" + getString(2131296341) + getString(2131296338) + this.pois.get(this.position).poiName + getString(2131296339) + this.pois.get(this.position).address + getString(2131296340) + this.pois.get(this.position).phone + " >>>" + this.shareLink + " @" + getString(2131296342);
        dialog.show();
        // The listener is attached after show() and receives the prebuilt text.
        dialog.setOnShareListener(new ShareClickListener(this, shareText));
    }

    public String buildShareText() {
        StringBuilder buf = new StringBuilder();
        buf.append("");
        // A null POI at the current position gives only the newline and link line.
        if (this.pois.get(this.position) != null) {
            String name = this.pois.get(this.position).poiName;
            // An empty or null name is replaced with a fixed placeholder, so the name label is
            // always followed by some text.
            if (name == null || "".equals(name)) {
                name = "快捷点";
            }
            buf.append("地点名称: ");
            buf.append(name);
            String addr = this.pois.get(this.position).address;
            // Address and phone are added only when non-empty. For name "A", an empty address and
            // phone "123", the result is the name label, "A", then the phone label and "123",
            // followed by a newline, the link and the fixed suffix.
            if (!(addr == null || "".equals(addr))) {
                buf.append(" 地址: ");
                buf.append(addr);
            }
            String phone = this.pois.get(this.position).phone;
            if (!(phone == null || "".equals(phone))) {
                buf.append("  电话: ");
                buf.append(phone);
            }
        }
        buf.append("\n");
        // shareLink starts as an empty string, so only the fixed suffix follows unless shareLink
        // is assigned before this call.
        buf.append("" + this.shareLink + " @途安通 ");
        return buf.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so only goBack runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SendActivity.isPicking = false;
            goBack();
            return true;
        }
        // Every key other than back is passed on to the normal activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismiss a showing route overlay before the activity is torn down. There is none when
        // onCreate closed the screen for want of a POI.
        if (this.routeController != null && this.routeController.isShowing()) {
            this.routeController.dismiss();
        }
        super.onDestroy();
    }
}
