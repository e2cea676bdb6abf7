/*
 * Opens a web survey page in a WebView and builds its address from the intent's URL extra, the
 * current user's uid and, when known, the current position. A progress dialog is shown before
 * loading and dismissed when the page finishes. At that point the title bar takes the page's own
 * title. The title bar's left button and the system back key step back through the WebView history
 * before leaving the activity.
 */
package com.norveren.app.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.appdata.CurrentUserData;

public class SurveyActivity extends CTBActivity implements View.OnClickListener {

    public static final String URL_EXTRA = "load_url";
    public static final String TITLE_RES_EXTRA = "tile_res";

    private WebView mWebView;

    private String url = "";
    private ImageButton imagebutton_right;
    private TextView text_title;
    private int titleRes = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        this.url = this.getIntent().getStringExtra(URL_EXTRA);
        // The uid is appended directly to the extra's text with no separator added.
        url = url + this.getCurrentUser().uid;

        // A latitude or longitude of exactly 0 counts as no position, so lat and lng are added
        // only when both are nonzero.
        if (CurrentUserData.getInstance().currentLat != 0
                && CurrentUserData.getInstance().currentLng != 0) {
            // Degrees are scaled by 100000 and truncated to int, so 39.904215 becomes 3990421.
            String latLng = "&lat=" + (int) (CurrentUserData.getInstance().currentLat * 100000) + "&lng="
                    + (int) (CurrentUserData.getInstance().currentLng * 100000);
            url = url + latLng;
        }

        // -1 marks that no title resource was passed, and setUpTitleBar then falls back to the
        // questionnaire title string.
        titleRes = this.getIntent().getIntExtra(TITLE_RES_EXTRA, -1);
        initLayout();

    }

    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);

        text_title = (TextView) findViewById(R.id.text_title);
        if (titleRes != -1) {
            text_title.setText(titleRes);
        } else {

            text_title.setText(R.string.tv_questionnaire_survey);
        }
    }

    private void initLayout() {

        String message = "正在加载中...";
        // A dialog that is already visible is reused by changing its message, rather than opening
        // a second one.
        if (EasyProgressDialog.isShowing()) {
            EasyProgressDialog.setProgressMessage(message);
        } else {
            EasyProgressDialog.showProgressDialog(this, message);
        }

        setUpTitleBar();

        mWebView = (WebView) findViewById(R.id.webview_survey);
        WebSettings setting = mWebView.getSettings();

        setting.setAllowFileAccess(false);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(false);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView rather than in another app, so they enter its
                // back history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                EasyProgressDialog.cancelProgressDialog();
                // Replaces the initial title, whether resource or fallback, with the loaded page's
                // title.
                text_title.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        loadUrl();
    }

    private void loadUrl() {
        // Posting defers the load to the view's message queue on the UI thread, so it runs after
        // initLayout and onCreate return.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imagebutton_left) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                TitleBarUtils.leftEvent(SurveyActivity.this);
            }
        } else if (id == R.id.imagebutton_right) {
            TitleBarUtils.rightEnent(this);
        }
    }
}
