/*
 * Keeps link navigation inside the activation screen's WebView.
 */
package cn.velnovex.edog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Links in the activation screen's page open in the same view. */
public class ActivationWebViewClient extends WebViewClient {
	private final InvitedToExperienceActivity activity;

	public ActivationWebViewClient(InvitedToExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loadUrl tells the WebView that the URL was handled, so no other app
		// is asked to open it.
		return true;
	}
}
