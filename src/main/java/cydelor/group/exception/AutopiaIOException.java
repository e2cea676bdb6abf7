/*
 * A checked IOException that keeps its cause. Friend.getFriendByCursor wraps cursor errors in it
 * before passing them to Utils.generalHandleException.
 */
package cydelor.group.exception;

import java.io.IOException;

/**
 * A read or write of the app's own stores (database, files) that failed; the cause is kept.
 */
public class AutopiaIOException extends IOException {

	private static final long serialVersionUID = 2916351078342117503L;

	public AutopiaIOException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
