/*
 * Collects one parking record and saves it: the position at the map centre, an address, a parking
 * duration from two wheels, and an optional photo and voice note. When the user confirms, the
 * record is saved as JSON in settings and alarm broadcasts are scheduled for the end of the
 * duration. The map fragment pushes addresses in through setLocationAddress after the map moves,
 * and it places the marker through updateMyLocationMarker once the map has loaded. Across a
 * configuration change, getParkingInfo is retained and fed back to loadData, which must run after
 * initView because it writes into the bound views. The back key and both title buttons open a
 * confirmation dialog instead of closing the screen.
 */
package com.norveren.app.parking;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.Utils;
import cydelor.group.view.NumericWheelAdapter;
import cydelor.group.view.OnWheelScrollListener;
import cydelor.group.view.WheelView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.view.VoiceCache;
import com.norveren.app.voice.VoiceParkingRecordLayout;
import com.google.gson.Gson;

import java.io.File;

/**
 * 停车记录Activity
 * 
 */
public class ParkingRecordActivity extends CTBMapBaseActivity implements View.OnClickListener,
        VoiceParkingRecordLayout.OnRecordStateListener {
    /**
     * Created on the first updateMyLocationMarker call and only moved after that, so the map never
     * shows more than one location marker.
     */
    private Marker locationMarker = null;
    
    private TextView text_title;
    private ImageButton imagebutton_right;
    private ImageButton imagebutton_left;
    private ImageButton ib_mylocation;
    private TextView tv_address;
    
    private DialogUtils dialogUtils;
    private GetWidthRunnable mGetWidthRunnable;

    private WheelView wheelview_hour;
    /**
     * Hour value parsed from the adapter's item text, not the wheel index; the index is stored
     * separately as parkingHourPosition.
     */
    private int mParkingHour;
    private NumericWheelAdapter wheelHourAdapter;
    
    private WheelView wheelview_minute;
    /**
     * Minute value parsed from the adapter's item text; the wheel index is stored separately as
     * parkingMinutePosition.
     */
    private int mParkingMinute;
    private NumericWheelAdapter wheelMinuteAdapter;
    
    private ImageView iv_parking_photo;
    private ImageView iv_parking_voice;
    private TextView tv_parking_take_camera;
    private TextView tv_parking_take_voice;
    private TextView tv_parking_voice_time;
    
    private VoiceParkingRecordLayout voiceParkingRecordLayout;
    
    private Button btn_parking_ok;
    
    /**
     * An empty string means no photo yet; tapping the photo view then takes a picture instead of
     * showing one.
     */
    private String strPicturePath = "";   //照片路径
    /**
     * Set when the fragment reports a geocoded address after a map move and cleared by the
     * my-location button; it only decides which analytics event saveParkingInfo sends.
     */
    private boolean isMoveMap = false;
    
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the position restored from a retained record, or null when there is none or when
     * either coordinate is zero; updateMyLocationMarker(false) prefers it over the current
     * location.
     */
    private LatLng parkingPosition = null;
    
    /**
     * Ignores every message; it is handed to the base class before super.onCreate, and this class
     * uses it only to post GetWidthRunnable.
     */
    public CTBMapBaseActivity.MainHandler mainThreadHandler = new CTBMapBaseActivity.MainHandler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    

    OnWheelScrollListener scrolledHourListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }
        public void onScrollingFinished(WheelView wheel) {
            // Updated only when scrolling ends, so the field holds the last settled wheel
            // position, not an intermediate one.
            mParkingHour = Integer.parseInt(wheelHourAdapter.getItem(wheel.getCurrentItem()));
        }
    };
    
    OnWheelScrollListener scrolledMinuteListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }
        public void onScrollingFinished(WheelView wheel) {
            mParkingMinute = Integer.parseInt(wheelMinuteAdapter.getItem(wheel.getCurrentItem()));
        }
    };
    
    
    /**
     * Flipped on each tap of the duration label, and set back to false by the playback-finished
     * callback, so the next tap starts playback again.
     */
    private boolean isPlaying = false;
    private String strAudioPath = "";
    /**
     * A value of 0 means there is no recording; loadData restores the voice UI only when this is
     * positive.
     */
    private int mParkingRecordTime;   // 停车录音时间   
    
    /**
     * Offline speech is stopped 250 ms after onCreate and set up again 200 ms after onDestroy
     * starts, both through the main-looper mHandler.
     */
    private Runnable offLineSpeechRunnable = new Runnable() {
        @Override
        public void run() {
            MapVoiceController.getInstance().initOfflineSpeech(null);
        }
    };
    
    private Runnable stopoffLineSpeechRunnable = new Runnable() {
        @Override
        public void run() {
            MapVoiceController.getInstance().stopOfflineSpeech();
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Posted before super.onCreate runs, so it executes only after onCreate has returned and
        // the screen is being built.
        mHandler.postDelayed(stopoffLineSpeechRunnable, 250);
        // Assigned before super.onCreate so that the base class already sees this handler while it
        // creates itself.
        super.mainThreadHandler = mainThreadHandler;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_record);
        mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parking_record);
        initView();
        // Non-null only after a configuration change, when onRetainCustomNonConfigurationInstance
        // returned a snapshot; on a fresh start it is null and loadData does nothing.
        ParkingRecord data = (ParkingRecord) getLastCustomNonConfigurationInstance();
        loadData(data);
    }
    
    /**
     * Restores the wheels from their stored indexes, the photo thumbnail, the voice note and the
     * address into views that initView has already bound.
     */
    public void loadData(ParkingRecord data) {
        if (data != null) {
            wheelview_hour.setCurrentItem(data.parkingHourPosition);
            wheelview_minute.setCurrentItem(data.parkingMinutePosition);
            // The values are read back from the adapters at the restored indexes, so they always
            // match what the wheels display.
            mParkingHour = Integer.parseInt(wheelHourAdapter.getItem(wheelview_hour.getCurrentItem()));
            mParkingMinute = Integer.parseInt(wheelMinuteAdapter.getItem(wheelview_minute.getCurrentItem()));

            if (data.parkingPicturePath != null && !data.parkingPicturePath.equals("")) {
                strPicturePath = data.parkingPicturePath;
                // The restored thumbnail is scaled to 50x50 here, while setPicture uses the view's
                // measured size.
                Bitmap bitmap=PictureTakenUtils.zoomImage(data.parkingPicturePath,50,50);
                if (bitmap != null) {
                    iv_parking_photo.setImageBitmap(bitmap); 
                }
                tv_parking_take_camera.setText("重拍");
            }
            // The voice UI and path are restored only when a positive length was recorded; a zero
            // length leaves the microphone icon showing.
            if (data.parkingRecordTime > 0) {
                strAudioPath = data.parkingVoicePath;
                mParkingRecordTime = data.parkingRecordTime;
                tv_parking_take_voice.setText("重录");
                iv_parking_voice.setVisibility(View.GONE);
                tv_parking_voice_time.setVisibility(View.VISIBLE);
                tv_parking_voice_time.setText(data.parkingRecordTime+"''");
                voiceParkingRecordLayout.setVoiceName(strAudioPath);
            }
            if (data.parkingAddress != null && !data.parkingAddress.equals("")) {
                tv_address.setText(data.parkingAddress);
            }
            parkingPosition = data.getParkingPosition();
            // A zero in either coordinate counts as no saved position; for example, (0, 116.4)
            // becomes null, and the marker then falls back to the current location.
            if (parkingPosition.latitude == 0 || parkingPosition.longitude == 0) {
                parkingPosition = null;
            }
        }
    }
    
    /**
     * Binds the views, makes this activity the click listener for every tappable view, and sets up
     * both wheels at item 0.
     */
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("记录停车位置和时间");
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);
        ib_mylocation = (ImageButton) findViewById(R.id.ib_mylocation);
        ib_mylocation.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // Starts with the current user's address; setLocationAddress replaces it after the map has
        // moved.
        tv_address.setText(getCurrentUser().address);
    
        mGetWidthRunnable = new GetWidthRunnable();
        // Views have no size before layout, so the width is measured later by GetWidthRunnable.
        mainThreadHandler.postDelayed(mGetWidthRunnable, 200);
        wheelview_hour = (WheelView)findViewById(R.id.wheelview_hour);
        wheelview_hour.setLabel("小时");
        // Only the hour wheel asks its parent not to intercept touch events.
        wheelview_hour.getParent().requestDisallowInterceptTouchEvent(true);
        wheelview_hour.setValueText(Color.WHITE, Utils.dip2px(this, 16));
        wheelview_hour.setLabelText(Color.BLACK, Utils.dip2px(this, 16));
        wheelview_hour.setItemsText(0xffababab, Utils.dip2px(this, 16));
        wheelview_hour.setCenterDrawable(getResources().getDrawable(cydelor.group.R.drawable.bg_wheel_green_light));
        wheelview_hour.setVisibleItems(5);
        wheelHourAdapter = new NumericWheelAdapter(0, 24);
        wheelview_hour.setAdapter(wheelHourAdapter);
        wheelview_hour.setCurrentItem(0);
        wheelview_hour.addScrollingListener(scrolledHourListener);
        // The scroll listener fires only when scrolling ends, so the starting value is seeded here
        // from item 0.
        mParkingHour = Integer.parseInt(wheelHourAdapter.getItem(wheelview_hour.getCurrentItem()));
        
        wheelview_minute = (WheelView)findViewById(R.id.wheelview_minute);
        wheelview_minute.setLabel("分钟");
        wheelview_minute.setValueText(Color.WHITE, Utils.dip2px(this, 16));
        wheelview_minute.setLabelText(Color.BLACK, Utils.dip2px(this, 16));
        wheelview_minute.setItemsText(0xffababab, Utils.dip2px(this, 16));
        wheelview_minute.setVisibleItems(5);
        wheelview_minute.setCenterDrawable(getResources().getDrawable(cydelor.group.R.drawable.bg_wheel_green_light));
        wheelMinuteAdapter = new NumericWheelAdapter(0, 45, 15);
        wheelview_minute.setAdapter(wheelMinuteAdapter);
        wheelview_minute.setCurrentItem(0);
        wheelview_minute.addScrollingListener(scrolledMinuteListener);        
        mParkingMinute = Integer.parseInt(wheelMinuteAdapter.getItem(wheelview_minute.getCurrentItem()));
        
        iv_parking_photo = (ImageView) findViewById(R.id.iv_parking_photo);
        iv_parking_photo.setOnClickListener(this);
        iv_parking_voice = (ImageView) findViewById(R.id.iv_parking_voice);
        iv_parking_voice.setOnClickListener(this);
        
        tv_parking_take_camera = (TextView) findViewById(R.id.tv_parking_take_camera);
        tv_parking_take_camera.setOnClickListener(this);

        tv_parking_take_voice = (TextView) findViewById(R.id.tv_parking_take_voice);
        tv_parking_take_voice.setOnClickListener(this);
        
        tv_parking_voice_time = (TextView) findViewById(R.id.tv_parking_voice_time);
        tv_parking_voice_time.setOnClickListener(this);
        
        voiceParkingRecordLayout = (VoiceParkingRecordLayout) findViewById(R.id.voiceParkingRecordLayout);
        voiceParkingRecordLayout.setPromptView(findViewById(R.id.include_voice_parking_record));
        voiceParkingRecordLayout.setOnRecordListener(this);
        voiceParkingRecordLayout.setParkingView(findViewById(R.id.ll_parking_voice));
        
        btn_parking_ok = (Button) findViewById(R.id.btn_parking_ok);
        btn_parking_ok.setOnClickListener(this);
    }

    /**
     * Polls every 200 ms until the minute wheel has a positive width, then sets the value offset
     * to 5/12 of that width; for example, 240 px gives 100. It keeps retrying for as long as the
     * width stays 0.
     */
    class GetWidthRunnable implements Runnable {

        @Override
        public void run() {
            if (wheelview_minute != null) {
                int width = wheelview_minute.getWidth();
                if (width <= 0) {
                    mainThreadHandler.postDelayed(mGetWidthRunnable, 200);
                } else {
                    wheelview_minute.setDrawValueOffset(width * 5 / 12);
                }
            }
        }

    }
    
    /**
     * Sets up to two one-shot RTC_WAKEUP alarms to ParkingServiceBroadcastReceiver: a warning 15
     * minutes before the end when the duration is at least 15 minutes, and an end alarm when the
     * duration is positive. For start T and 1 h 30 min (5,400,000 ms), the warning fires at
     * T+4,500,000 and the end alarm at T+5,400,000. A zero duration sets no alarm.
     */
    private void startAlarmService(long triggerAtMillis, long intervalMillis) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent sender;
        Intent timeIntent;
        // At exactly 15 minutes the warning alarm is due at the start time itself.
        if (intervalMillis >= 15 * 60 * 1000) {
            timeIntent = new Intent(this, ParkingServiceBroadcastReceiver.class);
            timeIntent.setAction("INTENT_ACTION_ALARMSERVICE_FIFTEEN");
            // Both PendingIntents use request code 0, but their actions differ, so they stay
            // distinct; saving again with the same action replaces the earlier alarm.
            sender = PendingIntent.getBroadcast(this, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis + intervalMillis - 15 * 60 * 1000, sender);
        }
        if (intervalMillis > 0) {
            timeIntent = new Intent(this, ParkingServiceBroadcastReceiver.class);
            timeIntent.setAction("INTENT_ACTION_ALARMSERVICE");
            sender = PendingIntent.getBroadcast(this, 0, timeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis + intervalMillis, sender);
        }
    }
    
    /**
     * Snapshot used both for saving and for the retained instance. The position is the map camera
     * target, not the marker, and the start time is the moment of the call.
     */
    public final ParkingRecord getParkingInfo() {
        ParkingRecord info = new ParkingRecord();
        info.parkingAddress = tv_address.getText().toString();
        LatLng latlng = mapFragment.getMapStatus().target;
        info.parkingLat = latlng.latitude;
        info.parkingLng = latlng.longitude;
        info.parkingHour = mParkingHour;
        info.parkingMinute = mParkingMinute;
        info.parkingPicturePath = strPicturePath;
        info.parkingVoicePath = strAudioPath;
        info.parkingStartTime = System.currentTimeMillis();
        info.parkingRecordTime = mParkingRecordTime;
        info.parkingHourPosition = wheelview_hour.getCurrentItem(); 
        info.parkingMinutePosition = wheelview_minute.getCurrentItem();
        return info;
    }
    
    /**
     * Writes the JSON on a background thread, while the alarms and analytics run on the calling
     * thread; the record is captured before the thread starts.
     */
    private void saveParkingInfo() {
        final ParkingRecord info = this.getParkingInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson=new Gson();
                String gsonInfo = gson.toJson(info);
                // Saved under "parking_info", overwriting any earlier record.
                SettingPreferences.setSettingValue(ParkingRecordActivity.this, "parking_info", gsonInfo);
            }
        }).start();
        // Duration in milliseconds, computed in int arithmetic; for example, 2 h 30 min gives
        // 7,200,000 + 1,800,000 = 9,000,000.
        startAlarmService(info.parkingStartTime, mParkingHour*60*60*1000+mParkingMinute*60*1000);
        if (isMoveMap) {
            UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_slepoint_y);
        } else {
            UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_slepoint_n);
        }
        // The time event is sent only when a non-zero duration was chosen.
        if (mParkingHour != 0 || mParkingMinute != 0) {
            UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_sle_time);
        }
    }
    
    /**
     * Shows the photo in a dialog sized to the full display, with the image scaled by zoomImage to
     * 480x800; tapping the content dismisses the dialog.
     */
    private void picShow(String path) {
        final Dialog giftDialog = new Dialog(this, cydelor.group.R.style.ReportDialog);
        View view = View.inflate(this, R.layout.activity_picshow, null);
        giftDialog.setContentView(view);
        giftDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight());
        giftDialog.show();
        ImageView iv_picshow = (ImageView) view.findViewById(R.id.iv_picshow);
        Bitmap bitmap=PictureTakenUtils.zoomImage(path, 480, 800);
        iv_picshow.setImageBitmap(bitmap);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.dismiss();
            }
        });
    }
    
    /**
     * Called by the map fragment after reverse geocoding; the null check guards against the view
     * not being bound yet.
     */
    public void setLocationAddress(String address) {
        isMoveMap = true;
        if (tv_address != null) {
            tv_address.setText(address);
        }
    }
    
    /**
     * With true, uses the current location; with false, uses the restored parkingPosition if there
     * is one, otherwise the current location. It creates or moves the single marker, animates the
     * camera there and returns the point it chose.
     */
    public LatLng updateMyLocationMarker( boolean isMyLocation ) {
        LatLng latlng = getMyLocation();
        if (!isMyLocation && parkingPosition != null) {
            latlng = parkingPosition;
        }
        
        if (locationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.position(latlng);
            options.draggable(false);
            options.visible(true);
                
            options.icon(BitmapDescriptorFactory.fromResource(this,cydelor.group.R.drawable.icon_marker_parking_mylocation));
                
            locationMarker = mapFragment.getCTBMap().addMarker(options);
        } else {
            locationMarker.setPosition(latlng, false, false);
        }
        mapFragment.animateTo(latlng);
        return latlng;
    }
    
    /**
     * Dismisses any dialog already open before creating a new one. Choice 0 only closes the
     * dialog; choice 1 closes it and finishes the activity without saving.
     */
    private void showDialog(){
        if(dialogUtils != null) {
            dialogUtils.dismiss();
            dialogUtils = null;
        }
        
        dialogUtils = new DialogUtils(this,"","定位的停车位置不会记录，确定关闭吗？",new DialogUtils.OnDialogSelectId() {
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    dialogUtils.dismiss();
                    dialogUtils = null;
                } else if (which == 1) {
                    dialogUtils.dismiss();
                    dialogUtils = null;
                    ParkingRecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ParkingRecordActivity.this.finish();
                        }
                    });
                }
            }
        });
        dialogUtils.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 matches the takenPhoto calls in onClick; the picture is read from a fixed
        // temporary file, not from the result Intent.
        if (requestCode==8&&resultCode==RESULT_OK) {
            setPicture();
            Toast.makeText(this, "拍照成功", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * The path is always the same temporary file, so a retake overwrites the earlier photo; the
     * thumbnail uses the view's current measured size.
     */
    public void setPicture(){
        File file = new File(PictureTakenUtils.FILE_PIC_SCREENSHOT,PictureTakenUtils.localTempImageFileName);
        strPicturePath = file.getAbsolutePath();
        Bitmap bitmap=PictureTakenUtils.zoomImage(strPicturePath, iv_parking_photo.getWidth(),iv_parking_photo.getHeight());//根据图片路径及图片要压缩的宽高和是显示放到我的imageView组件上。
        if (bitmap != null) {
            iv_parking_photo.setImageBitmap(bitmap); 
        }
        tv_parking_take_camera.setText("重拍");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so each key press is consumed here; back opens the
        // confirmation dialog instead of finishing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showDialog();
                break;
        }
        return true;
    }
    
    /**
     * 是否需要定位
     */
    @Override
    public boolean enableLocationRequest() {
        return false;
    }
    
    @Override
    protected void onDestroy() {
        // Posted to the main-looper handler, so it runs after the activity has been destroyed.
        mHandler.postDelayed(offLineSpeechRunnable, 200);
        // 停止播放语音
        VoiceCache.getInstance().stopPlay();
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mylocation:
                // Clears the moved-map flag and goes back to the current location and the user's
                // address.
                isMoveMap = false;
                updateMyLocationMarker(true);
                tv_address.setText(getCurrentUser().address);
                break;
            case R.id.iv_parking_photo:
                // The first tap with no photo takes one, and later taps show it. A broadcast is
                // sent first, and the camera starts 800 ms later with request code 8.
                if (strPicturePath.equalsIgnoreCase("")) {
                    UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_but_photo);
                    Intent mIntent = new Intent("cn.velnovex.edog.Open");
                    this.sendBroadcast(mIntent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PictureTakenUtils.takenPhoto(ParkingRecordActivity.this, 8);
                        }
                    }, 800);
                } else {
                    picShow(strPicturePath);
                }
                break;
            // Always retakes, whether or not a photo exists.
            case R.id.tv_parking_take_camera:
                UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_but_photo);
                Intent mIntent = new Intent("cn.velnovex.edog.Open");
                this.sendBroadcast(mIntent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PictureTakenUtils.takenPhoto(ParkingRecordActivity.this, 8);
                    }
                }, 800);
                break;
            case R.id.tv_parking_voice_time:
                // Does nothing until a recording exists. isPlaying is flipped after the start or
                // stop call; onPlayFinished resets it when playback ends by itself.
                if (strAudioPath!=null&&!strAudioPath.equalsIgnoreCase("")) {
                    if (!isPlaying) {
                        // 播放录音
                        VoiceCache.getInstance().playMusic(new File(strAudioPath), new VoiceCache.PlayStateListener() {
                            @Override
                            public void onPlayStart() {
                            }
                            @Override
                            public void onPlayFinished() {
                                isPlaying = false;
                            }
                            @Override
                            public void onPlayFailed(Throwable e) {
                            }
                        });
                    } else {
                        // 停止播放
                        VoiceCache.getInstance().stopPlay();
                    }
                    isPlaying = !isPlaying;
                }
                break;
            case R.id.btn_parking_ok:
                // Saves and then finishes at once; the background JSON write works from the
                // snapshot taken before it started.
                saveParkingInfo();
                UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_but_stphere);
                this.finish();
                break;
            // The back and close buttons differ only in the analytics event they log.
            case R.id.imagebutton_left:
                showDialog();
                UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_back);
                break;
            case R.id.imagebutton_right:
                showDialog();
                UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_close);
                break;
        }
    }

    /**
     * Starting a recording needs no UI change here.
     */
    @Override
    public void onStartRecord() {
        
    }

    /**
     * Cancelling keeps any earlier recording and its label unchanged.
     */
    @Override
    public void onCanceledRecord() {
        
    }

    /**
     * Replaces any earlier recording's path and length and swaps the microphone icon for the
     * duration label; for example, 7 seconds shows as 7''.
     */
    @Override
    public void onFinishedRecord(String audioPath, int recordTime) {
        strAudioPath = audioPath;
        mParkingRecordTime = recordTime;
        tv_parking_take_voice.setText("重录");
        iv_parking_voice.setVisibility(View.GONE);
        tv_parking_voice_time.setVisibility(View.VISIBLE);
        tv_parking_voice_time.setText(recordTime+"''");
        UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_no_but_vioce);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned snapshot comes back in onCreate through
        // getLastCustomNonConfigurationInstance.
        return this.getParkingInfo();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
}
