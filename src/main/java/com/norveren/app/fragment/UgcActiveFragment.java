/*
 * Shows a side-menu dialog that promotes a user-content page. Creating it logs an analytics event
 * and sets "is_show_ugc" to true in AutopiaPreferences before any view exists. Five views get
 * click handlers. rl_ugc, the report button and the close icon log a close event. fl_ugc and the
 * go-to icon log a detail event and open AreaWebViewActivity with the URL from
 * AutopiaPreferences.getUgcUrl under "load_url". Every tap then dismisses the dialog.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cydelor.group.AreaWebViewActivity;

import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.utils.AutopiaPreferences;

public class UgcActiveFragment extends DialogFragment implements View.OnClickListener{

	private View mView;
    private Activity parentActivity;
    private View rl_ugc,fl_ugc,ugc_imagebutton_report,imageview_close_ugc,imageview_goto_ugc;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_sheet_dialog_ctbshare);
        UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_activt_ugc_clk);
        // Set when the dialog is created, not when the page is opened, so just showing the menu
        // marks the key; ActiveGuideFragment sets the same key only when its picture is tapped.
        AutopiaPreferences.setValue(parentActivity, "is_show_ugc", true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ugc_active_menu_right, container, false);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // An exception from the superclass call is swallowed so the five click handlers are still
        // bound.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }
        rl_ugc = mView.findViewById(R.id.rl_ugc);
        fl_ugc = mView.findViewById(R.id.fl_ugc);
        ugc_imagebutton_report = mView.findViewById(R.id.ugc_imagebutton_report);
        imageview_close_ugc = mView.findViewById(R.id.imageview_close_ugc);
        imageview_goto_ugc = mView.findViewById(R.id.imageview_goto_ugc);
        rl_ugc.setOnClickListener(this);
        fl_ugc.setOnClickListener(this);
        ugc_imagebutton_report.setOnClickListener(this);
        imageview_close_ugc.setOnClickListener(this);
        imageview_goto_ugc.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.rl_ugc:
        case R.id.ugc_imagebutton_report:
        case R.id.imageview_close_ugc:
            UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_activt_ugc_close);
            break;
        case R.id.fl_ugc:
        case R.id.imageview_goto_ugc:
        {
            UMengClickAgent.onEvent(parentActivity, cydelor.group.R.string.umeng_key_activt_ugc_dtl);
            Intent intentLogin = new Intent().setClass(parentActivity, AreaWebViewActivity.class);
            // The URL is read at tap time, so it is whatever value is stored when the user taps.
            intentLogin.putExtra("load_url", AutopiaPreferences.getUgcUrl(parentActivity));
            startActivity(intentLogin);
        }
            break;
        }
        dismiss();
    }
    
    
}
