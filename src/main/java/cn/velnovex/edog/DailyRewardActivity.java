/*
 * Daily reward popup with two buttons: close just finishes, while the gold button opens
 * MyAutopiaGetGoldActivity and finishes, so going back from there skips this screen. Visits are
 * reported to PageTracker on pause and resume.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cydelor.group.MyAutopiaGetGoldActivity;
import cn.velnovex.edog.tracking.PageTracker;

public class DailyRewardActivity extends Activity implements View.OnClickListener {
	
	private Button closeButton;
	private Button goldButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_reward);
		initViews();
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
	
	private void initViews() {
		closeButton = (Button) findViewById(R.id.close_button);
		goldButton = (Button) findViewById(R.id.gold_button);
		
		// The activity itself listens to both buttons, and onClick tells them apart by view id.
		closeButton.setOnClickListener(this);
		goldButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			finish();
			break;
		case R.id.gold_button:
			Intent intent = new Intent(DailyRewardActivity.this, MyAutopiaGetGoldActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
}
