/*
 * Gives DataBaseHelper this activity as its context when created and implements RespListener with
 * callbacks that do nothing; onFailed always returns false.
 */
package com.velnovex.net.protocal;

import android.app.Activity;
import android.os.Bundle;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;

public class MainActivity extends Activity implements RespListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBaseHelper.setContext(this);
    }

    @Override
    public void onSuccess(BaseData resp) {

    }

    @Override
    public void onNetError(BaseData request) {


    }

    @Override
    public boolean onFailed(BaseData resp) {
        return false;
    }
}
