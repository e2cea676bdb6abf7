/*
 * Names Douban as the platform for the shared PlatformUserInfo sign-in screen.
 */
package cn.velnovex.edog.account;

import cn.sharesdk.douban.Douban;

/** Signs in with Douban and hands the account back. */
public class GetDouBanUserInfo extends PlatformUserInfo {

	@Override
	String platformName() {
		return Douban.NAME;
	}
}
