/*
 * Runs a voice command screen: it speaks a prompt, plays a short sound, then starts cloud speech
 * recognition and hands a parsed command to MapVoiceController before closing. initSpeechView
 * rebuilds the whole layout and restarts the scrolling keyword rows each time a new recognition
 * round begins, so every view field is reassigned each round. Results are buffered in voiceString
 * until the final chunk arrives. An unsupported command or the first no-speech error schedules a
 * new round, and a second no-speech error closes the screen. Offline speech is stopped on entry
 * and reinitialised 200 ms after destruction, and a voice-wake launch uploads a task report with
 * up to three retries.
 */
package com.norveren.app.search.mapvoice;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBPlayListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.task.TaskActiviteInfo;
import com.velnovex.net.protocal.utils.Utils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Acts as its own click listener for the close, OK and help buttons and as the network listener
 * for the task upload.
 */
public class ReportVoiceActivity extends CTBActivity implements View.OnClickListener,RespListener {
	
	/**
	 * Boolean intent extra; when true, onCreate uploads the task report.
	 */
	public static final String EXTRA_VOICE_WAKE = "voice_wake";
	
	private ImageButton ib_close;
	private LinearLayout ll_voice_report_main;
	private View ll_report_record_middle;
	private LinearLayout rl_keywords;
	private LevelListDrawable llDrawable;
	private Button voice_ok;
	private Button voice_help;
	private ImageView voice_report_nospeech;
	private AnimationDrawable animDrawable;
	private TextView voice_report_title;
	private int screenWidth;
	/**
	 * Hint phrases for the scrolling keyword rows; initKeyViews splits them into groups, one row
	 * per group.
	 */
	private final String[] ANIMATION_KEY = { "前方有积水", "路口有抓酒驾", "前方有道路施工","前方道路管制","路边有警察", "路上有施工", "路边有故障车", "路上有大事故", "报拥堵", "有警察"};
	/**
	 * Bound to the main looper so every delayed step touches views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private SpeechRecognizer recognizer;
	/**
	 * Accumulates partial result strings until the last chunk; cleared after each parse.
	 */
	private String voiceString = "";
	private boolean voiceWake = false;
	/**
	 * Number of upload retries made by onNetError, capped at three.
	 */
	private int failCount = 0;
	/**
	 * Count of no-speech errors: the first triggers a spoken re-prompt, the second closes the
	 * screen.
	 */
	private int noSpeek = 0;
	
	/**
	 * One hint phrase; viewIndex is the row (group) it belongs to, so all keys of a row share one
	 * TextView, and duration grows with the row: row 0 scrolls in 2000 ms, row 3 in 8000 ms.
	 */
	class KeyView{
		public int viewIndex;
		public String text;
		public int duration;
		
		public KeyView(String text,int viewIndex){
			this.viewIndex = viewIndex;
			this.text = text;
			this.duration = (viewIndex + 1) * 2000;
		}
	}
	
	/**
	 * Built once by initKeyViews and reused on every rebuilt layout.
	 */
	Vector<Vector<KeyView>> vKeyViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapVoiceController.getInstance().stopOfflineSpeech();
		MapVoiceController.getInstance().playText("请说语音命令");
		initSpeechView();
		voiceWake  = getIntent().getBooleanExtra(EXTRA_VOICE_WAKE, false);
		if(voiceWake)
			uploadTaskInfo();
		
		voice_report_nospeech.setVisibility(View.VISIBLE);
		voice_report_nospeech.setImageResource(R.drawable.voice_report_pre_speech);
		findViewById(cn.velnovex.edog.R.id.voice_report_mic_layout).setVisibility(View.GONE);
		
