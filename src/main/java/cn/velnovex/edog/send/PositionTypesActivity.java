/*
 * Shows a screen of position types with a help link, two type rows and a third label, all sending
 * their clicks to this activity. Only the help click is acted on here: it opens HelpDialog
 * anchored to the bottom of the screen at full height. Page pause and resume are reported to
 * PageTracker.
 */
package cn.velnovex.edog.send;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;

public class PositionTypesActivity extends BaseActivity{
	private TextView infoView,titleView;
	private LinearLayout firstRow,secondRow;
	private ImageView firstIcon,secondIcon;
	private TextView firstLabel,secondLabel,thirdLabel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_position_types);
		setTitleText(R.string.position_types_title);
		initViews();
	}
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}
	
	/**
	 * Each clickable row and label passes this activity as its listener, so its clicks reach
	 * onClick below.
	 */
	private void initViews(){
		infoView=(TextView)findViewById(R.id.help);
		infoView.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.title);
		firstRow=(LinearLayout)findViewById(R.id.first_type);
		firstRow.setOnClickListener(this);
		firstIcon=(ImageView)findViewById(R.id.first_icon);
		firstLabel=(TextView)findViewById(R.id.first_label);
		secondRow=(LinearLayout)findViewById(R.id.second_type);
		secondRow.setOnClickListener(this);
		secondIcon=(ImageView)findViewById(R.id.second_icon);
		secondLabel=(TextView)findViewById(R.id.second_label);
		thirdLabel=(TextView)findViewById(R.id.third_label);
		thirdLabel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, so ids not matched in the switch still get the
		// shared handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.help:
			Dialog dlg1 = new HelpDialog(
					PositionTypesActivity.this,
					R.style.CustomDialog);
			// The window attributes are read, changed (bottom gravity, x 0, y -1000, full height)
			// and pushed back through onWindowAttributesChanged before show, so the dialog opens
			// with them.
			dlg1.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dlg1.getWindow()
					.getAttributes();
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.BOTTOM;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dlg1.onWindowAttributesChanged(lp);
			dlg1.show();
			break;

		default:
			break;
		}
	}

}
