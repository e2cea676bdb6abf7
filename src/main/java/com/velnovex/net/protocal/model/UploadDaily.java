/*
 * Request for uploading a daily trip file, which is sent as the request parameter to the
 * trace/daily endpoint.
 */
package com.velnovex.net.protocal.model;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.bean.FileItem;

/**
 * 日常行程
 * 
 *
 */

public class UploadDaily extends BaseData {

	@ReqParams
	private FileItem file;

	public UploadDaily(FileItem file) {
		this.file = file;
		urlSuffix = "?c=trace&m=daily";
	}

	@Override
	public String getUrl() {
		// The base address is fixed here; the constructor's suffix selects the trace daily action.
		return "http://orbit.example/orbit/index.php" + urlSuffix;
	}
}
