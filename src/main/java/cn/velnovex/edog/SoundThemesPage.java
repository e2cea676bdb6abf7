/*
 * Lists sound themes, made of a built-in standard entry plus any names fetched from the server,
 * and each row's button plays its theme. onCreate attaches the adapter, starts a background thread
 * and shows a progress dialog. loadThemes does the blocking HTTP request off the UI thread and
 * always ends by posting updateUiRunnable back to it. onClick expects each button's tag to hold
 * its SoundTheme.
 */
package cn.velnovex.edog;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.velnovex.util.AppSettings;
import cn.velnovex.util.NetworkConfig;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SoundThemesPage extends ListActivity implements
        View.OnClickListener {

    private Runnable fetchRunnable; // 列表后台接口

    ProgressDialog progressDialog = null;

    ArrayList themes = null;
    SoundThemeAdapter themeAdapter; // 数组列表适配器

    private final String themesPath = "/np.jsp";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themes = new ArrayList();
        themeAdapter = new SoundThemeAdapter(this,
                this, themes);
        setListAdapter(themeAdapter);

        // 线程设置
        fetchRunnable = new ThemesFetchRunnable(this);

        // 开始运行后台任务
        Thread thread = new Thread(null, fetchRunnable, "GetThemesBackground");
        thread.start();
        // This form of show leaves the dialog non-cancelable by the user.
        progressDialog = ProgressDialog.show(this, "", "正在更新提示音...", true);

    }

    // 从服务器获取提示音列表，完成后在UI线程执行updateUiRunnable
    static void loadThemes(SoundThemesPage page) {
        try {
            // Starts with the built-in theme of type 1, so the list is never empty even when the
            // request fails.
            page.themes = new ArrayList();
            SoundTheme defaultTheme = new SoundTheme();
            defaultTheme.setName("标准提示音");
            defaultTheme.setType(1);
            page.themes.add(defaultTheme);

            HttpParams params = new BasicHttpParams();
            // Connect and read timeouts are 30 seconds each.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            if (NetworkConfig.useProxy) {
                params.setParameter("http.route.default-proxy",
                        new HttpHost(NetworkConfig.proxyHost, NetworkConfig.proxyPort));
            }
            DefaultHttpClient client = new DefaultHttpClient(params);
            // Adds the saved session cookie when one exists.
            if (AppSettings.getCookie() != null) {
                client.getCookieStore().addCookie(AppSettings.getCookie());
            }
            String response = EntityUtils.toString(client.execute(
                    new HttpGet(AppSettings.getServerUrl() + page.themesPath)).getEntity());
            JSONArray array = new JSONArray(response);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = (JSONObject) array.get(i);
                // Elements without a "name" key are skipped, e.g. [{"name":"A"},{"x":1}] yields
                // the standard theme plus "A" with type 2.
                if (object.has("name")) {
                    SoundTheme theme = new SoundTheme();
                    theme.setName(object.getString("name"));
                    theme.setType(2);
                    page.themes.add(theme);
                }
            }
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            // On any failure the themes added so far are kept, and the shutdown above is skipped.
            e.printStackTrace();
        }
        // Runs even after an exception, so the UI update always happens.
        page.runOnUiThread(page.updateUiRunnable);
    }

    Runnable updateUiRunnable = new ThemesLoadedRunnable(this);

    @Override
    public void onClick(View v) {
        // Relies on the tapped button's tag holding a SoundTheme.
        ImageButton imageButton = (ImageButton) v;
        SoundTheme soundItem = (SoundTheme) imageButton
                .getTag();
        soundItem.play();
    }
}
