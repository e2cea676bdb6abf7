/*
 * Embeds a camera preview under an inflated control overlay and runs a looping video recorder for
 * the driving-record feature. Building the view opens the camera and adds the preview, and one
 * second later it starts recording by itself. A background task prepares and starts MediaRecorder,
 * and a one-second main-thread timer drives the on-screen clock and ends each segment at the
 * configured length. Stopping hands the recorder's stop and release to another background task,
 * then either saves the clip in the driving-record database or deletes its file. The flags
 * isRecording and isUnlock gate every start and stop, because the camera must be unlocked for the
 * recorder and locked again before the next segment can be prepared.
 */
package com.norveren.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.MyDrivingRecordActivity;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.tools.DrivingRecordPreferences;
import cn.velnovex.edog.tools.Storage;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.common.Util;
import com.norveren.app.utils.CameraUtil;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.drivingrecord.DrivingRecordDBM;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MVideoRecordView extends RelativeLayout implements View.OnClickListener, Camera.PreviewCallback {

    private TextView tv_date, tv_time, tv_time_small;
    private View mControlView;
    private View rl_control_full_view, rl_control_small_view;
    private Button btn_back, btn_pause, btn_video_list, btn_picture_capture;
    private Context context;
    /**
     * Elapsed-time counters advanced by timerTask and zeroed by stopVideoRecord; only minute and
     * second are ever displayed.
     */
    private int hour = 0, minute = 0, second = 0;
    /**
     * startVideoTime is stamped right after MediaRecorder.start; endVideoTime is stamped in
     * stopVideoRecord, and their difference is the saved duration.
     */
    private long startVideoTime = 0, endVideoTime = 0;
    private Camera mCamera;
    private Camera.Parameters mCamreaParameters;
    /**
     * Set by the capture button and consumed once by onPreviewFrame, which clears it after its
     * attempt.
     */
    private boolean isTakePicture = false;
    private CameraPreview mCameraPreview;
    private boolean isFullScreen = false;
    /**
     * True from a successful camera.unlock in prepareVideoRecorder until releaseMediaRecorder
     * locks the camera again; start requests are refused while it is true, and stopVideoRecord
     * acts only while it is true.
     */
    private boolean isUnlock = false;
    /**
     * Bound to the main looper, so the clock ticks, delayed auto-start, segment restart and audio
     * restore all run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    /**
     * Output file of the current segment, read by stopVideoRecord to save or delete it.
     */
    private String mVideoPath = "";
    private boolean isRecording = false;
    /**
     * Time of the last accepted capture, used to ignore captures less than one second apart.
     */
    private long takePictureEndTime;
    /**
     * Notification volume read at construction; openAudio(true) restores this value.
     */
    private int mCurrentVolume = 0;
    /**
     * Display rotation in degrees returned by CameraUtil; it becomes the recorder's orientation
     * hint and the rotation applied to captured pictures.
     */
    private int oritation = 90;
    /**
     * Reverse geocoder whose listener in initView stores the looked-up address in CurrentUserData
     * for the next saved record.
     */
    public GeoCoder mGeoCoder;

    /**
     * The other two constructors delegate here, so initView runs once per instance; the context
     * must be an Activity because prepareVideoCamera casts it.
     */
    public MVideoRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MVideoRecordView(Context context) {
        this(context, null, android.R.attr.mapViewStyle);
        this.context = context;
    }

    public MVideoRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.mapViewStyle);
        this.context = context;
    }

    /**
     * Order matters: the camera preview is added at child index 0 before the overlay is added, so
     * the controls draw on top. The delayed start reads mGeoCoder, which is assigned later in this
     * method; when the view is built on the main thread, the posted runnable cannot run until this
     * method has returned.
     */
    private void initView() {
        setClickable(true);
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Saved before anything mutes the stream, so openAudio(true) can bring back the user's
        // level.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        prepareVideoCamera();
        mControlView = LayoutInflater.from(getContext()).inflate(R.layout.view_video_full_screen, null);
        rl_control_small_view = mControlView.findViewById(R.id.rl_control_small_view);
        rl_control_full_view = mControlView.findViewById(R.id.rl_control_full_view);

        tv_date = (TextView) mControlView.findViewById(R.id.tv_date);
        tv_time = (TextView) mControlView.findViewById(R.id.tv_time);
        tv_time_small = (TextView) mControlView.findViewById(R.id.tv_time_small);
        // The date label is formatted once here and never refreshed by this class.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        String timeStamp = formatter.format(new Date());
        tv_date.setText(timeStamp);

        btn_picture_capture = (Button) mControlView.findViewById(R.id.btn_picture_capture);
        btn_picture_capture.setOnClickListener(this);
        btn_back = (Button) mControlView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_pause = (Button) mControlView.findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(this);
        btn_video_list = (Button) mControlView.findViewById(R.id.btn_video_list);
        btn_video_list.setOnClickListener(this);

        addView(mControlView);
        // Auto-starts recording one second after construction unless a start has already
        // succeeded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVideoRecording()) {
                    startVideoRecord();
                }
            }
        }, 1000);

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            // Only a non-null, non-empty address replaces the shared one; otherwise the previous
            // address stays and is what stopVideoRecord writes into the record.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null) {
                    String address = result.getAddress();
                    if (address != null && !address.equalsIgnoreCase("")) {
                        CurrentUserData.getInstance().address = address;
                    }
                }
            }
        });

    }

    /**
     * True only after MediaRecorder.start succeeded in MediaPrepareTask, until stopVideoRecord or
     * a failure clears it.
     */
    public boolean isVideoRecording() {
        return isRecording;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    /**
     * Does nothing when no preview exists, for example when opening the camera threw. Full screen
     * sizes the preview to the display metrics. Small mode uses the small control area's layout
     * size minus 10 px with a 5 px margin on each side: a 200×150 area gives a 190×140 preview
     * inset by 5 px. The new mode is stored before the listener is told.
     */
    public void switchCameraView(boolean isFullScreen) {
        if (mCameraPreview != null) {
            if (isFullScreen) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                mCameraPreview.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                rl_control_small_view.setVisibility(View.GONE);
                rl_control_full_view.setVisibility(View.VISIBLE);
            } else {
                rl_control_small_view.setVisibility(View.VISIBLE);
                rl_control_full_view.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        rl_control_small_view.getLayoutParams().width - 10, rl_control_small_view.getLayoutParams().height - 10);
                lp.topMargin = 5;
                lp.rightMargin = 5;
                lp.leftMargin = 5;
                lp.bottomMargin = 5;
                mCameraPreview.setLayoutParams(lp);
            }
            this.isFullScreen = isFullScreen;
            if (videoViewChangeListener != null) {
                videoViewChangeListener.onVideoViewChange(isFullScreen);
            }
        }
    }

    /**
     * super.setVisibility is never called, so this layout's own visibility stays as it was. Hiding
     * collapses the preview to 1×1 and hides both control groups while keeping the preview
     * attached; showing restores whichever mode was last active.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mCameraPreview != null) {
            if (visibility == VISIBLE) {
                switchCameraView(isFullScreen);
            } else {
                rl_control_small_view.setVisibility(View.GONE);
                rl_control_full_view.setVisibility(View.GONE);
                if (mCameraPreview != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                    mCameraPreview.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Opens the camera and creates the preview only when they are missing. Every call then
     * re-applies the display orientation, continuous-video focus when the camera lists it, and the
     * preview surface. Any exception, such as a failed camera open or a context that is not an
     * Activity, yields false.
     */
    private boolean prepareVideoCamera() {
        boolean result = false;
        try {
            if (mCamera == null) {
                Log.v("recordcamera", "open");
                mCamera = CameraHelper.getDefaultCameraInstance();
            }
            if (mCameraPreview == null) {
                mCameraPreview = new CameraPreview(getContext(), mCamera);
                mCameraPreview.setKeepScreenOn(true);
                mCameraPreview.setFocusable(true);
                // A touch on the small preview logs an analytics event and switches to full
                // screen; returning false leaves the touch unconsumed.
                mCameraPreview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!isFullScreen) {
                            UMengClickAgent.onEvent(getContext(), cydelor.group.R.string.umeng_key_nmain_viedo);
                            switchCameraView(true);
                        }
                        return false;
                    }
                });
                // Index 0 puts the preview below the control overlay added later in initView.
                addView(mCameraPreview, 0);

            }
            oritation = CameraUtil.setCameraDisplayOrientation((Activity) context, 0, mCamera);
            mCamreaParameters = mCamera.getParameters();
            if (mCamreaParameters.getSupportedFocusModes() != null
                    && mCamreaParameters.getSupportedFocusModes().contains("continuous-video")) {
                mCamreaParameters.setFocusMode("continuous-video");
            }
            mCamera.setParameters(mCamreaParameters);

            try {
                // When binding the surface fails, the parameters set above still stay on the
                // camera, but the call reports false.
                mCamera.setPreviewDisplay(mCameraPreview.getHolder());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Chain: camera prep, storage check, new recorder, camera unlock, recorder configuration, then
     * prepare. Returns true only when MediaRecorder.prepare succeeded. MediaPrepareTask calls
     * releaseMediaRecorder after every false result, which relocks the camera when it was
     * unlocked.
     */
    private boolean prepareVideoRecorder() {
        boolean result = false;
        Log.v("recordcamera", "prepareVideoCamera");
        if (!prepareVideoCamera()) {
            result = false;
        } else {
            DrivingRecordDBM drivingRecordDBM = DataBaseHelper.getInstance(getContext()).getDrivingRecordDBM();
            long AvailabelSize = Utils.getStorageAvailabelSize(FileCache.getInstance().strVideoPath);
            // The storage budget defaults to 500 MiB. When free space is smaller, or the saved
            // value is -1, free space is used instead. With a 500 MiB setting and 300 MiB free the
            // budget is 300 MiB; with -1 and 2 GiB free it is 2 GiB. A false answer from
            // checkVideoLengthOutOfMemory stops preparation before any recorder is created.
            long Size = DrivingRecordPreferences.getValue(getContext(), "video_save_space", 500 * 1024 * 1024L);
            if (drivingRecordDBM != null) {
                Size = AvailabelSize < Size || Size == -1 ? AvailabelSize : Size;
                if (!drivingRecordDBM.checkVideoLengthOutOfMemory(Size)) {
                    return false;
                }
            }
            // A fresh recorder for each segment; releaseMediaRecorder owns its teardown.
            mMediaRecorder = new MediaRecorder();
            if (mCamera == null) {
                mCamera = CameraHelper.getDefaultCameraInstance();
            }
            try {
                mCamera.setPreviewDisplay(mCameraPreview.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // MediaRecorder.setCamera needs an unlocked camera. isUnlock is set only after unlock
            // succeeds; if unlock throws, false is returned and no flag changes.
            if (mCamera != null) {
                try {
                    Log.v("recordcamera", "unlock");
                    mCamera.unlock();
                } catch (Exception e) {
                    return result;
                }
                isUnlock = true;
                mMediaRecorder.setCamera(mCamera);
            }

            // MediaRecorder requires this order: video source, then output format, then encoder.
            // Size, bit rate, output file and orientation hint must all be set before prepare.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Frame size comes from the preferences and defaults to 640×480.
            int width = DrivingRecordPreferences.getValue(getContext(), "video_width", 640);
            int height = DrivingRecordPreferences.getValue(getContext(), "video_height", 480);
            mMediaRecorder.setVideoSize(width, height);
            // The value stored under this key, 1,300,000 by default, is passed as the encoding bit
            // rate in bits per second.
            int videoBitRate = DrivingRecordPreferences.getValue(getContext(), "video_frame_rate", 1300000);
            mMediaRecorder.setVideoEncodingBitRate(videoBitRate);
            // Stored so stopVideoRecord can later save or delete exactly this segment's file.
            mVideoPath = CameraHelper.getOutputMediaFile(2).toString();
            mMediaRecorder.setOutputFile(mVideoPath);
            // Only tags the file with a rotation for players; frames are encoded unrotated.
            mMediaRecorder.setOrientationHint(oritation);
            try {
                Log.v("recordcamera", "prepare");
                mMediaRecorder.prepare();
                Log.v("recordcamera", "prepare end");
                result = true;
            } catch (IllegalStateException | IOException e) {
                releaseMediaRecorder();
                isRecording = false;
                result = false;
            }
        }
        return result;
    }

    /**
     * Prepares and starts recording off the UI thread and reports the outcome with a toast in
     * onPostExecute. The error and info callbacks only toast and do not change any recording
     * state.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            // A quick check outside the lock; the synchronized block below checks isRecording
            // again after preparing.
            if (isRecording) {
                result = false;
            } else {
                try {
                    // Serialises overlapping prepare tasks on the view instance. While isUnlock is
                    // true, a previous recorder still holds the camera, for example when its stop
                    // task has not yet released it, so no new start is attempted.
                    synchronized (MVideoRecordView.this) {
                        if (isUnlock) {
                            return false;
                        }
                        if (!prepareVideoRecorder()) {
                            releaseMediaRecorder();
                            isRecording = false;
                            return false;
                        }
                        if (isRecording) {
                            return false;
                        }
                        mMediaRecorder.setOnInfoListener(this);
                        mMediaRecorder.setOnErrorListener(this);
                        // Starts the recorder before stamping the start time and scheduling the
                        // first clock tick one second later. isRecording is set last, inside the
                        // lock, so that tick sees it as true.
                        mMediaRecorder.start();
                        startVideoTime = System.currentTimeMillis();
                        handler.postDelayed(timerTask, 1000);
                        isRecording = true;
                        result = true;
                    }
                } catch (Exception e) {
                    releaseMediaRecorder();
                    isRecording = false;
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(getContext(), "录像开始成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "录像开始失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            Toast.makeText(getContext(), "onerror", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            Toast.makeText(getContext(), "oninfo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignored while the camera is unlocked. When Util.isStopVideoByUser is set, this call clears
     * the flag and starts nothing. Otherwise it requests the street address for the current
     * position, switches the button to its stop icon and launches MediaPrepareTask, so the icon
     * changes even if the start then fails.
     */
    public void startVideoRecord() {
        if (!isUnlock) {
            if (Util.isStopVideoByUser) {
                Util.isStopVideoByUser = false;
            } else {
                // The stored position goes through MapUtils.GCJ02BD09 before the reverse geocode;
                // the result arrives asynchronously through the listener set up in initView.
                LatLng latlng09 = MapUtils.GCJ02BD09(new LatLng(
                        CurrentUserData.getInstance().currentLat,
                        CurrentUserData.getInstance().currentLng));
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new com.baidu.mapapi.model.LatLng(
                        latlng09.latitude, latlng09.longitude)));
                btn_pause.setBackgroundResource(cydelor.group.R.drawable.video_record_full_stop);
                new MediaPrepareTask().execute(null, null, null);
            }
        }
    }

    /**
     * Stops and releases the recorder off the UI thread. isStopSucess is public so the delayed
     * check in stopVideoRecord can read it.
     */
    class MediaStopTask extends AsyncTask<Boolean, Void, Boolean> {
        public boolean isStopSucess = false;

        @Override
        protected Boolean doInBackground(Boolean... aBoolean) {
            boolean result = false;
            try {
                isStopSucess = false;
                if (mMediaRecorder != null) {
                    Log.v("recordcamera", "task stop");
                    // The error listener is cleared before stopping, so the stop does not reach
                    // MediaPrepareTask's error toast.
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setPreviewDisplay(null);
                    // MediaRecorder.stop throws RuntimeException when too little data was
                    // recorded. Both paths then call releaseMediaRecorder, which relocks the
                    // camera and clears isUnlock; the restart loop in timerTask waits for that.
                    mMediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                Log.v("recordcamera", "task stop exception");
                releaseMediaRecorder();
                return false;
            }
            Log.v("recordcamera", "task release start");
            releaseMediaRecorder();
            result = true;
            isStopSucess = true;
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(getContext(), "录像停止成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "录像停止失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Acts only while the camera is unlocked and returns true once that path completes. Recorder
     * teardown runs on the background task, but the keep-or-delete decision for the file runs on
     * the calling thread right after the task is launched, not after it finishes.
     */
    public boolean stopVideoRecord() {
        boolean result = false;
        Log.v("recordcamera", "stop start");
        try {
            if (isUnlock) {
                Log.v("recordcamera", "stop");
                // Stops the clock before the counters and labels are reset to zero.
                handler.removeCallbacks(timerTask);
                btn_pause.setBackgroundResource(cydelor.group.R.drawable.video_record_full_start);
                hour = 0;
                minute = 0;
                second = 0;
                if (tv_time != null){
                    tv_time.setText("00:00");
                }
                if (tv_time_small != null){
                    tv_time_small.setText("00:00");
                }
                endVideoTime = System.currentTimeMillis();
                final MediaStopTask stopTask = new MediaStopTask();
                stopTask.execute(null, null, null);
                // After 1.5 s, cancels the stop task only if it already reported success, and logs
                // the flag either way.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (stopTask != null && stopTask.isStopSucess) {
                                stopTask.cancel(true);
                            }
                            Log.v("recordcamera", "task stop thread sucessis isStopSucess=" + stopTask.isStopSucess);
                        } catch (Exception e) {
                            Log.v("recordcamera", "task stop thread fail");
                        }
                    }
                }, 1500);
                DrivingRecordDBM dbm = DataBaseHelper.getInstance(getContext()).getDrivingRecordDBM();
                long time = endVideoTime - startVideoTime;
                if (dbm != null) {
                    File voice = new File(mVideoPath);
                    // Because of integer division, a clip is kept only when at least 6000 ms long:
                    // 5999 ms gives 5 and the file is deleted, while 6000 ms gives 6 and a record
                    // is added. startVideoTime != 0 excludes a stop that had no start.
                    if (time / 1000 > 5 && voice != null && voice.exists() && startVideoTime != 0) {// 当视频时间大于5s且文件存在
                        DrivingRecordInfo info = new DrivingRecordInfo();
                        info.startTime = startVideoTime;
                        info.duration = endVideoTime - startVideoTime;
                        info.lat = CurrentUserData.getInstance().currentLat;
                        info.lng = CurrentUserData.getInstance().currentLng;
                        // videoName is the text after the last '/': "/a/b/c.mp4" gives "c.mp4". A
                        // path with no '/' leaves videoName unset.
                        if (mVideoPath.contains("/")) {
                            String[] array = mVideoPath.split("/");
                            if (array != null && array.length > 0) {
                                info.videoName = array[array.length - 1];
                            }
                        }
                        info.videoPath = mVideoPath;
                        info.videoSize = voice.length();
                        info.address = CurrentUserData.getInstance().address;
                        DataBaseHelper.getInstance(getContext()).getDrivingRecordDBM().addOne(info);
                    } else {
                        if (voice != null && voice.exists()) {
                            voice.delete();
                        }
                    }
                }
                // isRecording is cleared here, while isUnlock is cleared only when the stop task
                // relocks the camera, so a new start can still be refused for a short time.
                isRecording = false;
                result = true;
            }
        } catch (Exception e) {
            releaseMediaRecorder();
            isRecording = false;
        }
        return result;
    }

    /**
     * No-op when there is no recorder. After reset and release, the camera is relocked; if lock
     * throws, the exception is swallowed and isUnlock stays true, which blocks later starts.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            try {
                if (mCamera != null) {
                    mCamera.lock();
                    isUnlock = false;
                    Log.v("recordcamera", "release");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The next prepareVideoCamera opens the camera again because mCamera is null.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each tick reschedules itself first, so the clock stops once isRecording is false. Seconds
     * carry into minutes: 59 becomes 60, which makes minute+1 and second 0. The segment length is
     * stored in seconds and divided by 60, so 180 gives 3 minutes and 150 gives 2. When minute
     * reaches it, the segment is stopped and a poller checks every second until the camera is
     * relocked, then starts the next segment.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                handler.postDelayed(this, 1000);
                second++;
                if (second >= 60) {
                    minute++;
                    second = second % 60;
                }
                if (minute >= 60) {
                    hour++;
                    minute = minute % 60;
                }
                if (tv_time != null){
                    tv_time.setText(format(minute) + ":" + format(second));
                }
                if (tv_time_small != null){
                    tv_time_small.setText(format(minute) + ":" + format(second));
                }
                int video_length = DrivingRecordPreferences.getValue(getContext(), "video_length", 3 * 60) / 60;
                if (minute == video_length) {
                    stopVideoRecord();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRecording) {
                                if (isUnlock) {
                                    handler.postDelayed(this, 1000);
                                } else {
                                    startVideoRecord();
                                }
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Pads one-digit values with a leading zero: 7 gives "07", 12 stays "12", and 100 stays "100".
     */
    public String format(int num) {
        String value = "" + num;
        if (value.length() == 1) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Muting applies at once. Restoring waits 500 ms before setting the saved notification volume.
     * Flags of 0 mean no volume UI is shown.
     */
    public void openAudio(boolean isOpen) {
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (isOpen) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mCurrentVolume, 0);
                }
            }, 500);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        }
    }

    /**
     * Vibrates for 100 ms when the camera fires the shutter during takePicture.
     */
    Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
        public void onShutter() {
            // 使手机震动
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
    };

    /**
     * Time of the last accepted pause-button click, used for the one-second debounce.
     */
    private long lastclick = 0;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_picture_capture:
                if (mCamera != null) {
                    try {
                        // Integer seconds since the last capture: 999 ms gives 0 and the click is
                        // ignored by breaking out of the switch, while 1000 ms gives 1 and it
                        // proceeds.
                        if ((System.currentTimeMillis() - takePictureEndTime) / 1000 < 1) {
                            break;
                        } else {
                            takePictureEndTime = System.currentTimeMillis();
                            // The JPEG callback decodes the picture, rotates it by oritation, and
                            // writes it to a new file, deleting any file already at that path
                            // first. It registers the file using the byte count of the original
                            // camera data, not the rewritten file. Preview is then restarted
                            // because takePicture stops it.
                            mCamera.takePicture(shutter, null, new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data, Camera camera) {
                                    try {
                                        Bitmap scaleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        Matrix m = new Matrix();
                                        m.setRotate(oritation);
                                        Bitmap bitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), m, true);
                                        String filePath = CameraHelper.getOutputMediaFile(1).toString();
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        FileOutputStream fout = new FileOutputStream(file);
                                        fout.write(baos.toByteArray());
                                        fout.flush();
                                        fout.close();
                                        baos.close();
                                        Storage.addImageMedia(context.getContentResolver(), data.length, filePath, "image/jpeg");
                                        Toast.makeText(getContext(), "截图已成功保存至相册", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "截图保存失败", Toast.LENGTH_LONG).show();
                                    }
                                    try {
                                        mCamera.startPreview();
                                    } catch (RuntimeException ex) {

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "截图保存失败", Toast.LENGTH_LONG).show();
                    }
                }
                // Reached unless the throttle break above was taken, including when no camera
                // exists.
                isTakePicture = true;
                break;
            case R.id.btn_back:// 切换大小窗口
                UMengClickAgent.onEvent(getContext(), cydelor.group.R.string.umeng_key_video_swch_map);
                // Toggles between full screen and small view.
                switchCameraView(isFullScreen ? false : true);
                break;
            case R.id.btn_pause:// 停止或继续录像
                long currentTime = System.currentTimeMillis();
                // Clicks less than 1000 ms after the last accepted one are ignored.
                if (currentTime - lastclick >= 1000) {
                    if (isRecording) {
                        // Marks the stop as user-initiated before stopping, so startVideoRecord
                        // treats the next start request as described there.
                        Util.isStopVideoByUser = true;
                        UMengClickAgent.onEvent(getContext(), cydelor.group.R.string.umeng_key_video_recstop);
                        stopVideoRecord();
                    } else {
                        UMengClickAgent.onEvent(getContext(), cydelor.group.R.string.umeng_key_video_recgoon);
                        startVideoRecord();
                    }
                    lastclick = currentTime;
                }
                break;
            case R.id.btn_video_list:// 进入视频列表
                UMengClickAgent.onEvent(getContext(), cydelor.group.R.string.umeng_key_viedo_list);
                Intent intent = new Intent(getContext(), MyDrivingRecordActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Called by switchCameraView with the mode just applied.
     */
    public interface onVideoViewChangeListener {
        public void onVideoViewChange(boolean isFullScreen);
    }

    private onVideoViewChangeListener videoViewChangeListener;

    public void setOnVideoViewChangeListener(onVideoViewChangeListener videoViewChangeListener) {
        this.videoViewChangeListener = videoViewChangeListener;
    }

    /**
     * Takes the rounded height and width ratios, keeps the smaller one and raises it to the next
     * even number when it is odd. A 4000×3000 source with a 1000×1000 target gives ratios 4 and 3,
     * so 3 becomes 4. A 1400-high source with a 1000 target rounds 1.4 to 1, which becomes 2. It
     * returns 1 when the source already fits the target.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize % 2 != 0) {
                inSampleSize += 1;
            }
        }
        return inSampleSize;
    }

    /**
     * Handles a pending capture request from the current preview frame. It reads the frame size
     * from the live camera parameters but the pixel format from the cached mCamreaParameters. The
     * frame is converted to JPEG, decoded, rotated by a fixed 90 degrees instead of oritation, and
     * written to a new file. The request flag is cleared whether or not saving succeeded.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isTakePicture) {
            int width = camera.getParameters().getPreviewSize().width;
            int height = camera.getParameters().getPreviewSize().height;
            try {
                YuvImage bmp = new YuvImage(data, mCamreaParameters.getPreviewFormat(), width, height, null);
                if (bmp != null) {
                    String filePath = CameraHelper.getOutputMediaFile(1).toString();
                    File curFile = new File(filePath);
                    FileOutputStream out = new FileOutputStream(curFile);
                    ByteArrayOutputStream temp = new ByteArrayOutputStream();
                    bmp.compressToJpeg(new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), 100, temp);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(temp.toByteArray(), 0, temp.size());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Toast.makeText(getContext(), "截图已成功保存至相册", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "截图保存失败", Toast.LENGTH_LONG).show();
            }
            isTakePicture = false;
        }
    }

    /**
     * Recomputes the display rotation; the new value affects only recorders prepared and pictures
     * taken after this call.
     */
    public void onConfigurationChanged() {
        if (mCamera != null) {
            oritation = CameraUtil.setCameraDisplayOrientation((Activity) context, 0, mCamera);
        }
    }
}
