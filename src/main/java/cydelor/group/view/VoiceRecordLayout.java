/*
 * Push-to-talk voice recording button for the chat room screens, which records to a .amr file
 * named by start time and reports through OnRecordStateListener. A touch down inside the button
 * starts the SoundMeter, progress animation and polling. Releasing above the button cancels and
 * deletes the file, releasing within a second cancels as too short, and otherwise recordFinish
 * reports the path and the length in seconds. After each finish, setRecordState(false) disables
 * touching and runs a countdown on circleProgress, whose end posts a message to mHandler that
 * enables it again. setPromptView and setOnRecordListener must be called before touches are
 * handled, since touch handling, cancel and finish use the prompt's views and the listener.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.utils.SoundMeter;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.maps.commons.MapConfigs;

import java.io.File;

/**
 * 语音录制 layout
 */
public class VoiceRecordLayout extends RelativeLayout {

    /**
     * The duration is computed with whole-second integer division, so anything under 1000 ms
     * counts as 0 and is rejected.
     */
    private static final int RECORD_MIN_TIME = 1; // 录音最小时间
    /**
     * Caps the reported duration, and it is also the length of the prompt's progress circle, whose
     * end forces recordFinish.
     */
    private static final int RECORD_MAX_TIME = 30; // 录音最大时间
    private static final int POLL_INTERVAL = 300;
    private static final int UPDATE_PROGRESS_INTERVAL = 1000;
    public final static int CHAT_ROOM = 0;
    public final static int CHAT_ROOM_MAP = 1;
    private CircleProgress circleProgress;
    private ImageView volume;
    private TextView recordView;
    private Toast mToast;
    /**
     * Nonzero only while recording; cancel and finish set it to 0, which makes the poll and
     * progress tasks stop rescheduling themselves.
     */
    private long startVoiceT = 0;
    private long endVoiceT = 0;
    private String voiceName;
    /**
     * Every recording is written here as <startMillis>.amr.
     */
    private String voicePath = MapConfigs.strCTBMapDir + ".voices/";
    /**
     * Cooldown seconds used when Utils.CIRCLE_CURRENT_PROGRESS is 0.
     */
    private int countDown = 10;
    /**
     * 录音提示模块
     */
    private View promptView;
    /** 取消录音提示View */
    private View del_re;
    /** 录制语音模块 */
    private View voice_rcd_hint_rcding, record_content_view;
    private SoundMeter mSensor;
    private OnRecordStateListener mFinishedListerer;
    private CircleProgress voiceProgressBar;
    /**
     * False during the cooldown and briefly after a too-short recording; while false, touches only
     * show the toast.
     */
    private boolean canTouch;
    /**
     * Set on a too-short release so the delayed waveform runnable posted on touch down does not
     * show the waveform afterwards.
     */
    private boolean isShort = false;
    /**
     * Chooses between the CHAT_ROOM and CHAT_ROOM_MAP button drawables.
     */
    private int mResourceState;

    /**
     * 按住录音和停止录音
     */
    private int flag = 1;
    /**
     * The listener is called without a null check in the touch, cancel and finish paths, so it
     * must be set before the first recording.
     */
    public interface OnRecordStateListener {

        public abstract void onFinishedRecord(String path, int duration);

        public abstract void onCanceledRecord();

        public abstract void onStartRecord();
    }

