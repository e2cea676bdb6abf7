/*
 * Adds a byte-array success path. sendSuccessMessage(int, byte[]) packs the code and bytes under
 * code 10, which handleMessage routes to onSuccess(int, byte[]) and then onSuccess(byte[]). Every
 * other code goes to the base class, including the string success path.
 */
package cn.velnovex.edog.net;

import android.os.Message;

/**
 * An AsyncHttpResponseHandler for binary replies (pictures, voice files): onSuccess gets the body
 * bytes as they came.
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Kept apart from the base codes 0 to 3 so the two kinds of message can't clash.
	 */
	protected static final int BINARY_SUCCESS_MESSAGE = 10;

	public BinaryHttpResponseHandler() {
		super();
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onSuccess(int statusCode, byte[] binaryData) {
		onSuccess(binaryData);
	}

	public void onFailure(Throwable error, byte[] binaryData) {
		onFailure(error);
	}

	protected void sendSuccessMessage(int statusCode, byte[] responseBody) {
		sendMessage(obtainMessage(BINARY_SUCCESS_MESSAGE, new Object[] { statusCode, responseBody }));
	}

	@Override
	protected void handleFailureMessage(Throwable e, Object responseBody) {
		onFailure(e, responseBody instanceof byte[] ? (byte[]) responseBody : null);
	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == BINARY_SUCCESS_MESSAGE) {
			Object[] response = (Object[]) msg.obj;
			onSuccess((Integer) response[0], (byte[]) response[1]);
		} else {
			super.handleMessage(msg);
		}
	}
}
