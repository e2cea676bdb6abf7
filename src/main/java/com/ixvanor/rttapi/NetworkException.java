/*
 * Unchecked exception for network failures; HttpPostRequest wraps request and decompression
 * exceptions in it, keeping the cause.
 */
package com.ixvanor.rttapi;

/**
 * 网络异常
 */
public class NetworkException extends RuntimeException {
	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(Throwable throwable) {
		super(throwable);
	}
}
