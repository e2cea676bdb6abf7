/*
 * Parses each pending city's code as an integer and hands it to pauseDownload on the manager
 * obtained from MapManagerFactory.getInstance(context, null).
 */
package cn.velnovex.edog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.offlinemap.manager.MapManagerFactory;
import cn.velnovex.edog.offlinemap.download.DownloadState;

import com.norveren.app.offlinemap.model.City;

import java.util.Iterator;

/**
 * On a network change, pauses the download of every pending city unless
 * EdogUtils.getNetworkType returns 1.
 */
public class NetChangeOLMOperate extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing happens when the pending list is null or empty.
		if(DownloadState.pendingCities != null && DownloadState.pendingCities.size() > 0){
			if(EdogUtils.getNetworkType(context) != 1){
				for (Iterator<City> iterator = DownloadState.pendingCities
						.iterator(); iterator.hasNext();) {
					City city = iterator.next();
					// city.code must be a decimal string, or Integer.parseInt throws and the
					// remaining cities are not paused.
					MapManagerFactory.getInstance(context,null).pauseDownload(Integer.parseInt(city.code));
				}
			}
			
			
		}
	}

}
