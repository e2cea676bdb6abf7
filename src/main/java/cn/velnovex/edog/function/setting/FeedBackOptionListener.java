/*
 * Sorts every click on the feedback screen by view id. The two prompt buttons close the screen,
 * the reward note is ignored, and any other view counts as an option whose text goes to the server
 * as feedback.
 */
package cn.velnovex.edog.function.setting;

import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;
import cn.velnovex.edog.util.ToastUtil;

import com.norveren.app.settings.FeedBackSubmitTask;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

/**
 * The feedback screen's choices: an option sends its text as the user's feedback, and the screen
 * closes once the server has it; either bottom button (the prompt's) just closes the screen.
 */
class FeedBackOptionListener implements View.OnClickListener {
	private final FeedBackActivity activity;

	FeedBackOptionListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button_2:
		case R.id.right_button_2:
			activity.exitWithAnimation();
			break;
		case R.id.reward_layout: // the reward's note: nothing to send
			break;
		default:
			// Every view routed here, other than the three ids above, must be a TextView, because
			// its text is the feedback itself.
			String text = ((TextView) v).getText().toString();
			// Only the onSuccess shown here closes the screen, so after a failed send the user
			// stays on the options.
			NetManager.getInstance().requestByTask(new FeedBackSubmitTask.SubmitFeedback(text, ""),
					new RequestCallback() {
						@Override
						public void onSuccess(BaseData reply) {
							ToastUtil.show(R.string.tv_evaluate_thanks, 2000);
							activity.exitWithAnimation();
						}
					});
			break;
		}
	}
}
