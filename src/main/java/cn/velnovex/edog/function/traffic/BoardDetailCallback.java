/*
 * loadBoardDetail calls exactly one of these per request, on the main thread.
 */
package cn.velnovex.edog.function.traffic;

import android.graphics.Bitmap;

/** The picture of a traffic board, or that it could not be had. */
public interface BoardDetailCallback {
	void onBoardLoaded(Bitmap board);

	void onBoardFailed();
}
