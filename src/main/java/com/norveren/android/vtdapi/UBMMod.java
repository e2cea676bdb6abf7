package com.norveren.android.vtdapi;

/**
 * 网络更新类 功能:
 * 相关开关控制地图的数据网络更新，注意这里的设置是全局起效的
 * 
 */
public class UBMMod
{



	/**
	 * 网络更新检查也自服务器更新服务 Note:调用这个函数后，其他所有的引擎调用，除了部分之外，
	 * 其余的都会在此函数结束（或者终止）后，才会继续执行
	 */
	public native static void Start();
	
	/**
	 * 网络更新结束或者终止服务 Note: 这里结束后的潜台词就是允许其他函数继续执行了
	 */
	public native static void Stop();
	
	/**
	 * 是否处于网络更新状态 这里是一个快速的返回
	 */
	public native static void IsRunning();

}
