/*
 * Declares native query calls on an instance (start, stop, busy check, release of a handle).
 * QueryCompleted is an empty hook that subclasses can override.
 */
package com.norveren.android.vtdapi;

public class QTIMod
{
	
	/**
	 * 释放资源
	 * 注意这里一定要调用，否则无法释放分机
	 */
	protected native void ReleaseHandle(long qtiHandle);
	
	protected native boolean StartQuery(int id,String szField,boolean bAppend);
	
	/**
	 * 这里会产生并发问题, 只能在UI画界面上调用这个函数
	 */
	protected native void StopQuery();
	protected native void IsBusy();
	
	public void QueryCompleted(long handle,int error,int adminCode,String strQuery,String strResult)
	{
		
	}
	
}
