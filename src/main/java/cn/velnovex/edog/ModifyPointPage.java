/*
 * Shows the points in the points list one at a time, each with its details and a single
 * highlighted marker on the map, and lets the user step through them or ask for the current one to
 * be deleted over the network. onCreate wires up the views and starts an UpdatePointsTask, seeded
 * with the stored last-update date, whose result goes to updateListener. currentIndex is the
 * shared cursor. Every navigation step changes it and then calls updateNavButtons,
 * showPointParameter and showPointOnMap in that order. overlayIndex and overlayId remember the one
 * overlay this page inserted, so the next call can remove and un-highlight it. Each network task
 * is registered with taskManager so onDestroy can cancel it.
 */
package cn.velnovex.edog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.data_service.UserPoint;
import cn.velnovex.storage.AppHelper;
import cn.velnovex.task.CellLookupCallback;
import cn.velnovex.task.CellLookupTask;
import cn.velnovex.task.UpdateManager;
import cn.velnovex.util.AppSettings;
import cn.velnovex.util.PointIcons;

import com.sydedex.mapapi.MapActivity;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.ae;
import com.sydedex.mapapi.n;
import com.sydedex.mapapi.w;

import java.util.List;

/**
 * Handles clicks for the previous, next and delete buttons itself, which is why onClick switches
 * on the view id.
 */
public class ModifyPointPage extends MapActivity implements View.OnClickListener {

    /**
     * Only one delete request runs at a time; a new one starts only when this is null or no longer
     * running.
     */
    private CellLookupTask deleteTask;
    private CellLookupTask updateTask; // 联网更新列表

    protected UpdateManager taskManager = new UpdateManager(); // 任务管理器

    ProgressDialog progressDialog = null; // 进度提示对话框

    // 数据存储
    AppHelper dbHelper;

    // 地图视图
    MapView mapView;
    private ae mapController; // 地图控制器
    /**
     * Holds the collection size minus one at the moment the marker was inserted, so the marker
     * itself sits at overlayIndex + 1; it is -1 when no marker is shown.
     */
    private int overlayIndex = -1; // 当前显示的地点在mapView覆盖物中的索引
    /**
     * Point id whose marker is currently highlighted in overlayManager, or -1 when none is.
     */
    private int overlayId = -1; // 当前覆盖物ID
    PointOverlayManager overlayManager = null; // 覆盖物管理器
    private ImageButton prevButton = null; // 上一个地点
    private ImageButton nextButton = null; // 下一个地点
    private ImageButton deleteButton = null; // 删除
    final String uapPath = "/uap.jsp?";
    final String dupPath = "/dup.jsp?";

    // 数据存储
    public List points = null; // 列出的地点

    // 地点信息
    private TextView titleView = null;
    private TextView typeView = null;
    private TextView directionView = null;
    private TextView ratingView = null;
    private ImageView iconView = null;

    // 导航状态
    public int currentIndex = 0; // 当前显示的点
    public final String lastUpdateKey = "lastUpdateDate";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(r);
        setContentView(R.layout.map_view);
        dbHelper = new AppHelper(this);

        mapView = (MapView) this.findViewById(R.id.mapView);// 获得MapView对象
        mapView.i();
        mapController = mapView.e();
        MapView.k();
        mapController.a(18);

        Drawable defaultIcon = this.getResources().getDrawable(
                R.drawable.map_flag);
        // The default flag drawable is handed to the manager, and taps it detects are routed to
        // the same mapListener used by the single marker.
        overlayManager = new PointOverlayManager(defaultIcon, this);
        overlayManager.setOnTapListener(mapListener); // 加载监听器

        // 绑定动作按钮
        prevButton = (ImageButton) this.findViewById(R.id.buttonNavPrevious);
        nextButton = (ImageButton) this.findViewById(R.id.buttonNavNext);
        deleteButton = (ImageButton) this.findViewById(R.id.buttonNavDelete);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // 点属性
        titleView = (TextView) this.findViewById(R.id.mapViewPointTitle);
        typeView = (TextView) this.findViewById(R.id.mapViewPointType);
        directionView = (TextView) this
                .findViewById(R.id.mapViewPointDirection);
        ratingView = (TextView) this.findViewById(R.id.mapViewPointRating);
        iconView = (ImageView) this.findViewById(R.id.mapViewPointImage);

        RelativeLayout modifyLayout = (RelativeLayout) this
                .findViewById(R.id.layoutMap);
        modifyLayout.setVisibility(View.GONE);

