/*
 * Hold-to-record layout: a press inside it starts recording audio to an .amr file, with a volume
 * icon and a countdown circle shown in a separately supplied prompt view, and the release ends the
 * take. Interception claims the touch on down so that onTouchEvent receives the release, except
 * that presses inside the parking view go to the children once a voice name exists. flag is 1
 * while idle and 2 while recording; startVoiceT is nonzero while recording, and setting it back to
 * 0 stops the volume polling. Short takes and cancelled gestures delete their file, and other
 * takes are reported with their length in whole seconds.
 */
package com.norveren.app.voice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cydelor.group.utils.SoundMeter;
import cydelor.group.view.CircleProgress;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;

import com.norveren.app.view.VoiceCache;

import java.io.File;

public class VoiceParkingRecordLayout extends RelativeLayout {
	/************************************************************************
	 **************************** 参数配置 ************************************
	 ****************************************************************************/
    private static final int POLL_INTERVAL = 300;
	private static final long RECORD_MIN_TIME = 1000;
	/**
	 * Passed to the countdown circle when recording starts, while RECORD_MAX_TIME sets the
	 * circle's full scale; both are 30.
	 */
	private int maxRecordTime = 30;
	private static final int RECORD_MAX_TIME = 30;
	/****回调接口**/
	private OnRecordStateListener mFinishedListerer;
	
	/**voice elements**/
	private SoundMeter mSensor;
	private View promptView;
	private View voice_rcd_hint_rcding;
	private ImageView volume;
	private CircleProgress voiceProgressBar;
	private String voiceName;
	private long startVoiceT,endVoiceT;
	/**
	 * Recordings go to a hidden folder under the map directory, each named by its start time in
	 * milliseconds.
	 */
	private String voicePath = MapConfigs.strCTBMapDir + ".voices/";
	/**record length flag**/
	private boolean isShort = false;

	/**
	 * No messages are handled; the handler only runs posted tasks on the thread that created the
	 * view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
  		}
	};
	
	/**
	 * 停放视图
	 */
	private View mParkingView;
	/**
	 * 录音触发标志位
	 */
	private int flag = 1;
	
	/**
	 * onStartRecord fires on the press, followed by either onFinishedRecord with the file path and
	 * seconds, or onCanceledRecord.
	 */
	public interface OnRecordStateListener{
		public void onFinishedRecord(String voiceUrl,int recordTime);
		public void onCanceledRecord();
		public void onStartRecord();
	}
	
	public void setOnRecordListener(OnRecordStateListener listener){
		mFinishedListerer = listener;
	}
	
