/*
 * Runs the login screen: it restores the saved username, password and checkbox states from the
 * activity's private preferences, checks the typed input, and starts a LoginTask that sends the
 * credentials to the server's login page, with results going to the handler in cellHandler. On
 * destroy it writes the form state back, records the app version code, cancels any cell lookup and
 * stops the UpdateManager. checkResource looks for a resource file and, if it is absent, builds a
 * cell-tower JSON request from the current GSM cell and runs a lookup whose result goes to
 * cellCallback. Further startup work is deferred 200 ms to DelayedStartRunnable.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.fb.b_2;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velnovex.task.CellLookupCallback;
import cn.velnovex.task.CellLookupTask;
import cn.velnovex.task.UpdateManager;
import cn.velnovex.util.AppSettings;
import cn.velnovex.util.FileChecker;

public class LoginPage extends Activity implements LocationListener, View.OnClickListener 
{
	private Button loginButton;
	private Button signUpButton;
	EditText usernameInput;
	private EditText passwordInput;
	private CheckBox savePasswordBox;
	CheckBox autoLoginBox;
	public final String usernameKey = "username";
	public final String passwordKey = "password";
	public final String savePasswordKey = "save_password";
	public final String autoLoginKey = "auto_login";
	public final String lastUpdateTimeKey = "lastUpdateTime";
	public final String lastAppVersionKey="KEY_LAST_APP_VERSION";//保存了用户上次登录的更新版本
	public final String ttsResourceUpdateKey = "tts_resource_update";

	/**
	 * Holds 0 or one of the STATE_ values below; checkResource only starts a lookup when this is 0
	 * or STATE_DONE.
	 */
	public Integer resourceState = 0;//资源文件的状态
	protected UpdateManager updateManager = new UpdateManager();
	private CellLookupTask cellLookupTask = null;//为了让基站自动定位

	ProgressDialog pendingDialog = null;//显示等待的时候
	int retryDelay = 100;//重试时间

	public int attemptCount = 0;//尝试连接的次数
	boolean resourceReady = false;

	ProgressDialog loginDialog = null;
	ProgressDialog updateDialog = null;
	Handler uiHandler;

	public static String apkPath = "/apps/eDog.apk";
	/**
	 * Stored as plain ints by setResourceState, both in preferences and in EDogApplication.
	 */
	public static final Integer STATE_IDLE = 1;
	public static final Integer	STATE_CELL_QUERY = 2;
	public static final Integer	STATE_DONE = 3;
	AlertDialog.Builder alertBuilder = null;
	/**
	 * 分析：这个方法主要是设置是否保存密码，如果是true，则显示当前的用户名和密码，若是false，则只显示用户名，并显示自动登录设置为不可以
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		loginButton = (Button)this.findViewById(R.id.button_login);
		signUpButton = (Button)this.findViewById(R.id.button_signup);
		usernameInput = (EditText)this.findViewById(R.id.text_username);
		passwordInput = (EditText)this.findViewById(R.id.text_password);
		savePasswordBox = (CheckBox)this.findViewById(R.id.check_save_password);
		autoLoginBox = (CheckBox)this.findViewById(R.id.check_auto_login);
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		boolean isSavePassword = preferences.getBoolean(savePasswordKey, false);
		// Field initializers have already run, so this overrides the default false from the
		// field's declaration.
		autoLoginEnabled = preferences.getBoolean(autoLoginKey, false);
		usernameInput.setText(preferences.getString(usernameKey, ""));
		// If the password is not saved, auto-login is forced off in both the box and the flag,
		// even when the stored auto-login value is true.
		if (isSavePassword) {
			passwordInput.setText(preferences.getString(passwordKey, ""));
		}else {
			autoLoginBox.setChecked(false);
			autoLoginEnabled = false;
		}

		savePasswordBox.setChecked(isSavePassword);
		autoLoginBox.setChecked(autoLoginEnabled);
		uiHandler = new Handler();
		loginButton.setOnClickListener(this);//添加触屏事件
		signUpButton.setOnClickListener(this);


		// Auto-login is also dropped when the stored username or password is blank after trimming;
		// for example, a stored username of "  " trims to length 0. The checkbox keeps the state
		// it was given above.
		if (autoLoginEnabled) 
		{	
			if(preferences.getString(usernameKey, "").trim().length()<=0 || 
					preferences.getString(passwordKey, "").trim().length()<=0){
				autoLoginEnabled =false;
			}
		}

		savePasswordBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this));

		// Startup work runs 200 ms later on the main thread, after onCreate has returned and the
		// layout is set.
		new Handler().postDelayed(new DelayedStartRunnable(this), 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.maps, menu);
		//隐藏这个菜单选项
		menu.removeItem(R.id.menu_my_locations);
		return true;
	}

	@Override
	protected void onDestroy() 
	{
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(savePasswordKey, savePasswordBox.isChecked());
		editor.putBoolean(autoLoginKey, autoLoginBox.isChecked());
		editor.putString(usernameKey, usernameInput.getText().toString().trim());
		// The password is kept only while the save box is checked; otherwise an empty string is
		// written, so the next onCreate leaves the field blank.
		editor.putString(passwordKey, savePasswordBox.isChecked() ? passwordInput.getText().toString().trim() : "");
		
		try {
			// The stored version defaults to 1 when absent and is rewritten only when it differs
			// from the installed version code.
			int lastVersion = preferences.getInt(lastAppVersionKey, 1);
			int currentVersion = getPackageManager().getPackageInfo("cn.velnovex.edog", 0).versionCode;
			
			if(lastVersion != currentVersion){
				editor.putInt(lastAppVersionKey, currentVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The commit is synchronous and happens before the lookup and update tasks are torn down.
		editor.commit();
		if (cellLookupTask != null)
		{
			cellLookupTask.cancel(true);
		}
		updateManager.stop();
		super.onDestroy();

		// When exit is requested, the process is killed here, so the view release and the
		// garbage-collection calls below are skipped.
		if (EDogApplication.isExitRequested()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		releaseViewTree(this.findViewById(R.id.layout_login_main));

		Runtime.getRuntime().gc();
		Runtime.getRuntime().runFinalization();

	}
	/**
	 * 释放View
	 */
	private void releaseViewTree(View v)
	{
		// Clearing each background's callback stops the drawable from pointing back at its view;
		// children are handled depth-first before their parent is emptied.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				releaseViewTree(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}

	/**
	 * 尝试登录
	 */
	final void attemptLogin()
	{
		EDogApplication.setKillOnExit(false);
		try
		{
			// The handler passed here receives the login result; the credentials are also kept in
			// AppSettings for later use.
			LoginTask loginTask =  new LoginTask(cellHandler);
			AppSettings.setCredentials(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
			// Only the username is URL-encoded as UTF-8, so "张三" becomes "p1=%E5%BC%A0%E4%B8%89".
			// The password is appended trimmed, and p3 is always "3".
			String params = "p1=" + URLEncoder.encode(usernameInput.getText().toString().trim(), "utf-8") +
					"&p2=" + passwordInput.getText().toString().trim() +
					"&p3=" + "3";
			String targetUrl = AppSettings.getServerUrl() + "/ul.jsp";//要链接的url，参数(含密码)放在POST正文里，不进URL
			AppSettings.setLoginParams(params);
			// The URL goes first and the parameter string second. Any exception while building
			// them is only printed, and no task starts.
			loginTask.execute(new String[]{targetUrl, params});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存资源文件的状态
	 */
	public final void setResourceState(int state)
	{
		// The state is kept in three places at once: preferences, this field and the application
		// object.
		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt(ttsResourceUpdateKey, state);
		editor.commit();
		this.resourceState = state;
		EDogApplication.setTtsResourceUpdate(state);
	}

	/**
	 * 资源文件不存在时，根据当前基站信息发起定位请求，发起后返回true
	 */
	public final boolean checkResource()
	{
		boolean started;
		// A nonzero state other than STATE_DONE, such as STATE_CELL_QUERY, means a lookup is
		// already under way, so nothing new starts.
		if (resourceState.intValue() != 0 && resourceState != STATE_DONE) {
			started = false;
		} else if (new FileChecker().exists("edog/", "Resource.irf")) {
			Log.d("EDOG", "resource.irf already exist \n");
			setResourceState(STATE_DONE.intValue());
			started = false;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// A null cell location, for example when there is no GSM cell, ends the check with
			// false.
			GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
			if (cellLocation == null) {
				Log.d("EDOG", "gsm cell location failed!");
				started = false;
			} else {
				JSONObject request = new JSONObject();
				try {
					int cid = cellLocation.getCid();
					int lac = cellLocation.getLac();
					// The operator string starts with a 3-digit country code and a 2-digit network
					// code; "46000" gives 460 and 0. A short or non-numeric string throws, lands
					// in the catch and returns false before any task is created.
					int countryCode = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0, 3));
					int networkCode = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3, 5));
					request.put("version", "1.1.0");
					request.put("host", "maps.google.com");
					request.put("address_language", "zh_CN");
					request.put("request_address", true);
					JSONArray towers = new JSONArray();
					JSONObject tower = new JSONObject();
					tower.put("cell_id", cid);
					tower.put("location_area_code", lac);
					tower.put("mobile_country_code", countryCode);
					tower.put("mobile_network_code", networkCode);
					towers.put(tower);
					request.put("cell_towers", towers);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				// The task is kept in a field so onDestroy can cancel it, and it is registered
				// with updateManager, which onDestroy stops.
				cellLookupTask = new GsmCellLookupTask();
				cellLookupTask.setCallback(cellCallback);
				cellLookupTask.execute(new String[]{request.toString()});
				updateManager.add(cellLookupTask);
				started = true;
			}
		}
		return started;
	}

	/**
	 * Besides login results, this handler also receives MSG_SIGNED_UP after a successful sign-up.
	 */
	private Handler cellHandler = new LoginHandler(this);

	DialogInterface.OnClickListener alertClickListener = new AlertClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 5 matches the startActivityForResult call made by the sign-up button.
		if (requestCode == 5&&resultCode == Activity.RESULT_OK)
		{
			cellHandler.sendEmptyMessage(LoginHandler.MSG_SIGNED_UP);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v){

		switch(v.getId()){
		case R.id.button_login:
			if (usernameInput.getText().toString().trim().length()==0 || passwordInput.getText().toString().trim().length()==0) {
				Toast toast=Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			// The username allows letters, digits, underscore and CJK ideographs; the password
			// allows no CJK, so "abc中" passes the first check but fails the second. The + enforces
			// at least 1 character and the length test caps both at 16.
			if(!username.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$") || username.length()>16){
				Toast toast=Toast.makeText(this, "用户名只能由1-16位字母、数字、中文和下划线组合", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}else if(!password.matches("^[a-zA-Z0-9_]+$") || password.length()>16){
				Toast toast=Toast.makeText(this, "密码只能由1-16位字母、数字和下划线组合", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// This cancelable, indeterminate dialog is stored in loginDialog before the login
			// request is sent.
			loginDialog = ProgressDialog.show(this, "","登录中，请等待...", true, true);
			attemptLogin();
			break;
		case R.id.button_signup://点击注册按钮
			Intent intent = new Intent();
			intent.setClass(LoginPage.this,  SignUpPage.class);//打开注册页面
			startActivityForResult(intent, 5);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled, not key repeats; returning false lets the system
		// also run its default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityNavigator.onBackKey(this);
		}
		return false;
	}

	/**
	 * The LocationListener callbacks are empty, so location updates have no effect on this screen.
	 */
	@Override
	public void onProviderDisabled(String provider) 
	{
	}
	@Override
	public void onProviderEnabled(String provider) 
	{
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
	}
	@Override
	public void onLocationChanged(Location location) 
	{
	}

	Runnable postLoginTask = new PostLoginTask(this);

	protected void onPause()
	{
		super.onPause();
		// Pause and resume are reported in pairs to the analytics agent for session counting.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	protected void onResume()
	{
		super.onResume();
		//统计
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	Runnable retryTask = new RetryTask(this);	

	private CellLookupCallback cellCallback = new CellCallbackImpl(this);

	boolean autoLoginEnabled = false;

	/**
	 * 分析：当点击MENU时弹出检查更新和意见反馈菜单，点击检查更新时开始检查更新，
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case R.id.menu_about:			
			b_2.a(LoginPage.this);
			break;
		case R.id.menu_feedback:	
			ActivityNavigator.open(this);
			break;
		case R.id.menu_update://检查更新
			// The update task is prepared and started before the progress dialog opens; the
			// dismiss listener gets the same task, so closing the dialog can act on it.
			UpdateCheckTask updateTask = new UpdateCheckTask(this);
			updateTask.prepare();
			updateTask.start();

			updateDialog = ProgressDialog.show(this, "","正在检查更新...", true, true);
			updateDialog.setOnDismissListener(new UpdateDismissListener(this,updateTask));//添加取消的事件监听
			break;
		default:break;
		}
		return true;
	}

}
