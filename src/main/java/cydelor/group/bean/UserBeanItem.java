/*
 * Describes one friend entry, built from a server Friend or through setters. toContentValues turns
 * it into a database row, and compareTo orders entries by their pinyin field, with the ordering
 * rules shown above that method.
 */
package cydelor.group.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velnovex.net.protocal.model.bean.Friend;

public class UserBeanItem implements Comparable<UserBeanItem> {
	/**
	 * Exposed as uid through getUid and setUid, and written to the userbean_uid column.
	 */
	private String fuid;
	private String uname;
	private String pname;
	private String upic;
	private String platform; 
	private String online;
	private String is_new;
	private String pinyin;
	
	public UserBeanItem() {}
	
	/**
	 * Copies a friend from a server list. The pinyin is left to the caller, who computes it from
	 * uname.
	 */
	public UserBeanItem(Friend friend){
		// pinyin stays null here, so compareTo treats this entry as non-letter until setPinyin is
		// called.
		setUid(friend.fuid);
		setUname(friend.uname);
		setUpic(friend.upic);
		setPlatform(friend.platform);
		setOnline(friend.online);
		setIs_new(friend.is_new);
		setPname(friend.pname);
	}

	public String getUid() {
		return fuid;
	}

	public void setUid(String uid) {
		this.fuid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}
 
	@Override
	public String toString() {
		return "UserBeanItem [fuid=" + fuid + ", uname=" + uname + ", pname="
				+ pname + ", upic=" + upic + ", platform=" + platform
				+ ", online=" + online + ", is_new=" + is_new + ", pinyin="
				+ pinyin + "]";
	}

	/**
	 * 将userbeanItem转成contentvalues存入数据库
	 */
	public  ContentValues toContentValues() {
		// Every column name carries the userbean_ prefix, and null fields are stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("userbean_uid", getUid());
		values.put("userbean_uname", getUname());
		values.put("userbean_upic", getUpic());
		values.put("userbean_platform", getPlatform());
		values.put("userbean_online", getOnline());
		values.put("userbean_pname", getPname());
		values.put("userbean_pinyin", getPinyin());
		values.put("userbean_is_new", getIs_new());
		return values;
	}
	
	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	// 拼音以字母开头的排在前面
	@Override
	public int compareTo(UserBeanItem another) {
	    // A null argument returns 1. Two letter-initial pinyins use case-sensitive String order,
	    // so "Zhang" sorts before "li", since 'Z' is 90 and 'l' is 108. A letter-initial entry
	    // against "123" gives -1, the reverse gives 1, and two non-letter or empty pinyins compare
	    // as 0. Character.isLetter also accepts Chinese characters, so a pinyin starting with one
	    // counts as letter-initial.
	    int flag=1;
		if(another!=null){
		    if(!TextUtils.isEmpty(pinyin) && Character.isLetter(pinyin.charAt(0))){
		        if(!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))){
		            flag = pinyin.compareTo(another.pinyin);
		        }else{
		            flag = -1;
		        }
		    }else{
		        if(!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))){
                    flag =  1;
                }else{
                    flag =  0;
                }
		    }
		}
		return flag;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	

}
