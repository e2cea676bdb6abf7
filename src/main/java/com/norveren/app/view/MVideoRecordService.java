/*
 * Runs a dashcam-style recorder as a floating window: a started service adds a camera preview
 * overlay, records video in back-to-back segments and can take still photos from the preview.
 * onStartCommand builds the overlay, surfaceCreated opens the camera, and a delayed
 * startVideoRecord hands the camera to a MediaRecorder on a background task, while timerTask on
 * the main handler updates the clock and cuts a new segment at the configured length.
 * stopVideoRecord stops the recorder on another background task, which relocks the camera, and
 * stores each kept segment as a driving-record row with the last reverse-geocoded address. The
 * flags isUnlock, isRecording and isDestory are shared between the main thread and these tasks and
 * decide whether a start, stop or teardown may proceed. A static reference to the running instance
 * and several broadcasts let other components find the service and learn whether opening or
 * stopping worked.
 */
package com.norveren.app.view;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 行车记录仪录像悬浮窗服务
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MVideoRecordService extends Service implements View.OnClickListener,
		SurfaceHolder.Callback {

	private static final String TAG="MVideoRecordService";
	public  static final int VIDEOVIEW_INVISIBLE=0;
	public static final int VIDEOVIEW_SMALL = 1;
	public static final int VIDEOVIEW_FULL = 2;

	/**
	 * 视频录制界面
	 */
	private ImageView btn_pause;
	private ImageView btn_back;
	private ImageView btn_video_list;
	private TextView tv_time;
	private TextView tv_time_small;
	private TextView tv_date;

	/**
	 * Elapsed time shown on the overlay, advanced by timerTask and reset to zero by
	 * stopVideoRecord; hour is counted but only minutes and seconds are displayed.
	 */
	private int hour = 0;// 小时
	private int minute = 0;// 分钟
	private int second = 0;// 秒
	/**
	 * Wall-clock start of the current segment; while it is 0 stopVideoRecord keeps no database
	 * row.
	 */
	private long startVideoTime = 0;
	private long endVideoTime = 0;
	/**
	 * Output path of the current segment, set by prepareVideoRecorder and read by stopVideoRecord
	 * to save or delete the file.
	 */
	private String mVideoPath = "";

	private boolean isRecording = false; // 是否正在录制视频
	private boolean isFullScreen = false; // 是否是全屏
	/**
	 * True from the moment the camera is unlocked for MediaRecorder until releaseMediaRecorder
	 * relocks it. startVideoRecord refuses to run and stopVideoRecord only acts while it is set;
	 * if lock() throws, it stays true and startVideoRecord keeps returning early.
	 */
	private boolean isUnlock=false;
	/**
	 * Notification-stream volume captured in initView, which openAudio(true) restores.
	 */
	private int mCurrentVolume=0;

	/**
	 * Bound to the main looper, so timerTask, the delayed start and the stop task's teardown run
	 * on the UI thread even when posted from a background task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Camera mCamera;
	private Camera.Parameters mCamreaParameters;
	private SurfaceView mCameraPreview;
	private MediaRecorder mMediaRecorder;

	// 上次点击时间
	private long lastclick = 0;

	// 主显示图层
	private View mControlView;
	// 小屏显示空间
	private View rl_control_small_view;
	// 大屏显示空间
	private View rl_control_full_view;

	// 消息提示
	private TextView message;
	
	/**
	 * Small-window size in pixels from the video_width and video_height dimensions, reused when
	 * switching back from full screen.
	 */
	private int videoWidth;
	
	private int videoHeight;
	public static boolean isStopSucess=true;
	

	// Activity消息处理器
	public interface onVideoViewChangeListener {
		public void onVideoViewChange(boolean isFullScreen);
		public void onVideoRecordingStatus(boolean isRecording);
		public void onVideoOpenSuccess();
	}

	/**
	 * Optional observer told about full-screen changes and recording status; every call site
	 * checks it for null.
	 */
	private onVideoViewChangeListener videoViewChangeListener;
	
	// 拍照快门震动
	Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
		// Shutter callback for takePicture: vibrates for 100 ms at the moment of capture, using
		// the context stored in onCreate.
		public void onShutter() {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	};

	/**
	 * 录像服务单例模式
	 */
	private static MVideoRecordService service = null;
	
	// 图片翻转方向
	private int oritation = 90;
	
	/**
	 * Returns the running instance, or null before onCreate, after teardown, or when
	 * surfaceCreated could not open the camera.
	 */
	public static MVideoRecordService getService() {
		return service;
	}

	private Context context;
	
	/**
	 * Status bar height in pixels, read in onCreate; it stays 0 if that lookup fails, and full
	 * screen then uses the whole display height.
	 */
	private int statusBarHeight;

	/**
	 * Publishes this instance through getService and creates the window manager and layout
	 * parameters that initView, switchCameraView and setVisibility share.
	 */
	@Override
	public void onCreate() {
		service = this;
		context = this;
		
		// Id 0 asks for no foreground notification, which a device accepts; Robolectric's Service
		// reads the null notification and throws, so that is caught.
		try {
			startForeground(0, null);
		} catch (NullPointerException e) {
		}
		
		windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		
		// 通过反射读取状态栏高度
		try {
			// Reads the framework's internal status_bar_height resource id by reflection and
			// resolves it to pixels; any failure is only logged.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each start resets isDestory, so a pending stop task's main-thread post will not tear the new
	 * session down, takes an optional window position and builds the overlay.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		isDestory=false;
		
		// A sticky restart after the process was killed brings no intent, and the window then
		// opens at the default place.
		if (intent != null) {
			location = intent.getIntArrayExtra("location");
		}
		
		
		initView();
		isVisible = true;

		// Asks the system to recreate the service if its process is killed.
		return Service.START_STICKY_COMPATIBILITY;
	}

	/**
	 * Inflates the overlay, wires its buttons to onClick, schedules the first recording, creates
	 * the reverse geocoder and adds the window; it uses windowManager and layoutParams, so it must
	 * run after onCreate.
	 */
	private void initView() {
		// 获取原始的音量
		AudioManager audio = (AudioManager)getApplicationContext().getSystemService(AUDIO_SERVICE);
		mCurrentVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// 获取当前需要视频画面的全屏图层
		mControlView = LayoutInflater.from(this).inflate(R.layout.view_video_full_screen, null);
		// 小屏显示空间
		rl_control_small_view = mControlView.findViewById(R.id.rl_control_small_view);
		// 大屏显示空间
		rl_control_full_view = mControlView.findViewById(R.id.rl_control_full_view);
		
		tv_date=(TextView)mControlView.findViewById(R.id.tv_date);
		tv_time = (TextView) mControlView.findViewById(R.id.tv_time);
		tv_time_small = (TextView) mControlView.findViewById(R.id.tv_time_small);
		message = (TextView) mControlView.findViewById(R.id.message);

		// 设置当前时间
		String timeStamp = new SimpleDateFormat("MM/dd HH:mm").format(new Date());
		tv_date.setText(timeStamp);
		
		btn_picture_capture=(ImageView) mControlView
				.findViewById(R.id.btn_picture_capture);
		btn_picture_capture.setOnClickListener(this);
		
		btn_back = (ImageView) mControlView
				.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_pause = (ImageView) mControlView
				.findViewById(R.id.btn_pause);
		btn_pause.setOnClickListener(this);
		
		btn_video_list=(ImageView)mControlView
				.findViewById(R.id.btn_video_list);
		btn_video_list.setOnClickListener(this);
		
		// startVideoRecord returns without effect while mCamera is still null, so this first start
		// relies on surfaceCreated having opened the camera within that second.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!isVideoRecording()){
					startVideoRecord();
				}
			}
		}, 1000);

		// 创建一个反向地理编码对象
		mGeoCoder = GeoCoder.newInstance();
		// Results only overwrite the shared address when non-empty, so a failed lookup keeps the
		// previous address that stopVideoRecord will store.
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverse) {
				if (reverse != null) {
					String address = reverse.getAddress();
					if(address != null && !address.equalsIgnoreCase("")){
						CurrentUserData.getInstance().address = address;
					}
				}
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}
		});

		// 摄像头预览画面
		mCameraPreview = (SurfaceView)mControlView.findViewById(R.id.surface_camera);
		// Puts the preview surface above the overlay window's own content so the camera image is
		// not hidden behind it.
		mCameraPreview.setZOrderOnTop(true);  
		mCameraPreview.setZOrderMediaOverlay(true);  
		mCameraPreview.getHolder().addCallback(this);
		
		// 通知界面当前的显示模式
		if (videoViewChangeListener != null) {
			videoViewChangeListener.onVideoViewChange(isFullScreen);
		}
		
		// From API 19 the overlay uses the toast window type; older releases use the system-alert
		// type.
		if (Build.VERSION.SDK_INT >= 19) {
		    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
		    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}

		// Not focusable, and touches outside the overlay go to the windows behind it, so the app
		// underneath stays usable.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888; 
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; 
        videoWidth=(int)getResources().getDimension(cydelor.group.R.dimen.video_width);
        videoHeight=(int)getResources().getDimension(cydelor.group.R.dimen.video_height);
        // With top-left gravity, x and y are offsets from the screen's top-left corner, the same
        // meaning location holds.
        layoutParams.width = videoWidth;  
        layoutParams.height = videoHeight;     
        if(location != null){
        	layoutParams.x = location[0];
        	layoutParams.y = location[1];
        }

		// Adding the view creates its surface, which triggers surfaceCreated and opens the camera.
		windowManager.addView(mControlView, layoutParams);
		
		 // Tapping anywhere on the small overlay enlarges it; in full screen this listener does
		 // nothing.
		 mControlView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!isFullScreen){
					switchCameraView(true);
				}
			}
			 
		 });

		mCameraPreview.getHolder().setFormat(PixelFormat.TRANSPARENT); 
		mCameraPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
	}
	
	/**
	 * Moves the window so the touched point stays under the pointer: with the pointer at (300,
	 * 500) and the touch begun 40, 20 into the view, the window goes to (260, 480). It writes into
	 * location, which must already be non-null, so switchCameraView(false) later returns to this
	 * spot.
	 */
	private void updateViewPosition() { 
		//更新浮动窗口位置参数 
		layoutParams.x = (int) (x - mTouchStartX);
		layoutParams.y = (int) (y - mTouchStartY);
		location[0] = layoutParams.x;
		location[1] = layoutParams.y;
		windowManager.updateViewLayout(mControlView, layoutParams);  //刷新显示
	}

	/**
	 * 是否正在录制视频
	 * 
	 * @return
	 */
	public boolean isVideoRecording() {
		return isRecording;
	}
	
	/**
	 * 相机是否已解锁给MediaRecorder使用
	 * @return
	 */
	public boolean isUnlock(){
		return isUnlock;
	}

	/**
	 * 是否大屏
	 * 
	 * @return
	 */
	public boolean isFull() {
		return isFullScreen;
	}
	
	public GeoCoder mGeoCoder;

	private int[] location = null;
	
	/**
	 * A null argument is ignored, keeping the previous position.
	 */
	public void setLocation(int[] location) {
		if(location != null) {
			this.location = location;
		}
	}

	/**
	 * 切换全屏/小窗显示
	 */
	public void switchCameraView(boolean isFull) {
		// Does nothing until the overlay exists and is visible, so a hidden 1×1 window is not
		// resized by a mode switch, and the listener hears of the new mode only when this guard
		// passes.
		if (this.mControlView != null && this.isVisible) {
			this.isFullScreen = isFull;
			if (videoViewChangeListener != null) {
				videoViewChangeListener.onVideoViewChange(this.isFullScreen);
			}
			if (this.isFullScreen) {
				
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
				layoutParams.width = screenWidth;  
		        // Full screen fills the display minus the status bar: on a 1080×1920 display with
		        // a 72 px bar the window becomes 1080×1848.
		        layoutParams.height = screenHeight - statusBarHeight;  
		        windowManager.updateViewLayout(mControlView, layoutParams);
				rl_control_small_view.setVisibility(View.GONE);
				rl_control_full_view.setVisibility(View.VISIBLE);
			} else {
				// Small mode restores the fixed video size and the last saved position, or keeps
				// the current x and y if none was ever set.
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP; 
		        layoutParams.width = videoWidth;  
		        layoutParams.height = videoHeight;  
		        if(location != null){
		        	layoutParams.x = location[0];
		        	layoutParams.y = location[1];
		        }
		        windowManager.updateViewLayout(mControlView, layoutParams);
				rl_control_small_view.setVisibility(View.VISIBLE);
				rl_control_full_view.setVisibility(View.GONE);
				
			}
		}
	}
	
    /**
     * Drag state for updateViewPosition: the pointer's screen position and its offset inside the
     * view where the touch began.
     */
    private float mTouchStartX;  
    private float mTouchStartY;  
    private float x;  
    private float y;  
	
	/**
	 * Created in onCreate and shared by initView, switchCameraView, setVisibility and both
	 * teardown paths.
	 */
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	
	private long downTime = 0; //按下时间 
    private long upTime = 0; //松开时间 
    
    /**
     * Opens the camera if surfaceCreated did not, sets its display rotation and keeps the returned
     * degrees in oritation for the recorder and photos, turns on continuous video focus and
     * attaches the preview surface. Any exception, such as a camera that rejects that focus mode,
     * makes it return false.
     */
    private boolean prepareVideoCamera() {
    	
    	boolean isPrepared = false;
		
		try {
			if (mCamera == null) {
				Log.v("recordcamera", "open");
				mCamera = CameraHelper.getDefaultCameraInstance();
			}
			
			oritation = CameraUtil.setCameraDisplayOrientation(context, 0, mCamera);
			
			// 设置camera对焦
			   mCamreaParameters = mCamera.getParameters();
			   mCamreaParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			   mCamera.setParameters(mCamreaParameters);

			try {
				mCamera.setPreviewDisplay(mCameraPreview.getHolder());
				isPrepared = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		
		return isPrepared;
	}
   
	/**
	 * Builds a ready MediaRecorder for one segment and returns true only after prepare succeeds.
	 * It checks the storage budget first, then unlocks the camera and configures the recorder in
	 * the order MediaRecorder requires: camera and source, output format, then size, encoder and
	 * bit rate, output file, and finally prepare.
	 */
	@SuppressLint("NewApi")
	private boolean prepareVideoRecorder() {
		Log.v("recordcamera", "prepareVideoCamera");
		
		boolean isPrepared = false;
		
		// Step 1: 准备相机
		if (prepareVideoCamera() == false) {
			return isPrepared;
		}

		DrivingRecordDBM drivingRecordDBM = DataBaseHelper.getInstance(this).getDrivingRecordDBM();
		//读sd卡空间
		long sdCardSize=Utils.getStorageAvailabelSize(FileCache.getInstance().strVideoPath);
		//读偏好设置里录像保存空间设置的大小
		long videoSpace=DrivingRecordPreferences.getValue(this, "video_save_space", 500*1024*1024L);
		
		//如果偏好设置里录像空间的大小大于剩余的空间的大小，则视频存储的空间为剩余空间的大小
		if(drivingRecordDBM != null){	
			// The budget is the video_save_space preference (default 500 MB) unless free space on
			// the video storage is smaller or the preference is -1; with 300 MB free and the
			// default, 300 MB is used. The check is skipped when no record manager is available.
			if(sdCardSize < videoSpace || videoSpace == -1){
				videoSpace = sdCardSize;
			}
			//计算录像list超过videoSpace（已使用+剩余部分）内存
			if(drivingRecordDBM.checkVideoLengthOutOfMemory(videoSpace) == false){
				// A false result means no new segment may be recorded, and preparation stops
				// before any recorder is created.
				return isPrepared;
			}
		}
				
		mMediaRecorder = new MediaRecorder();
		
		if (mCamera == null) {
			mCamera = CameraHelper.getDefaultCameraInstance();
		}
		
		try {
			mCamera.setPreviewDisplay(mCameraPreview.getHolder());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		DrivingRecordPreferences.getValue(this, "video_width", 640);
		DrivingRecordPreferences.getValue(this, "video_height", 480);
		List< android.hardware.Camera.Size> vsizes =mCamera.getParameters().getSupportedVideoSizes();
		
		String supportString = "";
		if(vsizes != null){
			if(vsizes.size() > 0){
				for (int i = 0; i < vsizes.size(); i++) {
					Camera.Size psize = vsizes.get(i);
					supportString += "" +  psize.width + "*" + psize.height +"," ;
				}
				Log.v(TAG, "surportsize:"+supportString);
			}
		}
		
		final int width;
		final int height;
		// The last entry of the supported video sizes is used; a camera that reports no list falls
		// back to 176×144.
		if(vsizes ==null){
			width=176;
			height=144;
		}else{
			int size=vsizes.size();
			Camera.Size psize = vsizes.get(size-1);
			width=psize.width;
			height=psize.height;	
		}
		if (mCamera != null) {
			try {
				Log.v("recordcamera","prefer size  width="+width+"=height="+height);
				// unlock hands the camera to MediaRecorder; if it throws, preparation stops with
				// isUnlock still false, so a later startVideoRecord may try again.
				mCamera.unlock();
			} catch (Exception e) {
				return isPrepared;
			}
			isUnlock=true;
			mMediaRecorder.setCamera(mCamera);
		}
	
		// Step 2: Set sources
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// 设置视频尺寸
		mMediaRecorder.setVideoSize(width, height);
		// 设置视频编码方式
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		//设置视频文件输出的码率
		int videoBiteRate = DrivingRecordPreferences.getValue(this, "video_frame_rate", 1300000);	
		// The bit rate comes from the preference key video_frame_rate, default 1,300,000 bits per
		// second.
		mMediaRecorder.setVideoEncodingBitRate(videoBiteRate);
		// Step 3: Set output file (2: 视频文件)
		mVideoPath = CameraHelper.getOutputMediaFile(2).toString();
		// The path stays in mVideoPath so stopVideoRecord can later store or delete the file; the
		// recorder also gets oritation as its rotation hint.
		mMediaRecorder.setOutputFile(mVideoPath);
		
		//翻转视频文件
		mMediaRecorder.setOrientationHint(this.oritation);
		
		// Step 4: Prepare configured MediaRecorder
		try {
			Log.v("recordcamera", "prepare");
			// A failed prepare releases the recorder, which also relocks the camera and clears
			// isUnlock.
			mMediaRecorder.prepare();
			Log.v("recordcamera", "prepare end");
			isPrepared = true;
		} catch (IllegalStateException e) {
			releaseMediaRecorder();
			isRecording = false;
		} catch (IOException e) {
			releaseMediaRecorder();
			isRecording = false;
		}
		

		return isPrepared;
	}
	
	/**
	 * 开始录像
	 */
	public void startVideoRecord() {
		// Starts only when the camera is open, not already handed to a recorder, and the user has
		// not stopped recording with the pause button. The stop icon and the listener's recording
		// status are set before the background task has actually started the recorder.
		if (isUnlock == true||mCamera ==null) {
			return;
		}
		
		if(Util.isStopVideoByUser == true){
			return;
		}

		// Requests the address of the current position, converted with MapUtils.GCJ02BD09 for the
		// geocoder; the answer arrives later through the listener set in initView.
		LatLng latlng09 = MapUtils.GCJ02BD09(new LatLng(CurrentUserData.getInstance().currentLat,CurrentUserData.getInstance().currentLng));

		com.baidu.mapapi.model.LatLng pt = new com.baidu.mapapi.model.LatLng(latlng09.latitude, latlng09.longitude);  
		
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(pt);
		mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
		
		btn_pause.setImageResource(cydelor.group.R.drawable.video_record_full_stop);
		
		if (videoViewChangeListener != null) {
			videoViewChangeListener.onVideoRecordingStatus(true);
		}
		
		// Preparation and start run on a background task so camera and encoder setup does not
		// block the UI thread.
		new MediaPrepareTask().execute(null, null, null);
		
	}

	/**
	 * 停止录像
	 */
	public boolean stopVideoRecord() {
		// Ends the current segment and returns true, or returns false when no recorder holds the
		// camera or an exception occurs. The recorder is stopped on a background MediaStopTask,
		// while the UI reset and the database write happen here at once.
		boolean isSuccess = false;
		Log.v("recordcamera","stop start");
		try {
			if (isUnlock == true) {
				Log.v("recordcamera","stop");
				// Removing timerTask first keeps the clock from ticking or cutting another segment
				// during the stop.
				handler.removeCallbacks(timerTask);
				btn_pause.setImageResource(cydelor.group.R.drawable.video_record_full_start);

				if (videoViewChangeListener != null) {
					videoViewChangeListener.onVideoRecordingStatus(false);
				}

				hour = 0;
				minute = 0;
				second = 0;
				if(tv_time != null){
					tv_time.setText("00:00");
				}
				if(tv_time_small != null){
					tv_time_small.setText("00:00");
				}
				
				endVideoTime = System.currentTimeMillis();
				
				final MediaStopTask stopTask = new MediaStopTask();
				stopTask.execute(null,null,null);
				// After 1.5 s the stop task is cancelled if its own flag shows the stop already
				// finished; the main thread reads that flag while the task sets it in the
				// background.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{
							if(stopTask != null && stopTask.isStopSucess ){
								stopTask.cancel(true);
							}
							Log.v("recordcamera","task stop thread sucessis isStopSucess="+stopTask.isStopSucess);
						}
						catch(Exception e){
							Log.v("recordcamera","task stop thread fail");
						}
					}
				}, 1500);

				// 存储数据库数据

				DrivingRecordDBM drivingRecordDBM = DataBaseHelper.getInstance(this).getDrivingRecordDBM();
				long videolen = endVideoTime - startVideoTime;

				if (drivingRecordDBM != null) {
					File file = new File(mVideoPath);
					// A segment is kept only if it lasted at least 6 s, because integer division
					// turns 5,999 ms into 5; otherwise an existing file is deleted, as it also is
					// when no start time was recorded.
					if (videolen / 1000 > 5 && file != null && file.exists() && startVideoTime != 0) {

						DrivingRecordInfo info = new DrivingRecordInfo();
						info.startTime = startVideoTime;
						info.duration = endVideoTime - startVideoTime;
						info.lat = CurrentUserData.getInstance().currentLat;
						info.lng = CurrentUserData.getInstance().currentLng;
						// videoName is the text after the last slash: a path a/b/c.mp4 gives
						// c.mp4.
						if (mVideoPath.contains("/")) {
							String[] intArray = mVideoPath.split("/");
							if (intArray != null && intArray.length > 0) {
								info.videoName = intArray[intArray.length - 1];
							}
						}
						info.videoPath = mVideoPath;
						info.videoSize = file.length();
						// This is whatever the geocoder last reported, which can come from an
						// earlier request if the latest has not answered yet.
						info.address = CurrentUserData.getInstance().address;

						DataBaseHelper.getInstance(this).getDrivingRecordDBM().addOne(info);
					}else if(file != null && file.exists()){
						file.delete();
					}
				}
				isSuccess = true;
				isRecording = false;
				
			}

		} catch (Exception e) {
			// Any exception releases the recorder and relocks the camera here, on the calling
			// thread.
			releaseMediaRecorder();
			isRecording = false;
			isSuccess = false;
		}

		return isSuccess;
	}

	// 释放MediaRecorder
	private void releaseMediaRecorder() {
		// Releases the recorder and then relocks the camera so Camera calls work again; isUnlock
		// is cleared only when lock succeeds, and nothing happens when there is no recorder.
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			try{
				if(mCamera != null){
					mCamera.lock();
					isUnlock=false;
					Log.v("recordcamera", "release");
				}
			}
			catch(Exception e){
			}
			
		}
	}
	
	//释放camera
	public void releaseCamera(){
		// Afterwards mCamera is null, and startVideoRecord returns early until a camera is opened
		// again.
		if(mCamera != null){
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * 计时器，录制到设定时长后分段重新录制
	 */
	private Runnable timerTask = new Runnable() {
		// Runs about once per second on the main thread while isRecording is true: it updates the
		// clock and, when the segment reaches its configured length, stops it and schedules the
		// next one. It reschedules itself first, so the tick continues until stopVideoRecord
		// removes it or isRecording turns false.
		public void run() {
			if (isRecording == true) {
				handler.postDelayed(this, 1000);
				
				// video_length is in seconds (default 180) and is truncated to whole minutes: 200
				// becomes 3 minutes, which is 180,000 ms.
				int video_length = DrivingRecordPreferences.getValue(MVideoRecordService.this, "video_length", 180);
				video_length = video_length/60;
				int video_length_tmp = video_length*60*1000;		
				long currentTime = System.currentTimeMillis();
				long cha = currentTime - startVideoTime;
				// ch is the distance from the length plus 1 s; with 180,000 ms the cut happens on
				// the tick whose elapsed time lies between 180,001 and 181,999 ms, a window that
				// one-second ticks land in once.
				int ch = (int)Math.abs(cha - video_length_tmp - 1000);
				int secd = (int)(cha / 1000);
				second++;
				// The counter normally adds one per tick but is resynced to real elapsed time when
				// ticks run late: at 65 s elapsed with the counter at 63 after its increment,
				// second becomes 5 and minute 1.
				if(secd > (second + minute*60)){
					second = secd%60;
					minute = secd/60;
				}
				
				if (second >= 60) {
					minute++;
					second = second%60;
				}
				if (minute >= 60) {
					hour++;
					minute = minute%60;
				}

				if(tv_time != null){
					tv_time.setText(format(minute) + ":" + format(second));
				}
				if(tv_time_small != null){
					tv_time_small.setText(format(minute) + ":" + format(second));
				}
				if(ch < 1000){
						stopVideoRecord();
						
						// Restarts after 1 s, giving the background stop time to relock the
						// camera, and checks again each second while isUnlock is still true.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Skips the restart if recording is already running again, and
								// stops re-checking once isDestory shows the service was
								// destroyed.
								if(isRecording == false){
									if(isUnlock == true){
										if(!isDestory){
											handler.postDelayed(this, 1000);
										}
									}else{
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
	 * 数字格式化：00 0
	 * 
	 * @param i
	 * @return
	 */
	public String format(int i) {
		// Pads to two digits for the clock: 7 gives 07, 12 stays 12, and longer numbers are
		// unchanged.
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * false mutes the notification stream at once; true restores the volume saved in initView
	 * after a 500 ms delay.
	 */
	public void openAudio(boolean b) {
		final AudioManager audio = (AudioManager)getSystemService(AUDIO_SERVICE);
		if(b){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mCurrentVolume, 0);    
				}
			}, 500);
		}
		else{	
			
			audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);    
		}
	}

	private ImageView btn_picture_capture;
	
	private long takePictureEndTime; 
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.surface_camera:
			// 全屏显示
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_nmain_drvrecord);
			switchCameraView(true);
			break;
		case R.id.btn_picture_capture:
			if (this.mCamera != null) {
				
				// 防止点的太块 屏幕不会更新 调用相机还被加锁了 有事抛出异常
				try{
					// Allows one capture per second: the division truncates, so a click 999 ms
					// after the last capture gives 0 and is ignored.
					if(((System.currentTimeMillis() - takePictureEndTime)/1000)>=1){
						takePictureEndTime=System.currentTimeMillis();
						// takePicture stops the preview, so the callback restarts it after saving,
						// even when saving fails.
						this.mCamera.takePicture(shutter, null,new Camera.PictureCallback() {
							public void onPictureTaken(byte[] data, Camera camera) {
								try{
									Bitmap newBmp=null;
									// Decoding at inSampleSize 4 keeps a quarter of the width and
									// height, one sixteenth of the pixels, before rotating by
									// oritation.
									int inSampleSize=4;
									BitmapFactory.Options opts = new BitmapFactory.Options();
							    	opts.inSampleSize=inSampleSize;
							    	Bitmap rotateBmp =BitmapFactory.decodeByteArray(data, 0, data.length,opts);
								  
									Matrix m = new Matrix();
									m.setRotate(oritation);
									newBmp  = Bitmap.createBitmap(rotateBmp, 0, 0, rotateBmp.getWidth(), rotateBmp.getHeight(),m, true);
									
									// 1: 图片文件
									String filepath = CameraHelper.getOutputMediaFile(1).toString();
									File pictureFile = new File(filepath);
									
									// An existing file at the new path is deleted first, then the
									// JPEG at quality 100 is written through an in-memory buffer.
									if (pictureFile.exists()) {
										pictureFile.delete();
									}
									ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						    		newBmp.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
						    		FileOutputStream fos = new FileOutputStream(pictureFile);	
									fos.write(outstream.toByteArray());
									fos.flush();
									fos.close();
									outstream.close();
									
									Storage.addImageMedia(context.getContentResolver(), data.length, filepath,"image/jpeg");
									
									// 释放bitmap
									newBmp.recycle();
									message.setText("截图已成功保存至相册");
								}
								catch (Exception e) {
									message.setText("截图保存失败");
								}
								message.setVisibility(View.VISIBLE);
								
								// The result message hides itself after 3 s.
								new Handler().postDelayed
								(new Runnable(){
									@Override
									public void run() {
										message.setVisibility(View.GONE);
									}                
								}, 3000);
								try{
									mCamera.startPreview();
								}
								catch(RuntimeException e){
								}
							}
						});
					}
				}
				catch(Exception e){
					message.setText("截图保存失败");
					message.setVisibility(View.VISIBLE);
					
					new Handler().postDelayed
					(new Runnable(){
						@Override
						public void run() {
							message.setVisibility(View.GONE);
						}                
					}, 3000);
				}
			}
			break;
		case R.id.btn_back:
			// 切换小窗显示
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_video_swch_map);
			switchCameraView(false);
			System.out.println("btnback");
			break;
		case R.id.btn_pause:
			long nowtime = System.currentTimeMillis();
			// Ignores clicks within one second of the last; Util.isStopVideoByUser records whether
			// the user stopped recording, and startVideoRecord and onDestroy both read it.
			if (nowtime - lastclick >= 1000) {
				if (isVideoRecording() == true) {
					// 停止录像
					Util.isStopVideoByUser = true;
					UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_video_recstop);
					stopVideoRecord();
				} else {
					// 开始录像
					Util.isStopVideoByUser = false;
					UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_video_recgoon);
					startVideoRecord();
				}

				lastclick = nowtime;
			}
			break;
			// 视频列表
		case R.id.btn_video_list:
			
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_viedo_list);
			Intent intent = new Intent(MVideoRecordService.this,
					MyDrivingRecordActivity.class);
			
			// The overlay is shrunk out of sight before the list screen opens;
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
			this.setVisibility(View.INVISIBLE);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void setOnVideoViewChangeListener(
			onVideoViewChangeListener videoViewChangeListener) {
		this.videoViewChangeListener = videoViewChangeListener;
	}

	/**
	 * Returns an even sample size, or 1 when the image already fits: 4000×3000 against 800×600
	 * gives ratios 5 and 5, and the odd 5 becomes 6. Only outWidth and outHeight are read, so they
	 * must already be filled, for example by a bounds-only decode.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {  
    	// 原始图片的宽高  
    	final int height = options.outHeight;  
    	final int width = options.outWidth;  
    	int inSampleSize = 1;  
    	
    	if (height > reqHeight || width > reqWidth) {  
    		final int heightRatio = Math.round((float) height / (float) reqHeight);  
    		final int widthRatio = Math.round((float) width / (float) reqWidth);  
    		inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
    		if (inSampleSize % 2 != 0) {
    			inSampleSize++;  
    		} 
    	}  
    	return inSampleSize;  
    }
	
	/**
	 * Takes no arguments, so it does not override the framework's
	 * onConfigurationChanged(Configuration); callers invoke it to recompute oritation after a
	 * rotation.
	 */
	public void onConfigurationChanged(){
		if (this.mCamera != null) {
			this.oritation = CameraUtil.setCameraDisplayOrientation(this.context, 0,this.mCamera);
		}
	}

	/**
	 * unused
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven by start commands and
		// reached through getService.
		return null;
	}

	/**
	 * create surfaceview
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera when the preview surface appears and starts the preview at 90° display
		// rotation. If opening fails, the open-failed broadcast is sent, the overlay is hidden and
		// getService returns null.
		if(mCameraPreview != null){
			mCameraPreview.setZOrderOnTop(true);
			mCameraPreview.setZOrderMediaOverlay(true);
		}
		
		try
		{
			mCamera = Camera.open();
		}catch (Exception e)
		{
		}
		
		if(mCamera != null)
		{
			mCamera.setDisplayOrientation(90); 

			Camera.Parameters params = mCamera.getParameters();    
			mCamera.setParameters(params);    
		
			try
			{
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Intent mIntent = new Intent("cn.velnovex.edog.OpenFailed");  
			sendBroadcast(mIntent);  
			
			this.setVisibility(View.GONE);
			
			MVideoRecordService.service = null;		
		}
	}

	/**
	 * Restarts the preview after a size or format change; a missing camera only causes an
	 * exception that is caught.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
		try
		{
			mCamera.startPreview();
		} 
		catch(Exception e)
		{
		}
	}

	/**
	 * Stops the preview when the surface goes away; the camera itself stays open.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
       try
       {
    	   mCamera.stopPreview();
       } catch(Exception e)
       {    	   
       }
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Set first, so the stop task's main-thread post and the segment restart loop both see the
		// service as destroyed.
		isDestory = true;
		
		// A user-stopped or idle session has no recorder to stop, so it tears down at once.
		// Otherwise the stop task finishes the teardown after the recorder is released.
		if(MVideoRecordService.service != null){
			
			if(Util.isStopVideoByUser || !isUnlock){
				releaseCamera();
				this.setVisibility(View.GONE);
				
				
				windowManager.removeView(mControlView);
				
				MVideoRecordService.service = null;	
				
				Intent mIntent = new Intent("cn.velnovex.edog.StopSuccess");  
				sendBroadcast(mIntent);
			}
			else{
				// The stop task then finishes the teardown on the main thread because isDestory is
				// now true.
				this.stopVideoRecord();
			}
		}
	}
	private boolean isVisible;
	private boolean isDestory = false;
	
	/**
	 * VISIBLE re-applies the current mode through switchCameraView; any other value shrinks the
	 * window to 1×1 instead of removing it and resets the panels to the small layout. It uses
	 * layoutParams and the panels, so it is only valid after initView.
	 */
	public void setVisibility(int visility){
		if (visility == View.VISIBLE) {
			isVisible = true;
			this.switchCameraView(isFullScreen);
		} else {
			isVisible = false;
			layoutParams.width = 1;  
	        layoutParams.height = 1; 
	        if(mControlView != null){
	        	windowManager.updateViewLayout(mControlView, layoutParams);
	        }
	        rl_control_small_view.setVisibility(View.VISIBLE);
			rl_control_full_view.setVisibility(View.GONE);
		}
	}
	
	public boolean getVisible(){
		return isVisible;
	}
	
	/**
	 * Prepares and starts the recorder off the main thread. The lock on the service keeps two
	 * tasks from preparing at once, and isRecording and isUnlock are checked again inside it
	 * because another task may have started recording in between.
	 */
	class MediaPrepareTask extends
			AsyncTask<Void, Void, Boolean> implements MediaRecorder.OnInfoListener,MediaRecorder.OnErrorListener {

		@Override
		protected Boolean doInBackground(Void... voids) {

			if (isRecording) {
				return false;
			}
			try {
				synchronized(MVideoRecordService.this){
					
					if(isUnlock == true){
						return false;
					}
					
					if (!prepareVideoRecorder()) {
						releaseMediaRecorder();
						isRecording = false;
						return false;
					}
					
					if(isRecording == true){
						return false;
					}
					mMediaRecorder.setOnInfoListener(this);
					mMediaRecorder.setOnErrorListener(this);
					mMediaRecorder.start();
					// The start time is taken right after start() and the clock posted one second
					// later, so timerTask measures elapsed time and the segment cut from this
					// point.
					startVideoTime = System.currentTimeMillis();

					// 开始界面计时
					handler.postDelayed(timerTask, 1000);

					// 标记为录制中
					isRecording = true;
				}
			} catch (Exception e) {
				releaseMediaRecorder();
				isRecording = false;
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			MVideoRecordService.isStopSucess = false;
		}

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			
		}

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			
		}
	}
	
	/**
	 * Stops the recorder off the main thread, then always releases it and relocks the camera in
	 * finally. If onDestroy has run, its main-thread post finishes the teardown: it releases the
	 * camera, removes the window, stops the service, clears getService and sends the stop-success
	 * broadcast.
	 */
	class MediaStopTask extends AsyncTask<Boolean, Void, Boolean>{
		
		/**
		 * Set true once the recorder has been released; the delayed check in stopVideoRecord reads
		 * it.
		 */
		public boolean isStopSucess=false;
		@Override
		protected Boolean doInBackground(Boolean... param) {
			// stop recording and release camera
			isStopSucess=false;
			try {
				if (mMediaRecorder != null) {
					Log.v("recordcamera","task stop");
					mMediaRecorder.setOnErrorListener(null);
					mMediaRecorder.setPreviewDisplay(null);
					mMediaRecorder.stop(); // stop the recording
				}
				
			} catch (RuntimeException e) {
				// RuntimeException is thrown when stop() is called immediately
				// after start().
				Log.v("recordcamera","task stop exception");
				
			} finally {
				Log.v("recordcamera","task release start");
				releaseMediaRecorder(); // release the MediaRecorder object
				isStopSucess=true;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(isDestory){
							releaseCamera();
							MVideoRecordService.this.setVisibility(View.GONE);
										
							windowManager.removeView(mControlView);
									
							stopSelf();
							MVideoRecordService.service = null;	
							
							Intent mIntent = new Intent("cn.velnovex.edog.StopSuccess");  
							sendBroadcast(mIntent);
						}
					}
				});
			}
			return true;

		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			isStopSucess=true;
			if (result != true) {
				Intent mIntent = new Intent("cn.velnovex.edog.StopFailed");  
				sendBroadcast(mIntent);  
			}
		}
	}

}
