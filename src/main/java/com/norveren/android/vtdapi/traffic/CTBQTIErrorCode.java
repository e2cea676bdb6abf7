/*
 * Enum of engine error codes, with a lookup from int that falls back to CTBEC_UNKNOWN.
 */
package com.norveren.android.vtdapi.traffic;

/**
 * 路况/数据下载的错误码：引擎以 int 报告，valueOf(int) 转为枚举
 */
public enum CTBQTIErrorCode {

	/** 成功 */
	CTBEC_OK(0),
	/** 认证失败 */
	CTBEC_AUTH_FAIL(1),
	/** 网络错误 */
	CTBEC_NET_ERROR(2),
	/** 未知错误（引擎报告的其他代码） */
	CTBEC_UNKNOWN(-1);

	private final int code;

	private CTBQTIErrorCode(int code) {
		this.code = code;
	}

	/**
	 * 引擎错误码转为枚举，未知的代码为 CTBEC_UNKNOWN
	 */
	public static CTBQTIErrorCode valueOf(int code) {
		// Linear scan: 2 gives CTBEC_NET_ERROR and 5 gives CTBEC_UNKNOWN; this int overload sits
		// beside the enum's own valueOf(String).
		for (CTBQTIErrorCode e : values()) {
			if (e.code == code) {
				return e;
			}
		}
		return CTBEC_UNKNOWN;
	}
}
