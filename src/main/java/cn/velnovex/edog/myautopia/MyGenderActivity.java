/*
 * Lets the user pick one of two gender options and hands the choice back to the caller. The
 * incoming "gender" extra, 0 or 1 with 0 as the default, decides which check mark is shown first.
 * Tapping an option row moves the mark and updates the gender field. The confirm button, the back
 * button and the system back key all go through finishWithResult, which returns the current value
 * under "gender" with RESULT_OK.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;

import java.util.HashMap;

public class MyGenderActivity extends BaseActivity {
	
	private RelativeLayout option1Layout;
	private RelativeLayout option0Layout;
	private ImageView option1Check;
	private ImageView option0Check;
	private ImageButton backButton;
	private ImageButton confirmButton;
	
	/**
	 * Maps each gender value to its check mark. showSelected walks the keys from 0 to size-1, so
	 * the keys must stay contiguous from 0.
	 */
	private HashMap<Integer, ImageView> checkViews = new HashMap<Integer, ImageView>();
	
	private int gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.my_gender_layout);
		setTitleText(R.string.my_input_gender);
		
		initViews();
		
		Intent intent =  getIntent();
		gender = intent.getIntExtra("gender", 0);
		
		// Only keys 0 and 1 exist, so an incoming gender outside that range finds no view here.
		showSelected(checkViews.get(gender).getId());
	}
	
	private void initViews() {
		option1Layout = (RelativeLayout) findViewById(R.id.option1_layout);
		option1Layout.setOnClickListener(this);
		option0Layout = (RelativeLayout) findViewById(R.id.option0_layout);
		option0Layout.setOnClickListener(this);
		
		option1Check = (ImageView) findViewById(R.id.option1_check);
		option0Check = (ImageView) findViewById(R.id.option0_check);
		
		confirmButton = (ImageButton) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.back_image_btn);
		backButton.setOnClickListener(this);
		
		checkViews.put(0, option0Check);
		checkViews.put(1, option1Check);
	}
	
	/**
	 * Shows the check mark whose view id equals selectedId and hides the others. INVISIBLE keeps
	 * each hidden mark's space, so the row layout does not shift.
	 */
	private void showSelected(int selectedId) {
		for (int i = 0; i < checkViews.size(); i++) {
			if (checkViews.get(i).getId() == selectedId) {
				checkViews.get(i).setVisibility(View.VISIBLE);
			} else {
				checkViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.option1_layout:
			showSelected(R.id.option1_check);
			gender = 1;
			break;
			
		case R.id.option0_layout:
			showSelected(R.id.option0_check);
			gender = 0;
			break;
		case R.id.confirm:
			finishWithResult();
			break;
			
		case R.id.back_image_btn:
		  finishWithResult();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	 public void onBackPressed() {
		// The result is set before super finishes the activity, so backing out still returns the
		// current selection as RESULT_OK.
		finishWithResult();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void finishWithResult() {
		Intent i = new Intent();
		i.putExtra("gender", gender);
		setResult(RESULT_OK, i);
		finish();
	}
	

}
