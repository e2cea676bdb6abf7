/*
 * User profile fields kept as private strings. The class declares no constructor or methods, so
 * the values can be set or read only through reflection, such as a serializer filling them by
 * name.
 */
package com.velnovex.net.protocal.model.bean;

// 请求参数的名称、类型要和接口文档对齐
public class User {
	private String uid;
	private String uname;
	private String isphone;
	private String pname;
	private String upic;
	private String is_new;
	private String message;
	private String last_login;
	private String firstlogin;
	private String platform;
	private String authtoken;
	private String online;
	private String userbind;
	private String pinyin;
	private String gold;
	private String has_password;
	private String experience;
	private String bangyou;
	private String reg_time;
	private String phoneNum;
}
