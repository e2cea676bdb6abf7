/*
 * Lets the user report a violation at a given point with a photo. onCreate sets up the title bar
 * and views, starts a CircleProgress countdown, and loadLocation reads the lat and lng extras,
 * starts reverse geocoding and pins the point on a small map. Tapping the photo opens a source
 * sheet; onActivityResult gets request 5 with a picked Uri or request 6 after a file is written to
 * PhotoPaths, sends both to CropImageActivity as request 7, and decodes the cropped file into
 * photo. Every click runs resetButtons first, and submit sends latCode, lngCode and photo through
 * AccountManager.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.geo.GeoCoder;
import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.utils.PhotoPaths;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.photo.CropImageActivity;
import cydelor.group.view.CircleProgress;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

import java.io.File;

public class ViolationActivity extends BaseMapActivity implements View.OnClickListener {
    private ImageView photoView;
    private Button submitButton, cancelButton;
    private TextView addressView;

    private Bitmap photo;

    /**
     * Decimal strings of the coordinate times 100000, cut to an int; for example,
     * 39.937107777777776 becomes "3993710" and 116.43166583333333 becomes "11643166".
     */
    String latCode, lngCode;

    private MapView mapView;
    private com.amap.mapapi.map.e mapController;
    private ImageView pinView;

    private CircleProgress progressView;

    /**
     * Set to true by resetButtons, which runs on every click.
     */
    boolean resultPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_violation);
        initTitleBar();

        initViews();
        loadLocation();
    }

    private void initTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.text_back);
        showRightButton();
        setRightButtonText(R.string.text_share);
        setTitleRes(R.string.text_violation_report);
        setLeftButtonListener(new ViolationBackListener(this));
        setRightButtonListener(new ExitListener(this));
    }

    private void initViews() {
        progressView = (CircleProgress) findViewById(R.id.submit_progress);
        progressView.setCircleProgressListenter(new CircleProgressListener(this));
        progressView.showRemainTimeText();
        // The countdown starts as soon as the views are built; the listener receives its events
        // and any click hides it through resetButtons.
        progressView.startCartoom(9);

        photoView = (ImageView) findViewById(R.id.simple_photo);
        photoView.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btn_user_cancel);
        submitButton = (Button) findViewById(R.id.btn_user_submit);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        addressView = (TextView) findViewById(R.id.text_address);

        // The pin view is created here, but it is only placed on the map in loadLocation, once the
        // point is known.
        pinView = new ImageView(this);
        pinView.setBackgroundResource(R.drawable.pin_overlay);
        mapView = (MapView) findViewById(R.id.small_map_view);
        mapController = mapView.getController();

    }

    private void loadLocation() {
        Intent intent = getIntent();
        // These defaults are used when the starting intent has no lat or lng extra.
        double lat = intent.getDoubleExtra("lat", 39.937107777777776);
        double lng = intent.getDoubleExtra("lng", 116.43166583333333);
        latCode = "" + ((int) (lat * 100000));
        lngCode = "" + ((int) (lng * 100000));

        if (!ProgressUtil.isShowing()) {
            ProgressUtil.show(this, "获取地址中");
        }

        reverseGeocode(lat, lng);

        // GeoPoint takes integer microdegrees, so 39.937107777777776 becomes 39937107.
        GeoPoint location = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

        mapController.b(location);

        // Gravity 81 is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1), so the bottom centre
        // of the pin sits on the location.
        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, location,
                81);
        mapView.addView(pinView, params);
    }

    private void reverseGeocode(double latitude, double longitude) {
        // GeoCoder takes longitude before latitude, so the arguments are swapped relative to this
        // method.
        GeoCoder.getInstance().reverseGeocode(longitude, latitude, new GeocodeCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Runs before the branch, so cancel, submit and the photo tap all hide the countdown.
        resetButtons();
        switch (v.getId()) {
            case R.id.btn_user_cancel:
                exitWithAnimation();
                break;

            case R.id.btn_user_submit:
                uploadViolation();
                break;

            case R.id.simple_photo:
                showPhotoPicker();
                break;
        }
    }

    private void showPhotoPicker() {
        Resources res = getResources();
        String[] items = res.getStringArray(R.array.opt_photo);
        String title = res.getString(R.string.text_photo_source);
        ActionSheet.show(this, title, items, null, new PhotoSourceListener(this));
    }

    final void resetButtons() {
        progressView.setVisibility(View.INVISIBLE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(0, 0, 0, 0);

        resultPending = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent = null;

        if (requestCode == 5
                && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // A Uri with an authority is looked up through the content resolver; one without
                // an authority is used directly as a file path below.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    // 返回 null 说明是文件Uri
                    if (null == cursor) {
                        String path = uri.toString();
                        path = path.substring(7, path.length());

                        intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, 7);

                        return;
                    }
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // With no row or no DATA column the path is null and the result is ignored
                    // after the cursor is closed.
                    String sourcePath = (cursor.moveToFirst() && column != -1) ? cursor.getString(column) : null;

                    cursor.close();
                    if (sourcePath == null)
                        return;

                    intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", sourcePath);
                    startActivityForResult(intent, 7);

                    return;
                }
                String sourcePath = uri.getPath();

                intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", sourcePath);
                startActivityForResult(intent, 7);
            }
        } else if (requestCode == 6
                && resultCode == RESULT_OK) {
            // The returned data is not read here; the image is expected at the fixed PhotoPaths
            // location.
            File tempFile = new File(
                    PhotoPaths.dir,
                    PhotoPaths.fileName);

            intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", tempFile.getAbsolutePath());
            startActivityForResult(intent, 7);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                // decodeFile returns null if the file cannot be decoded, which clears the preview
                // and leaves photo null.
                Bitmap bm = BitmapFactory.decodeFile(path);
                photoView.setImageBitmap(bm);
                photo = bm;
            }
        }
    }


    public void uploadViolation() {
        // Progress is shown unconditionally, and photo is sent as it is, null if no crop has come
        // back yet.
        ProgressUtil.show(ViolationActivity.this, "上传中");
        AccountManager.getInstance().uploadReport(latCode, lngCode, "7", photo, "0", "0", null, null, null, new UploadCallback(this));
    }
}