		// After 1500 ms a sound plays, and recognition starts only from its completion callback;
		// isDestory is checked at both points so nothing restarts after the screen has closed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isDestory){
					final MediaPlayer mediaPlayer = MediaPlayer.create(ReportVoiceActivity.this, R.raw.voice_prompt);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if(!isDestory){
								initSpeechView();
								initSpeech();
							}
						}
					});
					mediaPlayer.start();
				}
			}
		}, 1500);
	}
	
	private void uploadTaskInfo(){
		// Sends task "108" through NetManager; the outcome arrives in onSuccess, onNetError or
		// onFailed.
		TaskActiviteInfo taskInfo = new TaskActiviteInfo("108");
		NetManager.getInstance().requestByTask(taskInfo, this);
	}
	
	/**
	 * Resets the content view and rebinds every view field, so any listener set on the old views,
	 * such as the retry listener from no_speech, is dropped and voice_ok goes back to this
	 * activity's onClick.
	 */
	private void initSpeechView() {
		setContentView(cn.velnovex.edog.R.layout.activity_voice_report);
		ll_voice_report_main = (LinearLayout) findViewById(cn.velnovex.edog.R.id.ll_voice_report_main);
		
		ll_report_record_middle = findViewById(cn.velnovex.edog.R.id.ll_report_record_middle);

		ib_close = (ImageButton) findViewById(cn.velnovex.edog.R.id.ib_close);
		ib_close.setOnClickListener(this);

		voice_ok = (Button) findViewById(cn.velnovex.edog.R.id.voice_ok);
		voice_help = (Button) findViewById(cn.velnovex.edog.R.id.voice_help);

		voice_ok.setOnClickListener(this);
		voice_ok.setText(R.string.voice_speek_ok);
		voice_help.setOnClickListener(this);
		voice_report_title = (TextView) findViewById(cn.velnovex.edog.R.id.voice_report_title);
		voice_report_nospeech = (ImageView) findViewById(cn.velnovex.edog.R.id.voice_report_nospeech);

		ImageView iv = (ImageView) findViewById(cn.velnovex.edog.R.id.voice_level_iv);
		llDrawable = (LevelListDrawable) iv.getDrawable();
		rl_keywords = (LinearLayout) findViewById(cn.velnovex.edog.R.id.voice_talk_text_layout);
		animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_voice_parse);

		initWidth();
		// Runs against the fresh, empty keyword layout, so the scrolling rows restart from scratch
		// each round.
		startKeyAnimation();
		LinearLayout.LayoutParams params;
		// Landscape: panel 280 dp wide and three fifths of the screen height, e.g. 720 px high
		// gives 432 px; portrait lets the panel wrap its content.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			params = new LinearLayout.LayoutParams(CTBUitls.dip2px(this, 280),Utils.getScreenHeight(this) * 3 / 5);
		}else{
			params = new LinearLayout.LayoutParams(CTBUitls.dip2px(this, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ll_report_record_middle.setLayoutParams(params);
	}
	
	@Override
	protected void onConfigurationChanged() {
		super.onConfigurationChanged();
		LinearLayout.LayoutParams params;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			params = new LinearLayout.LayoutParams(CTBUitls.dip2px(this, 280),Utils.getScreenHeight(this) * 3 / 5);
		}else{
			params = new LinearLayout.LayoutParams(CTBUitls.dip2px(this, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		ll_report_record_middle.setLayoutParams(params);
	}

	/**
	 * Set when the first no-speech prompt is spoken; the play-complete listener restarts
	 * recognition only while it is true and then clears it, so that restart happens once.
	 */
	boolean isSpeek = false;
	private void initSpeech() {
		if(isDestory)
			return;
		
		MapVoiceController.getInstance().stopOfflineSpeech();
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
		// Any recognizer still listening is stopped before a new one is created, so two never
		// listen at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recognizer != null && recognizer.isListening())
					recognizer.stopListening();

				if(isDestory)
					return;
				
					recognizer = SpeechRecognizer.createRecognizer(ReportVoiceActivity.this.getApplicationContext(), initListener);
				if(recognizer != null){
					// 设置基本引擎参数
					recognizer.setParameter("domain", "iat");
					recognizer.setParameter("sample_rate", "16000");// 采样率
					recognizer.setParameter("language", "zh_cn");
					recognizer.setParameter("vad_bos", "4000");// 设置静默超时时间
					recognizer.setParameter("vad_eos", "1000");// 设置断句时间
					recognizer.setParameter("asr_ptt", "0");// 禁止添加标点
					recognizer.setParameter("asr_audio_path", MapConfigs.OffLineMapDir + "/norveren/mapsearch.pcm");
					recognizer.setParameter("params", "asr_sch=1,rst=xml,plain_result=1,nlp_version=1.0");
					recognizer.startListening(recognizerListener);
				}
			}
		}, 200);
	}
	
	/**
	 * Stops recording on the current recognizer if one exists; used before parsing, on OK, and in
	 * onDestroy.
	 */
	private void finishSpeech(){
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}
	
	/**
	 * Switches the image to the parse animation and disables OK while the recognizer finishes, so
	 * OK can't be pressed again meanwhile.
	 */
	private void showParseAnimation() {
		voice_report_title.setText("语音识别中");
		voice_report_nospeech.setImageDrawable(animDrawable);
		animDrawable.start();
		voice_report_nospeech.setVisibility(View.VISIBLE);
		findViewById(cn.velnovex.edog.R.id.voice_report_mic_layout).setVisibility(View.GONE);
		voice_ok.setEnabled(false);
	}
	
	RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume) {
			// Maps volume to a drawable level: 0 stays 0, otherwise volume / 10 + 1, so 5 gives 1
			// and 25 gives 3.
			int level = (volume == 0 ? 0 : volume / 10 + 1);
			llDrawable.setLevel(level);
		}

		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			
			if(isDestory)
				return;
			voiceString += recognizerResult.getResultString();
			if (isLast) {
				finishSpeech();
				MapVoiceParserModel mapVoiceParserModel = new MapVoiceParserModel(voiceString);
				// Cleared so the next round starts with an empty buffer.
				voiceString = "";
				if (mapVoiceParserModel != null){
					
					// A command is accepted only when the parse yields both a result and its info;
					// then the controller dispatches it and the screen closes.
					if(mapVoiceParserModel.getMapVoiceResult() != null && mapVoiceParserModel.getMapVoiceResult().getMapVoiceInfo() != null){
						MapVoiceController.getInstance().whichOne(mapVoiceParserModel);
						finish();
					}else{
						// Otherwise the unsupported prompt is spoken, an event is logged, and
						// after 1500 ms the layout is rebuilt and a new round starts.
						MapVoiceController.getInstance().playText("暂不支持此命令");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(isDestory)return;
								initSpeechView();
								initSpeech();
							}
						}, 1500);
						UMengClickAgent.onEvent(ReportVoiceActivity.this, R.string.umeng_key_voice_ilegal);
					}
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			no_speech(error);
		}

		@Override
		public void onEvent(int eventType, int param1, int param2, Bundle extras) {
		}

		@Override
		public void onBeginOfSpeech() {}

		@Override
		public void onEndOfSpeech() {}
	};

	/**
	 * Handles every recognizer error; code 10118 counts toward noSpeek, and the UI then shows the
	 * error with OK turned into a manual retry.
	 */
	private void no_speech(SpeechError error){
		if(isDestory)
			return;
		
		// 10118: 没有检测到语音输入
		if(error.getErrorCode() == 10118){
			++noSpeek;
			if(noSpeek == 1){
				isSpeek = true;
				MapVoiceController.getInstance().playText("没有听到您的声音，请重新输入");
				// Registered on the navi fragment's player, so the restart waits until the spoken
				// prompt finishes.
				CTBNaviFragment.getInstance().setPlayListener(new CTBPlayListener() {
					
					@Override
					public void onPlayStart() {
					}
					
					@Override
					public void onPlayComplete() {
						if(isSpeek){
							initSpeechView();
							initSpeech();
							isSpeek = false;
						}
					}
				});

			}
			UMengClickAgent.onEvent(ReportVoiceActivity.this, R.string.umeng_key_voice_none);
		}
		// Checked outside the 10118 branch, so once two no-speech errors have occurred any later
		// error also plays the sound and closes the screen.
		if(noSpeek >= 2){
			final MediaPlayer mediaPlayer = MediaPlayer.create(ReportVoiceActivity.this, R.raw.voice_prompt);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					finishSpeech();
					finish();
				}
			});
			mediaPlayer.start();
		}
		// Whatever the branch, this shows the error description and no-speech image, stops the
		// parse animation and re-enables OK.
		voice_ok.setEnabled(true);
		voice_report_title.setText(error.getErrorDescription());
		voice_report_nospeech.setVisibility(View.VISIBLE);
		if (animDrawable != null && animDrawable.isRunning()) {
			animDrawable.stop();
		}
		voice_report_nospeech.setImageResource(R.drawable.voice_report_no_speech);
		findViewById(cn.velnovex.edog.R.id.voice_report_mic_layout).setVisibility(View.GONE);
			voice_ok.setText(R.string.voice_speek_again);
			// Replaces the activity listener on voice_ok; the next initSpeechView restores it.
			voice_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isDestory)
						return;
					
					initSpeechView();
					initSpeech();
				}
			});
	}
	
	InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A non-zero init code is shown in a toast along with the code.
			if (code != 0) {
				ToastUtil.showToast(ReportVoiceActivity.this, "语音调用不成功 " + code, 0);
			}
		}
	};

	/**
	 * Maps a row index to its reused TextView; reset to null by startKeyAnimation so each new
	 * layout gets fresh rows.
	 */
	private HashMap<Integer, TextView> hm_text;
	/**
	 * Scrolls one key of a row from right to left, then chains the next key of the same row,
	 * wrapping to index 0, so each row loops forever on one TextView.
	 */
	private void startViewAnimation(final int index, final Vector<KeyView> keyView) {
		final KeyView kv = keyView.elementAt(index);
		TextView view;
		boolean first = false;
		if (hm_text == null)
			hm_text = new HashMap<Integer, TextView>();

		if (hm_text.containsKey(kv.viewIndex)) {
			view = hm_text.get(kv.viewIndex);
			view.setText(kv.text);
		} else {
			view = getTextView(kv);
			rl_keywords.addView(view);
			hm_text.put(kv.viewIndex, view);
			first = true;
		}
		// Measuring with unspecified specs gives the text's natural width, used for the start and
		// end offsets.
		view.measure(0, 0);
		int start = screenWidth;
		// On a row's first run the text starts already inside the right edge (screenWidth minus
		// its width); later runs start just past the right edge. Every run ends just past the left
		// edge.
		if (first)
			start = screenWidth - view.getMeasuredWidth();

		Animation anim = new TranslateAnimation(Animation.ABSOLUTE, start,
				Animation.ABSOLUTE, -view.getMeasuredWidth(),
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(kv.duration);
		anim.setFillEnabled(true);
		// Keeps the text at its end position, off screen, until the next key's animation starts.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 循环播放本组关键词
				if (index + 1 < keyView.size()) {
					startViewAnimation(index + 1, keyView);
				} else {
					startViewAnimation(0, keyView);
				}
			}
		});
		view.startAnimation(anim);
	}
	
	/**
	 * Screen width in pixels from the default display, the starting x for every row.
	 */
	private void initWidth() {
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
	}

	private void startKeyAnimation() {
		// The child check skips work when rows already exist in this layout; a fresh layout has
		// none.
		hm_text = null;
		if (rl_keywords.getChildCount() > 0)
			return;

		if (vKeyViews == null)
			initKeyViews();

		for (Vector<KeyView> keyView : vKeyViews) {
			startViewAnimation(0, keyView);
		}
	}
	
	/**
	 * Splits ANIMATION_KEY into four groups of ceil(length / 4) keys: with 10 keys the size is 3,
	 * so groups hold indices 0–2, 3–5, 6–8 and 9. With fewer than four keys each key gets its own
	 * group. vKeyViews.size() equals the group number i, so it becomes each key's viewIndex.
	 */
	private void initKeyViews(){
		vKeyViews = new Vector<Vector<KeyView>>();
		Vector<KeyView> views = new Vector<KeyView>();
		
		int groupCount = 4;
		int size = ANIMATION_KEY.length / groupCount;
		if(ANIMATION_KEY.length % groupCount != 0) size += 1;
		if(ANIMATION_KEY.length < groupCount){
			groupCount = ANIMATION_KEY.length;
			size = 1;
		}
		for(int i = 0; i < groupCount; i++){
			for(int j = 0; j < size; j++){
				int index = size * i + j;
				if(index < ANIMATION_KEY.length){
					String text = ANIMATION_KEY[index];
					Log.e("vector", index+"");
					views.addElement(new KeyView(text, vKeyViews.size()));
				}
			}
			vKeyViews.add(views);
			views = new Vector<KeyView>();
		}
		
	}
	
	private TextView getTextView(KeyView view) {
		TextView textView = new TextView(this);
		textView.setText(view.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rows are spaced 35 units each, scaled by the larger window attribute over 480: row 2
		// with 960 gives 2 * 35 * 960 / 480 = 140 px.
		params.topMargin = view.viewIndex * 35 * Math.max(getWindow().getAttributes().width,getWindow().getAttributes().height) / 480 ;
		textView.setLayoutParams(params);
		return textView;
	}

	@Override
	protected void onDestroy() {	
		finishSpeech();
		super.onDestroy();
		// Offline speech, stopped in onCreate and initSpeech, is reinitialised 200 ms later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MapVoiceController.getInstance().initOfflineSpeech(null);
			}
		}, 200);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.velnovex.edog.R.id.ib_close:
			// Setting isDestory before finish makes pending delayed tasks and callbacks return
			// early.
			isDestory = true;
			finish();
			break;
		case cn.velnovex.edog.R.id.voice_ok:
			// Stopping recording ends the utterance; the parse animation stays until onResult or
			// onError updates the screen.
			finishSpeech();
				showParseAnimation();
			break;
		case cn.velnovex.edog.R.id.voice_help:
			Intent intent = new Intent(this, VoiceHelpActivity.class);
			startActivity(intent);
			// Opens the help screen and closes this one, so onDestroy stops recognition.
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onSuccess(BaseData response) {
		
	}

	@Override
	public void onNetError(BaseData response) {
		// failCount goes 0, 1, 2, allowing three re-uploads; later network errors are ignored.
		if(failCount < 3){
			System.out.println("重新上传 " + response.getClass().getSimpleName());
			uploadTaskInfo();
			failCount++;
		}
	}

	@Override
	public boolean onFailed(BaseData response) {
		return false;
	}

}
