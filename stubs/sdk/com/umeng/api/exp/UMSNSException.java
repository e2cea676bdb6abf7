/** Stand-in for the old Umeng SNS SDK's UMSNSException (unchecked): a share that could not be sent. */
package com.umeng.api.exp;

public class UMSNSException extends RuntimeException {

	public UMSNSException(String message) {
		super(message);
	}
}
