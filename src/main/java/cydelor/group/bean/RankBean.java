/*
 * Parses a ranking-list JSON response into ret and message plus the current user's details and
 * position: uid, uname, pic, count, page, user_ranking and percent. Each element of the list array
 * then becomes a RankBeanItem. Parsing happens once from the constructor; the item list is public
 * and also has a setter.
 */
package cydelor.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜列表实体类
 */
public class RankBean implements Serializable {
	private String ret;
	private String uid;
	private String uname;
	private String pic;
	private int count;
	private int page;// 当前登录用户在第几页
	private String user_ranking;// 当前登录用户的排名
	private String percent;// 打败玩家百分比
	private String message;
	/**
	 * Starts empty and is only appended to, so calling phaseJason again adds the new entries after
	 * the old ones.
	 */
	public List<RankBeanItem> item = new ArrayList<RankBeanItem>();

	public RankBean(String res) {
		phaseJason(res);
	}

	/**
	 * jason格式解析
	 */
	public void phaseJason(String res) {
		JSONArray bodyList;
		try {
			JSONObject jason = new JSONObject(res);
			setRet(jason.optString("ret"));
			setUid(jason.optString("uid"));
			setUname(jason.optString("uname"));
			setPic(jason.optString("pic"));
			// optInt gives 0 for a missing or non-numeric value and also accepts a numeric string,
			// so "3" becomes 3.
			setCount(jason.optInt("count"));
			setPage(jason.optInt("page"));
			setUser_ranking(jason.optString("user_ranking"));
			setPercent(jason.optString("percent"));
			setMessage(jason.optString("message"));

			// All scalar fields are set before the list is read, so a malformed list element
			// raises a JSONException that keeps them, together with the items added so far; an
			// absent list leaves item empty.
			bodyList = jason.optJSONArray("list");
			if (null != bodyList) {
				for (int i = 0; i < bodyList.length(); i++) {
					item.add(new RankBeanItem(bodyList.getJSONObject(i)));
				}
			}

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getUser_ranking() {
		return user_ranking;
	}

	public void setUser_ranking(String user_ranking) {
		this.user_ranking = user_ranking;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<RankBeanItem> getItem() {
		return item;
	}

	public void setItem(List<RankBeanItem> item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "RankBean [ret=" + ret + ", uid=" + uid + ", uname=" + uname
				+ ", pic=" + pic + ", count=" + count + ", page=" + page
				+ ", user_ranking=" + user_ranking + ", percent=" + percent
				+ ", message=" + message + ", item=" + item + "]";
	}

}
