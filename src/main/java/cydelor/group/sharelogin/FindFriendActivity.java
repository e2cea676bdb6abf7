/*
 * Offers three ways to find friends, each opening AddfriendTwoActivity with a bind_type extra: 2
 * for the Weibo row, 3 for QQ and 0 for the number row. Title-bar buttons are handed to
 * TitleBarUtils. This screen is not finished when it opens the invite screen, so it stays beneath
 * it.
 */
package cydelor.group.sharelogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

public class FindFriendActivity extends CTBActivity implements
		View.OnClickListener {

	/**
	 * Key that AddfriendTwoActivity reads as "bind_type"; the values sent here choose its starting
	 * tab.
	 */
	public static final String BIND_TYPE = "bind_type";

	private LinearLayout mWeibo;
	private LinearLayout mQq;
	private LinearLayout mNumber;

	private ImageButton imagebutton_right;
	private Button imagebutton_right_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		findViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The right-text button is wired here through a local variable and again in findViews()
	 * through the field, both times with this activity as the listener.
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.regist_findfriend);
		Button imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setText(R.string.login_next_set);
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setOnClickListener(this);
	}

	private void findViews() {
		setUpTitleBar();

		mWeibo = (LinearLayout) findViewById(R.id.find_friend_weibo);
		mWeibo.setOnClickListener(this);
		mQq = (LinearLayout) findViewById(R.id.find_friend_qq);
		mQq.setOnClickListener(this);
		mNumber = (LinearLayout) findViewById(R.id.find_friend_number);
		mNumber.setOnClickListener(this);
		imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		} else if (id == R.id.imagebutton_right_text) {
			// The right-text button is handed to TitleBarUtils instead of this class opening a
			// screen itself.
			TitleBarUtils.rightButtonEvent(this);
		} else if (id == R.id.find_friend_weibo) {
			Intent intent = new Intent(this, AddfriendTwoActivity.class);
			intent.putExtra(BIND_TYPE, 2);
			startActivity(intent);
		} else if (id == R.id.find_friend_qq) {
			Intent intent = new Intent(this, AddfriendTwoActivity.class);
			intent.putExtra(BIND_TYPE, 3);
			startActivity(intent);
		} else if (id == R.id.find_friend_number) {
			Intent intent = new Intent(this, AddfriendTwoActivity.class);
			intent.putExtra(BIND_TYPE, 0);
			startActivity(intent);
		} else if (id == R.id.imagebutton_right_text) {
			Intent intentAuto = new Intent(this, MyAutopiaActivity.class);
			intentAuto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentAuto);
			finish();
		}
	}

}
