/*
 * Base screen for most pages: it installs a layout with a title bar and a content container that
 * subclasses fill through setContentLayout after super.onCreate. The title bar holds the title,
 * left and right image buttons, and a text action button. It keeps app-wide state in step with the
 * lifecycle: it records itself in AppState, tells App.manager when the app comes forward or,
 * judged by the top task, goes to the background, and listens for exit, handshake, push-binding
 * and push-message broadcasts from create to destroy. Shared helpers cover back navigation, return
 * to the map and the update dialog.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.push.PushNotifier;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.DisplayUtils;

import com.norveren.app.main.MapMainActivity;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public Activity activity;
	/** The same screen, under the names the subclasses read. */
	public Context context;
	public Context mContext;
	 

	private TextView titleView;
	 
	private ImageButton leftButton;
	private ImageButton rightButton; 
	private Button actionButton;
	
	private LinearLayout contentContainer;
	
	private View contentView;
	
	protected DisplayImageOptions imageOptions;
	RelativeLayout titleBar;
	private boolean stateSaved;
	private boolean notified = false;
	DialogUtils updateDialog = null;//soft update dialog

	protected View.OnClickListener leftClickListener = new LeftClickListener(this);
	protected View.OnClickListener rightClickListener = new RightClickListener(this);
	protected View.OnClickListener actionClickListener = new ActionClickListener(this);
	protected BroadcastReceiver systemReceiver = new SystemReceiver(this);
	private DialogUtils pendingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the platform rejects window features requested
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_base);
		activity=this; 
		context=this;
		mContext=this;
		AppState.currentActivity=this;
		// contentContainer is found only after this, so a subclass must call setContentLayout
		// after super.onCreate; otherwise the container is still null and its layout is silently
		// dropped.
		initViews();
		contentContainer = (LinearLayout) findViewById(R.id.content_container);
		// Shared image-loading options: a placeholder for empty URIs and failures, disk and memory
		// caching, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.resetViewBeforeLoading(true).cacheOnDisc(true)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velnovex.deog.system_exit");
		intentFilter.addAction("cn.velnovex.deog.handshake_failed");
		intentFilter.addAction("cn.velnovex.edog.bind_baidu_success");
		intentFilter.addAction("cn.velnovex.edog.push_message");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(systemReceiver, intentFilter);
	}

	private void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleView = (TextView) titleBar.findViewById(R.id.title_view);	 
		
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		leftButton.setOnClickListener(leftClickListener);

		rightButton = (ImageButton) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(rightClickListener);
		
		actionButton = (Button) findViewById(R.id.btn_action);	
		actionButton.setOnClickListener(actionClickListener);
		
	}

	@Override
	protected void onResume() {

		// The display helper follows MapConfig.enabled on every resume, so a change to that flag
		// takes effect the next time any screen comes forward.
		if (MapConfig.enabled) {
			DisplayUtils.attach(this);
		} else {
			DisplayUtils.detach();
		}
		App.manager.setInBackground(false);
		App.manager.onAppForeground();
		super.onResume();

		NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(PushNotifier.NOTIFICATION_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns only the top task, and its top activity is the screen
			// that replaced this one. Without the needed permission it throws SecurityException,
			// which is caught so the stop still completes.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			DebugLog.log("CURRENT Activity ::"
					+ taskInfo.get(0).topActivity.getClassName() + "  "
					+ this.getClass().toString());
			String current = taskInfo.get(0).topActivity.getClassName();
			// the app only counts as backgrounded when a foreign activity is on top
			if (!(current.startsWith("cn.velnovex") || current
					.startsWith("com.norveren")
					|| current.startsWith("com.android.settings")
					|| current.startsWith("com.umeng")
					|| current.startsWith("com.tencent.open")
					|| current.startsWith("cn.jpush.android")
					|| current.startsWith("com.sina.weibo.SSOActivity")
					|| current.startsWith("com.android.hwcamera")
					|| current.startsWith("com.android.camera")
					|| current.startsWith("com.android.gallery3d")
					|| current.startsWith("com.zte.gallery")
					|| current.startsWith("com.miui.gallery")
					|| current.startsWith("com.lenovo.gallery")
					|| current.startsWith("com.sonyericsson.gallery")
					|| current.startsWith("com.huawei.gallery") || current
						.startsWith("com.samsung"))) {
				App.manager.onAppBackground();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(systemReceiver);
		super.onDestroy();
	}

	public void goBack() {
		this.onBackPressed();
	}

	/** Leaves the screen as the back key does. */
	public void closePage() {
		goBack();
	}

	/** What a screen does before the back key leaves it; nothing here. */
	protected void beforeBackPressed() {
	}

	public void setContentLayout(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(p);
		// Inflating with a null parent drops the root's XML layout params, hence the explicit
		// MATCH_PARENT; with no container, the view is inflated but never shown.
		if (contentContainer != null)
		contentContainer.addView(contentView);
	}
	
	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleText(int stringId) {
		titleView.setText(getResources().getString(stringId));
	}

	public void setTitleRes(int stringId) {
		setTitleText(stringId);
	}

	public void setLeftIcon(int iconId) {
		if (leftButton != null) {
			if (iconId != 0) {
				leftButton.setImageResource(iconId);
			}
		}
	}

	/** An icon at the left of the title. */
	public void setTitleIcon(int iconId) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
	}

	public void setRightIcon(int iconId) {
		if (rightButton != null) {
			rightButton.setImageResource(iconId);
		}
	}

	public void setRightText(int stringId) {
		// Showing text hides the image button and shows the action button in its place;
		// showRightButton does not hide the action button again.
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(stringId);
		}
	}

	public void setRightText(String text) {
		if(rightButton != null) {
			rightButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE); 
			actionButton.setText(text);			
		}
	}
	
	public void showLeftButton(){
		if (leftButton != null) leftButton.setVisibility(View.VISIBLE);
	}

	public void showRightButton() {
		if (rightButton != null) rightButton.setVisibility(View.VISIBLE);
	}
	
	public void hideRightButton(){
		if (rightButton != null) rightButton.setVisibility(View.GONE);
	}
	
	public void hideLeftButton(){
		if (leftButton != null) leftButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	public void setLeftClickListener(View.OnClickListener l) {
		leftButton.setOnClickListener(l);
	}

	public void setRightClickListener(View.OnClickListener l) {
		rightButton.setOnClickListener(l);
	}

	protected void handlePushIntent(Intent i) {}

	@Override
	public void onClick(View v) {
	}
	    
	public void backToMap(){
		// Map state is reset first. FLAG_ACTIVITY_CLEAR_TOP then brings an existing
		// MapMainActivity forward and closes the screens above it, the "close menu" extra is
		// passed along, and this screen finishes too.
		MapStateHelper.resetMapState();
		Intent intent=new Intent();
		intent.setClass(this, MapMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.putExtra("close menu", true);
		startIntent(intent);
		finish();
	}	

	public void startIntent(Intent i){
		startActivity(i);
	}
	
	public void reportError(Throwable t){
		Utils.generalHandleException(t);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first event of a held back key notifies MapStateHelper; the key still reaches
		// the default handling, so back keeps working.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			MapStateHelper.onBackKey();
		}
		
		// While a forced update is pending, KEYCODE_UNKNOWN events are consumed; every other key
		// goes to the default handling.
		if((keyCode == KeyEvent.KEYCODE_UNKNOWN) && AppState.forceUpdate) {
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	} 
	
	public void checkUpdate() {
		if (AppState.updateInfo != null) {
			updateDialog = new DialogUtils(this,
					"软件更新", AppState.updateInfo.des,
					new RetryListener(this), DialogUtils.TYPE_TWO_BUTTONS);
			// Constraint "0" gives an optional update with a cancel button. "1" makes it forced:
			// it sets AppState.forceUpdate, relabels the cancel button as exit, and the dialog
			// closes neither by back nor by an outside touch. Any other value keeps the dialog's
			// defaults.
			if ("0".equals(AppState.updateInfo.constraint)) {
				updateDialog.setCancelText("取消");
			} else if ("1".equals(AppState.updateInfo.constraint)) {
				AppState.forceUpdate = true;
				updateDialog.setCancelText("退出");
				updateDialog.setCancelable(false);
				updateDialog.setCanceledOnTouchOutside(false);
			}
		} else {
			// With no update info, a one-button dialog reports that the current version is already
			// the latest.
			updateDialog = new DialogUtils(this,
					"检测更新", "当前已经是最新的版本了",
					new UpdateCheckListener(this), DialogUtils.TYPE_ONE_BUTTON);
		}
		updateDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		updateDialog.show();
	}
}
