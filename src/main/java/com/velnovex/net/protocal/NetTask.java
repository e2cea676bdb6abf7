/*
 * Background task that runs one request through NetManager.requestSync and reports the outcome to
 * a RespListener in onPostExecute. A failed handshake is retried anonymously. Other requests
 * answered with 403 or 408 trigger one renewed handshake, and when that succeeds the original
 * request is sent again as a new task.
 */
package com.velnovex.net.protocal;

import com.velnovex.net.asynctask.CTBAsyncTask;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.HandShake;

public class NetTask<T extends BaseData> extends CTBAsyncTask<T, Integer, T> {

    private RespListener listener;
    private T data;
    private HandShake hs;
    private boolean needReRequest;
    /**
     * Static, so it is shared by all tasks: while one task renews the handshake, the others return
     * their 403 or 408 reply unchanged.
     */
    private static volatile boolean handShaking = false;

    public NetTask(RespListener listener) {
        this.listener = listener;
    }

    protected T doInBackground(T... params) {
        data = params[0];
        T response = NetManager.getInstance().requestSync(data);
        if (response instanceof HandShake) {
            // A non-200 handshake reply is retried with uid and token cleared, and that reply
            // replaces the first.
            if (response != null && !"200".equals(response.getRet())) {
                NetManager.getInstance().clearHandShakeArgs();
                HandShake hsReq = NetManager.getInstance().getHandShake();
                return (T) NetManager.getInstance().requestSync(hsReq);
            }
        } else if (response != null && ("403".equals(response.getRet()) || "408".equals(response.getRet()))) {
            if (!handShaking) {
                handShaking = true;
                hs = NetManager.getInstance().reHandshake();
                if (hs != null && "200".equals(hs.getRet())) {
                    // Set only when the renewed handshake returns 200; otherwise the original 403
                    // or 408 reply goes to the normal failure path.
                    needReRequest = true;
                }
                handShaking = false;
            }
        }
        return response;
    }

    protected void onPostExecute(T result) {
        if (listener != null) {
            // When a re-request is due, the listener hears nothing about the first reply; the
            // handshake listener gets the new handshake first.
            if (needReRequest) {
                if (hs != null && "200".equals(hs.getRet())) {
                    RespListener hsListener = NetManager.getInstance().getHandshakelistener();
                    if (hsListener != null) {
                        hsListener.onSuccess(hs);
                    }
                    NetManager.getInstance().requestByTask(data, listener);
                }
            } else if (result == null) {
                listener.onNetError(data);
            } else if ("200".equals(result.getRet())) {
                listener.onSuccess(result);
            } else {
                // Returning true resends the same data as a new task with the same listener, and
                // the number of resends is not limited.
                boolean retry = listener.onFailed(result);
                if (retry)
                    NetManager.getInstance().requestByTask(data, listener);
            }
        }
    }
}
