/*
 * Settings screen, built from the preferences XML, for camera alerts, speed alerts, lock time,
 * sound themes and account actions. onCreate looks up each preference, fills its summary from
 * SharedPreferences or AppSettings, and registers this activity as change and click listener.
 * onPreferenceChange then keeps each summary in step with new values. Choosing the sound theme
 * entry rebuilds the theme list from cached data or fetches it from the server on a worker thread,
 * and both paths end in the onThemesLoaded runnable on the UI thread. A logout receiver lives from
 * onCreate to onDestroy, and the options menu offers update check, version info, feedback and
 * logout.
 */
package cn.velnovex.edog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.fb.b_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cn.velnovex.common.AppSettings;
import cn.velnovex.common.FileChecker;
import cn.velnovex.common.NetworkConfig;
import cn.velnovex.data_service.LocationService;
import cn.velnovex.data_service.ResourceTransaction;

public class CameraPerferences extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private ListPreference cameraAlertDistance;
    private ListPreference cameraWarnDistance;
    private ListPreferenceMultiSelect alertMode;
    private ListPreference alertType;
    private ListPreference speedLimitPref;
    private ListPreference lockTimePref;
    private SharedPreferences prefs;
    private CheckBoxPreference muteCheckBox;
    private CheckBoxPreference enableSpeedCheckBox;
    private CheckBoxPreference optionCheckBox;
    private ListPreference speedAlertPref;
    Preference soundThemePref;
    private Preference activatePref;
    private Preference aboutPref;

    private Preference clearDataPref;
    private Preference feedbackPref;

    SoundThemeAdapter themeAdapter;
    private Runnable themeLoader;
    /**
     * Appended to AppSettings.getServerUrl() to form the theme list request.
     */
    private final String themeListPath = "/np.jsp";
    int maxRetries = 100;
    public final String TAG = "CameraPerferences";
    public List themes = null;

    private boolean settingsChanged = false;
    ProgressDialog themeProgress = null;

    ArrayList themeList = null;

    LocationService locationService = null;
    public static String selectedTheme = null;

    ProgressDialog updateProgress = null;

    //监听logout事件
    private final BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

    // 从服务器获取提示音列表，完成后在UI线程显示
    void fetchThemeList() {
        // The list always starts with the built-in standard tone of type 1, so a failed request
        // still leaves one choice.
        try {
            themeList = new ArrayList();
            SoundTheme theme = new SoundTheme();
            theme.setName("标准提示音");
            theme.setType(1);
            themeList.add(theme);
            HttpParams params = new BasicHttpParams();
            // Connecting and waiting for data are each limited to 30 s, so a stalled server ends
            // in the catch block instead of blocking without end.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            // Requests go through the configured proxy host and port when NetworkConfig asks for a
            // proxy.
            if (NetworkConfig.useProxy) {
                params.setParameter("http.route.default-proxy",
                        new HttpHost(NetworkConfig.proxyHost, NetworkConfig.proxyPort));
            }
            DefaultHttpClient client = new DefaultHttpClient(params);
            // Sends the stored session cookie, if there is one, with the request.
            if (AppSettings.getCookie() != null) {
                client.getCookieStore().addCookie(AppSettings.getCookie());
            }
            // The request URL is the server base plus themeListPath, and the whole response body
            // is read as UTF-8.
            HttpGet request = new HttpGet(AppSettings.getServerUrl() + themeListPath);
            String response = EntityUtils.toString(client.execute(request).getEntity(), "utf-8");
            // If parsing yields null, addAll throws and the catch leaves only the default entry in
            // the list.
            List serverThemes = AppSettings.parseSoundThemes(response);
            themeList.addAll(serverThemes);
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the UI callback runs after both success and failure.
        runOnUiThread(onThemesLoaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because the lookups below search the hierarchy
        // it inflates.
        addPreferencesFromResource(R.xml.preferences);

        // Get Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Load Preference values
        cameraAlertDistance = (ListPreference) findPreference(getResources()
                .getText(R.string.pref_camera_alert_distance));
        cameraWarnDistance = (ListPreference) findPreference(getResources()
                .getText(R.string.pref_camera_warning_distance));
        alertMode = (ListPreferenceMultiSelect) findPreference(getResources()
                .getText(R.string.pref_alert_mode));
        alertType = (ListPreference) findPreference(getResources().getText(
                R.string.pref_alert_type));
        speedLimitPref = (ListPreference) findPreference(getResources()
                .getText(R.string.pref_speedlimit));
        lockTimePref = (ListPreference) findPreference(getResources().getText(
                R.string.pref_locktime_duration));
        muteCheckBox = (CheckBoxPreference) findPreference(getResources()
                .getText(R.string.pref_mute));
        enableSpeedCheckBox = (CheckBoxPreference) findPreference(getResources()
                .getText(R.string.pref_enable_speed_alert));
        speedAlertPref = (ListPreference) findPreference(getResources()
                .getText(R.string.pref_speed_alert));
        optionCheckBox = (CheckBoxPreference) findPreference(getResources()
                .getText(R.string.pref_enable_option_mode));

        enableSpeedCheckBox.setOnPreferenceChangeListener(this);
        speedAlertPref.setOnPreferenceChangeListener(this);

        optionCheckBox.setOnPreferenceChangeListener(this);


        // The speed alert value can be edited only while speed alerts are on; onPreferenceChange
        // keeps this in step when the checkbox flips.
        speedAlertPref.setEnabled(AppSettings.isSpeedAlertEnabled());
        speedAlertPref.setSummary(AppSettings.getSpeedAlertValue() + " km/h");
        soundThemePref = findPreference("SelectSoundTheme");
        aboutPref = findPreference("about");

        aboutPref.setOnPreferenceClickListener(this);

        // 是否开通电子狗服务
        activatePref = findPreference(getResources().getText(
                R.string.pref_activate));

        activatePref.setOnPreferenceClickListener(this);
        PreferenceCategory otherPref = (PreferenceCategory) findPreference("preference_other");
        // If the service is not enabled, the activation entry is removed from the Other category;
        // its summary is still set below but is not shown.
        if(!EDogApplication.enabled) {
            otherPref.removePreference(activatePref);
        }
        FileChecker fc = new FileChecker();
        // There are three states: the city has no service yet (update state idle), the file
        // edog/Resource.irf is not downloaded, or the file is present and counts as activated.
        // onPreferenceClick applies the same test.
        if(EDogApplication.getTtsResourceUpdate() == LoginPage.STATE_IDLE) {
            activatePref.setSummary("您所在城市尚未开通此服务");
        }else if(!fc.exists("edog/", "Resource.irf"))
            activatePref.setSummary("尚未下载激活");
        else
            activatePref.setSummary("已激活");

        // 清空用户数据
        clearDataPref = findPreference(getResources()
                .getText(R.string.pref_clear_archive));
        clearDataPref.setOnPreferenceClickListener(this);

        // 反馈意见
        feedbackPref = findPreference(getResources().getText(
                R.string.pref_feedback));
        feedbackPref.setOnPreferenceClickListener(this);

        soundThemePref.setSummary(AppSettings.getSoundThemeName());

        // 0 means never lock; other values in seconds are shown as whole minutes by integer
        // division, so 90 gives 1 minute and 600 gives 10.
        if (AppSettings.lockTimeSeconds == 0) {
            lockTimePref.setSummary("永不");
        } else {
            lockTimePref.setSummary((AppSettings.lockTimeSeconds / 60) + "分钟");
        }

        // Accustomed distance preferences values
        { // 摄像头警报距离
            // Defaults to 500 when unset. The value 自动 (auto) is shown as it is, and any number n
            // becomes "alert n metres ahead".
            String cameraAlertValue = prefs.getString(
                    getString(R.string.pref_camera_alert_distance), "500");
            if (cameraAlertValue.compareTo("自动") == 0)
                cameraAlertDistance.setSummary(cameraAlertValue);
            else
                cameraAlertDistance.setSummary("提前" + cameraAlertValue + "米提示");
        }

        { // 摄像头警告距离
            // Same rule, with a default of 300.
            String cameraWarnValue = prefs.getString(
                    getString(R.string.pref_camera_warning_distance), "300");
            if (cameraWarnValue.compareTo("自动") == 0)
                cameraWarnDistance.setSummary(cameraWarnValue);
            else
                cameraWarnDistance.setSummary("提前" + cameraWarnValue + "米提示");
        }

        { // 速度限制
            String speedLimitValue = prefs.getString(
                    getString(R.string.pref_speedlimit), "1");
            // The summary shows the entry label that matches the stored value, not the raw value.
            speedLimitPref.setSummary(speedLimitPref.getEntry());
        }

        // Accustomed preference changed Listeners
        cameraAlertDistance.setOnPreferenceChangeListener(this);
        cameraWarnDistance.setOnPreferenceChangeListener(this);
        alertMode.setOnPreferenceChangeListener(this);
        alertType.setOnPreferenceChangeListener(this);
        speedLimitPref.setOnPreferenceChangeListener(this);
        lockTimePref.setOnPreferenceChangeListener(this);
        muteCheckBox.setOnPreferenceChangeListener(this);


        // handler is a field initialised when the activity is constructed, so it already exists
        // here though it is declared further down.
        locationService = LocationService.getInstance();
        locationService.setHandler(handler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.velnovex.ACTION_LOGOUT");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(logoutReceiver,intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.preference_options, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            //版本检测checkversion
            case R.id.menu_check_version:
                // The check runs on its own thread. The progress dialog is indeterminate and
                // cancelable, and its dismiss listener is given that thread.
                CheckUpdateThread checkUpdate = new CheckUpdateThread(this);
                checkUpdate.start();
                updateProgress = ProgressDialog.show(this, "","正在检查更新...",true, true);
                updateProgress.setOnDismissListener(new UpdateDismissListener(this, checkUpdate));
                break;
            //版本信息
            case R.id.menu_version_info:
                ActivityNavigator.showAbout(CameraPerferences.this);
                break;
            //反馈意见
            case R.id.menu_feedback:
                b_2.a(CameraPerferences.this);
                break;
            //注销
            case R.id.menu_logout:
                // The logout broadcast also reaches this activity's own logoutReceiver, which
                // listens for the same action; the login page is started after it.
                Intent intent = new Intent();
                intent.setAction("cn.velnovex.ACTION_LOGOUT");
                CameraPerferences.this.sendBroadcast(intent);
                intent = new Intent();
                intent.setClass(this,LoginPage.class);
                this.startActivity(intent);
                break;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Set the summary based on the selected value
        settingsChanged = true;
        // Each branch only updates a summary or enabled state; returning true lets every new value
        // be stored.
        if (preference.getKey().equals(
                getString(R.string.pref_camera_alert_distance))) { // 设置警报距离
            String cameraAlertValue = (String) newValue;
            if (cameraAlertValue.compareTo("自动") == 0)
                preference.setSummary(cameraAlertValue);
            else
                preference.setSummary("提前" + newValue + "米提示");
        } else if (preference.getKey().equals(
                getString(R.string.pref_camera_warning_distance))) { // 设置警告距离
            String cameraWarnValue = (String) newValue;
            if (cameraWarnValue.compareTo("自动") == 0)
                preference.setSummary(cameraWarnValue);
            else
                preference.setSummary("提前" + newValue + "米提示");
        } else if (preference.getKey().equals(
                getString(R.string.pref_speedlimit))) { // 速度限制
            CharSequence[] speeds = speedLimitPref.getEntries();
            // Entry values are 1-based positions in the entry labels, so newValue "2" shows
            // speeds[1], the second label.
            int index = Integer.parseInt((String) newValue);
            speedLimitPref.setSummary(speeds[index - 1]);
        } else if (preference.getKey().equals(
                getString(R.string.pref_locktime_duration))) {
            // Same rule as in onCreate: 0 shows never and 300 shows 5 minutes.
            if (Integer.parseInt((String) newValue) == 0) {
                lockTimePref.setSummary("永不");
            } else {
                lockTimePref.setSummary((Integer.parseInt((String) newValue) / 60)
                        + "分钟");
            }
        } else if (preference.getKey().equals(
                getString(R.string.pref_enable_speed_alert))) { // 速度提醒
            // The checkbox delivers a Boolean, which enables or disables the speed alert value
            // directly.
            speedAlertPref.setEnabled((Boolean) newValue);
        } else if (preference.getKey().equals(
                getString(R.string.pref_speed_alert))) { // 速度提醒值
            speedAlertPref.setSummary(newValue + " km/h");
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("about")) {
            ActivityNavigator.showAbout(this);
        } else if (preference.getKey().equals(
                getResources().getText(R.string.pref_ping_calc))) {
            Intent intent = new Intent();
            intent.setClass(this, PingAnAdCalc.class);
            startActivity(intent);
        } else if (preference.getKey().equals(
                getResources().getText(R.string.pref_activate))) {
            // Repeats the activation test from onCreate. A ResourceTransaction starts only when
            // the service exists and the file is missing; otherwise a toast explains why nothing
            // happens.
            FileChecker fc = new FileChecker();
            if(EDogApplication.getTtsResourceUpdate() == LoginPage.STATE_IDLE) {
                Toast.makeText(CameraPerferences.this,"您所在城市尚未开通此服务。", Toast.LENGTH_LONG).show();
            }
            else if(!fc.exists("edog/", "Resource.irf")){
                ResourceTransaction trans = new ResourceTransaction();
                trans.init(CameraPerferences.this);
                trans.execute("");
            }
            else
                Toast.makeText(CameraPerferences.this,"您已经开通此服务，无需再次下载。", Toast.LENGTH_LONG).show();
        } else if (preference.getKey().equals(
                getResources().getText(R.string.pref_feedback))) {
            Intent intent = new Intent();
            intent.setClass(this, ModifyPointPage.class);
            startActivity(intent);
        } else if (preference.getKey().equals(
                getResources().getText(R.string.pref_clear_archive))) {
            // Data is cleared only through ClearDataConfirmListener; cancel goes to
            // ClearDataCancelListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.clear_data_desc);
            builder.setTitle("提示");
            builder.setPositiveButton(R.string.confirm,
                    new ClearDataConfirmListener(this));
            builder.setNegativeButton("取消",
                    new ClearDataCancelListener(this));
            builder.create().show();
        }

        // Returning false also leaves the click to the default preference handling.
        return false;
    }

    /**
     * Created at construction and handed to LocationService in onCreate.
     */
    private Handler handler = new LocationHandler(this);

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        String keyName = preference.getKey();
        if (keyName != null && keyName.equals("SelectSoundTheme")) {
            // Each tap starts from a fresh list and adapter.
            themeList = new ArrayList();
            themeAdapter = new SoundThemeAdapter(this, this,
                    themeList);

            themeLoader = new ThemeLoaderRunnable(this);

            // A missing SD card only brings up a warning, and loading goes on.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "请确认SD卡存在", Toast.LENGTH_LONG).show();
            }

            // 已有资源列表
            String ecamera_theme = AppSettings.getCameraTheme();

            // With a cached list and a chosen theme, the list is rebuilt from
            // AppSettings.themeListData without the network. onThemesLoaded runs at once because
            // this is already the UI thread.
            if (AppSettings.isThemeListCached() && ecamera_theme != null) {
                themeList = new ArrayList();
                SoundTheme theme = new SoundTheme();
                theme.setName("标准提示音");
                theme.setType(1);
                themeList.add(theme);
                List cachedThemes = AppSettings
                        .parseSoundThemes(AppSettings.themeListData);
                if (cachedThemes != null)
                    themeList.addAll(cachedThemes);

                runOnUiThread(onThemesLoaded);
            } else {
                // Otherwise themeLoader runs on a worker thread while a non-cancelable spinner
                // covers the screen.
                Thread thread = new Thread(null, themeLoader,
                        "GetThemesBackground");
                thread.start();
                // 显示一个进度的对话框，旋转。
                themeProgress = ProgressDialog.show(CameraPerferences.this, "",
                        "正在更新列表...", true);
            }
        }

        // false lets the framework go on with its own handling of the click.
        return false;
    }

    /**
     * Shared end point of both theme loading paths, run on the UI thread.
     */
    Runnable onThemesLoaded = new ShowThemesRunnable(this);

    /**
     * Created along with the activity, so it posts to the main thread's looper.
     */
    Handler uiHandler = new Handler();
    Runnable checkUpdateTask = new CheckUpdateResultRunnable(this);

    Runnable logoutTask = new LogoutRunnable(this);


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the analytics onPause call so each visible period is counted once.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
