/*
 * Shows the user agreement page in an embedded WebView and reports the user's choice to the
 * calling activity. Both buttons set RESULT_OK with a boolean readFlag extra, true for agree and
 * false for disagree, and then finish. Leaving any other way ends with the default canceled result
 * and no extra.
 */
package cydelor.group.sharelogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

public class UserAgreementActivity extends CTBActivity implements View.OnClickListener {

	private WebView userAgreement;
	private Button agree;
	private Button disagree;

	/**
	 * Fixed address of the agreement page, loaded once by loadUrl.
	 */
	private String url = "https://agreement.example/protocol/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_user_agreement);

		initLayout();
		loadUrl();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initLayout() {
		setUpTitleBar();

		userAgreement = (WebView) findViewById(R.id.user_agreement);

		disagree = (Button) findViewById(R.id.btn_disagree_user_agreement);
		disagree.setOnClickListener(this);

		agree = (Button) findViewById(R.id.btn_agree_user_agreement);
		agree.setOnClickListener(this);

		WebSettings setting = userAgreement.getSettings();
		// The page gets JavaScript and DOM storage; file access and zoom are turned off.
		setting.setAllowFileAccess(false);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(false);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setLoadWithOverviewMode(true);

		setting.setDomStorageEnabled(true);

		// Setting a WebViewClient keeps link loads inside this WebView instead of handing them to
		// another app. Both overrides only call super.
		userAgreement.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		// Both title bar buttons are hidden, so agree and disagree are the only on-screen ways
		// out.
		imagebutton_left.setVisibility(View.GONE);
		imagebutton_right.setVisibility(View.GONE);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_user_agreement);
	}

	private void loadUrl() {

		// Posting queues the load on the view, so it runs after onCreate returns and the layout is
		// in place.
		userAgreement.post(new Runnable() {
			public void run() {
				userAgreement.loadUrl(url);

			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);

		} else if (viewId == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);

		} else if (viewId == R.id.btn_disagree_user_agreement) {
			// mark as disagree
			setReadFlag(false);
			finish();

		} else if (viewId == R.id.btn_agree_user_agreement) {
			// mark as read
			setReadFlag(true);
			finish();
		}
	}

	// 设置阅读标识
	private void setReadFlag(boolean flag) {
		Intent intent = new Intent();
		// Callers must read readFlag, because the result code is the same for both choices.
		intent.putExtra("readFlag", flag);
		setResult(RESULT_OK, intent);
	}

}
