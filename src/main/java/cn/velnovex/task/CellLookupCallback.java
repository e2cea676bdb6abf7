/*
 * Single callback that receives a CellLookupTask's reply text, or null.
 */
package cn.velnovex.task;

/** Told the reply of a CellLookupTask on the UI thread: the server's text, or null when the request failed. */
public interface CellLookupCallback {
	void onResult(String reply);
}
