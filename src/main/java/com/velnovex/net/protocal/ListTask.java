/*
 * Runs a batch of requests one after another on a background thread and hands the collected
 * responses to a listener on the UI thread.
 */
package com.velnovex.net.protocal;

import android.os.AsyncTask;

import com.velnovex.net.protocal.listener.ListRespListener;
import com.velnovex.net.protocal.listener.Result;
import com.velnovex.net.protocal.model.BaseData;

public class ListTask<T extends BaseData> extends
        AsyncTask<T, Integer, Result> {

    private ListRespListener lsListener;

    @Override
    protected Result doInBackground(T... params) {

        Result result = new Result();
        for (T param : params) {
            T resp = NetManager.getInstance().requestSync(param);

            if (resp != null) {
                // The request's _key is copied onto its response so each result can be matched to
                // its request. Null responses are skipped, so there may be fewer results than
                // requests.
                resp._key = param._key;

                result.add(resp);
            }
        }

        return result;
    }


    @Override
    protected void onPostExecute(Result result) {
        if (lsListener == null) {
            return;
        }
        if (result.getList() == null) {
            lsListener.onFailed();
        } else {
            lsListener.onSuccess(result);
        }
    }

}
