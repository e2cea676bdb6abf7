package com.norveren.app.offlinemap.center;

import com.norveren.app.offlinemap.model.City;

/**
 * 下载管理逻辑，外部通过Progress接口对象将下载进度反馈给调用者
 *
 */
public interface ProgressListener {
	
	/**
	 * @param city
	 */
	public void progressChange(City city);

}
