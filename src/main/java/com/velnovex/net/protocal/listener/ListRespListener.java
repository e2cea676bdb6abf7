/*
 * Callback pair for a list request: success receives a Result, failure receives nothing.
 */
package com.velnovex.net.protocal.listener;

public interface ListRespListener {
    public void onSuccess(Result data);

    public void onFailed();
}
