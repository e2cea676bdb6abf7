/*
 * Turns a request's start, success, failure and finish into callbacks. A worker calls the send
 * methods, and each packs its data into a Message tagged with one of the codes. sendMessage hands
 * the Message to the Handler bound to the constructing thread's Looper, or handles it at once when
 * there was none. handleMessage unpacks it and calls the matching on-method; the onSuccess and
 * onFailure overloads each fall back to the shorter one, so overriding any level catches the call.
 */
package cn.velnovex.edog.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.Header;

/**
 * Receives the outcome of an asynchronous NET request. Made on a thread with a Looper (e.g. the
 * main thread), the callbacks run on that thread; otherwise on the request's worker thread.
 * Override onSuccess(String) / onFailure(Throwable, String) and, if needed, onStart / onFinish.
 */
public class AsyncHttpResponseHandler {

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int FINISH_MESSAGE = 3;

	private Handler handler;

	public AsyncHttpResponseHandler() {
		// Looper.myLooper returns null on a thread without a Looper. handler then stays null, and
		// callbacks run on the sender's thread.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	// ------------------------------------------------------------ callbacks

	/** Before the request is sent. */
	public void onStart() {
	}

	/** After success or failure. */
	public void onFinish() {
	}

	/** The body of a successful reply (status below 300). */
	public void onSuccess(String content) {
	}

	/**
	 * Both longer overloads end in onSuccess(String); an override that doesn't call super stops
	 * the chain there.
	 */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	public void onFailure(Throwable error) {
	}

	/** The request failed: no connection, an I/O error or a status of 300 or more. */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	// ------------------------------------------------------------ sent from the worker thread

	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		// The array order (code, headers, body) must match the casts in handleMessage.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode, headers, responseBody }));
	}

	protected void sendFailureMessage(Throwable e, String responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e, responseBody }));
	}

	protected void sendFailureMessage(Throwable e, byte[] responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e, responseBody }));
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	protected void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	// ------------------------------------------------------------ run on the handler's thread

	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		onSuccess(statusCode, headers, responseBody);
	}

	protected void handleFailureMessage(Throwable e, Object responseBody) {
		// A byte[] body reaches onFailure as null here; BinaryHttpResponseHandler overrides this
		// to keep it.
		onFailure(e, responseBody instanceof String ? (String) responseBody : null);
	}

	protected void handleMessage(Message msg) {
		Object[] response;
		// An unknown what is ignored.
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			handleSuccessMessage((Integer) response[0], (Header[]) response[1], (String) response[2]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage((Throwable) response[0], response[1]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			// Without a handler, the message is handled synchronously, before sendMessage returns.
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int what, Object obj) {
		// Message.obtain takes a Message from Android's pool rather than allocating one each time.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}
}
