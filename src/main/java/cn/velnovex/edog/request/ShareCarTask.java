/*
 * A request without keep: sharing the car changes nothing locally, and the reply goes straight to
 * the callback.
 */
package cn.velnovex.edog.request;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.user.UserCarShare;

/** Posts a car (its id, text and link) to the social accounts bound to the user. */
public class ShareCarTask extends Request {

	public ShareCarTask(String url, String carId, String text, String title, RespListener callback) {
		super(new UserCarShare(url, carId, text, title), callback);
	}
}
