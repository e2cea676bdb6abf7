/*
 * Help screen that shows a web page in a WebView with a HelpWebViewClient and lets the back key
 * step through the page history before leaving.
 */
package cn.velnovex.edog.function.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import com.norveren.app.settings.HelpWebViewClient;

public class HelpActivity extends BaseActivity {

	/* component definitions */
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.helpcontentfragment);

		setupToolbar();
		bindViews();

		// Loaded only after bindViews has found webView and set its client.
		webView.loadUrl("http://www.roadwatch.example/help.htm");
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("帮助");
		setLeftButtonListener(new HelpBackListener(this));
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.help_webview);
		webView.setWebViewClient(new HelpWebViewClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With history, back navigates the WebView and returns true so the key is consumed;
			// without it, the exit animation plays and the key falls through to the superclass
			// like every other key.
			if (webView.canGoBack()) {
				webView.goBack();
				back = true;
				break;
			}
			this.exitWithAnimation();
			// falls through
		default:
			return super.onKeyDown(keyCode, event);
		}

		return back;
	}

}
