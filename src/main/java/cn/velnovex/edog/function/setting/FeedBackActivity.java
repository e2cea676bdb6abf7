/*
 * Feedback screen: onCreate reads a "prompt_dialog" extra, inflates the layout into the base
 * activity and wires the title bar. One shared FeedBackOptionListener receives clicks from the six
 * option rows, the two bottom buttons and the reward layout. The bottom buttons are hidden unless
 * the launching intent set prompt_dialog to true, while their listeners are attached either way.
 */
package cn.velnovex.edog.function.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;

public class FeedBackActivity extends BaseActivity {

	/* components Definitions */
	private TextView optionOne = null;
	private TextView optionTwo = null;
	private TextView optionThree = null;
	private TextView optionFour = null;
	private TextView optionFive = null;
	private TextView optionSix = null;
	
	private LinearLayout rewardLayout = null;

	private Button leftButton2 = null;
	private Button rightButton2 = null;

	/**
	 * Copied from the "prompt_dialog" intent extra in onCreate, false when the extra is absent; it
	 * decides whether the two bottom buttons are shown.
	 */
	private boolean promptDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Read before bindViews runs, because bindViews uses it to set the buttons' visibility.
		promptDialog = intent.getBooleanExtra("prompt_dialog", false);

		inflateContent(R.layout.function_feedback);

		setupToolbar();
		bindViews();
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("有奖反馈");
		setLeftButtonListener(new FeedBackBackListener(this));
	}

	private void bindViews() {
		// A single listener instance serves every clickable view on this screen.
		FeedBackOptionListener listener = new FeedBackOptionListener(this);

		optionOne = (TextView) findViewById(R.id.option_one);
		optionOne.setOnClickListener(listener);

		optionTwo = (TextView) findViewById(R.id.option_two);
		optionTwo.setOnClickListener(listener);

		optionThree = (TextView) findViewById(R.id.option_three);
		optionThree.setOnClickListener(listener);

		optionFour = (TextView) findViewById(R.id.option_four);
		optionFour.setOnClickListener(listener);

		optionFive = (TextView) findViewById(R.id.option_five);
		optionFive.setOnClickListener(listener);

		optionSix = (TextView) findViewById(R.id.option_six);
		optionSix.setOnClickListener(listener);

		leftButton2 = (Button) findViewById(R.id.left_button_2);
		rightButton2 = (Button) findViewById(R.id.right_button_2);
		rewardLayout = (LinearLayout)findViewById(R.id.reward_layout);

		// GONE rather than INVISIBLE, so the hidden buttons take no layout space.
		if (!this.promptDialog) {
			rightButton2.setVisibility(View.GONE);
			leftButton2.setVisibility(View.GONE);
		}

		// Listeners are attached even when the buttons are gone; a gone view receives no taps.
		leftButton2.setOnClickListener(listener);
		rightButton2.setOnClickListener(listener);
		
		rewardLayout.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back runs the exit animation and the key then goes to the superclass as well.
			this.exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
