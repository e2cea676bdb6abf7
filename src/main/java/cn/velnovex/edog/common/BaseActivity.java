/*
 * Gives screens a shared frame with a title bar (title text, left and right buttons) above a
 * content container that subclasses fill through inflateContent or setContentLayout. onCreate must
 * run before any other method here, because those methods use the views it looks up. The bar
 * setters only change text, padding, visibility and listeners on those views. The activity also
 * holds the shared ImageLoader. On destroy it may clear that loader's memory cache and it closes
 * any dialog shown through DialogUtil.
 */
package cn.velnovex.edog.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.DialogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	/**
	 * All six view fields stay null until onCreate finds them by id in activity_base.
	 */
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private View titleBar;
	private LinearLayout contentContainer;
	private View contentView;
	/**
	 * Becomes true once onSaveInstanceState runs and is never reset here. While it is true,
	 * onDestroy skips imageLoader.clearMemoryCache().
	 */
	private boolean stateSaved;
	protected ImageLoader imageLoader;
    
	public BaseActivity() {
		super();
		// The singleton is fetched at construction, so each subclass uses the same loader instance
		// through this protected field.
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the shared frame; a subclass that calls setContentView again replaces it, and
        // the bar and container fields then point at views that are no longer shown.
        setContentView(R.layout.activity_base);
        this.titleBar = findViewById(R.id.navigationBar);
        // The three bar views are looked up inside titleBar rather than the whole window, so they
        // must be children of navigationBar.
        this.titleText = (TextView) this.titleBar.findViewById(R.id.navigationBarTitle);
        this.leftButton =(Button) this.titleBar.findViewById(R.id.navigationBarLeftButton);
        this.rightButton =(Button) this.titleBar.findViewById(R.id.navigationBarRightButton);
        this.contentContainer = (LinearLayout) findViewById(R.id.base_content_layout);

    }
    
	/**
	 *  填充内容功能，layoutId为layout目录下的layout文件ID
	 */
	public void inflateContent(int layoutId){		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root layout parameters from the XML are not applied, so the next
		// lines set MATCH_PARENT in both directions.
		this.contentView  = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						  							   		   ViewGroup.LayoutParams.MATCH_PARENT
						  							   		   );
		this.contentView.setLayoutParams(lp);
		// Without a container the view is still inflated and kept in contentView, just never
		// shown.
		if (this.contentContainer != null) {
			// addView appends, so calling this twice stacks both layouts in the LinearLayout.
			this.contentContainer.addView(this.contentView);
		}
    }
	/**
	 *  子类调用直接添加layout
	 */
	public void setContentLayout(View view){		
		// The view keeps whatever layout parameters it already has; unlike inflateContent,
		// MATCH_PARENT is not forced.
		if (this.contentContainer != null) {
			this.contentContainer.addView(view);
		}
	}
	
	public Button getRightButton(){
		return this.rightButton;
	}
	
	public void setTitleText(CharSequence title) {
		if (this.titleText != null) {
			this.titleText.setText(title);
		}
	}
	
	public void setTitleRes(int resid) { 
		// This method has no null check, so it needs onCreate to have run.
		this.titleText.setText(getString(resid));
	}
	
	public void setLeftButtonText(int resid){
		String text = getString(resid);
		// The padding is in pixels: a two-character label such as "返回" gets 10 on the left, while
		// a three-character or longer label gets 5.
		if(text.length()>2){
			this.leftButton.setPadding(5, 0, 0, 0);
		}else{
			this.leftButton.setPadding(10, 0, 0, 0);						
		}

		this.leftButton.setText(text);
	}
	
	public void setRightButtonText(int resid){
		String text = getString(resid);
		this.rightButton.setText(text);
	}
	
	/**
	 * 显示左边按钮
	 */
	public void showLeftButton() {
		if (this.leftButton != null) {
			this.leftButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示右边按钮
	 */
	public void showRightButton() {
		if (this.rightButton != null) {
			this.rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 用于监听左边按钮
	 * @param listener 监听对象
	 */
	public void setLeftButtonListener(View.OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
	}


	/**
	 * 用于监听右边按钮
	 * @param listener 监听对象
	 */
	public void setRightButtonListener(View.OnClickListener listener) {
		this.rightButton.setOnClickListener(listener);
	}

	/**
	 * 关闭Activity
	 */
	public void exitWithAnimation() {
		this.finish();
		// Called right after finish so that the closing uses these animations instead of the
		// default transition.
		overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_from_left);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}
	
    @Override
    protected void onDestroy() {
    	if (!stateSaved) {
			imageLoader.clearMemoryCache();
    	}
    	// Any dialog shown through DialogUtil is closed together with this activity.
    	if (DialogUtil.isShowing()) {
			DialogUtil.dismiss();
		}
    	super.onDestroy();
    }
    
	public void startIntent(Intent intent){
		startActivity(intent);
	}

}
