/** Stand-in for the Baidu Frontia SDK's FrontiaApplication: initialising it has nothing to set up here. */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	public static boolean initFrontiaApplication(Context context) {
		return context != null;
	}
}
