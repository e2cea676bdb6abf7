/*
 * Lets the user pick one of three navigation voice modes, held as 0, 1 or 2 in the static
 * MapConfigs.NAVI_PLAY_VOICE_TYPE. Each row click logs an analytics event, writes the mode, sets
 * CTBNaviFragment's client-voice flag and its guide and all-voice switches, then redraws the check
 * marks through changeState. The screen starts from whatever mode the static holds, and this
 * activity writes the choice only to that static field.
 */
package com.norveren.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/**
 * 开关声音设置
 *
 */
public class SoundSwitchSettingsActivity extends CTBActivity implements View.OnClickListener {
    
    /**
     * Clickable rows, one per voice mode.
     */
    private RelativeLayout rl_gpslog, rl_moninavi, rl_innet_route;
    /**
     * Check-mark images despite the rb_ prefix; changeState shows at most one of them.
     */
    private ImageView rb_gpslog, rb_moninavi, rb_innet_route;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sound_switch_setting);
        setUpRootLayout();
    }

    private void setUpRootLayout() {
        setUpTitleBar();
        setUpView();
    }
    
    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_left.setOnClickListener(this);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(cydelor.group.R.string.setting_sound_switch);
    }
    private void setUpView() {
        //开关声音设置
        rl_gpslog = (RelativeLayout) this.findViewById(R.id.rl_gpslog);
        rb_gpslog = (ImageView) this.findViewById(R.id.rb_gpslog);
        
        rl_moninavi = (RelativeLayout) this.findViewById(R.id.rl_moninavi);
        rb_moninavi = (ImageView) this.findViewById(R.id.rb_moninavi);
        
        rl_innet_route = (RelativeLayout) this.findViewById(R.id.rl_innet_route);
        rb_innet_route = (ImageView) this.findViewById(R.id.rb_innet_route);
        
        rl_gpslog.setOnClickListener(this);
        rl_moninavi.setOnClickListener(this);
        rl_innet_route.setOnClickListener(this);
        
        // Marks the current mode once at creation; onResume does not refresh it.
        changeState( MapConfigs.NAVI_PLAY_VOICE_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.rl_gpslog:
            UMengClickAgent.onEvent(SoundSwitchSettingsActivity.this, cydelor.group.R.string.umeng_key_Set_Voice_Close);
            // Mode 2 turns both guide voice and all voice off and clears isPlayClientVoice.
            MapConfigs.NAVI_PLAY_VOICE_TYPE = 2;
            CTBNaviFragment.isPlayClientVoice = false;
            CTBNaviFragment.getInstance().enableGuideVoice(false);
            CTBNaviFragment.getInstance().enableAllVoice(false);
            changeState( MapConfigs.NAVI_PLAY_VOICE_TYPE);
            break;
        case R.id.rl_moninavi:
            UMengClickAgent.onEvent(SoundSwitchSettingsActivity.this, cydelor.group.R.string.umeng_key_Set_Voice_Open);
            // Mode 0 turns both voice switches on and is the only mode that sets
            // isPlayClientVoice.
            MapConfigs.NAVI_PLAY_VOICE_TYPE = 0;
            CTBNaviFragment.isPlayClientVoice = true;
            CTBNaviFragment.getInstance().enableGuideVoice(true);
            CTBNaviFragment.getInstance().enableAllVoice(true);
            changeState( MapConfigs.NAVI_PLAY_VOICE_TYPE);
            break;
        case R.id.rl_innet_route:
            UMengClickAgent.onEvent(SoundSwitchSettingsActivity.this, cydelor.group.R.string.umeng_key_Set_Voice_traffic);
            // Mode 1 keeps all voice on but turns guide voice off.
            MapConfigs.NAVI_PLAY_VOICE_TYPE = 1;
            CTBNaviFragment.isPlayClientVoice = false;
            CTBNaviFragment.getInstance().enableGuideVoice(false);
            CTBNaviFragment.getInstance().enableAllVoice(true);
            changeState( MapConfigs.NAVI_PLAY_VOICE_TYPE);
            break;
            
        // The title bar's back button shares this listener and is handled the same way as on the
        // settings screen.
        case R.id.imagebutton_left:
            TitleBarUtils.leftEvent(SoundSwitchSettingsActivity.this);
            break;
        }
    }
    
    // 0: monitor navi, 1: in-net route, 2: gps log
    private void changeState(int state){
        // Hides all three first so only the selected mark remains; a state outside 0 to 2 leaves
        // none shown.
        rb_gpslog.setVisibility(View.GONE);
        rb_moninavi.setVisibility(View.GONE);
        rb_innet_route.setVisibility(View.GONE);
        
        switch(state){
        case 2:
            rb_gpslog.setVisibility(View.VISIBLE);
            break;
        case 0:
            rb_moninavi.setVisibility(View.VISIBLE);
            break;
        case 1:
            rb_innet_route.setVisibility(View.VISIBLE);
            break;
        }
    }
}
