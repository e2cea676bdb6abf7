/*
 * Schedules two parking reminders from a ParkingRecord's start time and planned duration. setData
 * first cancels any pending reminders on the shared Handler, then posts a warning 15 minutes
 * before the end and a time-up reminder at the end. Both reuse the one CustomDialog built by init,
 * changing its text and button label. The button dismisses the dialog and opens the parking
 * location screen only when its label is the one set by the time-up reminder.
 */
package com.norveren.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.app.parking.ParkingRecord;
import com.norveren.app.parking.ParkingToWhereActivity;
import cydelor.group.dialog.CustomDialog;

/**
 * Parking reminder dialogs scheduled from a ParkingRecord. It is a lazy, unsynchronized singleton
 * that keeps the latest Context it was given.
 */
public class ParkingWindowManager {

    private static ParkingWindowManager mEvaluateManager;

    private Context mContext;
    private CustomDialog mDialog;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_ok;
    /**
     * Both runnables are created once and kept across init, so removeCallbacks in setData matches
     * the same objects posted earlier.
     */
    private Runnable mTimeOverRunnable;
    private Runnable mTimeFiveRunnable;
    // shared so that reminders posted earlier can be cancelled
    private final Handler mHandler = new Handler();

    /**
     * A different Context rebuilds the dialog and its views but keeps the Handler and runnables.
     * Reminders already posted therefore still fire and show in the new dialog.
     */
    public static ParkingWindowManager getInstance(Context context) {

        if (mEvaluateManager == null)
            mEvaluateManager = new ParkingWindowManager(context);
        else if (mEvaluateManager.mContext != context)
            mEvaluateManager.init(context);

        return mEvaluateManager;
    }

    private ParkingWindowManager(Context context) {
        init(context);
    }

    /**
     * Does nothing while the held Activity is finishing. Otherwise the same dialog is dismissed,
     * its texts are replaced, and it is shown again.
     */
    private void showDialog(String msg, String okTxt) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;
        if (mDialog != null)
            mDialog.dismiss();

        tv_title.setText("车托帮提醒您");
        tv_content.setText(msg);
        btn_ok.setText(okTxt);
        mDialog.show();
    }

    private void init(Context context) {
        mContext = context;
        mDialog = new CustomDialog(mContext, R.layout.dialog_parking_info);
        tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("车托帮提醒您");
        tv_content = (TextView) mDialog.findViewById(cydelor.group.R.id.tv_content);
        btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new EventOnclick());

        if (mTimeOverRunnable == null)
            mTimeOverRunnable = new TimeOverRunnable();
        if (mTimeFiveRunnable == null)
            mTimeFiveRunnable = new TimeFiveRunnable();
    }

    /**
     * A null record only cancels pending reminders. For example, with a planned 1 h 30 min and 20
     * min already gone: total is 5,400,000 ms and diff is 1,200,000, so time is 4,200,000. The
     * warning runs after 3,300,000 ms (55 min) and the time-up after 4,200,000 ms (70 min). With 0
     * < time < 15 min only the time-up is posted, and with time <= 0 nothing is posted.
     */
    public void setData(ParkingRecord info) {
        mHandler.removeCallbacks(mTimeFiveRunnable);
        mHandler.removeCallbacks(mTimeOverRunnable);
        if (info != null) {

            long startTime = info.parkingStartTime;// 开始

            long nowTime = System.currentTimeMillis();// 结束

            long diff = nowTime - startTime;// 毫秒

            int hour = info.parkingHour;
            int minute = info.parkingMinute;

            long totalTime = hour * 60 * 60 * 1000 + minute * 60 * 1000;// 毫秒

            long time = totalTime - diff;

            if (time >= 15 * 60 * 1000) {
                mHandler.postDelayed(mTimeFiveRunnable, time - 15 * 60 * 1000);
            }
            if (time > 0) {
                mHandler.postDelayed(mTimeOverRunnable, time);
            }
        }
    }

    class EventOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    if (mDialog != null)
                        mDialog.dismiss();
                    // The action depends on the label, which the time-up reminder sets to its view
                    // text and the 15-minute warning sets to its confirm text.
                    if (btn_ok.getText().toString().equalsIgnoreCase("查看")) {
                        Intent intents = new Intent();
                        intents.setClass(mContext, ParkingToWhereActivity.class);
                        mContext.startActivity(intents);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class TimeOverRunnable implements Runnable {
        @Override
        public void run() {
            showDialog("您设定的停车时间到了", "查看");
        }
    }

    class TimeFiveRunnable implements Runnable {
        @Override
        public void run() {
            showDialog("距您设置的停车时间还有15分钟，可以准备取车啦!", "确定");
            btn_ok.setText("确定");
        }
    }
}
