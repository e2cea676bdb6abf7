/*
 * Shows the user agreement in a WebView with agree and disagree buttons, and returns the choice to
 * the calling screen. The page load is posted to the WebView as LoadAgreementRunnable once the
 * settings and AgreementWebViewClient are in place. Either button sets RESULT_OK with a boolean
 * readFlag extra and finishes.
 */
package cn.velnovex.edog.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener{

	WebView agreementWebView;

	String protocolUrl = "http://www.app.example/protocol/";
	private Button disagreeButton,agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_agreement);
		initViews();
		loadAgreement();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}
	
	private void initViews() {
		initTitleBar();
		initBackButton();
		setTitleRes(R.string.setting_agreement_button);
		agreementWebView = (WebView) findViewById(R.id.agreement_web_view);
		disagreeButton = (Button)findViewById(R.id.disagree_btn);
		disagreeButton.setOnClickListener(this);
		agreeButton=(Button)this.findViewById(R.id.agree_btn);
		agreeButton.setOnClickListener(this);
		agreementWebView.getSettings();
		
		WebSettings webSettings = agreementWebView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		
		agreementWebView.setWebViewClient(new AgreementWebViewClient(this));
	}

	private void loadAgreement() {
		// Posting puts the load on the WebView's message queue, so it runs after onCreate returns
		// and after initViews has applied the settings and the client.
		agreementWebView.post(new LoadAgreementRunnable(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disagree_btn:
			setReadFlagResult(false);
			finish();
			break;
		case R.id.agree_btn:
			setReadFlagResult(true);
			finish();
			break;
		default:
			break;
		}

		// Runs for every click after the switch, including the two buttons after finish() has been
		// requested, so BaseActivity still sees each click.
		super.onClick(v);
	}
	//阅读标记
	private void setReadFlagResult(boolean agreeFlag){
		// The result code is RESULT_OK for both choices, so callers must read the readFlag extra,
		// which is true after agree and false after disagree.
		Intent reIntent = new Intent();
		reIntent.putExtra("readFlag", agreeFlag);
		this.setResult(RESULT_OK, reIntent);
	}
}
