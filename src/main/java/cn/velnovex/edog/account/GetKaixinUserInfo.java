/*
 * Names Kaixin as the platform for the shared PlatformUserInfo sign-in screen.
 */
package cn.velnovex.edog.account;

import cn.sharesdk.kaixin.KaiXin;

/** Signs in with Kaixin and hands the account back. */
public class GetKaixinUserInfo extends PlatformUserInfo {

	@Override
	String platformName() {
		return KaiXin.NAME;
	}
}
