/*
 * Shows one web page in a WebView under a title bar with a back button and an optional share
 * button. onCreate reads the title and URL from the launching intent. When the unfold extra is
 * non-empty, it also builds a Notice from the notice extras for sharing. initView then wires the
 * views and WebView settings, and loadUrl starts the first load. Each page start shows a progress
 * dialog, each page finish dismisses it and puts the page's own title in the bar, and the back key
 * walks web history before leaving.
 */
package com.norveren.app.messagebox;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.db.notice.Notice;

public class AutopiaWebBrowserActivity extends CTBActivity implements View.OnClickListener {

	private WebView mWebView;
	private String url;
	private String title;
	private String show_share;
	private ProgressDialogUtils progressDialog;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	/**
	 * url
	 */
	public static final String URL = "url";

	/**
	 * 标题
	 */
	public static final String TITLE = "title";
	/**
	 * 是否隐藏分享按钮
	 */
	public static final String NOTICE_SHOWSHARE = "notice_showshare";
	/**
	 * 分享的栏目
	 */
	public static final String Notice_Unfold = "notice_unfold";
	/**
	 * 通知栏目
	 */
	public static final String NOTICE_TITLE = "notice_title";
	/**
	 * 通知内容
	 */
	public static final String NOTICE_CONTENT = "notice_content";
	/**
	 * 图片地址
	 */
	public static final String NOTICE_IMGURL = "notice_imgurl";
	/**
	 * 链接地址
	 */
	public static final String NOTICE_URL = "notice_url";
	/**
	 * 纬度
	 */
	public static final String NOTICE_LAT = "notice_lat";
	/**
	 * 经度
	 */
	public static final String NOTICE_LNG = "notice_lng";
	/**
	 * 通知
	 */
	private Notice notice = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autopia_webrowser);
		// getStringExtra gives null for a missing extra, so title and url may be null here.
		title = this.getIntent().getStringExtra(TITLE);
		url = getIntent().getStringExtra(URL);
		Intent intent = this.getIntent();
		// Only with a non-empty unfold extra are the notice fields and show_share read. Otherwise
		// notice stays null and show_share stays null, which leaves the share button visible.
		if (!TextUtils.isEmpty(intent.getStringExtra(Notice_Unfold))) {
			notice = new Notice();
			notice.title = intent.getStringExtra(NOTICE_TITLE);
			notice.sumy = intent.getStringExtra(NOTICE_CONTENT);
			notice.url = intent.getStringExtra(NOTICE_URL);
			notice.img = intent.getStringExtra(NOTICE_IMGURL);
			// Latitude and longitude are read as int extras and default to 0 when absent.
			notice.lat = intent.getIntExtra(NOTICE_LAT, 0);
			notice.lng = intent.getIntExtra(NOTICE_LNG, 0);
			show_share = intent.getStringExtra(NOTICE_SHOWSHARE);
		}
		// initView must run before loadUrl, because loadUrl posts to mWebView, which is null until
		// initView assigns it.
		initView();
		loadUrl();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(title);

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setImageResource(R.drawable.button_notice_share);
		imagebutton_right.setOnClickListener(this);
		// 判断是否显示分享按钮
		if (!TextUtils.isEmpty(show_share) && show_share.equals("1")) {
			imagebutton_right.setVisibility(View.GONE);
		} else {
			imagebutton_right.setVisibility(View.VISIBLE);
		}
		mWebView = (WebView) findViewById(R.id.wvPage);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Downloads are not kept in the app; the URL is handed to whatever activity handles
		// ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		WebSettings setting = mWebView.getSettings();
		setting.setAllowFileAccess(false);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(false);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each load the bar shows the page's own title, replacing the title passed
				// in the intent.
				text_title.setText(view.getTitle());
				destroyProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The left button closes the activity. The right button opens the share panel at the
		// bottom of the WebView, passing notice, which is null when the intent had no unfold
		// extra.
		int id = v.getId();
		switch (id) {
		case R.id.imagebutton_left:
			AutopiaWebBrowserActivity.this.finish();
			break;
		case R.id.imagebutton_right:
			ShareWindowManager swm = ShareWindowManager
					.getInstance(AutopiaWebBrowserActivity.this);
			swm.showShareGravityView(mWebView, Gravity.BOTTOM, 0, 0,
					"share_webview", notice, false);
			break;
		}
	}

	private void loadUrl() {
		// The first load is posted with a 500 ms delay; the runnable runs on the UI thread that
		// owns the WebView.
		mWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity goes away mid-load.
		destroyProgressDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// While the WebView has history, back goes one page back and returns true. Otherwise the
		// key gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * 显示ProgressDialog
	 */
	private void showProgressDialog() {
		// Does nothing once isDestory is true. Otherwise it creates a dialog only if none exists
		// and shows it; the cancel listener takes no action.
		if (!isDestory) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialogUtils(this,getString(R.string.in_load_now),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
			}
			progressDialog.show();
		}
	}

	/**
	 * 结束ProgressDialog
	 */
	private void destroyProgressDialog() {
		// Nulling the field makes a second call, such as from onDestroy after onPageFinished, do
		// nothing. It also makes the next page start build a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
