/*
 * Shows a web page in a WebView under a title bar whose left and right buttons go to
 * TitleBarUtils. The address and the title string resource come from the starting intent, with the
 * built-in address and the layout's own title kept when they are absent. onCreate reads both
 * extras before initLayout, so the title bar and the page load see the final values. initLayout
 * sets up the WebView and then queues the load.
 */
package com.norveren.app.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

/**
 * 公共WEBVIEW加载
 * 
 * 
 */
public class WebviewActivity extends CTBActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key for the address to open, read once in onCreate.
	 */
	public static final String URL_EXTRA = "load_url";
	
	public static final String TITLE_RES_EXTRA = "tile_res";
	
	private String  url = "http://www.carservice.example/protocol/";
	
	/**
	 * -1 means no title resource was passed, so setUpTitleBar leaves the layout's title text in
	 * place.
	 */
	private int titleRes = -1;
	
	private WebView web_agreement;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		// keep the default page when no URL is passed
		String extraUrl = getIntent().getStringExtra(URL_EXTRA);
		if (extraUrl != null) {
			url = extraUrl;
		}
		titleRes = getIntent().getIntExtra(TITLE_RES_EXTRA, -1);
		initLayout();
		
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		if (titleRes != -1) {
			text_title.setText(titleRes);
		}
	}

	private void initLayout() {
		setUpTitleBar();
		web_agreement = (WebView) findViewById(R.id.web_agreement);
		web_agreement.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {

				// Downloads are not handled in this screen: the file's address is handed to
				// whatever app answers ACTION_VIEW for it.
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				intent.addCategory(Intent.CATEGORY_DEFAULT);  
				intent.setData(Uri.parse(url));  
				startActivity(intent);

				
			}
		});
		WebSettings setting = web_agreement.getSettings();

		// Pages may run JavaScript and use DOM storage, but may not reach local files through file
		// access.
		setting.setAllowFileAccess(false);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(false);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setLoadWithOverviewMode(true);
		setting.setDomStorageEnabled(true);

		web_agreement.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link is loaded in this same WebView rather than passed to another
				// app.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		loadUrl();
		

	}

	/**
	 * 加载网页
	 * 
	 */
	private void loadUrl() {
		// post queues the load on the view's message queue, so it runs after the current onCreate
		// work has finished.
		web_agreement.post(new Runnable() {
			@Override
			public void run() {
				web_agreement.loadUrl(url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the two title-bar buttons register this listener, so any other id does nothing.
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
	}
}
