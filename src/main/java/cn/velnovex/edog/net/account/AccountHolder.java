/*
 * Performs the session handshake by preparing a HandShake through NetManager and posting its
 * parameters synchronously over NET. Failures of any kind come back as a NetworkException.
 */
package cn.velnovex.edog.net.account;

import cn.velnovex.edog.App;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.NetworkException;
import cn.velnovex.edog.net.RequestParams;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.HandShake;
import com.velnovex.net.protocal.utils.ProtocalUtils;

/**
 * BaseService's session: the handshake, and what the last one told (the search mode, whether
 * leaving a group is offered, the user).
 */
public class AccountHolder {
	private static AccountHolder instance;

	public CurrentUserData user;
	public String uid;
	public int searchMode = 1;
	public String showExitCluster = "";
	public boolean handshakeDone = false;

	public static synchronized AccountHolder getInstance() {
		if (instance == null) {
			instance = new AccountHolder();
		}
		return instance;
	}

	/**
	 * Hands shake as uid (null: anonymously) through NetManager's HandShake, on this thread, and
	 * returns the reply text (null or empty when the server sent nothing).
	 */
	public String handshake(String uid, String authtoken) throws NetworkException {
		// Must run before getHandShake, because it prepares the HandShake from the context, uid
		// and token.
		NetManager.getInstance().initHandShake(App.appContext, uid, authtoken);
		HandShake hs = NetManager.getInstance().getHandShake();
		// When no HandShake was prepared, the caller gets a NetworkException instead of a null.
		if (hs == null) {
			throw new NetworkException(new IllegalStateException("no device id for the handshake"));
		}
		RequestParams params = ProtocalUtils.extractParams(hs);
		try {
			// Every exception from building or sending the request is wrapped.
			return NET.postSync(ProtocalUtils.addEncrpt(null, hs.getUrl(), params), params);
		} catch (Exception e) {
			throw new NetworkException(e);
		}
	}
}
