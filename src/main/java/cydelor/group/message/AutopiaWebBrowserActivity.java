/*
 * Shows a web page in an in-app WebView. onCreate reads the title and address from the launching
 * Intent and can also build a Notice from the notice extras. It then sets up the title bar and
 * WebView in initView, and loadUrl starts the first load. The WebViewClient keeps every followed
 * link in this WebView, shows a progress dialog when a page starts, and on finish dismisses it and
 * replaces the title with the page's own. Downloads go to whichever activity handles ACTION_VIEW
 * for the address, the back key walks the WebView history before leaving, and the share button
 * passes the Notice to ShareWindowManager.
 */
package cydelor.group.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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

import cydelor.group.R;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.notice.Notice;

/**
 * 网页加载
 * 
 */
public class AutopiaWebBrowserActivity extends CTBActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys: TITLE and URL are read on every launch, the NOTICE_ keys only when
	 * Notice_Unfold holds a non-empty string.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String Notice_Unfold = "notice_unfold";
	public static final String NOTICE_TITLE = "notice_title";
	public static final String NOTICE_CONTENT = "notice_content";
	public static final String NOTICE_URL = "notice_url";
	public static final String NOTICE_IMGURL = "notice_imgurl";
	public static final String NOTICE_LAT = "notice_lat";
	public static final String NOTICE_LNG = "notice_lng";
	public static final String NOTICE_SHOWSHARE = "notice_showshare";
	
	/**
	 * WebView objec
	 */
	private WebView mWebView;
	/**
	 * title textView
	 */
	private TextView text_title;
	/**
	 * 返回button
	 */
	private ImageButton imagebutton_left;
	/**
	 * 右边分享button
	 */
	private ImageButton imagebutton_right;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 跳转地址
	 */
	private String url;
	/**
	 * 是否来源于公告栏
	 */
	private Notice notice = null;
	/**
	 * 是否显示分享
	 */
	private String show_share;
	
	/**
	 * 进度框
	 */
	private ProgressDialogUtils progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autopia_webrowser);
		title = getIntent().getStringExtra(TITLE);
		url = getIntent().getStringExtra(URL);
		Intent intent = getIntent();
		// Any non-empty value of Notice_Unfold turns on the notice path; otherwise notice stays
		// null.
		if(!TextUtils.isEmpty(intent.getStringExtra(Notice_Unfold))){
			notice = new Notice();
			notice.title =  intent.getStringExtra(NOTICE_TITLE);
			notice.sumy = intent.getStringExtra(NOTICE_CONTENT);
			notice.url = intent.getStringExtra(NOTICE_URL);
			notice.img = intent.getStringExtra(NOTICE_IMGURL);
			// Missing coordinates fall back to 0, because getIntExtra returns the given default
			// when the key is absent.
			notice.lat = intent.getIntExtra(NOTICE_LAT, 0);
			notice.lng = intent.getIntExtra(NOTICE_LNG, 0);
			show_share = intent.getStringExtra(NOTICE_SHOWSHARE);
		}
		// initView must run before loadUrl, since loadUrl posts to mWebView, which is only
		// assigned in initView.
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
	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		// This title is shown only until the first page finishes, when onPageFinished replaces it
		// with the page's own title.
		text_title.setText(title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setImageResource(R.drawable.button_notice_share);
		imagebutton_right.setOnClickListener(this);
		// The share button is hidden only when the extra is exactly "1"; null, empty or any other
		// value leaves it visible.
		if(!TextUtils.isEmpty(show_share) && show_share.equals("1")){
			imagebutton_right.setVisibility(View.GONE);
		}else{
			imagebutton_right.setVisibility(View.VISIBLE);
		}
		mWebView = (WebView) findViewById(R.id.wvPage);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 支持下载
		mWebView.setDownloadListener(new DownloadListener() {

					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						// 通过系统自带浏览器下载
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// The download address itself becomes the Intent data, so the app that
						// handles viewing that address does the download while this WebView keeps
						// its current page.
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		WebSettings setting = mWebView.getSettings();
		setting.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On API 16 and above, pages loaded from file URLs get no access to other file URLs or
			// to other origins.
			setting.setAllowFileAccessFromFileURLs(false);
			setting.setAllowUniversalAccessFromFileURLs(false);
		}
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(false); 
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false); 
		setting.setLoadWithOverviewMode(true); 
		setting.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the address here keeps every followed link inside
				// this WebView instead of handing it to an outside browser.
				mWebView.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				text_title.setText(view.getTitle());
				// Dismissing also sets progressDialog to null, so the next onPageStarted builds a
				// fresh dialog.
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
		switch (v.getId()) {
		case R.id.imagebutton_left:
			// Leaves the screen at once, even when the WebView has history that the back key would
			// walk through first.
			finish();
			break;
		case R.id.imagebutton_right:
			ShareWindowManager swm = ShareWindowManager.getInstance(this);
			// notice is null unless the activity was opened with Notice_Unfold set, so the share
			// window may receive null here.
			swm.showShareGravityView(mWebView, Gravity.BOTTOM, 0, 0, "share_webview",notice);
			break;

		default:
			break;
		}	
	}


	/**
	 * 加载页面 
	 */
	private void loadUrl() {
		// The first load is posted to the WebView's queue with a 500 ms delay, so it starts after
		// onCreate has returned; later loads come from shouldOverrideUrlLoading.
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
		// Dismisses a dialog that is still showing if the activity closes in the middle of a load.
		destroyProgressDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView's history; only when there is none does the
		// default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 界面加载
	 */
	private void showProgressDialog(){
		// Skips showing the dialog when the inherited isDestory flag is set.
		if(isDestory){
			return;
		}
		// A dialog left from an earlier onPageStarted is reused, so several page starts before one
		// finish do not stack dialogs.
		if(progressDialog == null){ 
			progressDialog = new ProgressDialogUtils(this, getString(R.string.in_load_now), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {}
			});
		}
		progressDialog.show();
	}
	/**
	 * 关闭加载框
	 */
	private void destroyProgressDialog() {
		if (progressDialog  != null) {
			progressDialog .dismiss();
			progressDialog  = null;
		}
	}
	
}
