/*
 * Provides a press-and-hold voice recording button that records audio to a timestamped .amr file
 * under voicePath, shows a floating prompt with volume and elapsed-time feedback, and reports
 * start, cancel or finish to an OnRecordStateListener. A press that starts inside the button area
 * starts SoundMeter and two self-rescheduling handler tasks; the recording ends on release, on
 * cancel, or automatically near 30 seconds. After a finished recording, setRecordState(false)
 * greys out the button and runs a CircleProgress countdown whose end re-enables it through
 * mHandler. setPromptView and setOnRecordListener must both be called before the first press,
 * because touch handling returns false while promptView is null and the listener is called
 * directly.
 */
package com.norveren.app.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.CircleProgress;

import cn.velnovex.edog.maps.commons.MapConfigs;

import java.io.File;

public class VoiceRecordLayout extends RelativeLayout {

	private boolean canTouch;
	private View promptView;
	private ImageView volume;
	private TextView recordView;
	private View del_re;
	private View voice_rcd_hint_rcding;
	private CircleProgress circleProgress;
	private Animation animation;
	/**
	 * Recording phase: 1 means idle and lets ACTION_DOWN start, 2 means recording and lets
	 * ACTION_UP or ACTION_CANCEL end it.
	 */
	private int flag = 1;
	private ProgressBar voiceProgressBar;
	private static final int RECORD_MAX_TIME = 30;
	private static final int RECORD_MIN_TIME = 1;
	/**
	 * startVoiceT doubles as the "recording" marker: it is reset to 0 on cancel or finish, which
	 * is what makes both polling tasks stop rescheduling.
	 */
	private long startVoiceT, endVoiceT;
	private String voiceName;
	private OnRecordStateListener mFinishedListerer;
	/**
	 * Chooses between the CHAT_ROOM and CHAT_ROOM_MAP drawable sets in setRecordState; it defaults
	 * to 0, so CHAT_ROOM applies until setResourceState is called.
	 */
	private int mResourceState;
	// 聊天室资源
	public static final int CHAT_ROOM = 0;
	// 聊天地图资源
	public static final int CHAT_ROOM_MAP = 1;

