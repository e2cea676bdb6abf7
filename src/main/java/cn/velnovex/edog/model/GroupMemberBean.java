/*
 * Parses a JSON reply into a return code, a message and two lists: the "body" array becomes item
 * entries and the "user" array becomes user entries, each element passed to its class's JSONObject
 * constructor. Parsing runs from the constructor; invalid JSON leaves ret and message null and
 * both lists empty.
 */
package cn.velnovex.edog.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberBean {
	public List<GroupMemberBeanItem> item = new ArrayList<GroupMemberBeanItem>();
	public List<GroupMemberBeanUser> user = new ArrayList<GroupMemberBeanUser>();
	private String ret;
	private String message;

	public GroupMemberBean(String content) {
		phaseJason(content);
	}

	public void phaseJason(String content) {
		try {
			JSONObject jsonobject = new JSONObject(content);
			setRet(jsonobject.optString("ret"));

			// The item list is read from the "body" key, not "item"; a missing or non-array value
			// is skipped and the list stays empty.
			JSONArray itemItems = jsonobject.optJSONArray("body");
			if (itemItems != null) {
				for (int i = 0; i < itemItems.length(); i++) {
					GroupMemberBeanItem model = new GroupMemberBeanItem(itemItems.getJSONObject(i));
					item.add(model);
				}
			}

			JSONArray userItems = jsonobject.optJSONArray("user");
			if (userItems != null) {
				for (int i = 0; i < userItems.length(); i++) {
					GroupMemberBeanUser model = new GroupMemberBeanUser(userItems.getJSONObject(i));
					user.add(model);
				}
			}

			setMessage(jsonobject.optString("message"));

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
