/*
 * Names Sina Weibo as the platform for the shared PlatformUserInfo sign-in screen.
 */
package cn.velnovex.edog.account;

import cn.sharesdk.sina.weibo.SinaWeibo;

/** Signs in with Sina Weibo and hands the account back. */
public class GetSinaUserInfo extends PlatformUserInfo {

	@Override
	String platformName() {
		return SinaWeibo.NAME;
	}
}
