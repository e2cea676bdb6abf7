/*
 * Shows a grid of camera and hazard types for the user to pick when adding a camera. onCreate
 * sizes the items from the screen resolution and builds one map per type, holding a "title" text
 * and an "img" drawable id. It hands the list to CameraTypeAdapter and sends taps to
 * CameraTypeClickListener. onPause and onResume report the screen to the analytics agent.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.velnovex.common.AppSettings;

public class AddCameraListView extends Activity {
    GridView gridView;
    private CameraTypeAdapter adapter;

    /**
     * Item size in pixels; onCreate lowers it for small screens and otherwise keeps 140.
     */
    int itemWidth = 140;
    int itemHeight = 140;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = AppSettings.screenWidth;
        int height = AppSettings.screenHeight;
        System.out.println("w:" + width);
        System.out.println("h:"+ height);
        // Only exact resolutions match: 320x480 gives 56, 240x320 gives 24, and 480x800 or any
        // other size keeps 140.
        if(width == 320 && height == 480) {
            itemWidth = 56;
            itemHeight = 56;
        }else
        if(width == 240 && height == 320) {
            itemWidth = 24;
            itemHeight = 24;
        }
        else if(width == 480 && height == 800) {
            itemWidth = 140;
            itemHeight = 140;
        }
        // setContentView must come before findViewById, or the grid lookup finds nothing.
        setContentView(R.layout.add_camera_list);
        gridView = (GridView) AddCameraListView.this
                .findViewById(R.id.setting_grid_view);

        // List order is grid order: red-light, other, mobile speed check, accident zone,
        // drink-driving check and no parking, then speed limits from 40 to 120 km/h, fifteen
        // entries in all.
        ArrayList data = new ArrayList();
        // Each entry gets a fresh HashMap; reusing one map would leave every list slot pointing at
        // the last title and image.
        Map cameraType = new HashMap();

        cameraType.put("title", "闯红灯");
        cameraType.put("img", R.drawable.addcamera_red);
        data.add(cameraType);


        cameraType = new HashMap();
        cameraType.put("title", "其他类型");
        cameraType.put("img", R.drawable.addcamera_other);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "流动测速");
        cameraType.put("img", R.drawable.addcamera_control);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "事故多发");
        cameraType.put("img", R.drawable.addcamera_zone);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "检查酒驾");
        cameraType.put("img", R.drawable.addcamera_tixing);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "禁止停车");
        cameraType.put("img", R.drawable.addcamera_stop);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "40km/h");
        cameraType.put("img", R.drawable.addcamera_40);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "50km/h");
        cameraType.put("img", R.drawable.addcamera_50);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "60km/h");
        cameraType.put("img", R.drawable.addcamera_60);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "70km/h");
        cameraType.put("img", R.drawable.addcamera_70);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "80km/h");
        cameraType.put("img", R.drawable.addcamera_80);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "90km/h");
        cameraType.put("img", R.drawable.addcamera_90);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "100km/h");
        cameraType.put("img", R.drawable.addcamera_100);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "110km/h");
        cameraType.put("img", R.drawable.addcamera_101);
        data.add(cameraType);

        cameraType = new HashMap();
        cameraType.put("title", "120km/h");
        cameraType.put("img", R.drawable.addcamera_120);
        data.add(cameraType);

        adapter = new CameraTypeAdapter(this,
                this, data);

        adapter.setNotifyOnChange(false);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new CameraTypeClickListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics session for this screen ends when it
        // leaves the foreground.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
