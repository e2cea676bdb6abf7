/*
 * Loads each followed link in the same view and returns true, so the system does not hand the link
 * to a browser app.
 */
package cn.velnovex.edog.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the promotion page's links inside the screen's WebView. */
class PromotionWebViewClient extends WebViewClient {
	PromotionWebViewClient(PromotionActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
