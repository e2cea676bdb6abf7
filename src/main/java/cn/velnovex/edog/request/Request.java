/*
 * The base of the request classes. Each subclass supplies the request model and may override keep.
 * The object itself is the listener given to NetManager, so every reply passes through onSuccess,
 * onFailed or onNetError before it reaches the caller's callback.
 */
package cn.velnovex.edog.request;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;

/**
 * A request of the old account and share screens: execute sends it off the main thread; the
 * reply first updates what the app keeps (keep), then reaches the screen's callback.
 */
public abstract class Request implements RespListener {
	private final BaseData request;
	private final RespListener callback;

	Request(BaseData request, RespListener callback) {
		this.request = request;
		this.callback = callback;
	}

	public void execute() {
		NetManager.getInstance().requestByTask(request, this);
	}

	/** What an accepted reply changes in the app's own state. */
	void keep(BaseData reply) {
	}

	@Override
	public void onSuccess(BaseData reply) {
		// keep runs before the callback, so a screen reacting to success already sees the updated
		// user and bindings.
		keep(reply);
		if (callback != null) {
			callback.onSuccess(reply);
		}
	}

	@Override
	public boolean onFailed(BaseData reply) {
		// Without a callback, a refusal reports false.
		return callback != null && callback.onFailed(reply);
	}

	@Override
	public void onNetError(BaseData request) {
		if (callback != null) {
			callback.onNetError(request);
		}
	}
}
