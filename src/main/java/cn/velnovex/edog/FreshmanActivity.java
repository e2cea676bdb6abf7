/*
 * Runs the first-launch tutorial as a chain of overlays in one layout: each tap hides the current
 * step's views and shows the next, with a bobbing or fading hint on the part to tap. Finishing the
 * map and final steps is reported to MapStateHelper. The start button opens LoginActivity and
 * records "freshman_shown". Back is ignored, and on destroy the guide marks itself done and may
 * broadcast a request for the offline-map dialog.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.tracking.PageTracker;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.ViewUtils;
import cn.velnovex.edog.util.prefs.PrefsStore;

public class FreshmanActivity extends Activity implements View.OnClickListener {

	private LinearLayout firstGuideLayout;
	private Button firstNextButton;
	
	private LinearLayout secondGuideLayout;
	private Button secondNextButton;
	
	private RelativeLayout secondContent;
	private ImageView secondHint;
	private ImageView secondImage;	
	private RelativeLayout secondImageArea;
	
	private RelativeLayout thirdArea;
	private ImageView thirdHint;
	private ImageView thirdImage;

	private LinearLayout fourthLayout;
	private Button fourthNextButton;
	
	private RelativeLayout fourthContent;
	private ImageView fourthHint;
	private ImageView fourthImage;

	private RelativeLayout fifthArea;
	private RelativeLayout sixthArea;
	private ImageView sixthHint;
	private ImageView sixthImage;

	private LinearLayout finalLayout;
	private Button startButton;
	public static MapFragment mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freshman);		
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
		firstGuideLayout=(LinearLayout)findViewById(R.id.first_guide_layout);
		firstNextButton=(Button)findViewById(R.id.first_next_button);
		firstNextButton.setOnClickListener(this);
		
		secondGuideLayout=(LinearLayout)findViewById(R.id.second_guide_layout);
		secondNextButton=(Button)findViewById(R.id.second_next_button);
		secondNextButton.setOnClickListener(this);
		
		secondContent=(RelativeLayout)findViewById(R.id.second_guide_content);
		secondImage=(ImageView)findViewById(R.id.second_guide_image);
		secondImage.setOnClickListener(this);
		secondHint=(ImageView)findViewById(R.id.second_guide_image_hint);
		
		thirdArea = (RelativeLayout) findViewById(R.id.screen_log_area);
		thirdArea.setOnClickListener(this);
		thirdHint = (ImageView) findViewById(R.id.third_guide_image_hint);
		thirdImage = (ImageView) findViewById(R.id.third_mid_image);
		
		secondImageArea = (RelativeLayout) findViewById(R.id.third_top_area);
		secondImageArea.setOnClickListener(this);		
		
		fourthLayout=(LinearLayout)findViewById(R.id.fourth_guide_layout);
		fourthNextButton=(Button)findViewById(R.id.fourth_next_button);
		fourthNextButton.setOnClickListener(this);
		
		fourthContent=(RelativeLayout)findViewById(R.id.fourth_guide_content);
		fourthImage=(ImageView)findViewById(R.id.fourth_guide_image);
		fourthImage.setOnClickListener(this);
		fourthHint=(ImageView)findViewById(R.id.fourth_guide_image_hint);
		
		fifthArea=(RelativeLayout)findViewById(R.id.fifth_area);
		fifthArea.setOnClickListener(this);
		sixthHint = (ImageView) findViewById(R.id.sixth_guide_image_hint);
		sixthImage = (ImageView) findViewById(R.id.sixth_mid_image);
		sixthArea = (RelativeLayout) findViewById(R.id.sixth_top_area);
		sixthArea.setOnClickListener(this);

		finalLayout=(LinearLayout)findViewById(R.id.final_layout);
		startButton=(Button)findViewById(R.id.start_button);
		startButton.setOnClickListener(this);
		
		// Only the very first run shows the intro layout; the flag is set at once, so if the guide
		// opens again later it starts at the second step.
		if(!PrefsStore.getInstance(this).getBoolean("had_show")){
			firstGuideLayout.setVisibility(View.VISIBLE);
			PrefsStore.getInstance(this).putBoolean("had_show", true);
		}else{
			secondGuideLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Step order: first_next_button, second_next_button, second_guide_image, then
		// screen_log_area or third_top_area, fourth_next_button, fourth_guide_image, then
		// fifth_area or sixth_top_area, and finally start_button. The paired cases do the same
		// work, so either tap target advances that step.
		switch (v.getId()) {
		case R.id.screen_log_area:
			thirdArea.setVisibility(View.GONE);
			secondHint.setVisibility(View.GONE);
			thirdImage.setVisibility(View.GONE);
			fourthLayout.setVisibility(View.VISIBLE);
			MapStateHelper.onGuideMapStepDone();
			break;
		case R.id.fifth_area:
			fifthArea.setVisibility(View.GONE);
			finalLayout.setVisibility(View.VISIBLE);
			sixthHint.setVisibility(View.GONE);
			sixthImage.setVisibility(View.GONE);
			MapStateHelper.onGuideFinalStepDone();
			break;
		case R.id.sixth_top_area:
			fifthArea.setVisibility(View.GONE);
			finalLayout.setVisibility(View.VISIBLE);
			sixthHint.setVisibility(View.GONE);
			sixthImage.setVisibility(View.GONE);
			MapStateHelper.onGuideFinalStepDone();
			break;
		case R.id.first_next_button:
			firstGuideLayout.setVisibility(View.GONE);
			secondGuideLayout.setVisibility(View.VISIBLE);
			break;
		
		case R.id.second_next_button:
			secondGuideLayout.setVisibility(View.GONE);
			secondContent.setVisibility(View.VISIBLE);
			// The hint starts bobbing as soon as the content it points at appears.
			translatePulse(secondHint);
			break;
		case R.id.third_top_area:
			thirdArea.setVisibility(View.GONE);
			secondHint.setVisibility(View.GONE);
			thirdImage.setVisibility(View.GONE);
			fourthLayout.setVisibility(View.VISIBLE);
			MapStateHelper.onGuideMapStepDone();
			break;
		case R.id.second_guide_image:
			secondContent.setVisibility(View.GONE);
			secondHint.setVisibility(View.GONE);
			thirdImage.setVisibility(View.VISIBLE);
			thirdArea.setVisibility(View.VISIBLE);
			thirdHint.setVisibility(View.VISIBLE);
			// secondImageArea is revealed through ViewUtils.showAnimated while thirdImage pulses,
			// marking the tap targets of the next step.
			ViewUtils.showAnimated(secondImageArea, null);
			pulseAlpha(thirdImage);
			break;
			
		case R.id.fourth_next_button:
			fourthLayout.setVisibility(View.GONE);
			fourthContent.setVisibility(View.VISIBLE);
			translatePulse(fourthHint);
			break;
		case R.id.fourth_guide_image:
			fourthContent.setVisibility(View.GONE);
			fifthArea.setVisibility(View.VISIBLE);
			ViewUtils.showAnimated(sixthArea, null);
			pulseAlpha(sixthImage);
			break;
		case R.id.start_button:
			finalLayout.setVisibility(View.GONE);
			// startActivity comes before finish so the login screen replaces this one;
			// "freshman_shown" is written only here, so a guide that ends any other way is not
			// recorded as shown.
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			PrefsStore.getInstance(getApplicationContext()).putBoolean("freshman_shown", true);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		return;
	}
	
	private void pulseAlpha(View target) {
		// Fades from full opacity to 10% in 500 ms, then back up in another 500 ms; each listener
		// gets the target and the opposite half, so the halves can hand off to each other.
		Animation down = new AlphaAnimation(1.0f, 0.1f);
		down.setDuration(1000/2);
		Animation up = new AlphaAnimation(0.1f, 1.0f);
		up.setDuration(1000/2);
		down.setAnimationListener(new AlphaFadeOutListener(this, target, up));
		up.setAnimationListener(new AlphaFadeInListener(this, target, down));
		target.startAnimation(down);
	}
	
	private void translatePulse(View target) {
		// Offsets are in pixels from the view's laid-out position: the down half moves it from 0
		// to 20 px below, the up half from 0 to 20 px above, each over 500 ms.
		Animation down = new TranslateAnimation(0, 0, 0, 20);
		down.setDuration(1000/2);
		Animation up = new TranslateAnimation(0, 0, 0, -20);
		up.setDuration(1000/2);
		down.setAnimationListener(new TranslateDownListener(this, target, up));
		up.setAnimationListener(new TranslateUpListener(this, target, down));
		target.startAnimation(down);
	}
	
	@Override
	protected void onDestroy() {
		// The broadcast fires only when olMapUpdate is set and the dialog flag is not; setting the
		// flag first keeps later destroys from sending it again.
		if (AppState.olMapUpdate && !AppState.olMapDialogShown) {
			AppState.olMapDialogShown = true;
			Intent i = new Intent();
			i.setAction("cn.velnovex.edog.update_olmap_dialog");
			sendBroadcast(i);
		}
		// App.freshmanGuideDone is set however the activity is destroyed, not only after the start
		// button.
		App.freshmanGuideDone = true;
		super.onDestroy();
	}
	
}
