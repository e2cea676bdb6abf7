/*
 * Two intervals in milliseconds, held as strings, so callers must parse them.
 */
package com.velnovex.net.protocal.model.config;

public class GpsTraceConfig {
	/**
	 * 单位：毫秒
	 */
	public String recordFrequency;

	/**
	 * 单位：毫秒
	 */
	public String uploadFrequency;
}
