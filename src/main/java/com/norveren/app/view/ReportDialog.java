/*
 * A full-screen dialog for building and sending a road-event report: the user picks an event type,
 * can take a camera photo, can record a voice note or type text, and then submits. onCreate pauses
 * offline speech and binds the views. A one-time layout pass sizes the camera surface and adds the
 * preview. The type buttons route through onClick, which sets eventType and switches between the
 * type menu and the preview panel. The picture callback rotates and watermarks the shot, then
 * writes it to a file on a background thread, which sets picture. reportEvent refines the jam type
 * by speed, hands everything to ReportHelper and dismisses; dismissal stops the camera and
 * restarts offline speech.
 */
package com.norveren.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.utils.sharedprefs.SharePrefsManager;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.utils.ReportHelper;
import com.norveren.app.voice.VoiceParkingRecordLayout;
import com.velnovex.appdata.CurrentUserData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class ReportDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, VoiceParkingRecordLayout.OnRecordStateListener {
	/**
	 * Written by the background save thread in pictureCallback and read on the UI thread in
	 * reportEvent, hence volatile. It stays null until a photo file is fully written, and reCamera
	 * sets it back to null so a discarded shot is not uploaded.
	 */
	private volatile File picture;
	ImageView imageview_report_event;
	private Button button_report_event_recamera;
	private ReportCameraPreview mPreview;
	/**
	 * Defaults until setReportType is called: taskType 0 and taskId -1. A taskId of -1 selects the
	 * simpler speed rule in reportEvent, and both values are sent as strings, e.g. "0" and "-1".
	 */
	private int taskType = 0;
	private int taskId = -1;
	/**
	 * Degrees handed to Matrix.setRotate for every captured frame; nothing shown here changes it
	 * from 90.
	 */
	private int oritation = 90;
	/**
	 * Set only by the Activity constructor. It is used to build the camera preview, to read and
	 * write the report_note preference, and as the context for ReportHelper.
	 */
	private Activity mainContext;

	private TextView textview_report_err;

	private Button voice_event_report;
	
	private View layout_report_input_text;
	private View layout_report_input_voice;
	private View layout_note;
	private TextView tv_report_note;
	private TextView tv_report_ok;
	
	private CheckBox dialog_caption_cb;

	private View btn_report_change_voice;
	
	private View layout_report_bottom;
	private View layout_report_preview_title;
	private View layout_parent_voice;
	private ScrollView report_preview_scroll;
	private RelativeLayout parent_surface;
	

	private EditText edittext_report_content;
	private View button_report_change_text;

	private ImageView img_choice_event_type_funny_new;
	
	private ImageView img_choice_event_type_looker_new;
	private ImageView img_choice_event_type_tietiao_new;

	private VoiceParkingRecordLayout voiceReportLayout;
	private View report_layout_voice;

	/**
	 * Message codes for handler: 1 unchecks the play checkbox after playback ends or fails, and 2
	 * refreshes the duration label from the recorded file.
	 */
	protected static final int WHAT_FALSE_CHECK_BOX = 1;
	protected static final int WHAT_UPDATE_MEDIA_DURATION = 2;
	/**
	 * Created with the constructing thread's looper, so playback listeners can post here to touch
	 * playVoiceCheckbox on that thread. dismiss also uses it for its delayed speech restart.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FALSE_CHECK_BOX:
				playVoiceCheckbox.setChecked(false);
				break;
			case WHAT_UPDATE_MEDIA_DURATION:// 更新显示时长
				// Converts milliseconds to whole seconds and adds one; for example, a 2500 ms file
				// gives 2 + 1 = 3, shown as 3''.
				int duration = getMediaDuration(voiceUrl) / 1000 + 1;// 稍微多加了1s
				if(playVoiceCheckbox != null)
					playVoiceCheckbox.setText(duration + "''");
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	private CheckBox playVoiceCheckbox;
	/**
	 * Path of the latest recording. An empty value means there is no voice note, and the close
	 * button deletes the file and resets this to "".
	 */
	private String voiceUrl;

	private Context context;

	/**
	 * Always applies ActivityVoiceTheme, whatever theme is passed, and drops the title bar;
	 * requestWindowFeature has to run before setContentView in onCreate.
	 */
	public ReportDialog(Context context, int theme) {
		super(context, cydelor.group.R.style.ActivityVoiceTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
	}

	public ReportDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * The constructor used with an Activity: it delegates to the themed constructor and also keeps
	 * the Activity in mainContext.
	 */
	public ReportDialog(Activity context) {
		this(context, cydelor.group.R.style.ActivityVoiceTheme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = context;

		mainContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Offline speech is stopped while the dialog is open; dismiss starts it again.
		MapVoiceController.getInstance().stopOfflineSpeech();
		initPicViews();
	}

	@Override
	public void show() {
		// Reapplied on every show so a tap outside the window never cancels the report.
		setCanceledOnTouchOutside(false);
		super.show();
	}

	/**
	 * Must be called before the report button is pressed for the task values to reach
	 * reportEvent's speed rule and the upload.
	 */
	public void setReportType(int taskType, int taskId) {
		this.taskId = taskId;
		this.taskType = taskType;
	}

	@Override
	public void dismiss() {
		// The window is closed first, then the camera preview is stopped. Offline speech is
		// re-initialised 200 ms later through handler.
		super.dismiss();
		releaseCamera();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MapVoiceController.getInstance().initOfflineSpeech(null);
			}
		}, 200);
	}

	/**
	 * Inflates the layout and wires every listener; onCreate calls it once, and it must run before
	 * any onClick or recording callback can fire.
	 */
	private void initPicViews() {
		setContentView(R.layout.dialog_voice_report_type);

		layout_event_selete_type = findViewById(R.id.layout_selete_event_type);
		layout_event_preview = findViewById(R.id.layout_event_preview);

		btn_report_back = findViewById(R.id.btn_report_back);
		iv_event_type_icon = (ImageView) findViewById(R.id.iv_event_type_icon);
		btn_report_back.setOnClickListener(this);

		View voice_report_close = findViewById(R.id.btn_report_close);
		voice_report_close.setOnClickListener(this);

		layout_event_selete_type.setOnClickListener(this);


		parent_surface = (RelativeLayout) findViewById(R.id.parent_surface);
		parent_surface.setOnClickListener(this);

		layout_report_preview_title = findViewById(R.id.layout_report_preview_title);
		layout_report_bottom = findViewById(R.id.layout_report_bottom);
		layout_parent_voice = findViewById(R.id.layout_parent_voice);
		report_preview_scroll = (ScrollView) findViewById(R.id.report_preview_scroll);

		// This listener fires on every layout pass, but the mPreview null check means the preview
		// is built only once. A root height of 0 means layout has not happened yet, so it waits
		// for a later pass.
		ViewTreeObserver observer = layout_event_preview.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (mPreview == null) {
					int rootHeight = layout_event_preview.getHeight();
					if (rootHeight != 0) {
						int titleHeight = layout_report_preview_title.getHeight();
						int bottomHeight = layout_report_bottom.getHeight();
						int voiceHeight = layout_parent_voice.getHeight();
						// Gives the surface whatever height the other rows leave. For example, a
						// root of 1200 px with a 100 px title, a 150 px bottom row, a 200 px voice
						// row and 31 dp at density 2 (62 px) gives 1200-100-150-200-62-1 = 687 px.
						int surfaceheight = rootHeight - titleHeight- bottomHeight-voiceHeight - Utils.dip2px(context, 31) - 1;
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceheight);
						parent_surface.setLayoutParams(layoutParams);
						
						mPreview = new ReportCameraPreview(mainContext, 0, ReportCameraPreview.LayoutMode.FitToParent);
						RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Index 0 places the preview first among parent_surface's children, so it
						// draws beneath them.
						parent_surface.addView(mPreview, 0, previewLayoutParams);
					}
				}
			}
		});
		

		voice_event_report = (Button) findViewById(R.id.voice_event_report);

		voice_event_report.setOnClickListener(this);

		button_report_event_camera = (Button) findViewById(R.id.button_report_event_camera);
		button_report_event_recamera = (Button) findViewById(R.id.button_report_event_recamera);
		button_report_event_camera.setOnClickListener(this);
		button_report_event_recamera.setOnClickListener(this);
		imageview_report_event = (ImageView) findViewById(R.id.imageview_report_event);

		imageview_report_event.setOnClickListener(this);

		report_layout_voice = findViewById(R.id.report_layout_voice);

		iv_reportvoice_close = (ImageView) findViewById(R.id.iv_reportvoice_close);
		iv_reportvoice_close.setOnClickListener(this);
		playVoiceCheckbox = (CheckBox) findViewById(R.id.button_report_voice_play);// 播放录音
		playVoiceCheckbox.setOnCheckedChangeListener(this);

		// Hooks up the event-type buttons that switchEventIcon and changeTypeMenuUI act on.
		switchOritation();
		// 显示异常文字
		textview_report_err = (TextView) findViewById(R.id.textview_report_err);

		voiceReportLayout = (VoiceParkingRecordLayout) findViewById(R.id.voiceReportLayout);// 底部录音界面
		voiceReportLayout.setPromptView(findViewById(R.id.include_map_main_voice_promptview));
		voiceReportLayout.setOnRecordListener(this);

		layout_note = findViewById(R.id.layout_note);

		tv_report_note = (TextView) findViewById(R.id.tv_report_note);
		tv_report_ok = (TextView) findViewById(R.id.tv_report_ok);

		layout_note.setOnClickListener(this);
		tv_report_ok.setOnClickListener(this);
		String note  = "<font color=\"#5bcc87\">Tips:&nbsp;&nbsp;</font>附带拍照和录音的上报成功后,您会获得大量的经验和金豆。";
		tv_report_note.setText(Html.fromHtml(note));
		// The tip shows until the user taps it or its OK text, which stores false under
		// report_note; it defaults to visible.
		if (AutopiaPreferences.getValue(mainContext, "report_note", true))
			layout_note.setVisibility(View.VISIBLE);

		layout_report_input_text = findViewById(R.id.layout_report_input_text);
		btn_report_change_voice = findViewById(R.id.btn_report_change_voice);
		edittext_report_content = (EditText) findViewById(R.id.edittext_report_content);
		// Focus drives the keyboard: gaining focus shows it and losing focus hides it, so
		// requestFocus in onClick is enough to open it.
		edittext_report_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					showSoftInput();
				}else {
					hideSoftInput();
				}
			}
		});
		layout_report_input_voice = findViewById(R.id.layout_report_input_voice);
		button_report_change_text = findViewById(R.id.button_report_change_text);

		btn_report_change_voice.setOnClickListener(this);
		button_report_change_text.setOnClickListener(this);
		
		dialog_caption_cb = (CheckBox) findViewById(R.id.dialog_caption_cb);
		
		// The checkbox state is saved immediately under is_caption_opened; setViewStateBySP reads
		// it back with a default of true.
		dialog_caption_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingPreferences.setSettingValue(context, "is_caption_opened", isChecked);
			}
		});
		
		//是否第一次使用这些种类。
		img_choice_event_type_funny_new = (ImageView) findViewById(R.id.img_choice_event_type_funny_new);

		img_choice_event_type_looker_new = (ImageView) findViewById(R.id.img_choice_event_type_looker_new);
		img_choice_event_type_tietiao_new = (ImageView) findViewById(R.id.img_choice_event_type_tietiao_new);

		// Must run after the caption checkbox and badge views are found, since it writes to them.
		setViewStateBySP();

	}
	
	/**
	 * 根据是否是第一次上报这几个种类设置view状态
	 */
	private void setViewStateBySP() {
		// Each badge for a newer type is hidden once its has_opened_* flag is true, and
		// saveFirstMark sets that flag. Badges that have never been opened keep their layout
		// visibility.
		SharePrefsManager.getInstance(context);
		boolean isCaptionOpened = SettingPreferences.getSettingValue(context, "is_caption_opened", true);
		dialog_caption_cb.setChecked(isCaptionOpened);
		
		boolean meiNvHasOpened = SettingPreferences.getSettingValue(context, "has_opened_meinv", false);
		boolean tieTiaoHasOpened = SettingPreferences.getSettingValue(context, "has_opened_tietiao", false);
		boolean funnyHasOpened = SettingPreferences.getSettingValue(context, "has_opened_funny", false);
		
		if( meiNvHasOpened ) {
			img_choice_event_type_looker_new.setVisibility(View.INVISIBLE);
		}
		if( funnyHasOpened) {
			img_choice_event_type_funny_new.setVisibility(View.INVISIBLE);
		}
		if( tieTiaoHasOpened ) {
			img_choice_event_type_tietiao_new.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * eventType starts at 8, which has the icon_report_title_jam icon; isInit makes the first
	 * switch to the preview flash the image view once.
	 */
	private int eventType = 8;
	private boolean isInit = true;

	private View layout_event_selete_type;
	private View layout_event_preview;
	private ImageView iv_event_type_icon;
	private View btn_report_back;
	private ImageView iv_reportvoice_close;
	private Button button_report_event_camera;

	
	/**
	 * Maps a type id to its title icon. Any id not listed, 73 included, is stored as 73 and gets
	 * icon_report_title_other, so eventType only ever holds one of nine values.
	 */
	private void switchEventIcon(int typeId) {
		eventType = typeId;
		int drawableRes = -1;
		switch (typeId) {
		case 8:
			drawableRes = cydelor.group.R.drawable.icon_report_title_jam;
			break;
		case 21:
			drawableRes = cydelor.group.R.drawable.icon_report_title_police;
			break;
		case 22:// 事故
			drawableRes = cydelor.group.R.drawable.icon_report_title_accident;
			break;
		case 9:
			drawableRes = cydelor.group.R.drawable.icon_report_title_shigong;
			break;
		case 90:// 畅通
			drawableRes = cydelor.group.R.drawable.icon_report_title_tongchang;
			break;	
		case 93:
			drawableRes = cydelor.group.R.drawable.icon_report_title_meinv;
			break;	
		case 94:
			drawableRes = cydelor.group.R.drawable.icon_report_title_funny;
			break;	
		case 95:
			drawableRes = cydelor.group.R.drawable.icon_report_title_tietiao;
			break;
		default:// 其他
			eventType = 73;
			drawableRes = cydelor.group.R.drawable.icon_report_title_other;
			break;
		}

		// Every branch assigns a resource, so the check only guards against the initial -1.
		if (drawableRes > 0) {
			iv_event_type_icon.setImageResource(drawableRes);
		}
	}
	
	/**
	 * Any failure from the input method service is ignored; hiding the keyboard is best effort.
	 */
	private void hideSoftInput() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(edittext_report_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {
		}
		
	}
	/**
	 * Uses SHOW_IMPLICIT and swallows any exception, the same way hideSoftInput does.
	 */
	private void showSoftInput() {
		
		try {
			InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(edittext_report_content, InputMethodManager.SHOW_IMPLICIT);
		}catch (Exception e) {
			
		}
	}

	// 设置显示方向
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", int.class);
			if (downPolymorphic != null) {
				downPolymorphic.invoke(camera, angle);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Picks the smaller of the rounded height and width ratios and bumps it to an even number. For
	 * example, a 4000x3000 image with a 1000x1000 target gives ratios 3 and 4, takes 3, and
	 * returns 4. Images already within the target return 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			if (inSampleSize % 2 != 0) {
				inSampleSize += 1;
			}
		}
		return inSampleSize;
	}

	/**
	 * Drops the current photo so it is not uploaded, restarts the live preview, and restores the
	 * capture button in place of the thumbnail and retake button.
	 */
	private void reCamera() {
		picture = null;
		mPreview.setVisibility(View.VISIBLE);// 再次显示相机控件
		mPreview.startPreview();
		button_report_event_camera.setVisibility(View.VISIBLE);
		button_report_event_camera.setEnabled(true);
		imageview_report_event.setVisibility(View.GONE);
		button_report_event_recamera.setVisibility(View.GONE);
	}
	private void releaseCamera() {
		if(mPreview != null){
			mPreview.stop();
		}
	}

	/**
	 * The capture button stays disabled until pictureCallback runs, which blocks a second capture.
	 * If takePic throws, a toast appears and the button is enabled again.
	 */
	private void takePicture() {
		try {
			mPreview.takePic(pictureCallback );
			button_report_event_camera.setEnabled(false);
		} catch (Exception e) {
			ToastUtil.showToast(context, "拍照失败,请重试!", 0);
			button_report_event_camera.setEnabled(true);
		}
	}

	/**
	 * Handles the dialog's own buttons and the nine type buttons. Each type button sets eventType
	 * through switchEventIcon and then flips back to the preview panel.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_report_back:
			// Leaving text mode first returns to voice input and hides the keyboard, so
			// changeTypeMenuUI never shows the menu with the keyboard still up.
			if(layout_report_input_text.getVisibility() == View.VISIBLE) {
				layout_report_input_text.setVisibility(View.GONE);
				layout_report_input_voice.setVisibility(View.VISIBLE);
				hideSoftInput();
			}
			changeTypeMenuUI();
			break;
		case R.id.btn_report_close:
		// A tap on the type-selection background closes the whole dialog, just like the close
		// button.
		case R.id.layout_selete_event_type:
			this.dismiss();
			break;
		// Tapping anywhere on the camera surface takes a picture, the same as the capture button.
		case R.id.parent_surface:
		case R.id.button_report_event_camera:
			UMengClickAgent.onEvent(context, cydelor.group.R.string.umeng_key_ntfc_pho);
			takePicture();// 点击准备拍照
			break;
		case R.id.imageview_report_event:
		case R.id.button_report_event_recamera:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_pho_re);
			reCamera();

			break;
		case R.id.iv_reportvoice_close:
			report_layout_voice.setVisibility(View.INVISIBLE);
			// Unchecking goes through onCheckedChanged, which stops playback before the file is
			// deleted.
			if(playVoiceCheckbox.isChecked()) {
				playVoiceCheckbox.setChecked(false);
			}
			if(!TextUtils.isEmpty(voiceUrl)){
				File file = new File(voiceUrl);
				file.delete();
				voiceUrl = "";
			}
			break;
		case R.id.btn_report_change_voice:
			layout_report_input_text.setVisibility(View.GONE);
			layout_report_input_voice.setVisibility(View.VISIBLE);
			hideSoftInput();
			break;
		case R.id.button_report_change_text:
			layout_report_input_voice.setVisibility(View.GONE);
			layout_report_input_text.setVisibility(View.VISIBLE);
			//请求获取焦点
			edittext_report_content.setFocusable(true); 
			edittext_report_content.setFocusableInTouchMode(true);
			edittext_report_content.requestFocus();
			break;
		case R.id.voice_event_report:
			UMengClickAgent.onEvent(context, cydelor.group.R.string.umeng_key_ntfc_up);

			reportEvent();// 点击上报事件

			break;
		case R.id.layout_note:
		// Hides the tip and stores false under report_note, so later dialogs do not show it.
		case R.id.tv_report_ok:
			layout_note.setVisibility(View.GONE);
			AutopiaPreferences.setValue(mainContext, "report_note", false);
			break;
		// The three newer types record a first-use flag before switching, so their badges are
		// hidden the next time setViewStateBySP runs.
		case R.id.button_choice_event_type_looker:
			saveFirstMark("has_opened_meinv");
			switchEventIcon(93);
			changeTypeMenuUI();
			break;
		case R.id.button_choice_event_type_funny:
			saveFirstMark("has_opened_funny");
			switchEventIcon(94);
			changeTypeMenuUI();
			break;
		case R.id.button_choice_event_type_tietiao:
			saveFirstMark("has_opened_tietiao");
			switchEventIcon(95);
			changeTypeMenuUI();
			break;
		case R.id.button_choice_event_type_jam:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_kind_crowd);
			switchEventIcon(8);
			changeTypeMenuUI();
			break;
		case R.id.button_choice_event_type_police:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_kind_police);
			switchEventIcon(21);
			changeTypeMenuUI();

			break;
		case R.id.button_choice_event_type_shigong:
			switchEventIcon(9);
			changeTypeMenuUI();
			break;
		case R.id.button_choice_event_type_accident:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_kind_acc);
			switchEventIcon(22);
			changeTypeMenuUI();

			break;
		case R.id.button_choice_event_type_tongchang:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_kind_fluent);
			switchEventIcon(90);
			changeTypeMenuUI();

			break;
		case R.id.button_choice_event_type_other:
			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_kind_other);
			switchEventIcon(73);
			changeTypeMenuUI();

			break;
		}

	}

	/**
	 * 记录已打开过该新类型，之后不再显示其新标识
	 */
	private void saveFirstMark(String key) {
		SettingPreferences.setSettingValue(context, key, true);
	}

	/**
	 * Toggles between the type menu and the preview panel. The first time the preview is shown,
	 * the image view is made visible and then hidden 500 ms later.
	 */
	private void changeTypeMenuUI() {
		int visible = layout_event_selete_type.getVisibility();
		if (visible == View.GONE) {
			mPreview.setVisibility(View.GONE);
			layout_event_preview.setVisibility(View.GONE);
			layout_event_selete_type.setVisibility(View.VISIBLE);
		} else if (visible == View.VISIBLE) {
			if (isInit) {
				imageview_report_event.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imageview_report_event.setVisibility(View.GONE);
					}
				}, 500);
				isInit = false;
			}
			if(mPreview != null){
				mPreview.setVisibility(View.VISIBLE);
			}
			layout_event_preview.setVisibility(View.VISIBLE);
			layout_event_selete_type.setVisibility(View.GONE);
		}
	}

	/**
	 * Vibrates for 100 ms when the shutter fires.
	 */
	Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
		
		@Override
		public void onShutter() {

			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
					.vibrate(100);
		}
	};
	/**
	 * Runs after takePic. It stops the preview, decodes the frame at half size, rotates it, shows
	 * it, stamps the watermark in the top-right corner and saves it as a JPEG in the background.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			
			try {
				mPreview.stopPreview();// 暂停预览
				button_report_event_camera.setEnabled(true);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// A fixed sample size of 2 halves each side; for example, a 4000x3000 frame
				// decodes as 2000x1500.
				options.inSampleSize = 2 ;
				options.inJustDecodeBounds = false;
				// copy(..., true) gives a mutable bitmap. rotatedPic can then take the Canvas
				// watermark even when createBitmap hands back the source itself, because a Canvas
				// on an immutable bitmap throws.
				Bitmap originPic = BitmapFactory.decodeByteArray(data, 0,
						data.length, options).copy(Bitmap.Config.ARGB_8888, true);

				Matrix m = new Matrix();// 按 oritation 旋转
				m.setRotate(oritation);

				// A 90-degree rotation swaps the sides, so 2000x1500 becomes 1500x2000.
				final Bitmap rotatedPic = Bitmap.createBitmap(originPic, 0, 0,
						originPic.getWidth(), originPic.getHeight(), m, true);
				
				
				// The preview image is set before the watermark is drawn into rotatedPic.
				imageview_report_event.setVisibility(View.VISIBLE);
				imageview_report_event.setImageBitmap(Bitmap.createBitmap(rotatedPic));

				Bitmap waterMark = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.watermark);
				Canvas canvas = new Canvas(rotatedPic);
				// The watermark width is a quarter of the photo width, capped at the watermark's
				// own width, and its height keeps the aspect ratio. For example, a 1500 px photo
				// allows 375 px: a 300x100 mark stays 300x100, while a 600x200 mark scales to
				// 375x125.
				int w = rotatedPic.getWidth() / 4;
				if (w > waterMark.getWidth()) {
					w = waterMark.getWidth();
				}
				int h = waterMark.getHeight() * w / waterMark.getWidth();
				Bitmap mbBitmap = Bitmap.createScaledBitmap(waterMark, w,
						h, true);
				// The x offset is the photo width minus the watermark width and y is 0, which puts
				// it flush with the top-right corner.
				canvas.drawBitmap(mbBitmap, rotatedPic.getWidth() - w, 0,
						null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				// The file is written off the UI thread. picture is assigned inside this thread
				// once the file is complete, so reportEvent sends no photo until then.
				new Thread() {
					@Override
					public void run() {
						// Each capture overwrites the same picture.jpg in the app's files
						// directory.
						final File file = new File(context.getFilesDir(),
								"picture.jpg");

						try {
							if (file.exists()) {
								file.delete();// 删除原来的图片
							}
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// The JPEG is written at quality 100; PictureTakenUtils.compressImage
							// receives the path later, in reportEvent.
							rotatedPic.compress(Bitmap.CompressFormat.JPEG,
									100, out);
							FileOutputStream fout = new FileOutputStream(
									file);

							fout.write(out.toByteArray());

							fout.flush();
							fout.close();
							out.close();
							picture = file;

						} catch (Exception e) {

							// On a failed write, picture keeps its previous value and the capture
							// button is enabled again.
							button_report_event_camera.setEnabled(true);
						}
					};
				}.start();

				// Swaps the capture button for the retake button; clicking the retake button or
				// the thumbnail calls reCamera.
				button_report_event_camera.setVisibility(View.INVISIBLE);
				button_report_event_recamera.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}
	};



	/**
	 * Attaches the photo only if its file exists, logs analytics for the photo and voice, refines
	 * a jam type by speed, then uploads through ReportHelper and closes the dialog.
	 */
	private void reportEvent() {

		Toast.makeText(getContext(), "正在上传中...", Toast.LENGTH_LONG).show();

		String picPath = null;
		if (picture!=null && picture.exists()) {

			UMengClickAgent.onEvent(context,
					cydelor.group.R.string.umeng_key_ntfc_pho_up);// 点击上传时进行统计

			picPath = picture.getPath();
			PictureTakenUtils.compressImage(context,picPath);
			
		}
		if(!TextUtils.isEmpty(voiceUrl)) {
			UMengClickAgent.onEvent(context, cydelor.group.R.string.umeng_key_ntfc_voice_up);

		}
		// 拥堵类型按当前车速细分
		if (taskId != -1) {
			if( eventType == 8) {

				int speed = CurrentUserData.getInstance().speed;
				if (speed <= 15) {
					eventType = 57;
				} else if (speed <= 40) {
					eventType = 56;
				} else if (speed <= 66) {
					eventType = 12;

				} else if (speed > 66) {
					eventType = 90;

				}

			}
		} else {
			// Without a task, only jam type 8 at a speed above 40 becomes 90; otherwise 8 is kept.
			if( eventType == 8 ) {

				int speed = CurrentUserData.getInstance().speed;

				if(speed > 40 ) {
					eventType = 90;
				}
			}
		}

		// The typed text is sent even when the text input is hidden, and may be empty.
		String post = edittext_report_content.getText().toString();
		
		// Sends picPath null when there is no photo and voiceUrl null or empty when there is no
		// recording; the task values go as strings.
		ReportHelper.reportEventPointWithPicAndVoice(mainContext, CurrentUserData.getInstance(), EventPointType.getTypeById(eventType), picPath, post, voiceUrl, String.valueOf(taskType), String.valueOf(taskId));
		this.dismiss();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking starts playback of the recorded file, or returns without playing when there is
		// none. When playback finishes or fails, WHAT_FALSE_CHECK_BOX unchecks the box, and that
		// calls stopPlay through the else branch.
		if(isChecked) {
			if(TextUtils.isEmpty(voiceUrl)) {
				return;
			}
			File file = new File(voiceUrl);
			VoiceCache.getInstance().playMusic(file, new VoiceCache.PlayStateListener() {
				
				@Override
				public void onPlayStart() {
				}
				
				@Override
				public void onPlayFinished() {
					handler.sendEmptyMessage(WHAT_FALSE_CHECK_BOX);
				}
	
				@Override
				public void onPlayFailed(Throwable ex) {
					handler.sendEmptyMessage(WHAT_FALSE_CHECK_BOX);
				}
			});
		} else {
			VoiceCache.getInstance().stopPlay();
		}
		
	}

	/**
	 * Prepares a MediaPlayer synchronously and returns the length in milliseconds, or 0 for an
	 * empty path or any failure.
	 */
	private int getMediaDuration(String filePath) {
		if(TextUtils.isEmpty(filePath)) 
			return 0;
		MediaPlayer mp = new MediaPlayer();  
		try {
			mp.setDataSource(filePath);  
			mp.prepare();
			int duration = mp.getDuration();
			mp.release();
			return duration;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public void onFinishedRecord(String audioPath,final int recordTime) {

		report_layout_voice.setVisibility(View.VISIBLE);
		voiceReportLayout.setBackgroundResource(R.drawable.btn_speak_on);
		
		voiceUrl = audioPath;
		playVoiceCheckbox.setText(recordTime+"''");

	}

	@Override
	public void onCanceledRecord() {
		// A cancelled recording only restores the button background; voiceUrl keeps any earlier
		// recording.
		voiceReportLayout.setBackgroundResource(R.drawable.btn_speak_on);
	}

	@Override
	public void onStartRecord() {
		UMengClickAgent.onEvent(context, cydelor.group.R.string.umeng_key_ntfc_voice);
		voiceReportLayout.setBackgroundResource(R.drawable.btn_speak_off);
	}

	/**
	 * Values 0, 1 and 2; taskType's default of 0 equals REPORT_TYPE_NONE.
	 */
	public static final int REPORT_TYPE_NONE = 0;
	public static final int REPORT_TYPE_MILE = 1;
	public static final int REPORT_TYPE_LINK = 2;

	/**
	 * Registers this dialog as the click listener for the nine event-type buttons, so all of them
	 * reach onClick.
	 */
	public void switchOritation() {

		findViewById(R.id.button_choice_event_type_jam).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_accident).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_police).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_other).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_tongchang).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_shigong).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_looker).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_funny).setOnClickListener(this);
		findViewById(R.id.button_choice_event_type_tietiao).setOnClickListener(this);

	}
	

	/**
	 * Runs the same offline-speech re-initialisation that dismiss posts after its 200 ms delay.
	 */
	private Runnable offLineSpeechRunnable = new Runnable() {

		@Override
		public void run() {
			MapVoiceController.getInstance().initOfflineSpeech(null);
		}
	};


}
