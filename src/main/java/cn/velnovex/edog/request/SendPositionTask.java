/*
 * A request without keep: nothing is stored locally and the reply only reaches the callback. The
 * constructor reorders its arguments into the order UserWbShare takes.
 */
package cn.velnovex.edog.request;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.user.UserWbShare;

/**
 * Posts a shared position (text and link; lat and lng in 1e-5 degrees) to the social accounts
 * bound to the user.
 */
public class SendPositionTask extends Request {

	public SendPositionTask(String text, String url, String lat, String lng, String title, RespListener callback) {
		super(new UserWbShare(url, lat, lng, text, title, null, ""), callback);
	}
}
