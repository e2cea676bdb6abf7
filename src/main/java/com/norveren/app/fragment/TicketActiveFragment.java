/*
 * Shows one of two result dialogs, chosen by type. TYPE_GET_TICKET shows the award title, picture
 * and message with the ll_ticket buttons, and TYPE_NO_TICKET shows the no-award versions with
 * ll_noticket. The caller sets the type through setType before showing. onSaveInstanceState stores
 * it under "type" and onCreate reads it back. onActivityCreated fills the views and logs an
 * analytics event for the chosen case. Any button dismisses the dialog, and btn_get_ticket first
 * logs an event and opens NoticeActivity.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.message.NoticeActivity;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class TicketActiveFragment extends DialogFragment implements View.OnClickListener{

	private View mView;
    private Activity parentActivity;
    private View ll_ticket,ll_noticket;
    private TextView tv_ticket_title,tv_ticket_message;
    private ImageView iv_ticket_pic;
    private Button btn_know_ticket,btn_get_ticket,btn_know_noticket;
    /**
     * A plain field, not stored in the arguments. A recreated fragment restores it from the
     * saved instance state.
     */
    private int type;
    
    public int getType() {
        return type;
    }

    /**
     * Must be called before the view is set up, since onActivityCreated reads the type once; a
     * later change doesn't update the shown views.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0x10 is 16 and 0x11 is 17. Any other value, including 0 for a type never set, matches
     * neither branch, so the layout stays as inflated and no event is logged.
     */
    public static final int TYPE_GET_TICKET = 0x10;
    public static final int TYPE_NO_TICKET = 0x11;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The field's current value is the default, so a bundle without the key keeps whatever
            // setType stored.
            type = savedInstanceState.getInt("type", type);
        }
        setStyle(STYLE_NORMAL, R.style.Theme_Frament_scale_style);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(cn.velnovex.edog.R.layout.fragment_ticket_active_layout, container, false);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }
        tv_ticket_title = (TextView)mView.findViewById(cn.velnovex.edog.R.id.tv_ticket_title);
        iv_ticket_pic = (ImageView)mView.findViewById(cn.velnovex.edog.R.id.iv_ticket_pic);
        tv_ticket_message = (TextView)mView.findViewById(cn.velnovex.edog.R.id.tv_ticket_message);
        ll_ticket = mView.findViewById(cn.velnovex.edog.R.id.ll_ticket);
        ll_noticket = mView.findViewById(cn.velnovex.edog.R.id.ll_noticket);
        btn_know_ticket = (Button)mView.findViewById(cn.velnovex.edog.R.id.btn_know_ticket);
        btn_get_ticket = (Button)mView.findViewById(cn.velnovex.edog.R.id.btn_get_ticket);
        btn_know_noticket = (Button)mView.findViewById(cn.velnovex.edog.R.id.btn_know_noticket);
        btn_know_ticket.setOnClickListener(this);
        btn_get_ticket.setOnClickListener(this);
        btn_know_noticket.setOnClickListener(this);
        // The two branches set opposite visibilities, so only one button group shows at a time.
        if(type==TYPE_GET_TICKET)
        {
            UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_picket_win_apr);
            tv_ticket_title.setText(getString(R.string.tv_get_ticket_title));
            iv_ticket_pic.setBackgroundResource(R.drawable.icon_get_awards);
            tv_ticket_message.setText(R.string.tv_get_ticket_message);
            ll_ticket.setVisibility(View.VISIBLE);
            ll_noticket.setVisibility(View.GONE);
        }
        else if(type==TYPE_NO_TICKET)
        {
            UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_picket_less);
            tv_ticket_title.setText(getString(R.string.tv_no_ticket_title));
            iv_ticket_pic.setBackgroundResource(R.drawable.icon_no_awards);
            tv_ticket_message.setText(R.string.tv_no_ticket_message);
            ll_ticket.setVisibility(View.GONE);
            ll_noticket.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only btn_get_ticket has a case. btn_know_ticket and btn_know_noticket go straight to the
        // dismiss below.
        switch (id) {
        case cn.velnovex.edog.R.id.btn_get_ticket:
            UMengClickAgent.onEvent(parentActivity, R.string.umeng_key_mv_priz_get);
            Intent intentLogin = new Intent().setClass(parentActivity, NoticeActivity.class);
            startActivity(intentLogin);

            break;
        }
        dismiss();
    }

    
    
}
