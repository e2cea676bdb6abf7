/*
 * WebViewClient for the help pages that decides, link by link, whether the WebView loads the link
 * itself or another app opens it.
 */
package com.norveren.app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the help pages and their web links inside the help WebView; other links (tel:, mailto:,
 * market:) go to the app that handles them.
 */
public class HelpWebViewClient extends WebViewClient {

	private final Activity activity;

	public HelpWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// http, https and file URLs load in this same view; returning true tells the WebView the
		// load has been handled here.
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			view.loadUrl(url);
			return true;
		}
		try {
			// Any other scheme becomes an ACTION_VIEW intent. True is returned even when no app
			// takes it, so the WebView never tries to load such a link itself.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// nothing handles this link; the help page stays as it is
		}
		return true;
	}
}
