/*
 * Shows a web page in a WebView under a title bar, taking the URL and title from the launching
 * intent. onCreate builds the URL, optionally appending the user id, coordinates or an encrypted
 * id, then initLayout shows a progress dialog, wires the title bar, downloads, navigation and file
 * chooser, and posts the load. The page-finished callback closes the dialog and may copy the page
 * title. A file chooser request is answered in onActivityResult through mUploadMessage, and back
 * steps through web history before leaving.
 */
package cydelor.group.pub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.utils.ProtocalUtils;

public class SurveyActivity extends CTBActivity implements View.OnClickListener{
	private WebView mWebView;
	private String url = "";
	private ImageButton imagebutton_right;
	private TextView text_title;
	private int titleRes = -1;
	public static final String URL_EXTRA = "load_url";
	public static final String TITLE_RES_EXTRA = "tile_res";
	// 为true时标题使用网页标题，默认为false
	public final static String TITLE_LOAD_WEBTITLE = "tile_load_webtitle";
	private boolean titleLoadWebTitle;
	public final static String NEED_ADD_PARAMS = "need_add_params";
	private boolean isNeedAddParam;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);
		url = getIntent().getStringExtra(URL_EXTRA);
		// The uid is appended as raw text to the extra, with no separator added.
		url = url + getCurrentUser().uid;
		if(CurrentUserData.getInstance().currentLat !=0 && CurrentUserData.getInstance().currentLng !=0){
			double lat = CurrentUserData.getInstance().currentLat;
			double lng = CurrentUserData.getInstance().currentLng;
			// Coordinates are sent as integers scaled by 100000 and truncated, e.g. lat 31.234567
			// becomes 3123456; the block is skipped when either coordinate is exactly 0.
			int ilat = (int) (lat * 100000);
			int ilng = (int) (lng * 100000);
			String latlng = "&lat=" + ilat + "&lng=" + ilng;
			url = url + latlng;
		}
		
		isNeedAddParam = getIntent().getBooleanExtra(NEED_ADD_PARAMS, false);
		// Unless NEED_ADD_PARAMS is true, the URL is reset to the bare extra, dropping the uid and
		// coordinates added above.
		if(!isNeedAddParam){
			url = getIntent().getStringExtra(URL_EXTRA);
		}
		titleRes = getIntent().getIntExtra(TITLE_RES_EXTRA, -1);
		// Only for the holder-service title is the encrypted, lower-cased uid text appended; if
		// encryption throws, the URL stays as it was.
		if (titleRes == R.string.activity_map_main_holder_service) {
			try {
				url = url + ProtocalUtils.encrypt("uid=" + getCurrentUser().uid).toLowerCase();
			} catch (Exception e) {}
		}
		
		titleLoadWebTitle = getIntent().getBooleanExtra(TITLE_LOAD_WEBTITLE, false);
			
		
		initLayout();
		
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.text_title);
		if (titleRes != -1) text_title.setText(titleRes);
	}

	private void initLayout() {
		String loading = "正在加载中...";
		// An already showing progress dialog is reused by changing its message, and onPageFinished
		// cancels it.
		if (EasyProgressDialog.isShowing()) {
			EasyProgressDialog.setProgressMessage(loading);
		} else {
			EasyProgressDialog.showProgressDialog(this, loading);
		}
		
		setUpTitleBar();
		
		mWebView = (WebView) findViewById(R.id.webview_survey);
		
		// Downloads are not handled in the WebView; the file URL is handed to whatever app handles
		// ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {
	
	        @Override
	        public void onDownloadStart(String url, String userAgent,
	                String contentDisposition, String mimetype,
	                long contentLength) {
	        	 Intent intent = new Intent(Intent.ACTION_VIEW);  
	             intent.addCategory(Intent.CATEGORY_DEFAULT);  
	             Uri content_url = Uri.parse(url);   
	             intent.setData(content_url);
	             startActivity(intent);
	            }
	        });
		
		WebSettings setting = mWebView.getSettings();
		setting.setAllowFileAccess(false);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(false);
		setting.setSupportZoom(false); // 不支持缩放
		setting.setBuiltInZoomControls(false); // 是否内置放大控件
		setting.setLoadWithOverviewMode(true);
		setting.setDomStorageEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url_1) {
				super.onPageFinished(view, url_1);
				// Every finished page, including later navigations, can retitle the bar and
				// cancels the dialog.
				if (titleLoadWebTitle) // 默认为false
					text_title.setText(mWebView.getTitle());
				EasyProgressDialog.cancelProgressDialog();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Only one chooser runs at a time: while a callback is pending, further requests
				// are ignored until onActivityResult clears it.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					
		    		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		    		i.addCategory(Intent.CATEGORY_OPENABLE);  
		    		i.setType("*/*"); 
		    		startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE); 
		    		
		    	}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "filesystem");
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {
				openFileChooser(uploadFile, capture);
			}
		});
		
		loadUrl();
	}
	
	public static final int FILECHOOSER_RESULTCODE   = 5173;
	public ValueCallback<Uri> mUploadMessage;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FILECHOOSER_RESULTCODE)
	    {
	        if (null == mUploadMessage)
	            return;
	        Uri result = null;
	        // A cancelled pick or missing data passes null, which still completes the page's
	        // request; clearing the field afterwards lets the next chooser open.
	        if (data != null && resultCode == RESULT_OK)
	        {
	        	result = data.getData();
	        }
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
	    }
	}

	
	private void loadUrl() {
		// Posting defers the load to the view's message queue, so it starts after onCreate has
		// finished.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through web history first and leaves the activity only when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			// The left title button acts like back: web history first, then the title-bar helper.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases its resources together with the activity.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
}
