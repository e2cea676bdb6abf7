/*
 * Keeps the apply page's links inside its WebView and copies each loaded page's title into the
 * activity's title bar.
 */
package cn.velnovex.edog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The page for applying for an activation code: its links open in the same view, and its title becomes the screen's. */
public class ApplyPageWebViewClient extends WebViewClient {
	private final GetActivationCodeActivity activity;

	public ApplyPageWebViewClient(GetActivationCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A null or empty page title leaves the title bar as it was.
		if (view.getTitle() != null && view.getTitle().length() > 0) {
			activity.setTitleText(view.getTitle());
		}
	}
}
