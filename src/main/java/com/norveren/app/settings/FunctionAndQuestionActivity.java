package com.norveren.app.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

/**
 * 功能与问题
 */
public class FunctionAndQuestionActivity extends CTBActivity implements View.OnClickListener {

    /** 帮助网页地址 */
    private String helpUrl = "file:///android_asset/help.html";

    /** 帮助网页 */
    private WebView webView;

    /** 网页设置 */
    private WebSettings webSettings;

    /**
     * initWebView must come before loadHelpPage, because loadUrl uses the webView field that
     * initWebView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_function_question);
	setUpTitleBar();

	initWebView();

	loadHelpPage();
    }

    /** Title bar: the help title and a back button; CTBActivity already reports page resume/pause. */
    private void setUpTitleBar() {
	ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
	imagebutton_left.setOnClickListener(this);
	findViewById(R.id.imagebutton_right).setVisibility(View.GONE);
	((TextView) findViewById(R.id.text_title)).setText(R.string.str_title_help);
    }

    @Override
    public void onClick(View v) {
	if (v.getId() == R.id.imagebutton_left) {
	    TitleBarUtils.leftEvent(this);
	}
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
	// This loads a page bundled in the app's assets. The JavaScript setting and HelpWebViewClient
	// set in initWebView apply to it.
	webView.loadUrl(helpUrl);

    }

}
