/*
 * Shows the activation-code application page in a WebView under the shared title bar, with
 * JavaScript on and the page scaled to the screen width. The back key first walks back through the
 * WebView history and leaves the screen only when none is left.
 */
package cn.velnovex.edog;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.velnovex.edog.tracking.PageTracker;

public class GetActivationCodeActivity extends BaseActivity {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_get_activation_code);
		// findViewById finds the WebView because setContentLayout has already added the inflated
		// layout to the base container.
		webView = (WebView) findViewById(R.id.web_view);
		setTitleText(R.string.app_menu_get_activation_code);
		hideRightButton();
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new ApplyPageWebViewClient(this));
		webView.loadUrl("http://d.service.example/apply");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}
}
