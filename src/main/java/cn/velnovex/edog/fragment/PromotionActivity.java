/*
 * Shows one fixed web page inside BaseActivity's frame, with a back button in the title bar. The
 * WebView has JavaScript enabled and uses chrome and page clients given this activity. The
 * hardware back key steps through the page history before the screen closes.
 */
package cn.velnovex.edog.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;

public class PromotionActivity extends BaseActivity {

    private WebView webView;
	ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The content must be inflated before initViews, because the webview and progress bar can
	    // be found only once they are in the view hierarchy.
	    inflateContent(R.layout.activity_component_promotion);
        initViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new PromotionChromeClient(this));
        webView.setWebViewClient(new PromotionWebViewClient(this));
        webView.loadUrl("http://www.promotion.example/index.php?c=util&m=shunfengche");
	}



	private void initViews() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitleText("公益行动");
		setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
	}


	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            // If there is page history, this goes back one page and consumes the key. Otherwise it
            // finishes and still passes the key on to super.
            if (webView.canGoBack()) {  
            	webView.goBack(); 
                return true;  
            }else{
            	this.finish();  
            }
        }  
  
        return super.onKeyDown(keyCode, event);  
  
    }  
}
