/*
 * Lets the user pan the map to a spot, confirm it, and start a route to the point under the map
 * centre. The confirm button reverse-geocodes the map target. A result with an address swaps the
 * waiting dialog for the route dialog and calls startNavi. If guidance is already running, it is
 * ended first and startNavi runs two seconds later. startNavi checks that the current position and
 * the destination are usable, stores start and destination on the current user, adds the
 * destination to history and asks the navi fragment for a route, whose outcome comes back to
 * mHandler.
 */
package com.norveren.app.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.navi.CTBNavi;
import com.norveren.app.search.api.BaiduSearchImpl;
import com.norveren.app.search.api.SearchAPI;

/**
 * 从地图选择位置
 * @Description:在地图上选择一个位置
 */
public class SearchSelectPoiMapActivity extends CTBMapBaseActivity implements View.OnClickListener {
    private TextView text_title;
    private ImageButton imagebutton_left;
    private ImageButton imagebutton_right;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class already holds this activity's handler
        // while its own onCreate runs.
        super.mainThreadHandler = mainThreadHandler;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_poi);
        // onClick reads this inherited field's map status, so it must be set before the confirm
        // button can be pressed.
        mapFragment = (CTBMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_main_map);
        initView();
    }
    
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("地图选点");
        
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setImageResource(cydelor.group.R.drawable.icon_edit_ok);
        imagebutton_right.setOnClickListener(this);
        
        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);
        //隐藏侧边工具栏
        findViewById(R.id.linearlayout_rightside_tools).setVisibility(View.GONE);
    }
    
    /**
     * The "calculating route" dialog, shared by onClick, startNavi and mHandler; any of them may
     * cancel it, and it is null until the first successful geocode.
     */
    private ProgressDialogUtils progress;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_right:
                // This waiting dialog stays up until one of the listener's two branches cancels
                // it.
                EasyProgressDialog.setDefault();
                EasyProgressDialog.showProgressDialog(SearchSelectPoiMapActivity.this, "正在获取位置信息");
                // Geocodes mapFragment's current camera target, i.e. whatever point sits at the
                // map centre at the moment of the click, not a tapped point.
                BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(mapFragment.getMapStatus().target, new BaiduSearchImpl.ReverseGeocodeListener() {
                    
                    @Override
                    public void error(String info) {
                        EasyProgressDialog.cancelProgressDialog();
                        Toast.makeText(SearchSelectPoiMapActivity.this, "位置信息获取失败", Toast.LENGTH_LONG).show();
                    }
                    
                    @Override
                    public void callback(final PoiObject poiObject) {
                        try{
                            // Treats a missing result or an empty address as a failure. Such a
                            // result gets the same toast as an error callback.
                            if (poiObject == null || (poiObject != null && poiObject.getAddress().equalsIgnoreCase(""))){
                                EasyProgressDialog.cancelProgressDialog();
                                Toast.makeText(SearchSelectPoiMapActivity.this, "位置信息获取失败", Toast.LENGTH_LONG).show();
                            } else {
                                EasyProgressDialog.cancelProgressDialog();
                                // Cancels a dialog left from an earlier confirm before making a
                                // new one, so repeated confirms never stack route dialogs.
                                if (progress != null) {
                                    progress.cancel();
                                }
                                progress = new ProgressDialogUtils(SearchSelectPoiMapActivity.this, "正在计算路线", null);
                                progress.show();
                                CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
                                // Active guidance is ended by pushing the navigation-ended event
                                // into the fragment, then the route request waits 2000 ms on
                                // mHandler. Because onDestroy clears mHandler, leaving the screen
                                // within those two seconds drops the request.
                                if (naviFragment!=null && naviFragment.isGuiding()) {
                                    naviFragment.onEventUpdate(naviFragment.getCTBNavi(), CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
                                    mHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            startNavi(poiObject);
                                        }
                                    }, 2000);
                                } else {
                                    startNavi(poiObject);
                                }
                            }
                        } catch (Exception e) {
                            
                        }
                    }
                });
                break;
            // The left button leaves the screen without choosing a point.
            case R.id.imagebutton_left:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Given to the base class in onCreate; it handles no message types, so every message falls
     * through to default.
     */
    public MainHandler mainThreadHandler = new MainHandler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                
                default:
                    break;
            }
        };
    };
    
    /**
     * Registered as the navi fragment's error handler in startNavi. NAVI_WITH_REQUEST_ROUTE_DIALOG
     * closes the route dialog and this screen; CLOSE_ERROR_NAVI closes only the dialog.
     */
    private Handler mHandler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The route request finished: the dialog is closed and the screen finishes,
                // handing control back to whatever started it.
                case MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
                    if (progress != null) {
                        progress.cancel();
                    }
                    finish();
                    break;
                // The navigation error was closed: only the dialog goes, and the user stays on the
                // map to pick again.
                case MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
                    if (progress != null) {
                        progress.cancel();
                    }
                    break;
                
                default:
                    break;
            }
        };
    };
    
    @Override
    public boolean enableLocationRequest() {
        return false;
    }
    
    /**
     * Registers mHandler before any check, so outcomes of the route request below are posted back
     * to this screen.
     */
    private void startNavi(PoiObject dest) {
        CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
        if (naviFragment != null) {
            naviFragment.setErrorOccurredHandler(mHandler);
        }
        // A current position of exactly 0,0 is taken as "no fix yet". The dialog is cancelled and
        // no route is requested.
        if (getCurrentUser().currentLat == 0 && getCurrentUser().currentLng == 0) {
            if (progress != null) {
                progress.cancel();
            }
            Toast.makeText(SearchSelectPoiMapActivity.this, "正在定位中，无法启动导航...", Toast.LENGTH_SHORT).show();
        } else if (dest == null || dest.getLocation() == null || dest.getAddress().equalsIgnoreCase("") || dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address)) || dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address_error))) {
            if (progress != null) {
                progress.cancel();
            }
            Toast.makeText(SearchSelectPoiMapActivity.this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
        } else {
            // The stored label is the name, or the address when the name is empty. For example, a
            // name of "" and an address of "Park Road 5" store "Park Road 5".
            getCurrentUser().naviDestAddress = (dest.getName().equalsIgnoreCase("") ? dest.getAddress() : dest.getName());
            getCurrentUser().naviDestLat = dest.getLocation().latitude;
            getCurrentUser().naviDestLng = dest.getLocation().longitude;
            
            SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);
            
            boolean isCommonNavi = true;
            if (isCommonNavi) {
                // Route options from settings, with their defaults: avoid congestion on, regulate
                // off, no-highway off.
                boolean isNaviAwayCrowd = SettingPreferences.getSettingValue(SearchSelectPoiMapActivity.this, "navi_away_crowd", true);
                boolean isRegulate = SettingPreferences.getSettingValue(SearchSelectPoiMapActivity.this, "navi_regulate", false);
                boolean isNavigateAvoidHighSpeed = SettingPreferences.getSettingValue(SearchSelectPoiMapActivity.this, "navi_no_high_speed", false);// 不走高速
                // The time rule is the default. Turning on the no-highway setting switches it to
                // the fewer-highways rule.
                CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
                if (isNavigateAvoidHighSpeed) {
                    rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
                }
                // The start is the device's current location, wrapped as a PoiObject.
                naviFragment.requestRouteWithRule(rule, new PoiObject(getMyLocation()), dest, false, isRegulate, isNaviAwayCrowd);
            } else {
                naviFragment.requestRouteWithSummerCloud(new PoiObject(getMyLocation()), dest);
            }
            // The start fields are copied from the current user only after the route has been
            // requested, then persisted together with the destination fields by saveCurrentToDisk.
            getCurrentUser().naviStartAddress = getCurrentUser().address;
            getCurrentUser().naviStartLat = getCurrentUser().currentLat;
            getCurrentUser().naviStartLng = getCurrentUser().currentLng;
            // 保存起点信息
            saveCurrentToDisk();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clears the error handler so the navi fragment stops posting to this activity once it is
        // gone, and drops any pending delayed route request.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (CTBNaviFragment.getInstance() != null) {
            CTBNaviFragment.getInstance().setErrorOccurredHandler(null);
        }
    }
    
}
