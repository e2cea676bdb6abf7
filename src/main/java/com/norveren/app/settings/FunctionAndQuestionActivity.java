/*
 * Shows the help page bundled in the app's assets inside a WebView with JavaScript enabled.
 * onCreate sets the layout, then initWebView finds and configures the view, and only then does
 * loadHelpPage load the page, since loading needs the view that initWebView assigns.
 */
package com.norveren.app.settings;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;

/**
 * 功能与问题
 */
public class FunctionAndQuestionActivity extends BaseActivity {

    /** 帮助网页地址 */
    private String helpUrl = "file:///android_asset/help.html";

    /** 帮助网页 */
    private WebView webView;

    /** 网页设置 */
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentLayout(R.layout.activity_function_question);
	setTitleRes(R.string.str_title_help);

	initWebView();

	loadHelpPage();
    }

    @Override
    protected void onPause() {
	super.onPause();
	PageTracker.onPagePause(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	PageTracker.onPageResume(this);
    }

    /** 初始化浏览器 */
    private void initWebView() {
	webView = (WebView) findViewById(R.id.webView);
	webSettings = webView.getSettings();

	// 设置WebView属性
	webSettings = webView.getSettings();
	// 设置js可用
	webSettings.setJavaScriptEnabled(true);
	// 设置监听器
	webView.setWebViewClient(new HelpWebViewClient(this));
    }

    /** 开始载入网页 */
    private void loadHelpPage() {
	webView.loadUrl(helpUrl);

    }

}
