/*
 * Posts a comment on CameraCommentActivity's point through NetManager as an EventChat request,
 * closing the screen when a reply succeeds.
 */
package cn.velnovex.edog.function.map.other;

import android.text.TextUtils;
import android.view.View;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;
import cn.velnovex.edog.util.ToastUtil;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.point.EventChat;

/** The send button of CameraCommentActivity: posts the comment on the point, then leaves. */
class SubmitListener implements View.OnClickListener {
	private final CameraCommentActivity activity;

	SubmitListener(CameraCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String comment = activity.commentInput.getText().toString().trim();
		// An empty or all-space comment stops here with a toast, passing 2000 as the duration
		// argument.
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.show(R.string.other_comment_empty, 2000);
			return;
		}
		// poiId is turned into a string by concatenation, and EventChat's last two arguments are
		// null.
		NetManager.getInstance().requestByTask(new EventChat("" + activity.poiId, comment, null, null),
				new RequestCallback() {
					@Override
					public void onSuccess(BaseData reply) {
						// This callback overrides only onSuccess, so only a successful reply
						// closes the screen.
						activity.exitWithAnimation();
					}
				});
	}
}
