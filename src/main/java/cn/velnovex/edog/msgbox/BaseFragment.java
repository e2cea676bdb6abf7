/*
 * Forwards errors to the hosting activity when it is a BaseActivity, and runs work on the host's
 * worker handler when the host is a MessageBoxMainActivity. If there is no such handler, the work
 * runs inline on the calling thread.
 */
package cn.velnovex.edog.msgbox;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.velnovex.edog.BaseActivity;

public class BaseFragment extends Fragment {
	protected void showError(Throwable e) {
		FragmentActivity act = getActivity();
		if (act != null && act instanceof BaseActivity) {
			((BaseActivity) act).showError(e);
		}
	}

	protected void handleIntent(Intent intent) {

	}

	protected void refresh() {

	}

	protected Handler getHandler() {
		Handler handler = null;
		// A null activity, another host type or a throwing getter all end here. Any exception is
		// caught and null is returned.
		try {
			handler = ((MessageBoxMainActivity) getActivity())
					.getWorkerHandler();
		} catch (Exception e) {
			handler = null;
		}
		return handler;
	}

	protected void runOnHandler(Runnable runnable) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.post(runnable);
		} else {
			// With no handler the runnable runs at once on the caller's thread, so callers must
			// not rely on it running later.
			runnable.run();
		}
	}
}
