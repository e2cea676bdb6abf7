/*
 * Checked exception that carries an integer error code and a content string alongside the usual
 * message and cause; API_TOKEN_INVALID and API_NO_HANDSHAKE are code values callers can compare
 * with getErrorCode.
 */
package cydelor.group.exception;

public class AutopiaApiException extends Exception {

	private static final long serialVersionUID = -5143101071713313135L;

	/**
	 * Stays "N/A" when a constructor receives null content, though setContent can still store
	 * null.
	 */
	private String content = "N/A";
	/**
	 * Keeps -6789 for constructors that take no code, such as the cause-only ones.
	 */
	private int errorCode = -6789;
	
	//----------------未登录----------------
	public static final int  API_TOKEN_INVALID = 401;
	public static final int  API_NO_HANDSHAKE = 403;
	//----------------未登录----------------
	
	public AutopiaApiException(){
		super();
	}
	
	public AutopiaApiException(String detailMessage, int errorCode, String content) {
		super(detailMessage);
		if (content != null) {
			this.content = content;
		}
		this.errorCode = errorCode;
	}

	public AutopiaApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AutopiaApiException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * The int constructors chain to the three-argument one with a null message, so getMessage
	 * returns null for them.
	 */
	public AutopiaApiException(int errorCode) {
		this(errorCode, null);
	}
	
	public AutopiaApiException(int errorCode, String content) {
		this(null, errorCode, content);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "AutopiaApiException [content=" + content +  ", errorCode=" + errorCode + "]";
	}
	
}
