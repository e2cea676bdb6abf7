/** Stand-in for the Tencent IM SDK's TIMCallBack: the result of a call to the IM service. */
package com.tencent;

public interface TIMCallBack {

	void onSuccess();

	void onError(int code, String desc);
}
