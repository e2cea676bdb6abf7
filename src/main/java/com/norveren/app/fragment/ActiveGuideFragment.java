/*
 * Shows a promotional popup dialog that closes itself after five seconds or when one of its views
 * is tapped. onCreate records the showing: an analytics event, a count stored under
 * "active_show_count" and the static AutopiaPreferences.showUgc flag. It then posts the timed
 * dismissal, which onDestroy cancels. The picture comes from setBitmap and is bound, together with
 * the click handlers, in onActivityCreated. Tapping the picture opens AreaWebViewActivity at the
 * URL from AutopiaPreferences.getUgcUrl, while the other views only log a close event. Each
 * dismissal tells the listener from setLayerDismissListener, if one is set.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cydelor.group.AreaWebViewActivity;
import cydelor.group.R;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.listener.OnLayerDismissListener;
import com.norveren.app.utils.AutopiaPreferences;

public class ActiveGuideFragment extends DialogFragment implements View.OnClickListener{

	private View mView;
    private Activity parentActivity;
    private View active_btn_close,rl_active,fl_active;
    private ImageView iv_active_pic;
    private OnLayerDismissListener layerDismissListener;
    /**
     * Read only in onActivityCreated, so setBitmap must come before the view is set up for the
     * picture to show; null keeps the layout's own image.
     */
    private Bitmap mBitmap;
    private Handler mDismissHandler;
    /**
     * Uses dismissAllowingStateLoss so the timed close doesn't throw if the activity has already
     * saved its state.
     */
    private Runnable mDismissRunnable;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Frament_scale_style);
        UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_activt_opera_pop);
        // Reads the stored count with a default of 0 and writes it back plus one, so the first
        // showing stores 1.
        int count = AutopiaPreferences.getValue(parentActivity, "active_show_count", 0);
        AutopiaPreferences.setValue(parentActivity, "active_show_count", count+1);
        AutopiaPreferences.showUgc = true;
        mDismissHandler = new Handler();
        mDismissRunnable = new Runnable() {
            
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };
        // Fires after 5 * 1000 = 5000 ms unless the popup is destroyed first.
        mDismissHandler.postDelayed(mDismissRunnable, 5*1000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback keeps the timed dismissal from running against a destroyed
        // fragment.
        if (mDismissHandler != null) {
            mDismissHandler.removeCallbacks(mDismissRunnable);
        }
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(cn.velnovex.edog.R.layout.fragment_active_layout, container, false);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // An exception from the superclass call is swallowed so the view lookups below still run.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }
        rl_active = mView.findViewById(cn.velnovex.edog.R.id.rl_active);
        fl_active = mView.findViewById(cn.velnovex.edog.R.id.fl_active);
        active_btn_close = mView.findViewById(cn.velnovex.edog.R.id.active_btn_close);
        iv_active_pic = (ImageView)mView.findViewById(cn.velnovex.edog.R.id.iv_active_pic);
        rl_active.setOnClickListener(this);
        fl_active.setOnClickListener(this);
        active_btn_close.setOnClickListener(this);
        iv_active_pic.setOnClickListener(this);
        if(mBitmap!=null){
        	iv_active_pic.setImageBitmap(mBitmap);
        }
        
    }
    
    public void  setLayerDismissListener(OnLayerDismissListener listener) {
        layerDismissListener = listener;
        
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (layerDismissListener != null) {
            layerDismissListener.onLayerDismiss();
        }
        super.onDismiss(dialog);
    }
    @Override
    public void onClick(View v) {
        // All four bound views end in the dismiss below. The picture also sets "is_show_ugc" to
        // true and opens the web page, and the other three log only a close event.
        int id = v.getId();
        switch (id) {
        case cn.velnovex.edog.R.id.rl_active:
        case cn.velnovex.edog.R.id.fl_active:
        case cn.velnovex.edog.R.id.active_btn_close:
            UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_activt_opera_popoff);
            break;
        case cn.velnovex.edog.R.id.iv_active_pic:
        {
            UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_activt_opera_popclk);
            AutopiaPreferences.setValue(parentActivity, "is_show_ugc", true);
            Intent intentLogin = new Intent().setClass(parentActivity, AreaWebViewActivity.class);
            intentLogin.putExtra("load_url", AutopiaPreferences.getUgcUrl(parentActivity));
            startActivity(intentLogin);
        }
            break;
        }
        dismiss();
    }
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

    
    
}
