/*
 * Shows one full-width image under a title bar whose buttons go to TitleBarUtils, scaling the
 * image's height so its proportions stay the same on any screen width.
 */
package com.norveren.app.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.utils.Utils;

public class WeiChatLuKuangActivity extends CTBActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_weichat_lukuang);

		initLayout();

	}

	private void setUpTitleBar() {
		// View ids come from cn.velnovex.edog.R while the layout, string and drawable come from
		// cydelor.group.R, so both resource sets must hold these entries.
		ImageButton imagebutton_left = (ImageButton) findViewById(cn.velnovex.edog.R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(cn.velnovex.edog.R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(cn.velnovex.edog.R.id.text_title);
		text_title.setText(getString(R.string.fellow_our_weixin));
	}

	/**
	 * 初始化界面
	 */
	private void initLayout() {
		setUpTitleBar();
		float miniRatio = Utils.getScale(this, R.drawable.img_weichat_lukuang);
		// A ratio of 0 would divide by zero below, so the image then keeps its layout size.
		// Otherwise height is width over ratio: 1080 px wide at ratio 1.5 gives 720, truncated by
		// the int cast.
		if (miniRatio != 0) {
			ImageView img_address_banner = (ImageView) findViewById(R.id.show_img_weichat_lukuang);
			ViewGroup.LayoutParams params = img_address_banner.getLayoutParams();
			params.width = Utils.getScreenWidth(this);
			params.height = (int) (params.width / miniRatio);
			img_address_banner.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == cn.velnovex.edog.R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == cn.velnovex.edog.R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}
	}
}
