/** Stand-in for the old Umeng SNS SDK's UMSNSException: a share that could not be sent. */
package com.umeng.api.exp;

public class UMSNSException extends Exception {

	public UMSNSException(String message) {
		super(message);
	}
}
