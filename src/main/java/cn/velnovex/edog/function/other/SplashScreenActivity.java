/*
 * Launch screen that, on the first creation while App reports not launched, shows a splash layout,
 * starts a background loader thread and registers itself with AccountManager as the AuthCallback.
 * The three callbacks set dataLoaded and then, depending on whether the request type is the
 * non-blocking one, call proceedIfReady, run AccountManager's pending task, or show a retry
 * dialog. proceedIfReady opens the guide or main screen only when adClosed and dataLoaded are both
 * true, and the navigated flag lets that happen at most once. On later creations the screen
 * records any launch URI and jumps straight to MainActivity.
 */
package cn.velnovex.edog.function.other;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.account.AuthCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.Logger;

public class SplashScreenActivity extends Activity implements AuthCallback {

	/**
	 * Set by each of the three AuthCallback methods, on success or failure, so a failed
	 * non-blocking load still counts as loaded.
	 */
	private boolean dataLoaded;

	/**
	 * Becomes true at the end of the first-launch setup in onCreate; until then proceedIfReady
	 * only schedules timeoutTask.
	 */
	boolean initialized = false;

	/**
	 * Set only by onAdClosed; together with dataLoaded it gates openMainScreen.
	 */
	private boolean adClosed = false;

	private LinearLayout loadingLayout = null;
	private ProgressBar progressBar = null;
	private TextView statusText = null;
	private ImageView logoImage = null;

	/**
	 * Makes openMainScreen start the next activity and finish only once, however many times
	 * readiness is reported.
	 */
	private boolean navigated = false;

	private final Runnable timeoutTask;

	private final Handler handler;

	public SplashScreenActivity() {
		dataLoaded = false;
		timeoutTask = new SplashTimeoutTask(this);
		// Created in the constructor, so it posts to the looper of the thread that constructs the
		// activity; proceedIfReady uses it to schedule and cancel timeoutTask.
		handler = new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onAdClosed() {
		adClosed = true;
	}

	/**
	 * Stores the intent's data URI in AppStore as the launch target and flags it as a notification
	 * launch not yet handled. If parsing or a setter throws, the exception is printed and the
	 * later flags are not set; a null intent or one without data changes nothing.
	 */
	private void handleLaunchIntent(Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				Logger.log("on Launch From Notification " + uri.toString());
				try {
					AppStore.setLaunchTarget(AppStore.parseLaunchUri(uri.toString()));
					AppStore.setLaunchedFromNotification(true);
					AppStore.setLaunchHandled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On later launches the splash layout, loader thread and account listener are not set up.
		// MainActivity is started directly and this screen finishes in this branch.
		if (App.isLaunched()) {
			handleLaunchIntent(getIntent());
			startActivity((new Intent()).setClass(this, MainActivity.class));
			finish();
		} else {

			AppSettings.getInstance().init(SplashScreenActivity.this);

			setContentView(R.layout.splash_screen);

			// 判断是否为安智渠道

			String typeAZ = AppStore.getChannel(SplashScreenActivity.this);
			logoImage = (ImageView) findViewById(R.id.logo_image);
			if (typeAZ != null && typeAZ.contains("anzhi")) {
				logoImage.setVisibility(View.VISIBLE);
			}

			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			loadingLayout = (LinearLayout) findViewById(R.id.loading_panel);
			progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
			// The loader runs off the UI thread and is given this activity to report back to.
			Thread splashThread = new Thread(new SplashLoadTask(this));
			splashThread.start();

			// Starts AccountManager with this activity as its callback, so onDataLoaded,
			// onDataError and onDataFailed are delivered here.
			registerAdListener();

			// commit writes the flag synchronously before onCreate continues.
			App.preferences.edit().putInt("used", 1).commit();

			// From here on proceedIfReady checks the ready flags instead of posting timeoutTask.
			initialized = true;

			handleLaunchIntent(getIntent());
		}
		
		// Runs in both branches, so later creations take the short path while App reports
		// launched.
		App.setLaunched(true);
	}

	@Override
	protected void onDestroy() {
		DialogUtil.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	final void registerAdListener() {
		AccountManager.getInstance().start(this);
	}

	/**
	 * 准备就绪
	 */
	final void proceedIfReady() {

		// Before setup has finished, timeoutTask is posted to run after 3 × 1000 = 3000 ms and
		// nothing else happens.
		if (!initialized) {
			handler.postDelayed(timeoutTask, 3 * 1000);
			return;
		}

		// Cancels any timeoutTask still pending, then opens the next screen only when both
		// adClosed and dataLoaded are true.
		handler.removeCallbacks(timeoutTask);
		if (adClosed && dataLoaded) {
			openMainScreen();
		}
	}

	/**
	 * 显示主屏
	 */
	private void openMainScreen() {

		if (navigated) {
			return;
		}

		navigated = true;

		// First run goes to the guide screen; otherwise MainActivity, carrying over a true
		// "new_msg" extra from the launch intent.
		if (App.isFirstRun()) {
			startActivity((new Intent()).setClass(this,
					MyGuideViewActivity.class));
		} else {
			Intent intent = (new Intent()).setClass(this, MainActivity.class);
			if (getIntent().getBooleanExtra("new_msg", false)) {
				intent.putExtra("new_msg", true);
			}

			startActivity(intent);
		}
		// Finishing in both branches removes the splash screen from the back stack.
		finish();
	}

	@Override
	public void onDataLoaded(String type) {
		dataLoaded = true;
		// The null guard sends a null type down the blocking path; the comparison ignores case.
		if (type != null && type.equalsIgnoreCase(AccountManager.NON_BLOCKING_TYPE)) {
			proceedIfReady();
		} else {
			// For a blocking type, a queued AccountManager task runs next with this activity as
			// its callback; only with nothing queued does the screen try to proceed.
			if (AccountManager.getInstance().hasPendingTask()) {
				AccountManager.getInstance().runPendingTask(SplashScreenActivity.this);
			} else {
				proceedIfReady();
			}
		}
	}

	@Override
	public void onDataError(String type, String url) {
		// dataLoaded is set even on error; a blocking type then shows the retry dialog instead of
		// proceeding.
		dataLoaded = true;

		if (type != null && type.equalsIgnoreCase(AccountManager.NON_BLOCKING_TYPE)) {
			proceedIfReady();
		} else {
			showNetworkError();
		}
	}

	@Override
	public void onDataFailed(String type, String url, int status_code) {

		// Handled the same way as onDataError; status_code is not used.
		dataLoaded = true;

		if (type != null && type.equalsIgnoreCase(AccountManager.NON_BLOCKING_TYPE)) {
			proceedIfReady();
		} else {
			showNetworkError();
		}
	}

	private void showNetworkError() {
		// Retry, close and dismiss listeners all receive this activity; the failure is also
		// written to the log.
		DialogUtil.showConfirmDialog(
				this,
				"网络异常",
				"网络异常，是否重试",
				"重试",
				"关闭",
				new SplashRetryListener(this),
				new SplashCancelListener(this),
				true,
				new SplashDismissListener(this),
				20000);

		Logger.log("网络异常,请检查网络！");
	}

}
