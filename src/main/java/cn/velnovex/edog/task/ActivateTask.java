/*
 * doInBackground sends the code synchronously off the main thread. onPostExecute then sorts the
 * reply, on the main thread, into exactly one of the three callbacks.
 */
package cn.velnovex.edog.task;

import android.content.Context;
import android.os.AsyncTask;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.user.BetaAccountActive;

/**
 * Sends an activation code (BetaAccountActive, field "code") and reports whether the server
 * accepted it. Only ret 200 activates; every other answer refuses.
 */
public class ActivateTask extends AsyncTask<Void, Void, BetaAccountActive> {

	/** What became of the code. */
	public interface Callback {
		void onActivated();

		/** message: the server's reason, may be empty. */
		void onRefused(String message);

		void onNetworkError();
	}

	/** The request with the code the user typed. */
	static class CodeRequest extends BetaAccountActive {
		/**
		 * The code the user typed, carried inside the request object that requestSync sends.
		 */
		private String code;

		CodeRequest(String code) {
			this.code = code;
		}
	}

	private final Context context;
	private final String code;
	private final Callback callback;

	public ActivateTask(Context context, String code, Callback callback) {
		this.context = context;
		this.code = code;
		this.callback = callback;
	}

	@Override
	protected BetaAccountActive doInBackground(Void... params) {
		// requestSync blocks this background thread until the reply arrives or fails.
		return NetManager.getInstance().requestSync(new CodeRequest(code));
	}

	@Override
	protected void onPostExecute(BetaAccountActive result) {
		// A null reply is taken as a network failure, not a refusal.
		if (result == null) {
			callback.onNetworkError();
		} else if ("200".equals(result.getRet())) {
			callback.onActivated();
		} else {
			// Any other ret, for example "400", is a refusal and passes on the server's message,
			// which may be empty.
			callback.onRefused(result.getMessage());
		}
	}
}
