/*
 * Shows a web page inside a WebView, taking the title and address from the launching intent's
 * "title" and "url" extras; JavaScript and file access are on and zoom is off. onCreate sets up
 * the view, shows a loading dialog, then posts a LoadPageTask. BrowserWebViewClient and
 * LoadingCancelListener are given this activity, so they can close the dialog through
 * dismissLoadingDialog. The back key steps through the page history before leaving the screen.
 */
package cn.velnovex.edog.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.LoadingDialog;

public class AutopiaWebBrowserActivity extends BaseActivity {

	private LoadingDialog loadingDialog;
	private String pageTitle;
	String pageUrl;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.autopia_web_browser);
		Intent intent = getIntent();
		this.pageTitle = intent.getStringExtra("title");
		this.pageUrl = intent.getStringExtra("url");
		setTitleText(this.pageTitle);
		initWebView();
		startLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	private void initWebView() {
		this.webView = (WebView) findViewById(R.id.browser_web_main);
		this.webView.requestFocus();
		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = this.webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		this.webView.setWebViewClient(new BrowserWebViewClient(this));
	}

	private void startLoading() {
		showLoadingDialog();
		// Posting puts the load on a later turn of the UI thread, so the loading dialog shown just
		// above is already up when loading starts.
		this.webView.post(new LoadPageTask(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog here keeps it from outliving the activity's window.
		dismissLoadingDialog();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back moves one step through the WebView history while there is one. Any other key, or
		// back on the first page, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()))
			this.webView.goBack();
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	private void showLoadingDialog() {
		if (this.loadingDialog == null)
			this.loadingDialog = new LoadingDialog(this,
					getString(R.string.loading),
					new LoadingCancelListener(this));
		this.loadingDialog.show();
	}

	/**
	 * The field is cleared after dismissing, so a later showLoadingDialog builds a fresh dialog
	 * and a repeated call here does nothing.
	 */
	final void dismissLoadingDialog() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}
}
