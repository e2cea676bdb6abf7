/** Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service here, so no
 * newer version is ever offered. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
