/*
 * Parses a JSON string in its constructor into a ret string, a message string, and a map from
 * every key under the "list" object to that key's value read as a string.
 */
package cn.velnovex.edog.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AroundCountBean {

	public Map<String, String> map = new HashMap<String, String>();
	private String ret;
	private String message;

	public AroundCountBean(String string) {
		super();
		phaseJason(string);
	}

	public void phaseJason(String string) {
		try {
			JSONObject object = new JSONObject(string);
			setRet(object.optString("ret"));

			// getJSONObject throws if "list" is missing or not an object; the catch then leaves
			// ret set, the map partly or wholly empty and message null.
			JSONObject rootData = object.getJSONObject("list");

			Iterator<String> itr = rootData.keys();

			while (itr.hasNext()) {

				Object key = itr.next();
				// Skips an empty key.
				if (!TextUtils.isEmpty(key + "")) {
					String uid = (String) key;
					String data = rootData.getString(uid);
					map.put(uid, data);
				}

			}

			setMessage(object.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
