/*
 * Shows a help-and-about menu screen. It inflates the layout, sends the two title-bar buttons and
 * the two list rows to one click handler, and opens a different screen for each row.
 */
package com.norveren.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

public class HelpAboutActivity extends CTBActivity implements View.OnClickListener {

	private RelativeLayout rl_about_item;
	private RelativeLayout rl_help_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_about);
		setUpTitleBar();
		rl_about_item = (RelativeLayout) findViewById(R.id.rl_about_item);
		rl_help_item = (RelativeLayout) findViewById(R.id.rl_help_item);

		rl_about_item.setOnClickListener(this);
		rl_help_item.setOnClickListener(this);
	}

	/**
	 * The buttons are looked up in the activity's content, so setContentView must run before this.
	 * Both buttons are handled in onClick.
	 */
	private void setUpTitleBar() {

		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		((TextView) findViewById(R.id.text_title))
				.setText(R.string.setting_help_about_hand);
	}

	@Override
	public void onClick(View v) {
		// Title-bar clicks are passed to TitleBarUtils. Row clicks are handled by the switch
		// below; any other id leaves mIm null, so no activity starts.
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
		Intent mIm = null;
		switch (v.getId()) {
		case R.id.rl_help_item:// 功能问题
			mIm = new Intent(this, FunctionAndQuestionActivity.class);
			break;

		case R.id.rl_about_item:
			mIm = new Intent(this, AboutActivity.class);
			break;
		default:
			break;
		}
		if (mIm != null) {
			startActivity(mIm);
		}
	}
}
