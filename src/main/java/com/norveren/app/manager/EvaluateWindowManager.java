/*
 * getInstance rebuilds the inflated view and popup whenever it is passed a Context other than the
 * one it holds, so the popup always belongs to the latest caller. showView shows it full screen
 * over that Context's decor view, so that Context must be an Activity. Each of the three choices
 * logs an event; the first two also store is_evaluate as true, then either show a toast or open
 * the feedback screen. Every choice ends in removeView, which dismisses the popup and then
 * notifies the layer-dismiss listener.
 */
package com.norveren.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.listener.OnLayerDismissListener;
import com.norveren.app.settings.UserFeedbackActivity;
import com.norveren.app.utils.AutopiaPreferences;

/**
 * Rating prompt popup with three choices. It is a lazy, unsynchronized singleton that keeps the
 * latest Context it was given.
 */
public class EvaluateWindowManager {

    private static EvaluateWindowManager mEvaluateManager;

    private Context mContext;
    private PopupWindow mPopupWindow;
    private LayoutInflater inflater;
    private View mView;

    /**
     * Set true by showView. Nothing in this class sets it false, so isShowed reports whether
     * showView has run on this instance.
     */
    private boolean isShow;

    private OnLayerDismissListener layerDismissListener;

    public static EvaluateWindowManager getInstance(Context context) {

        // The check compares references, so a different Context object triggers init, which
        // replaces mView and mPopupWindow. The listener and isShow are kept.
        if (mEvaluateManager == null)
            mEvaluateManager = new EvaluateWindowManager(context);
        else if (mEvaluateManager.mContext != context)
            mEvaluateManager.init(context);

        return mEvaluateManager;
    }

    private EvaluateWindowManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        inflater = LayoutInflater.from(mContext);
        mView = inflater.inflate(R.layout.evaluate_view, null);

        // MATCH_PARENT on both sides makes the popup cover the whole window.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView urgeView = (TextView) mView.findViewById(R.id.evaluate_urge_view);
        TextView feedbackView = (TextView) mView.findViewById(R.id.evaluate_feedback_view);
        TextView laterView = (TextView) mView.findViewById(R.id.evaluate_later_view);

        urgeView.setOnClickListener(new EventOnclick());
        feedbackView.setOnClickListener(new EventOnclick());
        laterView.setOnClickListener(new EventOnclick());

        // The popup is focusable and ignores outside touches, so it closes only through one of its
        // three choices or the back key.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showView() {

        // Guards against a null popup by rebuilding it from the held Context.
        if (mPopupWindow == null)
            init(mContext);

        isShow = true;

        UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_pingjia_show);

        mPopupWindow.update();
        // The cast requires mContext to be an Activity. The popup is centred on its decor view.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShowed() {
        return isShow;
    }

    public void removeView() {

        // Dismisses first, then calls the listener, which stays set across init.
        mPopupWindow.dismiss();

        if (layerDismissListener != null)
            layerDismissListener.onLayerDismiss();

    }

    public void setLayerDismissListener(OnLayerDismissListener layerDismissListener) {
        this.layerDismissListener = layerDismissListener;
    }

    class EventOnclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.evaluate_urge_view:
                    UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_pingjia_good);
                    AutopiaPreferences.setValue(mContext, "is_evaluate", true);
                    ToastUtil.showToast(mContext, cydelor.group.R.string.evaluate_popu_urge_reply, 3000);
                    break;

                case R.id.evaluate_feedback_view:

                    UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_pingjia_bad);
                    AutopiaPreferences.setValue(mContext, "is_evaluate", true);
                    Intent intent = new Intent(mContext, UserFeedbackActivity.class);
                    mContext.startActivity(intent);
                    break;

                case R.id.evaluate_later_view:
                    // The later choice only logs an event and leaves is_evaluate untouched.
                    UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_pingjia_next);

                    break;
            }

            removeView();
        }
    };
}
