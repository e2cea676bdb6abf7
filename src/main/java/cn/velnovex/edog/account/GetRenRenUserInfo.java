/*
 * Names Renren as the platform for the shared PlatformUserInfo sign-in screen.
 */
package cn.velnovex.edog.account;

import cn.sharesdk.renren.Renren;

/** Signs in with Renren and hands the account back. */
public class GetRenRenUserInfo extends PlatformUserInfo {

	@Override
	String platformName() {
		return Renren.NAME;
	}
}
