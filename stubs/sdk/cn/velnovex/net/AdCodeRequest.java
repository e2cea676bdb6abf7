/** Stand-in for the PingAn ad-code service's request (cn.velnovex.net.AdCodeRequest): there is no ad service here, so it answers at once with no codes. */
package cn.velnovex.net;

import android.os.Handler;

import java.util.ArrayList;

public class AdCodeRequest implements Runnable {
	/** what of the answer message; obj is the list of codes (empty). */
	public static final int MSG_CODES = 1;

	private final Handler handler;

	public AdCodeRequest(Handler handler, String phone, String year, String month, String day, String name) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.obtainMessage(MSG_CODES, new ArrayList<String>()).sendToTarget();
	}
}
