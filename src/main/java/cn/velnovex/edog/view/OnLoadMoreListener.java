/*
 * Single-method callback a list calls when its "more" row is reached.
 */
package cn.velnovex.edog.view;

/** A list's "more" row was reached: the next page is wanted. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
