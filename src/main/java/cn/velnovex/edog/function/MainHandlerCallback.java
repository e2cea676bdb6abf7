/*
 * handleMessage returns false, so every message counts as unhandled and Handler passes it on to
 * its own handleMessage.
 */
package cn.velnovex.edog.function;

import android.os.Handler;
import android.os.Message;

/** Messages to the main screen (App.messageDispatcher): no screen of this build sends it one. */
class MainHandlerCallback implements Handler.Callback {
	MainHandlerCallback(MainActivity activity) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
