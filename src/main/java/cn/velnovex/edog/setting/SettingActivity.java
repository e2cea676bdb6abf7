/*
 * Shows the settings screen: six on/off rows whose toggles mirror AppSettings, rows that open
 * other screens, a version row and a logout button. Each toggle change is stored in AppSettings,
 * and the stored value is then copied into the matching static MapConfig flag, so map code that
 * reads MapConfig sees the saved value. Tapping a whole row flips its toggle, and the toggle
 * listener does the write. onResume re-reads the two "new" badges and the logged-in state every
 * time the screen returns. Logout starts with a confirm dialog; exitAccount either sends the user
 * to password setup or runs AccountSyncTask behind a loading dialog.
 */
package cn.velnovex.edog.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cydelor.group.sharelogin.SetPhonePasswordActivity;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.maps.config.MapConfig;
import com.norveren.app.offlinemap.OfflineMapActivity;
import cn.velnovex.edog.request.AccountSyncTask;
import cydelor.group.utils.AccountUtils;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.LoadingDialog;

import com.norveren.app.settings.AboutActivity;
import com.umeng.fb.FeedbackAgent;

import cydelor.group.MyCarIconActivity;

import java.util.concurrent.RejectedExecutionException;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// UI references

	private RelativeLayout speedAlertLayout, voiceAlertLayout,
			offlineMapLayout, accountShareLayout,
			trafficLayout, soundLayout, cameraLayout, vibrateLayout,
			mapDefaultViewLayout, displayOnMapLayout,
			carIconLayout, feedbackLayout, helpLayout, updateLayout,
			aboutLayout;

	/**
	 * Shows one of two fixed messages, chosen in initViews by whether AppState.updateInfo is null.
	 */
	private TextView updateStatusText;
	/**
	 * Visible only while AccountUtils reports a logged-in user; onResume checks this again each
	 * time the screen returns.
	 */
	Button logoutButton;

	private ToggleButton speedAlertToggle, voiceAlertToggle,
			cameraToggle, soundToggle, vibrateToggle, trafficToggle;

	private ImageView offlineMapBadge, accountShareBadge;

	/**
	 * Holds the most recent logout confirmation so that onDestroy can dismiss it if it is still
	 * showing.
	 */
	ConfirmDialog confirmDialog;
	/**
	 * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so the
	 * first show after a dismiss builds a new dialog.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Created in onCreate before initViews, synced once after the views are set up, and used by
	 * the feedback row to open the feedback screen.
	 */
	FeedbackAgent feedbackAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.edog_activity_setting);
		setTitleText(getString(R.string.title_activity_settings));
		// Runs before initViews, which reads all six toggle states from AppSettings, so the
		// toggles start from whatever state this sync leaves.
		AppSettings.getInstance().sync(this.context);

		feedbackAgent = new FeedbackAgent(context);

		initViews();

		feedbackAgent.sync();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PageTracker.onPageResume(this);
		// Badges are re-evaluated on every resume. After the offline-map or account-share row
		// clears its flag and opens another screen, the badge is therefore hidden when the user
		// comes back.
		if (AppSettings.getInstance().isAccountShareNew()) {
			accountShareBadge.setVisibility(View.VISIBLE);
		} else {
			accountShareBadge.setVisibility(View.GONE);
		}

		if (AppSettings.getInstance().isOfflineMapNew()) {
			offlineMapBadge.setVisibility(View.VISIBLE);
		} else {
			offlineMapBadge.setVisibility(View.GONE);
		}

		if (AccountUtils.isLoggedIn(this.context)) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// confirmDialog is only assigned once the logout button has been used, so it can still be
		// null here.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		dismissLoadingDialog();
	}

	private void initViews() {
		// Every setting row gets this activity as its click listener and every toggle gets it as
		// its checked-change listener; onClick and onCheckedChanged then dispatch by view id.
		speedAlertLayout = (RelativeLayout) this.findViewById(R.id.speed_alert);
		speedAlertLayout.setOnClickListener(this);
		speedAlertToggle = (ToggleButton) this.findViewById(R.id.speed_alert_toggle);
		speedAlertToggle.setOnCheckedChangeListener(this);

		voiceAlertLayout = (RelativeLayout) this.findViewById(R.id.voice_alert);
		voiceAlertLayout.setOnClickListener(this);
		voiceAlertToggle = (ToggleButton) this.findViewById(R.id.voice_alert_toggle);
		voiceAlertToggle.setOnCheckedChangeListener(this);

		offlineMapLayout = (RelativeLayout) this.findViewById(R.id.offline_map);
		offlineMapLayout.setOnClickListener(this);
		offlineMapBadge = (ImageView) findViewById(R.id.offline_map_badge);

		accountShareLayout = (RelativeLayout) this.findViewById(R.id.account_share);
		accountShareLayout.setOnClickListener(this);
		accountShareBadge = (ImageView) findViewById(R.id.account_share_badge);

		trafficLayout = (RelativeLayout) this.findViewById(R.id.traffic_status);
		trafficLayout.setOnClickListener(this);
		trafficToggle = (ToggleButton) this.findViewById(R.id.traffic_status_toggle);
		trafficToggle.setOnCheckedChangeListener(this);

		soundLayout = (RelativeLayout) this.findViewById(R.id.sound_status);
		soundLayout.setOnClickListener(this);
		soundToggle = (ToggleButton) this.findViewById(R.id.sound_status_toggle);
		soundToggle.setOnCheckedChangeListener(this);

		cameraLayout = (RelativeLayout) this.findViewById(R.id.camera_status);
		cameraLayout.setOnClickListener(this);
		cameraToggle = (ToggleButton) this.findViewById(R.id.camera_status_toggle);
		cameraToggle.setOnCheckedChangeListener(this);

		vibrateLayout = (RelativeLayout) this.findViewById(R.id.vibrate_status);
		vibrateLayout.setOnClickListener(this);
		vibrateToggle = (ToggleButton) this.findViewById(R.id.vibrate_status_toggle);
		vibrateToggle.setOnCheckedChangeListener(this);

		// 地图设置
		mapDefaultViewLayout = (RelativeLayout) this.findViewById(R.id.map_default_view);
		mapDefaultViewLayout.setOnClickListener(this);

		displayOnMapLayout = (RelativeLayout) this.findViewById(R.id.display_on_map);
		displayOnMapLayout.setOnClickListener(this);

		carIconLayout = (RelativeLayout) this.findViewById(R.id.car_icon);
		carIconLayout.setOnClickListener(this);

		// 其他设置
		feedbackLayout = (RelativeLayout) this.findViewById(R.id.feedback);
		feedbackLayout.setOnClickListener(this);

		helpLayout = (RelativeLayout) this.findViewById(R.id.help_policy);
		helpLayout.setOnClickListener(this);

		updateLayout = (RelativeLayout) this.findViewById(R.id.version_name);
		updateLayout.setOnClickListener(this);
		updateStatusText = (TextView) this.findViewById(R.id.version_name_state);
		// A null updateInfo is read as "no update found".
		if (AppState.updateInfo == null) {
			updateStatusText.setText("当前是最新版本");
		} else {
			updateStatusText.setText("检测到有更新版本");
		}

		aboutLayout = (RelativeLayout) this.findViewById(R.id.about);
		aboutLayout.setOnClickListener(this);

		logoutButton = (Button) this.findViewById(R.id.btn_account_logout);
		logoutButton.setOnClickListener(this);

		// The listeners are already attached, so any toggle whose state changes here fires
		// onCheckedChanged. That handler writes the same value back to AppSettings and copies it
		// into MapConfig.
		speedAlertToggle.setChecked(AppSettings.getInstance().isSpeedAlertEnabled());
		voiceAlertToggle.setChecked(AppSettings.getInstance().isVoiceAlertEnabled());
		cameraToggle.setChecked(AppSettings.getInstance().isCameraEnabled());
		soundToggle.setChecked(AppSettings.getInstance().isSoundEnabled());
		vibrateToggle.setChecked(AppSettings.getInstance().isVibrateEnabled());
		trafficToggle.setChecked(AppSettings.getInstance().isTrafficEnabled());
	}

	@Override
	protected void onPause() {
		// Calls the same AppSettings.sync as onCreate on each pause, after any changes the toggles
		// made while the screen was visible.
		AppSettings.getInstance().sync(this);
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.speed_alert:
			// The toggle mirrors the stored value, so setting its negation changes its state and
			// fires onCheckedChanged synchronously. That handler saves the new value, which the
			// next line then reads back. Example: stored true, the toggle goes to false,
			// setSpeedAlertEnabled(false) runs, and MapConfig.speedAlertEnabled becomes false.
			speedAlertToggle.setChecked(!AppSettings.getInstance().isSpeedAlertEnabled());
			MapConfig.speedAlertEnabled = AppSettings.getInstance().isSpeedAlertEnabled();

			PageTracker.onEvent(this, R.string.tracker_setting_alert_speed);
			break;
		case R.id.voice_alert:
			// This row writes AppSettings first. setChecked then fires onCheckedChanged with the
			// value already stored, and that handler writes the same value again.
			AppSettings.getInstance().setVoiceAlertEnabled(!AppSettings.getInstance().isVoiceAlertEnabled());
			voiceAlertToggle.setChecked(AppSettings.getInstance().isVoiceAlertEnabled());
			MapConfig.voiceAlertEnabled = AppSettings.getInstance().isVoiceAlertEnabled();

			PageTracker.onEvent(this, R.string.tracker_setting_alert_sound);
			break;
		case R.id.offline_map:
			// Clearing the flag here makes onResume hide the offline-map badge when the user
			// returns.
			AppSettings.getInstance().setOfflineMapNew(false);
			intent = new Intent(this, OfflineMapActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this, R.string.tracker_setting_offlinemap);
			break;
		case R.id.account_share:
			// 点击分享时，表明已查看相关内容
			AppSettings.getInstance().setAccountShareNew(false);
			intent = new Intent(this, AccountShareActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this, R.string.tracker_setting_account_share);
			break;

		case R.id.traffic_status:
			// Same pattern as the speed row: setChecked triggers onCheckedChanged, which stores
			// the value that MapConfig then reads. Taps on the traffic, camera and vibrate rows
			// send no PageTracker event.
			trafficToggle.setChecked(!AppSettings.getInstance().isTrafficEnabled());
			MapConfig.trafficEnabled = AppSettings.getInstance().isTrafficEnabled();
			break;

		case R.id.camera_status:
			cameraToggle.setChecked(!AppSettings.getInstance().isCameraEnabled());
			MapConfig.cameraEnabled = AppSettings.getInstance().isCameraEnabled();
			break;

		case R.id.sound_status:
			soundToggle.setChecked(!AppSettings.getInstance().isSoundEnabled());
			MapConfig.soundEnabled = AppSettings.getInstance().isSoundEnabled();
			PageTracker.onEvent(this, R.string.tracker_setting_sound);
			break;
		case R.id.vibrate_status:
			vibrateToggle.setChecked(!AppSettings.getInstance().isVibrateEnabled());
			MapConfig.vibrateEnabled = AppSettings.getInstance().isVibrateEnabled();
			break;
		case R.id.map_default_view:
			intent = new Intent(this, MapDefaultViewActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this, R.string.tracker_setting_view);
			break;
		case R.id.car_icon:
			intent = new Intent(this, MyCarIconActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this,R.string.tracker_setting_car);
			break;
		case R.id.display_on_map:
			intent = new Intent(this, DisplayOnMapActivity.class);
			startIntent(intent);
			break;
		case R.id.feedback:
			feedbackAgent.startFeedbackActivity();
			PageTracker.onEvent(this, R.string.tracker_setting_fb);
			break;
		case R.id.help_policy:
			intent = new Intent(this, HelpActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this, R.string.tracker_setting_help);
			break;

		case R.id.version_name:
			checkUpdate();
			PageTracker.onEvent(this, R.string.tracker_setting_update);
			break;
		case R.id.about:
			intent = new Intent(this, AboutActivity.class);
			startIntent(intent);
			PageTracker.onEvent(this, R.string.tracker_setting_about);
			break;
		case R.id.btn_account_logout:
			// Logging out begins with the confirmation dialog built by showLogoutDialog.
			this.showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Only delegates to the Activity implementation, so this screen creates no managed dialogs by
	 * id.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reached both from direct taps on a toggle and from the setChecked calls in onClick and
		// initViews. Each case stores isChecked in AppSettings, then copies the AppSettings value
		// into the MapConfig flag so the two stay equal.
		switch (buttonView.getId()) {
		case R.id.speed_alert_toggle:
			AppSettings.getInstance().setSpeedAlertEnabled(isChecked);
			MapConfig.speedAlertEnabled = AppSettings.getInstance().isSpeedAlertEnabled();
			break;
		case R.id.voice_alert_toggle:
			AppSettings.getInstance().setVoiceAlertEnabled(isChecked);
			MapConfig.voiceAlertEnabled = AppSettings.getInstance().isVoiceAlertEnabled();
			break;
		case R.id.traffic_status_toggle:
			AppSettings.getInstance().setTrafficEnabled(isChecked);
			MapConfig.trafficEnabled = AppSettings.getInstance().isTrafficEnabled();
			break;
		case R.id.camera_status_toggle:
			AppSettings.getInstance().setCameraEnabled(isChecked);
			MapConfig.cameraEnabled = AppSettings.getInstance().isCameraEnabled();
			break;
		case R.id.sound_status_toggle:
			AppSettings.getInstance().setSoundEnabled(isChecked);
			MapConfig.soundEnabled = AppSettings.getInstance().isSoundEnabled();
			break;
		case R.id.vibrate_status_toggle:
			AppSettings.getInstance().setVibrateEnabled(isChecked);
			MapConfig.vibrateEnabled = AppSettings.getInstance().isVibrateEnabled();
			break;
		default:
			break;
		}
	}

	/**
	 * Every navigation row in onClick goes through this method, which starts the target activity
	 * with no request code and no extra flags.
	 */
	@Override
	public void startIntent(Intent intent) {
		this.startActivity(intent);
	}

	private void showLogoutDialog() {
		// Each call builds a new dialog and overwrites confirmDialog, so onDestroy dismisses only
		// the latest one.
		confirmDialog = new ConfirmDialog(SettingActivity.this,
				getString(R.string.title_sign_out),
				getString(R.string.msg_account_logout),
				new LogoutConfirmListener(this));
		confirmDialog.show();
	}

	private void showLoadingDialog() {
		// Reuses the existing dialog if one was created and has not been dismissed yet.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(SettingActivity.this,
					getString(R.string.title_sign_out),
					new LoadingCancelListener(this));
		}
		loadingDialog.show();
	}

	/**
	 * Package-private, so other classes in this package can close the dialog. Setting the field to
	 * null makes the next showLoadingDialog create a new dialog.
	 */
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	final void exitAccount() {

		// For login type 3, a has_password of "0" or a firstlogin of "1" sends the user to
		// SetPhonePasswordActivity with the exit_set_passwd flag and the phone number. The method
		// then returns without showing the loading dialog or starting the sync.
		int loginType = AccountUtils.getLoginType(this);
		if (loginType == 3) {
			if ("0".equals(AccountUtils.getAccount(this).getHas_password())
					|| "1".equals(AccountUtils.getAccount(this).getFirstlogin())) {
				Intent intent = new Intent(this, SetPhonePasswordActivity.class);
				intent.putExtra("exit_set_passwd", true);
				intent.putExtra("phone", AccountUtils.getPhone(this));
				this.startActivity(intent);
				return;
			}
		}

		// In every other case the loading dialog is shown before AccountSyncTask starts, and
		// SyncResultListener receives the login type. A RejectedExecutionException from execute is
		// caught and ignored.
		try {
			this.showLoadingDialog();
			new AccountSyncTask(SettingActivity.this, new SyncResultListener(
					SettingActivity.this, loginType)).execute();
		} catch (RejectedExecutionException e) {
			;
		}
	}
}
