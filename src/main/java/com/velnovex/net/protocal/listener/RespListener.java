/*
 * Callbacks for a request outcome; onFailed returns a boolean, unlike the other two.
 */
package com.velnovex.net.protocal.listener;

import com.velnovex.net.protocal.model.BaseData;

public interface RespListener{
    void onSuccess(BaseData data);
    boolean onFailed(BaseData data);
    void onNetError(BaseData data);
}
