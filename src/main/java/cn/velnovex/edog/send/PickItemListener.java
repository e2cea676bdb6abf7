/*
 * Unlike PickDialogListener, this makes only the server request and tells no service to stop
 * uploading. A successful reply shows a toast.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.R;
import cn.velnovex.edog.pick.ShowToastTask;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.location.CancelShareLocation;

/** Stopping the car share: the server ends the shared drive (CancelShareLocation). */
class PickItemListener implements cn.velnovex.edog.pick.PickDialog.OnPickListener {

	private final ShareCarFragment fragment;

	PickItemListener(ShareCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPick() {
		NetManager.getInstance().requestByTask(new CancelShareLocation(), new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				// The fragment may have been detached before the reply arrives. getActivity then
				// returns null, and the toast, along with the getString it needs, is skipped.
				if (fragment.getActivity() != null) {
					fragment.getActivity().runOnUiThread(new ShowToastTask(fragment.getActivity(),
							fragment.getString(R.string.share_drive_stopped)));
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
			}
		});
	}
}
