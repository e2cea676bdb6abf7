/** Stand-in for the old Umeng SNS SDK's SnsPostListener: the outcome (200 = done) of an
 * authorization or a share. */
package com.umeng.api.sns;

public interface SnsPostListener {

	void onComplete(UMSnsService.SHARE_TO target, int code);
}
