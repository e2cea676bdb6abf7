package cn.velnovex.edog.offlinemap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.offlinemap.state.DownloadState;

public class OfflineMapActivity$NetStateChangeReceiver extends BroadcastReceiver {
	
	final OfflineMapActivity activity;

	public OfflineMapActivity$NetStateChangeReceiver(OfflineMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// When disconnected, both labels change and queued cities are stopped. Type 1 only updates
		// the label, and other types change nothing.
		if(EdogUtils.isNetworkConnected(context))
		{
			int networkType = EdogUtils.getNetworkType(context);
			switch (networkType) {
			case 1:
				activity.setStorageText(R.string.storage_space_left_wifi);
				break;

			case 2:
				activity.setStorageText(R.string.storage_space_left_mobile);
				// The queue is checked before setSelectedStatus empties it, so the dialog appears
				// only when downloads were queued.
				if(null != DownloadState.downloadQueue && DownloadState.downloadQueue.size() > 0)
				{
					activity.spaceDialog = new ConfirmDialog(activity,activity.getStringRes( R.string.mobile_data_warn_title),
							activity.getStringRes( R.string.mobile_data_warn_message),
							new RetryCallback(this),0);
					if(!activity.spaceDialog.isShowing())
						activity.spaceDialog.show();
				}
				// Every queued city is stopped and stamped with this status, and the queue is
				// emptied, even while the dialog is showing.
				activity.setSelectedStatus(1000010);
				break;
			default:
				break;
			}
		}
		else
		{
			activity.cityStorageText.setText(activity.getStringRes(R.string.remaining_disconnected));						
			activity.downloadStorageText.setText(activity.getStringRes(R.string.remaining_disconnected));
			activity.setSelectedStatus(1000020);
		}		
	}
	
}
