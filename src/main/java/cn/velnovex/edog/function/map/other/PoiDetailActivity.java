/*
 * Shows the details of one point of interest passed as JSON in the "poi_item" intent extra.
 * onCreate parses it into poiItem, centres a MapView on it with a PoiOverlay and registers a
 * NaviReceiver, then bindPoiData fills the labels and gives the navigate, drive, share and action
 * views the one shared ActionClickListener. Sharing takes two steps: fetchShareUrl builds a query
 * string and message text and asks ShareManager for a URL through a ShareCallback, and shareByType
 * sends a URL and text to Sina, Tencent, SMS or WeChat. planRoute hands the destination to the
 * navi manager and requests a route, and showRouteError turns a failing result code into a dialog.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.model.RouteRequest;
import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.ShareManager;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.widget.MenuPopup;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.api.sns.UMSnsService;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailActivity extends BaseMapActivity {
    private TextView nameView = null;
    private TextView addressView = null;
    private TextView phoneView = null;
    private TextView distanceView = null;

    private TextView actionView = null;

    /**
     * Assigned only in onCreate; it stays null if the JSON extra cannot be parsed, and in that
     * case the screen finishes before any view is bound.
     */
    PoiItem poiItem = null;

    private ImageView mapImage = null;
    private NaviReceiver naviReceiver = null;

    private LinearLayout navLayout, driveLayout, shareLayout;
    private ImageView favoriteIcon;
    private TextView favoriteLabel;

    /**
     * One listener instance serves the navigate, drive, share and action views, so it must tell
     * them apart by view.
     */
    private View.OnClickListener clickListener = new ActionClickListener(this);
    boolean pendingShare = false;

    GeoPoint location;
    private MapView mapView;
    private com.amap.mapapi.map.e mapController;

    private PoiCallback callback = new PoiCallbackImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_poi_detail);
        initTitleBar();

        // On JSONException the trace is printed and the screen is closed, since there is no
        // PoiItem to show.
        String poiData = getIntent().getStringExtra("poi_item");
        try {
            poiItem = AppStore.parsePoiItem(new JSONObject(poiData));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        /* Setup map */
        mapView = new MapView(this);
        setMapType(MapActivity.n_2);
        RelativeLayout mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        mapContainer.addView(mapView);

        // Kept as a field so the overlay and other helpers can read the POI point after onCreate.
        location = poiItem.e();
        mapController = mapView.getController();
        mapController.a(location);
        mapController.c(15);
        mapView.getOverlays().add(new PoiOverlay(this));

        // Registered here and unregistered in onDestroy; onDestroy checks for null because a parse
        // failure returns early, before the receiver exists.
        naviReceiver = new NaviReceiver(this, this);
        naviReceiver.register("com.autonavi.action.INTENT_ACTION_NAVI");

        // Runs last, because it needs poiItem parsed and the content layout inflated.
        bindPoiData();
    }

    private void initTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.text_poi_back);
        getRightButton().setText(R.string.button_back);
        setTitleRes(R.string.text_keys_location);
        setLeftButtonListener(new PoiBackListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open MenuPopup, and only otherwise exits with the animation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (MenuPopup.isShowing()) {
                    MenuPopup.dismiss();
                } else {
                    exitWithAnimation();
                }

                break;
            default:
                break;
        }

        // The event is passed to super in every case, so the base class also sees the back key
        // after the handling above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        if (naviReceiver != null) {
            naviReceiver.unregister();
        }
        super.onDestroy();
    }

    private void bindPoiData() {
        // Guards against a missing poiItem; when it is null, no view is looked up or wired.
        if (poiItem != null) {
            nameView = (TextView) findViewById(R.id.text_poi_name);
            String poiName = poiItem.c();
            // Null or empty names are replaced by a fixed label so the name view is never left
            // blank.
            if (poiName == null || "".equals(poiName)) {
                poiName = "未命名";
            }
            nameView.setText(poiName);

            addressView = (TextView) findViewById(R.id.text_poi_addr);
            // The trimmed text must be longer than one character; a value like " - " trims to "-",
            // has length 1, and hides the row.
            if (poiItem.d().trim().length() > 1) {
                addressView.setText("地址: " + poiItem.d());
            } else {
                addressView.setVisibility(View.GONE);
            }

            phoneView = (TextView) findViewById(R.id.text_poi_tel);
            if (poiItem.f().trim().length() > 1) {
                phoneView.setText("电话: " + poiItem.f());
            } else {
                phoneView.setVisibility(View.GONE);
            }

            String tel = poiItem.f().trim();
            // String.split never returns null and returns at least one element, even for "", so
            // tels[0] always exists; the result is only logged.
            String[] tels = tel.split(";");
            if (tels != null && tels.length > 0) {
                DebugLog.log(" tel split ok  " + tels[0] + " " + isValidPhone(tels[0]));
            }

            distanceView = (TextView) findViewById(R.id.text_poi_distance);
            distanceView.setText("距离:" + AppStore.formatDistance(AppStore.getCurrentLocation(), poiItem.e()));

            navLayout = (LinearLayout) findViewById(R.id.text_navigate);
            navLayout.setOnClickListener(clickListener);
            driveLayout = (LinearLayout) findViewById(R.id.text_drive);
            driveLayout.setOnClickListener(clickListener);
            favoriteIcon = (ImageView) findViewById(R.id.poi_favorite_icon);
            favoriteLabel = (TextView) findViewById(R.id.poi_favorite_label);
            // An existing favorite gets state 0 (remove look); anything else gets state 1 (add
            // look).
            if (AppStore.isFavorite(new FavoriteInfo(poiItem))) {
                setFavoriteState(0);
            } else {
                setFavoriteState(1);
            }
            shareLayout = (LinearLayout) findViewById(R.id.text_share);
            shareLayout.setOnClickListener(clickListener);

            mapImage = (ImageView) findViewById(R.id.img_map_image);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker_32);
            // The angle is divided by 10 before rotating the marker; for example, 450 from
            // angleBetween gives a 45.0F rotation.
            float angle = AppStore.angleBetween(AppStore.getCurrentLocation(), poiItem.e()) / 10.0F;
            bitmap = AppStore.rotateBitmap(bitmap, angle);
            mapImage.setImageBitmap(bitmap);

            actionView = (TextView) findViewById(R.id.text_action);
            actionView.setOnClickListener(clickListener);
        }
    }

    /**
     * State 0 shows the fav drawable with the remove label; any other value shows the favorite
     * drawable with the add label.
     */
    final void setFavoriteState(int state) {
        if (state == 0) {
            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.fav));
            favoriteLabel.setText("删除");
        } else {
            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.favorite));
            favoriteLabel.setText("收藏");
        }
    }

    public void showOptionsDialog() {

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("vendor", "/pid/#", 101);

        DebugLog.log("scheme: " + matcher.toString());

        // The sheet items come from opt_poi_detail, and the choice is handled by
        // ActionSheetListener.
        String[] content = getResources().getStringArray(R.array.opt_poi_detail);
        ActionSheet.show(this, getString(R.string.text_share), content,
                null, new ActionSheetListener(this));

    }

    /**
     * Types 0 and 1 post the same text, arg plus newline plus url plus a fixed tag, to Sina or
     * Tencent; 2 opens the SMS composer; 3 sends a WeChat webpage message; any other type does
     * nothing.
     */
    public void shareByType(int type, String arg, String url) {

        if (type == 0 || type == 1) {
            ShareResultListener shareListener = new ShareResultListener(this);
            if (type == 0) {
                UMSnsService.shareToSina(this, arg + "\n" + url
                        + "\n来自#示例出行#", shareListener);
            } else if (type == 1) {
                UMSnsService.shareToTenc(this, arg + "\n" + url
                        + "\n来自#示例出行#", shareListener);
            }
        } else if (type == 2) {
            // startActivity throws if no app handles the SMS intent, and the catch turns that into
            // a message dialog instead of a crash.
            try {
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        smsToUri);
                mIntent.putExtra("sms_body", arg + "\n" + url
                        + "\n来自#示例出行#");
                mIntent.setType("vnd.android-dir/mms-sms");
                startActivity(mIntent);
            } catch (Exception e) {

                DialogUtil.showMessage(PoiDetailActivity.this,
                        AppStore.loadString(R.string.share_failed),
                        AppStore.loadString(R.string.text_sms_not_supported), 0);
            }
        } else if (type == 3) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = AppStore.loadString(R.string.share_poi_wx_title);
            msg.description = AppStore.loadString(R.string.share_poi_wx_desc1) + poiItem.c() + "\n" + AppStore.loadString(R.string.share_poi_wx_desc2) + poiItem.d();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession sends the page to a WeChat chat and not to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            ShareManager.getInstance().getWxApi().sendReq(req);


        }

    }

    // Unique transaction id for the WeChat request
    private String buildTransaction(final String type) {
        // For "webpage" this yields "webpage" followed by the current millisecond count; a null
        // type yields the bare count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void fetchShareUrl(final int type) {

        // Only the upper bound is checked, so any type of 3 or less starts a URL request.
        if (type <= 3) {

            ProgressUtil.showCancelable(PoiDetailActivity.this,
                    AppStore.loadString(R.string.progress_retrieving),
                    new ProgressCancelListener(this));

            // Builds a query string such as
            // "ver=1.0&name=...&addr=...&appName=00000001&tel=...&ll=x,y".
            StringBuilder args = new StringBuilder();
            args.append("ver=1.0");
            args.append("&name=");
            // If encoding throws, for example a NullPointerException on a null value, the trace is
            // printed and "&name=" stays empty with no addr part.
            try {
                args.append(URLEncoder.encode(poiItem.c(), "UTF-8"));
                if (poiItem.d().trim().length() > 1) {
                    args.append("&addr=");
                    args.append(URLEncoder.encode(poiItem.d(), "UTF-8"));
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }
            args.append("&appName=");
            args.append("00000001");
            if (poiItem.f().trim().length() > 1) {
                args.append("&tel=");
                args.append(poiItem.f());
            }
            args.append("&ll=");
            // The two coordinates of poiItem.e() are divided by 1E6, b() first and then a(); for
            // example, 116400000 becomes 116.4.
            args.append(poiItem.e().b() / 1E6);
            args.append(",");
            args.append(poiItem.e().a() / 1E6);

            // The message text follows the same rules as the query: the address and phone lines
            // are added only when their trimmed text is longer than one character.
            StringBuffer shareMsgBuffer = new StringBuffer();
            shareMsgBuffer.append(AppStore.loadString(R.string.share_poi_wx_title));
            shareMsgBuffer.append("\n");
            shareMsgBuffer.append(AppStore.loadString(R.string.share_poi_wx_desc1));
            shareMsgBuffer.append(poiItem.c());
            if (poiItem.d().trim().length() > 1) {
                shareMsgBuffer.append("\n");
                shareMsgBuffer.append(AppStore.loadString(R.string.share_poi_wx_desc2));
                shareMsgBuffer.append(poiItem.d());
            }

            if (poiItem.f().trim().length() > 1) {
                shareMsgBuffer.append("\n");
                shareMsgBuffer.append(AppStore.loadString(R.string.share_poi_wx_desc3));
                shareMsgBuffer.append(poiItem.f());
            }

            RouteRequest rr = new RouteRequest(poiItem, poiItem.d());
            rr.setSelected(true);
            rr.setSaved(false);
            pendingShare = false;

            // The request is asynchronous; ShareCallback gets the type and the message text so the
            // result can be shared once the URL arrives.
            ShareManager.getInstance().requestShareUrl(poiItem, args.toString(), type,
                    new ShareCallback(this, type, shareMsgBuffer));
        }

    }

    final void planRoute() {
        GeoPoint end = poiItem.e();
        App.getNaviManager().SetDestNameAndLL(poiItem.c(), new MapPoint(end.a(), end.b()), poiItem.d());

        // Both values are divided by 1E6 and passed in the order a(), b().
        double[] locations = new double[]{end.a() / 1E6,
                end.b() / 1E6};
        int drivingPolicy = AppSettings.getInstance().getRoutePolicy();
        // Caps the stored route policy at 4; for example, a stored 6 is sent as 4.
        if (drivingPolicy >= 5) {
            drivingPolicy = 4;
        }

        float distance = AppStore.distance(AppStore.getCurrentLocation(), end);

        // Below 50, a timed notice is shown and no route is requested.
        if (distance < 50) {
            DialogUtil
                    .showMessage(PoiDetailActivity.this, "提示", "起终点距离不足1公里，建议步行前往。",
                            3000);
        } else {
            App.getTbt().requestRoute(drivingPolicy, 1,
                    locations);

            // Checks first so a second tap does not stack a second progress dialog.
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(PoiDetailActivity.this, "正在计算");
            }
        }
    }

    public void backToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a running MainActivity and finishes the activities above
        // it in the task; this screen is then finished explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(intent);
        finish();
    }

    public static boolean isValidPhone(String telPhone) {

        // Accepts an optional bracketed 3-4 digit prefix, then 3-4 digits, then 5-8 digits, with
        // optional "-" or space between the groups; "010-1234-56789" matches, "010 1234 5678" does
        // not, because the last group is only 4 digits.
        String p1 = "^\\(?(\\d{3,4})\\)?[- ]?(\\d{3,4})[- ]?(\\d{5,8})$";
        Pattern ph1 = Pattern.compile(p1);
        Matcher telMatcher1 = ph1.matcher(telPhone);

        String p2 = "^\\(?(\\d{3,4})\\)?[- ]?(\\d{3,6})[- ]?(\\d{4,6})$";
        Pattern ph2 = Pattern.compile(p2);
        Matcher telMatcher2 = ph2.matcher(telPhone);

        return telMatcher1.matches();
    }


    /**
     * Progress is dismissed before any branch, so it never stays on screen after a route result.
     */
    public void showRouteError(int error) {
        ProgressUtil.dismiss();
        // Code 1 leaves for MainActivity instead of showing a dialog.
        if (error == 1) {
            backToMain();
        } else {
            // Codes outside 2 to 11 keep this default text.
            String errorText = "网络失败";
            switch (error) {
                case 2:
                    errorText = "网络超时";
                    break;
                case 3:
                    errorText = "网络失败";
                    break;
                case 4:
                    errorText = "请求参数错误";
                    break;
                case 5:
                    errorText = "返回数据格式错误";
                    break;
                case 6:
                    errorText = "起点周围没有道路";
                    break;
                case 7:
                    errorText = "起点在步行街";
                    break;
                case 8:
                    errorText = "终点周围没有道路";
                    break;
                case 9:
                    errorText = "终点在步行街";
                    break;
                case 10:
                    errorText = "途经点周围没有道路";
                    break;
                case 11:
                    errorText = "途经点在步行街";
                    break;
            }

            DialogUtil.showMessage(PoiDetailActivity.this,
                    "路径计算失败", errorText, 0);
        }
    }

    /**
     * Returns false only for a null or empty key; true means the search was started, not that
     * anything was found.
     */
    final boolean searchPois(String searchKey, boolean showProgress) {
        boolean validKey = true;

        if (searchKey == null || "".equals(searchKey)) {
            ToastUtil.show("搜索内容不能为空", 0);
            validKey = false;
        } else {
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(this, "正在搜索...");
            }

            // The key is stored through AppStore before the search runs around poiItem.e(), and
            // SearchCallback gets the key with the results.
            AppStore.addFavorite(searchKey);
            AccountManager.getInstance().searchPoi(searchKey, poiItem.e(), 0, 10, "city", true,
                    new SearchCallback(this, searchKey));
        }
        return validKey;
    }
}
