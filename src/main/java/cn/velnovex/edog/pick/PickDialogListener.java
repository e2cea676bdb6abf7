/*
 * On confirmation, BaseService is told to stop the continuous location upload, and a cancel
 * request goes to the server. Only a successful reply produces a toast, and that toast is posted
 * through runOnUiThread because it must be shown on the UI thread.
 */
package cn.velnovex.edog.pick;

import android.content.Intent;

import cn.velnovex.edog.R;
import cn.velnovex.edog.service.BaseService;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.location.CancelShareLocation;

/** Stopping the share: the location upload stops and the server ends the shared drive (CancelShareLocation). */
public class PickDialogListener implements PickDialog.OnPickListener {
	private final PositionRequestActivity activity;

	public PickDialogListener(PositionRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick() {
		Intent stop = new Intent(activity, BaseService.class);
		stop.putExtra("flag", BaseService.FLAG_STOP_UPLOAD_LOC_CONTINUOUS);
		// The service stop goes out before the network request, so uploading ends even when the
		// cancel request is refused or never arrives.
		activity.startService(stop);
		NetManager.getInstance().requestByTask(new CancelShareLocation(), new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				activity.runOnUiThread(new ShowToastTask(activity, activity.getString(R.string.share_drive_stopped)));
			}

			@Override
			public boolean onFailed(BaseData data) {
				// A refusal or a network error shows nothing to the user.
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
			}
		});
	}
}
