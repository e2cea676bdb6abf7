/** Stand-in for the WeChat SDK's BaseReq. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("_wxapi_command_type", getType());
		b.putString("_wxapi_basereq_transaction", transaction);
	}
}
