package com.norveren.android.vtdapi.traffic;

/**
 * 路况查询回调接口
 * 注意:
 *   由于接口采用了异步映射的机制，不保证回调函数和调用函数是在同一线程执行
 */
public interface QueryListener {

	/**
	 * 路况查询开始回调
	 * @param isWorked :true 表明是本次查询启动了路况查询，false 说明此前已经有查询在进行中，本次查询未启动.
	 * @param adminCode:本次查询对应的区域id.
	 * @param queryName:本次查询对应的路名.
	 */
	void onQueryStart(boolean isWorked, int adminCode, String queryName);
	
	/**
	 * 路况查询完成事件
	 * 此事件表明当前的查询生命周期已经结束，无论查询结果是成功还是失败，都属于查询结束
	 * @param error： 错误码，表明本次查询的结果:成功，或者是某个特定错误原因
	 * @param adminCode: 本次查询对应的区域id. 
	 * @param queryName: 本次查询对应的路名
	 * @param queryResult: 本次查询的服务端返回的json结果，本接口暴露原始数据，由程序解析操作.
	 */
	void onQueryCompleted(CTBQTIErrorCode error, int adminCode, String queryName, String queryResult);	
}
