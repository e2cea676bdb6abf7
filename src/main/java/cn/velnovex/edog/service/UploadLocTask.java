/*
 * Runs on its Timer's thread. Each tick first checks the stored expiry, then turns the app's last
 * fix into integer strings and sends them synchronously.
 */
package cn.velnovex.edog.service;

import java.util.TimerTask;

import cn.velnovex.edog.App;
import cn.velnovex.edog.util.prefs.PrefsStore;

import com.baidu.location.BDLocation;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.location.KeepUploadLocation;

/**
 * One tick (every 5 s) of a shared drive: sends the last location fix (KeepUploadLocation, of the
 * service's uploadype) until the share expires ("share_route_expiration"), then stops the timer.
 */
class UploadLocTask extends TimerTask {
	private final BaseService service;

	UploadLocTask(BaseService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// The expiry is a millisecond timestamp compared with the clock. Once it has passed, the
		// timer is stopped and this tick sends nothing.
		if (System.currentTimeMillis() > PrefsStore.getInstance(service).getLong("share_route_expiration")) {
			service.stopUploadLocTimer();
			return;
		}
		BDLocation location = App.instance.lastLocation;
		// With no fix yet the tick sends nothing, and the next tick tries again.
		if (location == null) {
			return;
		}
		// degrees x 100000, as the share was started with
		String lat = String.valueOf((int) (location.getLatitude() * 100000));
		String lng = String.valueOf((int) (location.getLongitude() * 100000));
		// Speed is truncated to a whole number, so 12.8 is sent as "12".
		String speed = String.valueOf((int) location.getSpeed());
		NetManager.getInstance().requestSync(new KeepUploadLocation(String.valueOf(service.uploadype),
				lat, lng, speed, "0", "0", ""));
	}
}
