/*
 * Shows one image loaded from the URL passed in the "pix" intent extra and reports page pause and
 * resume to PageTracker.
 */
package cn.velnovex.edog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnovex.edog.tracking.PageTracker;
import cn.velnovex.edog.util.EdogUtils;

public class PicShowActivity extends BaseActivity {
	private String picUrl = "";
	private ImageView picView;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_image);
		// Replaces the empty default with the extra, or with null when the intent lacks it.
		picUrl = getIntent().getStringExtra("pix");
		initViews();
	}

	private void initViews() {
		picView = (ImageView) findViewById(R.id.pic_image);
		container = (LinearLayout) findViewById(R.id.pic_container);
		EdogUtils.display(picView, picUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
}