        // 更新数据列表
        if (updateTask == null
                || updateTask.getStatus() != AsyncTask.Status.RUNNING) {
            // On a new activity updateTask is still null, so a refresh starts every time onCreate
            // runs.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            // Falls back to the fixed date string "20110101" when no update date has been stored
            // in this activity's private preferences.
            String lastUpdate = settings.getString(AppSettings.getLastUpdateKey(), "20110101");

            Log.d("EDOG", "last update time: " + AppSettings.getLastUpdateKey() + "time: "
                    + lastUpdate);
            // The last-update string is the task's only parameter. Registering it with taskManager
            // lets onDestroy cancel it along with any delete task.
            updateTask = new UpdatePointsTask(this, (byte) 0);
            updateTask.setCallback(updateListener);
            updateTask.execute(lastUpdate);

            taskManager.addTask(updateTask);
        }
    }

    /**
     * Tear-down runs in a fixed order: running tasks are cancelled first, then references are
     * dropped, the overlay manager is released and the view tree is unhooked. super.onDestroy and
     * a forced collection come only after all of this.
     */
    @Override
    protected void onDestroy() {

        if (updateTask != null) {
            updateTask.cancel(true);
        }

        taskManager.cancelAll();

        points = null;
        taskManager = null;
        mapView = null;
        overlayManager.release();
        overlayManager = null;

        View view = this.findViewById(R.id.layoutRoot);
        // Starts from the root layout, so every view and drawable in the page is detached.
        recycleViews(view);

        super.onDestroy();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
    }

    // 解除所有View背景的回调，并清空所有子View
    private void recycleViews(View v) {

        // Walks the tree depth first. Each background drawable's callback is cleared so it no
        // longer points back at its view. Children are visited before removeAllViews, because
        // removing them first would leave nothing to visit.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        if (v instanceof ViewGroup) {
            for (int idx = 0; idx < ((ViewGroup) v).getChildCount(); ++idx) {
                recycleViews(((ViewGroup) v).getChildAt(idx));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    // 删除地点的回调
    private CellLookupCallback deleteListener = new DeleteCallback(this);

    // 更新地图数据的回调
    private CellLookupCallback updateListener = new UpdateCallback(this);

    // 监听器，处理地图上地点被点击的事件
    private final w mapListener = new PointTapListener(this);

    // 选中某一个点
    public final void selectPoint(int id) {
        // Scans the whole list without stopping, so with duplicate ids the last match wins. With
        // no match currentIndex is left unchanged, and a null list returns at once.
        int size = 0;
        if (points != null) {
            size = points.size();
        } else {
            return;
        }

        // 循环列表
        for (int counter = 0; counter < size; counter++) {
            UserPoint point = (UserPoint) points.get(counter);

            // 如果id对应，则选中
            if (point.id == id)
                currentIndex = counter;
        }
    }

    // 显示地点参数
    public final void showPointParameter() {
        // Expects getCurrentPoint to return a point, so points must be loaded and currentIndex in
        // range before this is called.
        UserPoint point = getCurrentPoint();

        Log.d("ModifyPointPage", point.toString());

        titleView.setText(point.user + " 于" + point.time.toLocaleString()
                + " 添加");
        typeView.setText("类型: "
                + PointIcons.getTypeName(point.type, point.speed, true));

        // The text matches only the exact values 1, 2, 4 and 8. A combined value such as 3 falls
        // through to "其他方向".
        String directionText = "";
        if (point.dir == 1)
            directionText = "由南向北";
        else if (point.dir == 2)
            directionText = "由西向东";
        else if (point.dir == 4)
            directionText = "由北向南";
        else if (point.dir == 8)
            directionText = "由东向西";
        else
            directionText = "其他方向";

        directionView.setText("方向: " + directionText);
        StringBuilder builder = new StringBuilder();
        builder.append("好评: " + point.pos + "      差评: " + point.neg + "       状态: ");

        // rel of zero or less is treated as deleted. The same test greys out the marker in
        // showPointOnMap and blocks a repeat delete in onClick.
        if (point.rel <= 0)
            builder.append("已删除");
        else
            builder.append("正常");

        ratingView.setText(builder.toString());
        // The icon tests read dir as bit flags in the order 1, 2, 4, 8, so a later bit overwrites
        // an earlier one. For dir = 3 the text reads "其他方向" but the east icon is shown. With no
        // bit set, the icon from the previous point stays.
        if ((point.dir & 1) != 0) {
            iconView.setImageResource(R.drawable.map_point_direction_north);
        }

        if ((point.dir & 2) != 0) {
            iconView.setImageResource(R.drawable.map_point_direction_east);
        }

        if ((point.dir & 4) != 0) {
            iconView.setImageResource(R.drawable.map_point_direction_south);
        }

        if ((point.dir & 8) != 0) {
            iconView.setImageResource(R.drawable.map_point_direction_west);
        }
    }

    // 更新导航按钮信息
    public final void updateNavButtons() {
        // 上一个按钮
        if (currentIndex == 0) {
            // With three points: index 0 disables previous and enables next, and index 2 enables
            // previous and disables next. When points is null, previous is disabled only at index
            // 0, and next keeps its current state.
            prevButton.setEnabled(false);
        } else if ((points != null && points.size() > 0) && currentIndex != 0) {
            prevButton.setEnabled(true);
        }

        // 下一个按钮
        if (points != null && currentIndex >= (points.size() - 1)) {
            nextButton.setEnabled(false);
        } else if (points != null && currentIndex < (points.size() - 1)) {
            nextButton.setEnabled(true);
        }
    }

    // 获取当前的点
    public final UserPoint getCurrentPoint() {
        // Returns null when the list is not loaded or the index is past its end; currentIndex is
        // assumed never to go negative.
        if (points != null && currentIndex < points.size()) {
            return (UserPoint) points.get(currentIndex);
        } else {
            return null;
        }
    }

    // 显示点到地图
    public final void showPointOnMap() {
        // 定位地图
        if (mapController != null) {
            // Re-centres the map on the current point first, using its lng and lat each multiplied
            // by 10, and then swaps the marker. When mapController exists but there is no current
            // point, the method returns before touching the markers.
            UserPoint point = getCurrentPoint();
            if (point != null) {

                n p = new n(point.lng * 10,
                        point.lat * 10);
                mapController.b(p);
                mapController.a(17);
            } else {
                return;
            }
        }

        // 载入当前点的Overlay
        UserPoint point = getCurrentPoint();
        // If no marker drawable exists for this type and speed, nothing is drawn and the previous
        // marker is left in place.
        Drawable flag = PointIcons.getMarker(this.getResources(),
                point.type, point.speed);
        if (flag != null) {
            // 是否有效点
            if (point.rel <= 0) {
                flag = PointIcons.getDisabledMarker(flag);
            }

            // 删除原有overlay
            if (overlayIndex >= 0 && overlayId != -1) {
                // Un-highlights the previous marker before its id is forgotten.
                overlayManager.setHighlighted(overlayId, false);
                overlayId = -1;

                // If the marker was inserted when the collection had 3 entries, overlayIndex is 2.
                // The guard 2 < 4 then passes, and remove(3) takes out exactly that marker.
                if (overlayIndex < mapView.f().size())
                    mapView.f().remove(overlayIndex + 1);
                overlayIndex = -1;
            }

            // 显示新的
            PointOverlay item = new PointOverlay(flag);
            // 设置覆盖物图标在地图中的坐标
            item.setPoint(new n(point.lng * 10,
                    point.lat * 10),
                    PointIcons.getTypeName(point.type, point.speed, false),
                    "" + point.id);
            item.prepare();
            item.setMapView(mapView);

            // 保存到覆盖物列表中
            overlayIndex = mapView.f().size() - 1;
            // The new marker is appended at position size, just after overlayIndex. If the
            // collection is empty, overlayIndex is -1, nothing is added and overlayId stays -1.
            if (overlayIndex >= 0) {
                item.setOnTapListener(mapListener);
                // add overlay to map
                mapView.f().add(overlayIndex + 1, item);
                overlayManager.setHighlighted(point.id, true);
                overlayId = point.id;
            }
        }
    }

    // 按钮响应
    @Override
    public void onClick(View view) {
        // Next and previous re-check their bounds even though the buttons are disabled at the
        // ends. The delete tap is rejected for points already deleted and for points that have
        // positive ratings.
        switch (view.getId()) {

        case R.id.buttonNavNext:
            if (points != null && currentIndex < (points.size() - 1)) {
                currentIndex++;
                updateNavButtons();
                showPointParameter();
                showPointOnMap();
            }

            break;

        case R.id.buttonNavPrevious:
            if (currentIndex > 0) {
                currentIndex--;
                updateNavButtons();
                showPointParameter();
                showPointOnMap();
            }

            break;

        // delete
        case R.id.buttonNavDelete:
            if (points != null && currentIndex < points.size()) {

                UserPoint point = getCurrentPoint();
                if (point.rel <= 0) {
                    Toast.makeText(this, "该危险区域已经删除。", Toast.LENGTH_SHORT)
                            .show();

                } else if (point.pos > 0) {
                    // Any positive rating count blocks deletion, and the dialog's button is
                    // handled by DeleteFailedDialogListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("删除失败");
                    builder.setMessage("已有多个用户给出好评，无法删除此点。");
                    builder.setPositiveButton("确定", new DeleteFailedDialogListener(this));
                    builder.show();
                } else {
                    // 获得点的ID号码
                    int idToDelete = point.id;

                    // 通过网络删除
                    if (deleteTask == null
                            || deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // The point id is sent as its decimal string. If a delete is still
                        // running, the tap is ignored without feedback.
                        deleteTask = new DeletePointTask(this, (byte) 0);
                        deleteTask.setCallback(deleteListener);
                        deleteTask.execute(idToDelete + "");

                        taskManager.addTask(deleteTask);
                    }
                }

            }
            break;
        }
    }

}