	public VoiceParkingRecordLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}
	public VoiceParkingRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public VoiceParkingRecordLayout(Context context) {
		super(context);
		init();
	}

	private void init(){
		// A path that exists but is not a directory is deleted first; for a missing path the
		// delete does nothing and mkdirs creates it, and the second check tries again if the
		// folder still does not exist.
		File dir = new File(voicePath);
		if (!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		mSensor = new SoundMeter();
	}
	
	public void setParkingView(View parkingView){
		mParkingView = parkingView;
	}
	
	public void setVoiceName(String name){
		voiceName = name;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a prompt view no touch is claimed.
		if (promptView == null)
			return false;
		int[] location = new int[2];
		//获取界面窗口的位置
		this.getLocationInWindow(location);
		//窗口y坐标
		int btn_rc_Y = location[1];
		//窗口x坐标
		int btn_rc_X = location[0];
		Log.v("voiceparking", "mp" + mParkingView);
		// A press inside the parking view's rectangle is left to the children while a voice name
		// is set, for example after a finished take or a setVoiceName call.
		if(mParkingView != null){
			int[] p_location = new int[2];
			View layout = mParkingView;
			layout.getLocationInWindow(p_location);
			int childView_Y = p_location[1];
			int childView_X = p_location[0];
			Log.v("voiceparking", "position" + childView_X + "," + childView_Y);
			Log.v("voiceparking","width" + layout.getWidth() + "," + layout.getHeight());
			Rect rect = new Rect(childView_X,childView_Y,childView_X+layout.getWidth(), childView_Y+layout.getHeight());
			Log.v("voiceparking","rect" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
			Log.v("voiceparking","x" + (int)ev.getRawX() + "," +(int)ev.getRawY());
			Log.v("voiceparking","name" + voiceName + "," + rect.contains((int)ev.getRawX(), (int)ev.getRawY()));
			if(voiceName != null && rect.contains((int)ev.getRawX(), (int)ev.getRawY()) ){
				//停放视图响应转发事件
				Log.v("voiceparking","return false");
				return false;
			}
		}
		// Only a down while idle starts a take, and only when it lies below and to the right of
		// this layout's top-left corner; every other event is still claimed by returning true.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
			if (ev.getRawY() > btn_rc_Y && ev.getRawX() > btn_rc_X) {
				if(mFinishedListerer != null){
					mFinishedListerer.onStartRecord();
				}
				promptView.setVisibility(View.VISIBLE);
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				// After 300 ms this stops any voice that is playing and shows the recording hint,
				// unless the release has already marked the take as short.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isShort) {
							// 停止播放并显示录音提示
							VoiceCache.getInstance().stopPlay();
							voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						}
					}
				}, 300);
				startVoiceT = System.currentTimeMillis();
				// The name comes from the start time, so each take writes a new file.
				voiceName = voicePath + startVoiceT+ ".amr";
				//录音
				start(voiceName);
				flag = 2;
			}

		}
		return true;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(promptView == null)
			return false;
		// Only a release or a cancel during recording counts; a cancel discards the take. If the
		// progress circle already finished the recording, flag is back to 1 and both are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
			promptView.setVisibility(View.GONE);
			endVoiceT = System.currentTimeMillis();

			// A release 800 ms after the press falls below RECORD_MIN_TIME, and that take is
			// discarded.
			if (endVoiceT - startVoiceT < RECORD_MIN_TIME) {
				isShort = true;
				// recordCancle deletes the file at voiceName, so the name is cleared only after
				// this call.
				recordCancle();
				// isShort stays true for 400 ms, longer than the 300 ms hint delay, so the hint
				// task posted at the press sees it and keeps the hint hidden.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isShort = false;
					}
				}, 400);
				
				//删除语音点
				voiceName = null;
			} else { // 正常录制结束
				recordFinish();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL && flag == 2) {
			promptView.setVisibility(View.GONE);
			recordCancle();
			voiceName = null;
		}
		return true;
	}
	
	public void setPromptView(View promptView){
		this.promptView = promptView;
		volume = (ImageView) promptView
				.findViewById(R.id.voice_icon);
		voice_rcd_hint_rcding = promptView.findViewById(R.id.voice_record);
		voiceProgressBar = (CircleProgress) promptView.findViewById(R.id.circle_record_clock);
		// Sets the circle's full scale and keeps it idle until a take starts; when its countdown
		// ends, recordFinish ends the take, and flag going back to 1 makes the later release a
		// no-op.
		voiceProgressBar.setMainProgress(RECORD_MAX_TIME);
		voiceProgressBar.stopCartoom();
		voiceProgressBar.setCircleProgressListenter(new CircleProgress.CircleProgressListenter(){
			@Override
			public void endListenter() {
				recordFinish();
			}
		});
	}
	
	/**
	 * A Runnable for polling the sound sensor.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {

			// Runs every POLL_INTERVAL ms; recordCancle and recordFinish set startVoiceT to 0,
			// which ends the loop on the next run.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			if( startVoiceT == 0 )
				mHandler.removeCallbacks(mPollTask);
			else
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};
	
	private void recordCancle(){
		if(mFinishedListerer != null)
			mFinishedListerer.onCanceledRecord();
		startVoiceT = 0;
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		stop();
		flag = 1;
		// Deletes the partial recording, so voiceName must still hold its path here.
		File file = new File(voiceName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void recordFinish(){
		endVoiceT = System.currentTimeMillis();
		// Integer division truncates, so a 2999 ms take reports 2 seconds.
		final int voice_time = (int) ((endVoiceT - startVoiceT) / 1000);
		startVoiceT = 0;
		stop();
		promptView.setVisibility(View.GONE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		flag = 1;
		if(mFinishedListerer !=null){
			mFinishedListerer.onFinishedRecord(voiceName, voice_time);
		}
	}
	
	private void start( String name) {
		voiceProgressBar.startCartoom(maxRecordTime);
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		voiceProgressBar.stopCartoom();
		mSensor.stop();
		// Resets the volume icon to the lowest level for the next take.
		volume.setImageResource(R.drawable.amp1);
	}
	
	private void updateDisplay(double signalEMA) {

		// The amplitude is truncated and mapped in pairs, 0–1 to amp1 up to 10–11 to amp6, while
		// 12 or more or a negative whole part gives amp7; 7.9 becomes 7 and shows amp4.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}

	}
	
}
