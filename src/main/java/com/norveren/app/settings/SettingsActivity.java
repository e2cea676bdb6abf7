/*
 * Shows the app's settings screen: eight on/off rows backed by stored preferences, links to
 * sub-screens, and a logout button. A tap on a row reads the stored flag and sets its ToggleButton
 * to the opposite value. The toggle's change callback then swaps that row's on/off icon pair, logs
 * an open or close analytics event, runs any side effect such as the app's screenOpen/screenClose,
 * and writes the new flag back. onResume reloads every flag into the toggles each time the screen
 * returns. Logout either diverts to a set-password screen or sends a logout request whose
 * callbacks, on this same activity, close the progress dialog and reset the session.
 */
package com.norveren.app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cydelor.group.DrivingRecordSetActivity;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.SetPhonePasswordActivity;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingData;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.CTBApplication;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.UserLogout;

/**
 * 设置页面
 */
public class SettingsActivity extends CTBActivity implements RespListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * One ToggleButton per stored flag; their checked state is the only input to onCheckedChanged,
     * which is where each flag is persisted.
     */
    private ToggleButton rb_forbid_lock_screen, rb_speed_hand, rb_share_report_item, rb_vms_hand, rb_etc_dog, rb_voice_control, rb_park_lot, rb_driving_recorder;
    private Button bt_logout;
    /**
     * Paired icons per flag; onCheckedChanged keeps one of each pair visible, the _on image when
     * the toggle is checked and the _off image otherwise.
     */
    private ImageView iv_lock_screen_on, iv_lock_screen_off, iv_speed_hand_on, iv_speed_hand_off, iv_share_report_on, iv_share_report_off, iv_vms_hand_on,
            iv_vms_hand_off, iv_etc_dog_off, iv_etc_dog_on, iv_voice_control_off, iv_voice_control_on, iv_park_lot_on, iv_park_lot_off, iv_driving_recorder_off,
            iv_driving_recorder_on;
    /**
     * Tappable rows; clicking one flips its toggle by way of the stored value rather than by
     * toggling the view directly.
     */
    private RelativeLayout rl_forbid_auto_lock, rl_speed_hand, rl_share_report_item,
            rl_vms_hand, rl_etc_dog_item, rl_voice_control, rl_park_lot, rl_driving_recorder, rl_driving_recorder_item;
    /**
     * Row for a parameters screen; setUpView hides it but still wires it to onClick.
     */
    private RelativeLayout rl_modify_params_item;
    private RelativeLayout rl_sound_switch_item;
    /**
     * Created lazily by showProgressDialog and cleared by destroyProgressDialog, so each logout
     * attempt after a response gets a fresh dialog.
     */
    private ProgressDialogUtils progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        setUpRootLayout();
    }

    private void setUpRootLayout() {
        setUpTitleBar();
        setUpView();
    }

    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        // Only the left (back) button of the shared title bar is used on this screen.
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_left.setOnClickListener(this);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(cydelor.group.R.string.title_activity_setting);
    }

    private void setUpView() {
        rl_forbid_auto_lock = (RelativeLayout) findViewById(R.id.rl_forbid_auto_lock);
        rb_forbid_lock_screen = (ToggleButton) findViewById(R.id.rb_forbid_lock_screen);
        iv_lock_screen_off = (ImageView) findViewById(R.id.iv_lock_screen_off);
        iv_lock_screen_on = (ImageView) findViewById(R.id.iv_lock_screen_on);

        rl_vms_hand = (RelativeLayout) findViewById(R.id.rl_vms_hand);
        rb_vms_hand = (ToggleButton) findViewById(R.id.rb_vms_hand);
        iv_vms_hand_off = (ImageView) findViewById(R.id.iv_vms_hand_off);
        iv_vms_hand_on = (ImageView) findViewById(R.id.iv_vms_hand_on);

        rl_speed_hand = (RelativeLayout) findViewById(R.id.rl_speed_hand);
        rb_speed_hand = (ToggleButton) findViewById(R.id.rb_speed_hand);
        iv_speed_hand_off = (ImageView) findViewById(R.id.iv_speed_hand_off);
        iv_speed_hand_on = (ImageView) findViewById(R.id.iv_speed_hand_on);

        rl_share_report_item = (RelativeLayout) findViewById(R.id.rl_share_report_item);
        rb_share_report_item = (ToggleButton) findViewById(R.id.rb_share_report_item);
        iv_share_report_off = (ImageView) findViewById(R.id.iv_share_report_off);
        iv_share_report_on = (ImageView) findViewById(R.id.iv_share_report_on);

        rl_etc_dog_item = (RelativeLayout) findViewById(R.id.rl_etc_dog_item);
        rb_etc_dog = (ToggleButton) findViewById(R.id.rb_etc_dog);
        iv_etc_dog_off = (ImageView) findViewById(R.id.iv_etc_dog_off);
        iv_etc_dog_on = (ImageView) findViewById(R.id.iv_etc_dog_on);

        rl_voice_control = (RelativeLayout) findViewById(R.id.rl_voice_control);
        rb_voice_control = (ToggleButton) findViewById(R.id.rb_voice_control);
        iv_voice_control_off = (ImageView) findViewById(R.id.iv_voice_control_off);
        iv_voice_control_on = (ImageView) findViewById(R.id.iv_voice_control_on);

        rl_park_lot = (RelativeLayout) findViewById(R.id.rl_park_lot);
        rb_park_lot = (ToggleButton) findViewById(R.id.rb_park_lot);
        iv_park_lot_off = (ImageView) findViewById(R.id.iv_park_lot_off);
        iv_park_lot_on = (ImageView) findViewById(R.id.iv_park_lot_on);

        rl_driving_recorder = (RelativeLayout) findViewById(R.id.rl_driving_recorder);
        rb_driving_recorder = (ToggleButton) findViewById(R.id.rb_driving_recorder);
        iv_driving_recorder_off = (ImageView) findViewById(R.id.iv_driving_recorder_off);
        iv_driving_recorder_on = (ImageView) findViewById(R.id.iv_driving_recorder_on);

        rl_sound_switch_item = (RelativeLayout) this.findViewById(R.id.rl_sound_switch_item);

        rl_driving_recorder_item = (RelativeLayout) findViewById(R.id.rl_driving_recorder_item);

        rl_modify_params_item = (RelativeLayout) this.findViewById(R.id.rl_modify_params_item);
        rl_modify_params_item.setVisibility(View.GONE);
        bt_logout = (Button) findViewById(R.id.bt_logout);

        rl_forbid_auto_lock.setOnClickListener(this);
        rl_vms_hand.setOnClickListener(this);
        rl_speed_hand.setOnClickListener(this);
        rl_share_report_item.setOnClickListener(this);
        rl_etc_dog_item.setOnClickListener(this);
        rl_voice_control.setOnClickListener(this);
        rl_park_lot.setOnClickListener(this);
        rl_driving_recorder.setOnClickListener(this);

        rl_driving_recorder_item.setOnClickListener(this);
        rl_sound_switch_item.setOnClickListener(this);
        rl_modify_params_item.setOnClickListener(this);
        bt_logout.setOnClickListener(this);

        // Listeners are attached here, but checked states are only loaded in onResume, so the
        // first setChecked calls there already go through onCheckedChanged.
        rb_forbid_lock_screen.setOnCheckedChangeListener(this);
        rb_speed_hand.setOnCheckedChangeListener(this);
        rb_share_report_item.setOnCheckedChangeListener(this);
        rb_vms_hand.setOnCheckedChangeListener(this);
        rb_etc_dog.setOnCheckedChangeListener(this);
        rb_voice_control.setOnCheckedChangeListener(this);
        rb_park_lot.setOnCheckedChangeListener(this);
        rb_driving_recorder.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isLogin is inherited from CTBActivity; the logout button is offered only while a user is
        // signed in, and this is rechecked on every resume.
        if (isLogin()) {
            bt_logout.setVisibility(View.VISIBLE);
        } else {
            bt_logout.setVisibility(View.GONE);
        }

        // CompoundButton.setChecked calls the listener only when the state actually changes. So
        // each toggle whose stored flag differs from its current state runs onCheckedChanged here,
        // which also logs an analytics event and rewrites the same value. Toggles that already
        // match keep their icons as they are.
        SettingData setingData = SettingPreferences.getSettingData(this);
        rb_forbid_lock_screen.setChecked(setingData.lockScreen);
        rb_speed_hand.setChecked(setingData.speedHand);
        rb_share_report_item.setChecked(setingData.shareReport);
        rb_vms_hand.setChecked(setingData.vmsBoard);
        rb_voice_control.setChecked(setingData.voiceControll);
        rb_park_lot.setChecked(setingData.parkingRecommended);
        rb_driving_recorder.setChecked(setingData.drivingRecorder);
        rb_etc_dog.setChecked(setingData.etcDog);
    }

    @Override
    public void onClick(View v) {
        // The back button is handled before the switch because it is not one of the rows.
        if (v.getId() == R.id.imagebutton_left) {
            TitleBarUtils.leftEvent(this);
        } else {
            // Rows that open another screen set mIm, which is started after the switch; toggle
            // rows leave it null.
            Intent mIm = null;
            String key;
            boolean value;
            switch (v.getId()) {
                case R.id.rl_forbid_auto_lock:
                    key = "lock_screen";
                    // Reads the flag with a default of true when unset, then sets the toggle to
                    // its inverse. For example, stored true gives setChecked(false);
                    // onCheckedChanged then shows the off icon, calls screenClose, logs the close
                    // event and stores false, so the next tap reads false and turns it back on.
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_forbid_lock_screen.setChecked(!value);
                    break;
                case R.id.rl_sound_switch_item:
                    mIm = new Intent(this, SoundSwitchSettingsActivity.class);
                    break;
                case R.id.rl_driving_recorder:
                    key = "driving_recorder";
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_driving_recorder.setChecked(!value);
                    break;
                case R.id.rl_driving_recorder_item:
                    UMengClickAgent.onEvent(SettingsActivity.this, R.string.umeng_key_myauto_viedo_set);
                    UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_Set_DrivingRecorder_Parameter);
                    // This row starts its activity directly instead of through mIm, after logging
                    // two analytics events.
                    Intent intent = new Intent(this, DrivingRecordSetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_etc_dog_item:
                    key = "etc_dog";
                    // Unlike most flags here, etc_dog and speed_hand default to false when unset,
                    // so the first tap with no stored value turns them on.
                    value = SettingPreferences.getSettingValue(this, key, false);
                    rb_etc_dog.setChecked(!value);
                    break;
                case R.id.rl_park_lot:
                    key = "parking_recommended";
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_park_lot.setChecked(!value);
                    break;
                case R.id.rl_speed_hand:
                    key = "speed_hand";
                    value = SettingPreferences.getSettingValue(this, key, false);
                    rb_speed_hand.setChecked(!value);
                    break;
                case R.id.rl_vms_hand:
                    key = "vms_board";
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_vms_hand.setChecked(!value);
                    break;
                case R.id.rl_voice_control:
                    key = "voice_controll";
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_voice_control.setChecked(!value);
                    break;
                case R.id.rl_share_report_item:
                    key = "share_report";
                    value = SettingPreferences.getSettingValue(this, key, true);
                    rb_share_report_item.setChecked(!value);
                    break;
                case R.id.rl_modify_params_item:
                    UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_main_set_about);
                    mIm = new Intent(this, ModifyParamsSettingsActivity.class);
                    break;
                case R.id.bt_logout:
                    UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_logout);

                    logOut();
                    break;
            }
            if (mIm != null) {
                startActivity(mIm);
            }
        }
    }

    /**
     * Central handler for all eight toggles, reached both from row taps and from setChecked in
     * onResume. Each case picks the preference key and the analytics string ids for opening and
     * closing, and updates the icon pair; the shared tail then logs one event and persists the
     * value. A button id not listed leaves key null and both ids at -1, so nothing is logged or
     * stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = null;
        int openRes = -1;
        int closeRes = -1;
        switch (buttonView.getId()) {
            case R.id.rb_forbid_lock_screen:
                openRes = cydelor.group.R.string.umeng_key_Set_ScreenLight_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_ScreenLight_Close;

                // This event is logged on every change of this toggle, in addition to the open or
                // close event below.
                UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_main_set_lock);

                key = "lock_screen";
                iv_lock_screen_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_lock_screen_on.setVisibility(computeViewVisibleState(isChecked));
                // The lock-screen flag also drives CTBApplication directly, so the change takes
                // effect as soon as the toggle moves.
                if (isChecked) {
                    CTBApplication.getInstance().screenOpen();
                } else {
                    CTBApplication.getInstance().screenClose();
                }
                break;
            case R.id.rb_speed_hand:
                openRes = cydelor.group.R.string.umeng_key_Set_Dashboard_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_Dashboard_Close;
                UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_main_set_dashb);

                key = "speed_hand";
                iv_speed_hand_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_speed_hand_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_share_report_item:
                openRes = cydelor.group.R.string.umeng_key_Set_Share_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_Share_Close;
                UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_set_share_close);

                key = "share_report";
                iv_share_report_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_share_report_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_vms_hand:
                openRes = cydelor.group.R.string.umeng_key_Set_TrafficPad_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_TrafficPad_Close;
                key = "vms_board";
                // The extra vms event is logged only when the toggle is switched off.
                if (!isChecked) {
                    UMengClickAgent.onEvent(SettingsActivity.this, cydelor.group.R.string.umeng_key_vms_setoff);
                }
                iv_vms_hand_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_vms_hand_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_etc_dog:
                openRes = cydelor.group.R.string.umeng_key_Set_Roadcamera_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_Roadcamera_Close;
                key = "etc_dog";
                iv_etc_dog_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_etc_dog_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_voice_control:
                openRes = cydelor.group.R.string.umeng_key_Set_Voicewake_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_Voicewake_Close;
                key = "voice_controll";
                // This key is written before the offline speech engine is started or stopped, and
                // written again by the shared code at the end of the method.
                SettingPreferences.setSettingValue(this, key, isChecked);
                if (isChecked) {
                    MapVoiceController.getInstance().initOfflineSpeech(null);
                } else {
                    MapVoiceController.getInstance().stopOfflineSpeech();
                }
                iv_voice_control_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_voice_control_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_park_lot:
                openRes = cydelor.group.R.string.umeng_key_Set_CarPack_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_CarPack_Close;
                key = "parking_recommended";
                iv_park_lot_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_park_lot_on.setVisibility(computeViewVisibleState(isChecked));
                break;
            case R.id.rb_driving_recorder:
                openRes = cydelor.group.R.string.umeng_key_Set_DrivingRecorder_Open;
                closeRes = cydelor.group.R.string.umeng_key_Set_DrivingRecorder_Close;

                key = "driving_recorder";
                iv_driving_recorder_off.setVisibility(computeViewVisibleState(!isChecked));
                iv_driving_recorder_on.setVisibility(computeViewVisibleState(isChecked));
                break;
        }
        // One of the two ids is logged, chosen by the new state; -1 means the case set none.
        if (isChecked) {
            if (openRes != -1) {
                UMengClickAgent.onEvent(this, openRes);
            }
        } else {
            if (closeRes != -1) {
                UMengClickAgent.onEvent(this, closeRes);
            }
        }
        // Persisting last keeps the stored flag equal to the toggle after any change, which the
        // row-tap logic in onClick depends on when it reads the flag to pick the next state.
        if (key != null) {
            SettingPreferences.setSettingValue(this, key, isChecked);
        }
    }

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden icon takes no space in its row.
     */
    private int computeViewVisibleState(boolean isChecked) {
        return isChecked ? View.VISIBLE : View.GONE;
    }

    /**
     * A current user with loginType 3 and has_password 0 is sent to SetPhonePasswordActivity with
     * the exit_set_passwd flag and phone number, and no logout request is made. Anyone else,
     * including a null current user, gets the progress dialog and a UserLogout request whose
     * result comes back to onSuccess, onNetError or onFailed on this activity.
     */
    private void logOut() {
        CurrentUserData userdata = getCurrentUser();
        if (userdata != null && userdata.loginType == 3 && userdata.has_password == 0) {
            Intent intentPasswd = new Intent(this, SetPhonePasswordActivity.class);
            intentPasswd.putExtra("exit_set_passwd", true);
            intentPasswd.putExtra("phone", userdata.phoneNum);
            startActivity(intentPasswd);
        } else {
            showProgressDialog();
            UserLogout logout = new UserLogout();
            NetManager.getInstance().requestByTask(logout, this);
        }
    }

    private void showProgressDialog() {
        // Reuses the existing dialog if one is still held from a previous call; the cancel
        // listener does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(this, getString(cydelor.group.R.string.setting_logout), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        progressDialog.show();
    }

    private void destroyProgressDialog() {
        // Dismissing and nulling lets every response path call this without checking whether a
        // dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Acts only on a UserLogout response. It hides the logout button, clears the current user's
     * properties and account bind info, switches the session to the new_user_id returned by the
     * server and requests that user's info. It then broadcasts the cn.velnovex.edog.Logout action
     * for other receivers, opens LoginActivity with show_autopia set, and finishes this screen.
     */
    @Override
    public void onSuccess(BaseData data) {
        destroyProgressDialog();
        if (data instanceof UserLogout) {
            UserLogout logout = (UserLogout) data;
            bt_logout.setVisibility(View.GONE);
            getCurrentUser().clearAllProperties();
            AccountUtil.getInstance().clearBindInfo(this);
            CurrentUserData.getInstance().uid = logout.new_user_id;
            requestCurrentUserInfo(logout.new_user_id, null);

            Intent mIntent = new Intent("cn.velnovex.edog.Logout");
            sendBroadcast(mIntent);

            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("show_autopia", true);
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Uses the response's message when present and falls back to the generic network-error string
     * when it is null or empty, since TextUtils.isEmpty covers both.
     */
    @Override
    public void onNetError(BaseData data) {
        destroyProgressDialog();
        String msg = data.getMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.request_net_err);
        }
        ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public boolean onFailed(BaseData data) {
        destroyProgressDialog();
        // Return code "408" gets a fixed logout-failure message; any other code shows the server's
        // message as is.
        if (data.getRet().equals("408")) {
            ToastUtil.showToast(this, R.string.logout_message_fault, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToast(this, data.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }
}
