/** Stand-in for the old Umeng feedback SDK's entry (obfuscated b_2): a(Context) opens Umeng's feedback screen; there is no Umeng service here, so nothing opens. */
package com.umeng.fb;

import android.content.Context;

public class b_2 {

	public static void a(Context context) {
	}
}
