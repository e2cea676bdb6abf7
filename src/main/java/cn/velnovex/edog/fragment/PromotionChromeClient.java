/*
 * Forwards WebView load progress (0 to 100) to the screen's progressBar field.
 */
package cn.velnovex.edog.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The promotion page's progress: the bar shows while the page loads. */
class PromotionChromeClient extends WebChromeClient {
	private final PromotionActivity activity;

	PromotionChromeClient(PromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// The bar hides when progress reaches 100 and shows again on the next load: at 40 it
		// shows, at 100 it goes.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
