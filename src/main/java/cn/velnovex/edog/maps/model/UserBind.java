/*
 * Plain bean holding one account binding: a platform id, the user's open id on that platform and a
 * nickname, each with a getter and setter and no validation.
 */
package cn.velnovex.edog.maps.model;

/**
 * 用户绑定信息
 *
 */
public class UserBind {

	private String platform_id;
	private String platform_openid;
	private String nick_name;
	
	public String getPlatform_id() {
		return platform_id;
	}
	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}
	public String getPlatform_openid() {
		return platform_openid;
	}
	public void setPlatform_openid(String platform_openid) {
		this.platform_openid = platform_openid;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	
	
}
