/*
 * Shows the pingan_ad layout and, on creation, starts a named background thread running an
 * AdCodeRequest. The request is built from the device's line number, fixed year, month and day
 * strings and a fixed user name, and is handed this activity's Handler.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.velnovex.net.AdCodeRequest;

public class PingAnAdCalc extends Activity {

    private Runnable requestTask = null;
    private Handler handler = new Handler();

    private String year;
    private String month;
    private String day;
    private String userName;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("EDOG", "pingan ad calc");
        setContentView(R.layout.pingan_ad);

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // The number can be null or empty on some devices; it is logged and passed on without a
        // check.
        String phoneID = tm.getLine1Number();
        Log.d("EDOG", "phoneID: " + phoneID);

        this.year = "2010";
        this.month = "12";
        this.day = "6";
        this.userName = "李明";
        // 设置并启动查询线程
        this.requestTask = new AdCodeRequest(this.handler, phoneID,
                this.year, this.month, this.day, this.userName);
        // The thread is neither kept nor stopped in onDestroy, so it can keep running after the
        // activity closes.
        Thread requestCodesByCellNo = new Thread(null, this.requestTask,
                "requestCodesByMobileNo");
        requestCodesByCellNo.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
