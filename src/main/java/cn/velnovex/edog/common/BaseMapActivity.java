/*
 * Builds the same title-bar-over-container frame as BaseActivity, but for screens based on the
 * AMap MapActivity. onCreate must run before the other methods, which read the views it finds.
 * Unlike BaseActivity, it has no ImageLoader and does no cleanup in onDestroy. It exposes the left
 * button as well as the right one. Both button text setters pad by label length: 5 pixels for more
 * than two characters, otherwise 7.
 */
package cn.velnovex.edog.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.amap.mapapi.map.MapActivity;

public class BaseMapActivity extends MapActivity {
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private View titleBar;
	private LinearLayout contentContainer;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// The title, left and right buttons are looked up inside the navigation bar view, so a
		// missing bar makes these lookups fail.
		this.titleBar = findViewById(R.id.navigationBar);
		this.titleText = (TextView) this.titleBar
				.findViewById(R.id.navigationBarTitle);
		this.leftButton = (Button) this.titleBar
				.findViewById(R.id.navigationBarLeftButton);
		this.rightButton = (Button) this.titleBar
				.findViewById(R.id.navigationBarRightButton);
		this.contentContainer = (LinearLayout) findViewById(R.id.base_content_layout);

	}

	/**
	 * 填充内容功能，layoutId为layout目录下的layout文件ID
	 */
	public void inflateContent(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A null parent drops the layout's own root parameters, which is why MATCH_PARENT is set
		// explicitly below.
		this.contentView = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.contentView.setLayoutParams(lp);
		if (this.contentContainer != null) {
			// Content is appended, so repeated calls add more children to the container.
			this.contentContainer.addView(this.contentView);
		}
	}

	/**
	 * 子类调用直接添加layout
	 */
	public void setContentLayout(View view) {
		// The view is added as given, without forcing MATCH_PARENT.
		if (this.contentContainer != null) {
			this.contentContainer.addView(view);
		}
	}

	public Button getLeftButton() {

		return this.leftButton;
	}

	public Button getRightButton() {
		return this.rightButton;
	}

	public void setTitleText(CharSequence title) {
		if (this.titleText != null) {
			this.titleText.setText(title);
		}
	}

	public void setTitleRes(int resid) {
		// This method does no null check, so it depends on onCreate having found the title view.
		this.titleText.setText(getString(resid));
	}

	public void showLeftButton() {
		if (this.leftButton != null) {
			this.leftButton.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButtonText(int resid) {
		String text = getString(resid);
		if (text.length() > 2) {
			this.leftButton.setPadding(5, 0, 0, 0);
		} else {
			this.leftButton.setPadding(7, 0, 0, 0);
		}
		this.leftButton.setText(text);
	}

	public void showRightButton() {
		if (this.rightButton != null) {
			this.rightButton.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonText(int resid) {
		String text = getString(resid);
		// Example: a three-character label gets 5 pixels of left padding; a label of one or two
		// characters gets 7.
		if (text.length() > 2) {
			this.rightButton.setPadding(5, 0, 0, 0);
		} else {
			this.rightButton.setPadding(7, 0, 0, 0);
		}
		this.rightButton.setText(text);
	}

	/**
	 * 用于监听左边按钮
	 * 
	 * @param listener
	 *            监听对象
	 */
	public void setLeftButtonListener(View.OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
	}

	/**
	 * 用于监听右边按钮
	 * 
	 * @param listener
	 *            监听对象
	 */
	public void setRightButtonListener(View.OnClickListener listener) {
		this.rightButton.setOnClickListener(listener);
	}

	/**
	 * 关闭Activity
	 */
	public void exitWithAnimation() {
		this.finish();
		// This runs after finish, so the closing transition uses these animations.
		overridePendingTransition(R.anim.anim_in_from_left,
				R.anim.anim_out_from_left);
	}

	public void startIntent(Intent intent) {
		startActivity(intent);
	}

}