    public VoiceRecordLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_layout, this, true);
        findViews();
        init();
    }

    public VoiceRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_layout, this, true);
        findViews();
        init();
    }

    public VoiceRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_layout, this, true);
        findViews();
        init();
    }

    /**
     * Each constructor calls this before init, because init goes to setRecordState, which uses
     * these views.
     */
    private void findViews() {
        record_content_view = findViewById(R.id.record_content_view);
        recordView = (TextView) findViewById(R.id.tv_recordvoice);
        circleProgress = (CircleProgress) findViewById(R.id.circle_record_clock);
        circleProgress.setFill(true);

    }

    public void setOnRecordListener(OnRecordStateListener listener) {
        mFinishedListerer = listener;
    }

    /**
     * A non-directory at voicePath is deleted and the directory is created. A positive
     * Utils.CIRCLE_CURRENT_PROGRESS means a cooldown is still running, so the view starts disabled
     * and resumes counting from that value.
     */
    private void init() {
        File file = new File(voicePath);
        if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        mSensor = new SoundMeter();
        int time = Utils.CIRCLE_CURRENT_PROGRESS;
        if (time > 0) {
            setRecordState(false);
        } else {
            setRecordState(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The toast is made once and reused, and returning false lets the event pass on unhandled.
        if (!canTouch) {
            if (mToast == null) {
                mToast = Toast.makeText(getContext(), "您的发言过于频繁，请给其他车友言的机会", Toast.LENGTH_LONG);
            }
            mToast.show();
        } else {
            // Without a prompt view nothing is handled and false is returned.
            if (promptView != null) {
                int[] location = new int[2];
                // The button's top-left corner in window coordinates is compared against the
                // event's raw coordinates.
                record_content_view.getLocationInWindow(location);
                final int btn_rc_Y = location[1];
                int btn_rc_X = location[0];
                // flag 1 means idle and 2 means recording, so a DOWN is ignored during a recording
                // and UP or CANCEL are ignored when idle.
                if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                    // Only the lower-left bound is checked: the press counts when it is below and
                    // to the right of the button's top-left corner.
                    if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                        mFinishedListerer.onStartRecord();
                        promptView.setVisibility(VISIBLE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        // After 300 ms the waveform hint and pressed background appear, unless the
                        // recording was marked short in the meantime.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShort) {
                                    // 波形显示
                                    voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                    if (mResourceState == CHAT_ROOM) {
                                        record_content_view.setBackgroundResource(R.drawable.btn_speak_off);
                                    } else {
                                        record_content_view.setBackgroundResource(R.drawable.btn_speak_off_map);
                                    }
                                    del_re.setVisibility(View.GONE);
                                }
                            }
                        }, 300);
                        // 保存起始时间
                        startVoiceT = System.currentTimeMillis();
                        // 文件名为当前时间(毫秒为单位)
                        voiceName = voicePath + startVoiceT + ".amr";
                        start(voiceName);
                        flag = 2;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL && flag == 2) {
                    promptView.setVisibility(GONE);
                    recordCancle();
                } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                    promptView.setVisibility(GONE);
                    // Releasing above the button's top edge counts as a slide-away cancel.
                    if (event.getRawY() < btn_rc_Y) {
                        // 放弃录制，删除缓存文件
                        recordCancle();
                    } else {
                        endVoiceT = System.currentTimeMillis();
                        // Whole seconds, for example 999 ms gives 0, which is too short, and 1500
                        // ms gives 1, which is accepted.
                        int time = (int) ((endVoiceT - startVoiceT) / 1000);
                        if (time < RECORD_MIN_TIME) {
                            isShort = true;
                            // Touches are blocked for 400 ms after a too-short attempt, then
                            // isShort and canTouch are reset.
                            canTouch = false;
                            recordCancle();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isShort = false;
                                    canTouch = true;
                                }
                            }, 400);
                            ToastUtil.showToast(getContext(), "录音时间太短！", 3000);
                        } else {
                            recordFinish();
                        }
                    }
                }
                // Runs for every handled event, including moves, and switches between the delete
                // hint and the recording hint by whether the finger is above the button top.
                if (event.getRawY() < btn_rc_Y) {
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    del_re.setVisibility(View.VISIBLE);
                } else {
                    voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                }
                // Consuming the event keeps the MOVE and UP events coming to this view.
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called before touches are handled, since it supplies the volume icon, the delete
     * hint, the waveform and the max-length progress circle. When that circle reaches 30 seconds
     * it disables touching and finishes the recording.
     */
    public void setPromptView(View promptView) {
        this.promptView = promptView;
        volume = (ImageView) promptView.findViewById(R.id.voice_icon);
        del_re = promptView.findViewById(R.id.voice_delete);
        voice_rcd_hint_rcding = promptView.findViewById(R.id.voice_record);
        voiceProgressBar = (CircleProgress) promptView.findViewById(R.id.circle_record_clock);
        voiceProgressBar.setMainProgress(RECORD_MAX_TIME);
        voiceProgressBar.stopCartoom();
        voiceProgressBar.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {
            @Override
            public void endListenter() {
                canTouch = false;
                recordFinish();
            }
        });
        int[] del_location = new int[2];
        del_re.getLocationInWindow(del_location);
    }

    /**
     * 取消录音，删除音频
     */
    private void recordCancle() {
        // Zeroing startVoiceT ends the poll and progress loops, flag returns to 1, the button gets
        // its idle style, and the partial file is deleted.
        mFinishedListerer.onCanceledRecord();
        startVoiceT = 0;
        del_re.setVisibility(View.GONE);
        voice_rcd_hint_rcding.setVisibility(View.GONE);
        if (mResourceState == CHAT_ROOM) {
            record_content_view.setBackgroundResource(R.drawable.btn_speak_on);
            recordView.setTextColor(Color.parseColor("#373737"));
            recordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_voiceicon_on, 0, 0, 0);
        } else if (mResourceState == CHAT_ROOM_MAP) {
            record_content_view.setBackgroundResource(R.drawable.btn_speak_on_map);
            recordView.setTextColor(Color.parseColor("#373737"));
            recordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_voiceicon_on, 0, 0, 0);
        }
        stop();
        flag = 1;
        File file = new File(voiceName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 录音完成
     */
    private void recordFinish() {
        // Duration is taken before startVoiceT is cleared, and a value over 30 is reported as 30,
        // so 31.4 s gives 31, which is capped to 30. setRecordState(false) then starts the
        // cooldown before the listener is told.
        endVoiceT = System.currentTimeMillis();
        int time = (int) ((endVoiceT - startVoiceT) / 1000);
        startVoiceT = 0;// 归零保证在UI线程循环检测结束
        stop();
        promptView.setVisibility(GONE);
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

    /**
     * Applies the style for the given screen and enables touching straight away.
     */
    public void setResourceState(int state) {
        mResourceState = state;
        setRecordState(true);
    }

    public void setRecordState(boolean state) {
        // Each call first restores the idle button style for the current screen.
        if (mResourceState == CHAT_ROOM) {
            record_content_view.setBackgroundResource(R.drawable.btn_speak_on);
            recordView.setTextColor(Color.parseColor("#373737"));
            recordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_voiceicon_on, 0, 0, 0);
        } else if (mResourceState == CHAT_ROOM_MAP) {
            record_content_view.setBackgroundResource(R.drawable.btn_speak_on_map);
            recordView.setTextColor(Color.parseColor("#373737"));
            recordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_voiceicon_on, 0, 0, 0);
        }
        if (state) {
            canTouch = true;
            circleProgress.setVisibility(View.GONE);
            circleProgress.stopCartoom();
        } else {
            // Cooldown: counts down from the shared Utils.CIRCLE_CURRENT_PROGRESS if nonzero,
            // otherwise from countDown, which defaults to 10. The end listener only sends a
            // message, so re-enabling happens in mHandler.
            canTouch = false;
            circleProgress.setVisibility(View.GONE);
            circleProgress.showRemainTimeText();
            circleProgress.setChatState();
            circleProgress.stopCartoom();
            int time = Utils.CIRCLE_CURRENT_PROGRESS;
            if (time == 0) {
                circleProgress.startCartoom(countDown);
            } else {
                circleProgress.startCartoom(time);
            }
            circleProgress.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {
                @Override
                public void endListenter() {
                    Message message = mHandler.obtainMessage();
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Made with the no-argument constructor, so it uses the looper of the thread that builds the
     * view. Every message it handles re-enables recording, and the runnables posted to it run
     * their own code instead of going through handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setRecordState(true);
        }
    };

    /**
     * Starts the 30-second circle, recording to the named file, and the two self-rescheduling
     * tasks.
     */
    private void start(String name) {
        voiceProgressBar.startCartoom(RECORD_MAX_TIME);
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        mHandler.postDelayed(mProgressTask, UPDATE_PROGRESS_INTERVAL);
    }

    /**
     * Resets the volume icon to its lowest image, because polling may have left a louder one
     * showing.
     */
    private void stop() {
        voiceProgressBar.stopCartoom();
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    private void updateProgress() {
    }

    /**
     * The amplitude is truncated to an int and every two values share an image: 0 to 1 shows amp1
     * and so on up to 10 to 11, which shows amp6. Anything else, including 12 and up and
     * negatives, shows amp7. For example, 4.7 becomes 4 and shows amp3.
     */
    private void updateDisplay(double signalEMA) {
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

    /**
     * Every 300 ms while recording, reads the SoundMeter amplitude and updates the icon; it stops
     * once startVoiceT is 0.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            if (startVoiceT == 0) {
                mHandler.removeCallbacks(mPollTask);
            } else {
                mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            }
        }
    };

    /**
     * Reschedules every 1000 ms while startVoiceT is nonzero and calls updateProgress each time.
     */
    private Runnable mProgressTask = new Runnable() {
        public void run() {
            updateProgress();
            if (startVoiceT == 0) {
                mHandler.removeCallbacks(mProgressTask);
            } else {
                mHandler.postDelayed(mProgressTask, UPDATE_PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Takes effect only for cooldowns started after this call, and only when
     * Utils.CIRCLE_CURRENT_PROGRESS is 0.
     */
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
