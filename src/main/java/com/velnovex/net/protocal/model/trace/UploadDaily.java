/*
 * Request model that carries one FileItem and builds its URL from a fixed address.
 */
package com.velnovex.net.protocal.model.trace;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

public class UploadDaily extends BaseData {
	@ReqParams
	private FileItem file;

	public UploadDaily(FileItem file) {
		this.file = file;
		urlSuffix = "";
	}

	@Override
	public String getUrl() {
		// Since the constructor sets urlSuffix to empty, this returns the fixed address unchanged.
		return "http://api.example/orbit/index.php?c=trace&m=daily" + urlSuffix;
	}
}
