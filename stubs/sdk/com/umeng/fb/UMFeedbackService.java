/** Stand-in for the old Umeng feedback SDK's UMFeedbackService: there is no feedback service
 * here, so no reply ever comes to announce. */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
