/*
 * Reports the outcome of a permission check as either success or failure.
 */
package com.norveren.android.vtdapi;

public interface PermissionListener {

	/**
	 * 验证成功，可以使用
	 */
	public void onGetPermissionSuccess();
	
	/**
	 * 验证失败
	 */
	public void onGetPermissionFailed();
}
