/** Stand-in for the old Umeng feedback SDK's NotificationType: how a reply is announced. */
package com.umeng.fb;

public enum NotificationType {
	AlertDialog, NotificationBar
}