	private View record_content_view;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setRecordState(true);
		}
	};
	private SoundMeter mSensor;
	private String voicePath = MapConfigs.strCTBMapDir + ".voices/";
	private static final int POLL_INTERVAL = 300;
	private static final int UPDATE_PROGRESS_INTERVAL = 1000;
	/**
	 * Set for 400 ms after a too-short recording so the delayed 300 ms runnable from ACTION_DOWN
	 * does not re-show the recording hint.
	 */
	private boolean isShort = false;
	private int record_content_view_id = R.drawable.btn_speak_on;

	public interface OnRecordStateListener {
		void onFinishedRecord(String voiceName, int timeLen);

		void onCanceledRecord();

		void onStartRecord();
	}

	public VoiceRecordLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				cn.velnovex.edog.R.layout.view_voice_record_layout, this, true);
		findViews();
		init();
	}

	public VoiceRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				cn.velnovex.edog.R.layout.view_voice_record_layout, this, true);
		findViews();
		init();
	}

	public VoiceRecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				cn.velnovex.edog.R.layout.view_voice_record_layout, this, true);
		findViews();
		init();
	}

	private void findViews() {
		record_content_view = this.findViewById(cn.velnovex.edog.R.id.record_content_view);
		recordView = (TextView) this.findViewById(cn.velnovex.edog.R.id.tv_recordvoice);
		circleProgress = (CircleProgress) this.findViewById(cn.velnovex.edog.R.id.circle_record_clock);
		circleProgress.setFill( true );
	}

	public void setOnRecordListener(OnRecordStateListener l) {
		mFinishedListerer = l;
	}

	private void init() {
		// If voicePath exists but is not a directory it is deleted and recreated as a directory;
		// the second check covers the case where nothing existed yet.
		File file = new File(voicePath);
		if (!file.isDirectory()) {
			file.delete();
			file.mkdirs();
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		mSensor = new SoundMeter();

		// A positive shared countdown value means a previous countdown is still running, so the
		// button starts disabled.
		int curProgress = Utils.CIRCLE_CURRENT_PROGRESS;
		if (curProgress > 0) {
			setRecordState(false);
		} else {
			setRecordState(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if( canTouch ){
			if (promptView == null) {
				return false;
			}
			int[] location = new int[2];
			// The button's top-left corner in window coordinates is the reference point: a press
			// must be below and right of it, and a release above its top edge counts as cancel.
			record_content_view.getLocationInWindow(location); 
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					mFinishedListerer.onStartRecord();
					promptView.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					// The recording hint appears only after 300 ms, and only if the press was not
					// already rejected as too short.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isShort) {
								voice_rcd_hint_rcding
										.setVisibility(View.VISIBLE);
								del_re.setVisibility(View.GONE);
								animation.start();
							}

						}
					}, 300);
					startVoiceT = System.currentTimeMillis();
					// The file name is the start time in milliseconds, so each press produces a
					// distinct file path.
					voiceName = voicePath + startVoiceT + ".amr";
					start(voiceName);
					flag = 2;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& flag == 2) {// 松开手势时执行录制完成
				promptView.setVisibility(View.GONE);
				animation.cancel();
				if (event.getRawY() < btn_rc_Y) {
					recordCancle();
				} else {
					endVoiceT = System.currentTimeMillis();
					// Duration is truncated to whole seconds, so a 900 ms press gives 0, which is
					// below RECORD_MIN_TIME, and is discarded; 1500 ms gives 1 and is kept.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < RECORD_MIN_TIME) {
						isShort = true;
						// Touch is blocked for 400 ms after a too-short press, which stops an
						// immediate re-press while the cancel completes.
						canTouch = false;
						recordCancle();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isShort = false;
								canTouch = true;
							}
						}, 400);
						ToastUtil.showToast(getContext(), "录音时间太短！",
								3000);
					} else {
						recordFinish();
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					&& flag == 2) {
				promptView.setVisibility(View.GONE);
				animation.cancel();
				recordCancle();
			}

			// Runs for every event while touch is enabled, including moves, so sliding above the
			// button swaps the recording hint for the delete hint as a live cancel indicator.
			if (event.getRawY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
			} else {
				voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}

	/**
	 * 设置长按对话框
	 * 
	 * @param view
	 */
	public void setPromptView(View view) {
		promptView = view;
		volume = (ImageView) view.findViewById(cn.velnovex.edog.R.id.voice_icon);
		del_re = (View) view.findViewById(cn.velnovex.edog.R.id.voice_delete);
		voice_rcd_hint_rcding = (View) view.findViewById(cn.velnovex.edog.R.id.voice_record);

		voiceProgressBar = (ProgressBar) view.findViewById(cn.velnovex.edog.R.id.voice_progress);
		animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.shine_anim1);
		ImageView voice_wave = (ImageView) view.findViewById(cn.velnovex.edog.R.id.voice_wave);
		voice_wave.setAnimation(animation);
		int[] del_location = new int[2];
		// The location read here is not used afterwards.
		del_re.getLocationInWindow(del_location);

	}

	/**
	 * 录音取消
	 */
	private void recordCancle() {
		// Also deletes the partially written file, so a cancelled recording leaves nothing in
		// voicePath.
		mFinishedListerer.onCanceledRecord();
		startVoiceT = 0;
		del_re.setVisibility(View.GONE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		stop();
		flag = 1;
		File file = new File(voiceName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 录音完毕
	 */
	private void recordFinish() {
		endVoiceT = System.currentTimeMillis();
		// Reported length is whole seconds capped at RECORD_MAX_TIME; for example 31.4 s truncates
		// to 31 and is reported as 30.
		int time = (int) ((endVoiceT - startVoiceT) / 1000);
		startVoiceT = 0;
		stop();
		promptView.setVisibility(View.GONE);
		animation.cancel();
		// Disabling here starts the cooldown countdown, so the user cannot record again until it
		// ends.
		setRecordState(false);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
		flag = 1;
		if (mFinishedListerer != null && time > RECORD_MAX_TIME) {
			time = RECORD_MAX_TIME;
		}
		mFinishedListerer.onFinishedRecord(voiceName, time);
	}

	public boolean getRecordState() {
		return canTouch;
	}

	public void setResourceState(int resourceState) {
		mResourceState = resourceState;
		// Always re-enables the button with the newly chosen drawables, even if a countdown was
		// running.
		setRecordState(true);
	}

	/**
	 * 设置录音按钮点击状态
	 * 
	 * @param isChatOn
	 *            true(图标点亮)，false（图标不点亮）
	 */
	public void setRecordState(boolean isChatOn) {
		if (isChatOn) {
			canTouch = true;
			if (mResourceState == CHAT_ROOM) {
				record_content_view
						.setBackgroundResource(R.drawable.btn_speak_on);
				recordView.setTextColor(Color.parseColor("#ffffff"));
				recordView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_voiceicon_on, 0, 0, 0);
			} else if (mResourceState == CHAT_ROOM_MAP) {
				record_content_view
						.setBackgroundResource(R.drawable.btn_speak_on_map);
				recordView.setTextColor(Color.parseColor("#ffffff"));
				recordView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.btn_voiceicon_on, 0, 0, 0);
			}

			circleProgress.setVisibility(View.GONE);
			circleProgress.stopCartoom();
		} else {
			canTouch = false;
			if (mResourceState == CHAT_ROOM) {
				record_content_view
						.setBackgroundResource(R.drawable.btn_speak_off);
			} else {
				record_content_view
						.setBackgroundResource(R.drawable.btn_speak_off_map);
			}
			recordView.setTextColor(Color.parseColor("#ababab"));
			recordView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_voiceicon_off, 0, 0, 0);

			circleProgress.setVisibility(View.VISIBLE);
			circleProgress.showRemainTimeText();
			circleProgress.setChatState();
			circleProgress.stopCartoom();

			// A stored progress of 0 means no countdown is in progress, so a new one starts at 10;
			// otherwise the existing one is resumed.
			int curProgress = Utils.CIRCLE_CURRENT_PROGRESS;
			if (curProgress == 0) {
				circleProgress.startCartoom( 10 );
			} else {
				circleProgress.startCartoom( curProgress );
			}
			
			circleProgress.startCartoom( 10 );

			circleProgress.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {

				@Override
				public void endListenter() {
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private void start(String name) {
		mSensor.start(name);
		// Both tasks keep reposting themselves until startVoiceT becomes 0.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		mHandler.postDelayed(mProgressTask, UPDATE_PROGRESS_INTERVAL);
	}

	private void stop() {
		mSensor.stop();
		// Resets the volume icon and time bar so the next prompt starts empty.
		volume.setImageResource(R.drawable.amp1);
		voiceProgressBar.setProgress(0);
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			if (startVoiceT == 0) {
				mHandler.removeCallbacks(mPollTask);// 停止录音
			} else {
				mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	private Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (startVoiceT == 0) {
				mHandler.removeCallbacks(mProgressTask);// 停止录音
			} else {
				mHandler.postDelayed(mProgressTask, UPDATE_PROGRESS_INTERVAL);
			}
		}

	};

	private void updateProgress() {
		int progress = voiceProgressBar.getProgress();
		// Progress holds elapsed whole seconds; at a once-per-second tick, it reaches 29 at about
		// 29 s, and the next tick at about 30 s ends the recording.
		if (progress >= RECORD_MAX_TIME - 1) {
			// Blocks touch so the release that follows an automatic finish is ignored.
			canTouch = false;
			recordFinish();// 结束录音
		} else {
			if (startVoiceT != 0) {
				long timeInterval = System.currentTimeMillis() - startVoiceT;
				voiceProgressBar.setProgress((int) (timeInterval / 1000));
			}
		}
	}

	private void updateDisplay(double signalEMA) {
		// The amplitude is truncated to an int and mapped two units per icon level; for example
		// 5.8 becomes 5 and shows amp3, and 12 or more falls to the default amp7.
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
