/*
 * Manages the signed-in account, the linked social and phone accounts, and seven sharing switches
 * stored in AppSettings. onCreate binds every view and listener. Each onResume redraws the
 * switches and account rows from AccountUtils and, when signed in, starts a UserSettingsTask. A
 * tap on an account row either opens a confirm dialog with that provider's unbind callback, or
 * starts the provider's authorization activity with request codes 2 to 7. onActivityResult passes
 * the returned uid and token to ShareBindAccountTask, or to BindAccountTask for a signed-out Sina
 * or QQ authorization.
 */
package cn.velnovex.edog.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cydelor.group.sharelogin.AddPhoneNumberActivity;
import cn.velnovex.edog.account.GetDouBanUserInfo;
import cn.velnovex.edog.account.GetKaixinUserInfo;
import cn.velnovex.edog.account.GetRenRenUserInfo;
import cn.velnovex.edog.account.GetSinaUserInfo;
import cn.velnovex.edog.account.GetTencentUserInfo;
import cn.velnovex.edog.account.GetTencentWeiboUserInfo;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.ResetPasswdActivity;
import cn.velnovex.edog.request.AccountInfoTask;
import cn.velnovex.edog.request.BindAccountTask;
import cn.velnovex.edog.request.ShareBindAccountTask;
import cn.velnovex.edog.request.UserSettingsTask;
import cydelor.group.utils.AccountUtils;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.util.ConfirmDialog;

import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so a single onClick and a single onCheckedChanged
 * dispatch on view id for every button, row and toggle on the screen.
 */
public class AccountShareActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the uid from the latest successful authorization result; it starts empty and is
     * overwritten on each RESULT_OK in onActivityResult.
     */
    private String lastUid = "";
    /**
     * toggleN mirrors AppSettings toggle index N for N from 0 to 6; the widget state is written
     * back to AppSettings only through onCheckedChanged.
     */
    private ToggleButton toggle0, toggle1, toggle2, toggle3, toggle4, toggle5, toggle6;
    Button phoneButton, sinaButton, tencentWeiboButton, tencentButton, renrenButton,
            doubanButton, kaixinButton;
    private Button loginButton;
    /**
     * Keeps only the most recent unbind confirmation; every click on a bound row builds a new one
     * and replaces this reference, and onDestroy dismisses whichever one is held.
     */
    ConfirmDialog confirmDialog;
    /**
     * hintText only changes for login type 2, where it names the provider the user signed in with.
     */
    private TextView hintText, statusText;
    TextView sinaName, sinaIndicator, tencentWeiboName, tencentWeiboIndicator,
            tencentName, tencentIndicator, renrenName, renrenIndicator, doubanName,
            doubanIndicator, kaixinName, kaixinIndicator, phoneText, phoneIndicator,
            secondaryName;
    /**
     * primaryLayout is shown by default; refreshBindingText hides it and shows secondaryLayout
     * when the login type is 2.
     */
    RelativeLayout primaryLayout, secondaryLayout;
    /**
     * Clickable rows around each toggle; onClick turns a row tap into a setChecked call on the
     * matching toggle.
     */
    private RelativeLayout toggleRow0, toggleRow1, toggleRow2,
            toggleRow3, toggleRow4, toggleRow5, toggleRow6;
    /**
     * Last dialogs built by showAccountDialog and showShareDialog; each call creates a fresh
     * dialog and drops the old reference.
     */
    private SelectDialog accountDialog;
    private SettingDialog shareDialog;

    JSONObject userInfoJson;

    /**
     * 第三方账号绑定界面（子项：标记开关，登录）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById can only find views in the
        // inflated content.
        setContentLayout(R.layout.activity_account_share);
        setTitleText(getString(R.string.setting_atshare));

        // All fields are bound here, before onResume, which reads every one of them.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
        // Order matters: refreshToggleStates also runs refreshBoundNames, and refreshBindingText
        // runs afterwards so its login-specific labels, such as the self-unbind text on the phone,
        // Sina or QQ row, overwrite the generic bound labels.
        refreshToggleStates();
        refreshBindingText();
        // The server sync only runs for a signed-in user; a signed-out user sees the locally
        // stored state only.
        if (AccountUtils.isLoggedIn(context)) {
            syncAccountInfo();
        }
    }

    /**
     * UserSettingsCallback receives the result of this UserSettingsTask.
     */
    final void syncAccountInfo() {
        // A new task is built on every call, so each onResume while signed in starts a separate
        // request.
        new UserSettingsTask(new UserSettingsCallback(this)).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this activity from AppSettings while the page is not in the foreground.
        AppSettings.getInstance().removeListener(this);
        PageTracker.onPageEnd(this);
    }

    /**
     * 初始化toggle状态
     */
    private void refreshToggleStates() {
        // Account rows are redrawn before the toggles are set.
        refreshBoundNames();

        // setChecked fires onCheckedChanged only when the widget state differs from the stored
        // one, and that listener writes the same value back to AppSettings, so repeating this sync
        // on every resume leaves the settings unchanged.
        if (AppSettings.getInstance().isToggleOn(0)) {
            toggle0.setChecked(true);
        } else {
            toggle0.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(1)) {
            toggle1.setChecked(true);
        } else {
            toggle1.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(2)) {
            toggle2.setChecked(true);
        } else {
            toggle2.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(3)) {
            toggle3.setChecked(true);
        } else {
            toggle3.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(4)) {
            toggle4.setChecked(true);
        } else {
            toggle4.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(5)) {
            toggle5.setChecked(true);
        } else {
            toggle5.setChecked(false);
        }
        if (AppSettings.getInstance().isToggleOn(6)) {
            toggle6.setChecked(true);
        } else {
            toggle6.setChecked(false);
        }

    }

    /**
     * 初始化（刷新）帐号按钮、状态、名称文本
     */
    private void refreshBindingText() {
        // Signed out: grey "not logged in" status, and the login button leads to LoginActivity
        // through onClick.
        if (!AccountUtils.isLoggedIn(context)) {
            statusText.setText(R.string.not_logined);
            statusText.setTextColor(getResources().getColor(R.color.relatetie_grey));
            loginButton.setText(R.string.login_account);
        } else {
            // 绑定手机的初始化状态
            String phone = AccountUtils.getLoginUser(context).getUserbind();
            // The user's userbind may carry a phone binding marked by "8:"; the three characters
            // after the marker are shown with an ellipsis, so a userbind containing "8:12345"
            // shows "123...".
            if (!TextUtils.isEmpty(phone) && phone.contains("8:")) {
                int start = phone.indexOf("8:");
                phone = phone.substring(start + 2, start + 5) + "...";
                phoneText.setText(phone);

                phoneButton.setText(R.string.popup_unbind);
                phoneButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
                phoneIndicator.setSelected(true);
            }

            // Login type 2 switches to the secondary layout; any other type keeps the primary
            // layout with the user name and a reset-password button.
            int loginType = AccountUtils.getLoginType(context);
            if (loginType != 2) {
                statusText.setText(AccountUtils.getLoginUser(context).getUname());
                loginButton.setText(R.string.reset_passwd);

                // Login type 3 signs in with the phone itself, so the phone row shows the first
                // three characters of getUserPhone and the self-unbind label, overriding the
                // binding shown just above; onClick refuses to unbind in this case.
                if (loginType == 3) {
                    String userPhone = AccountUtils.getUserPhone(context);
                    phoneText.setText(userPhone.substring(0, 3) + "...");
                    phoneButton.setText(R.string.popup_unbind_self);
                    phoneButton.setTextColor(getResources().getColor(R.color.edog_main_bgcolor));
                    phoneIndicator.setSelected(true);
                }

            } else {
                // second-level user menu
                primaryLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);
                secondaryName.setText(AccountUtils.getLoginUser(context).getUname());

                int type = AccountUtils.getBindType(context);
                if (type == 2) {
                    sinaName.setText(AccountUtils.getLoginUser(context).getUname());
                    sinaButton.setText(R.string.popup_unbind_self);
                    sinaButton.setTextColor(getResources().getColor(R.color.edog_main_bgcolor));
                    hintText.setText(R.string.account_binding_hint_sina);

                    sinaIndicator.setSelected(true);
                } else if (type == 4) {
                    tencentName.setText(AccountUtils.getLoginUser(context).getUname());
                    tencentButton.setText(R.string.popup_unbind_self);
                    tencentButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
                    hintText.setText(R.string.account_binding_hint_qq);

                    tencentIndicator.setSelected(true);
                }
            }
        }
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        primaryLayout = (RelativeLayout) findViewById(R.id.root_binding_primary);
        secondaryLayout = (RelativeLayout) findViewById(R.id.root_binding_secondary);
        hintText = (TextView) findViewById(R.id.text_binding_hint);
        secondaryName = (TextView) findViewById(R.id.text_binding_secondary);

        statusText = (TextView) findViewById(R.id.text_login_status);
        loginButton = (Button) findViewById(R.id.button_reset_password);
        // The same button serves both login and password reset; onClick chooses between them by
        // the current login state, so its label set in refreshBindingText must agree with that
        // check.
        loginButton.setOnClickListener(this);

        sinaIndicator = (TextView) findViewById(R.id.indicator_login_sina);
        sinaName = (TextView) findViewById(R.id.text_login_sina);
        sinaButton = (Button) findViewById(R.id.button_bind_sina);
        sinaButton.setOnClickListener(this);

        tencentWeiboIndicator = (TextView) findViewById(R.id.indicator_login_tecent_weibo);
        tencentWeiboName = (TextView) findViewById(R.id.text_login_tencent_weibo);
        tencentWeiboButton = (Button) findViewById(R.id.button_bind_qq_weibo);
        tencentWeiboButton.setOnClickListener(this);

        tencentIndicator = (TextView) findViewById(R.id.indicator_login_tencent_qq);
        tencentName = (TextView) findViewById(R.id.text_login_tencent_qq);
        tencentButton = (Button) findViewById(R.id.button_bind_qq_qq);
        tencentButton.setOnClickListener(this);

        renrenIndicator = (TextView) findViewById(R.id.indicator_login_tencent_renren);
        renrenName = (TextView) findViewById(R.id.text_login_tencent_renren);
        renrenButton = (Button) findViewById(R.id.button_bind_qq_renren);
        renrenButton.setOnClickListener(this);

        doubanIndicator = (TextView) findViewById(R.id.indicator_login_douban);
        doubanName = (TextView) findViewById(R.id.text_login_douban);
        doubanButton = (Button) findViewById(R.id.button_bind_douban);
        doubanButton.setOnClickListener(this);

        kaixinIndicator = (TextView) findViewById(R.id.indicator_login_kaixin);
        kaixinName = (TextView) findViewById(R.id.text_login_kaixin);
        kaixinButton = (Button) findViewById(R.id.button_bind_kaixin);
        kaixinButton.setOnClickListener(this);

        phoneIndicator = (TextView) findViewById(R.id.indicator_login_phone);
        phoneText = (TextView) findViewById(R.id.text_login_phone);
        phoneButton = (Button) findViewById(R.id.button_bind_phone);
        phoneButton.setOnClickListener(this);

        // Each row is made clickable and sent to onClick, where it flips its toggle; the toggles
        // themselves report changes through onCheckedChanged.
        toggleRow0 = (RelativeLayout) findViewById(R.id.layout_toggle_0);
        toggleRow0.setClickable(true);
        toggleRow0.setOnClickListener(this);
        toggle0 = (ToggleButton) findViewById(R.id.toggle_0);

        toggleRow1 = (RelativeLayout) findViewById(R.id.layout_toggle_1);
        toggleRow1.setClickable(true);
        toggleRow1.setOnClickListener(this);
        toggle1 = (ToggleButton) findViewById(R.id.toggle_1);

        toggleRow2 = (RelativeLayout) findViewById(R.id.layout_toggle_2);
        toggleRow2.setClickable(true);
        toggleRow2.setOnClickListener(this);
        toggle2 = (ToggleButton) findViewById(R.id.toggle_2);

        toggleRow3 = (RelativeLayout) findViewById(R.id.layout_toggle_3);
        toggleRow3.setClickable(true);
        toggleRow3.setOnClickListener(this);
        toggle3 = (ToggleButton) findViewById(R.id.toggle_3);

        toggleRow4 = (RelativeLayout) findViewById(R.id.layout_toggle_4);
        toggleRow4.setClickable(true);
        toggleRow4.setOnClickListener(this);
        toggle4 = (ToggleButton) findViewById(R.id.toggle_4);

        toggleRow5 = (RelativeLayout) findViewById(R.id.layout_toggle_5);
        toggleRow5.setClickable(true);
        toggleRow5.setOnClickListener(this);
        toggle5 = (ToggleButton) findViewById(R.id.toggle_5);

        toggleRow6 = (RelativeLayout) findViewById(R.id.layout_toggle_6);
        toggleRow6.setClickable(true);
        toggleRow6.setOnClickListener(this);
        toggle6 = (ToggleButton) findViewById(R.id.toggle_6);

        // Listeners are attached only after all seven toggles are found, so the setChecked calls
        // in refreshToggleStates and in the row clicks both pass through onCheckedChanged.
        toggle0.setOnCheckedChangeListener(this);
        toggle1.setOnCheckedChangeListener(this);
        toggle2.setOnCheckedChangeListener(this);
        toggle3.setOnCheckedChangeListener(this);
        toggle4.setOnCheckedChangeListener(this);
        toggle5.setOnCheckedChangeListener(this);
        toggle6.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each toggle id to its AppSettings index; a direct tap on a toggle and a row tap
        // through setChecked both end here, so this is the single place that persists the
        // switches.
        switch (buttonView.getId()) {
            case R.id.toggle_0:
                AppSettings.getInstance().setToggle(0, isChecked);
                break;
            case R.id.toggle_1:
                AppSettings.getInstance().setToggle(1, isChecked);
                break;
            case R.id.toggle_2:
                AppSettings.getInstance().setToggle(2, isChecked);
                break;
            case R.id.toggle_3:
                AppSettings.getInstance().setToggle(3, isChecked);
                break;
            case R.id.toggle_4:
                AppSettings.getInstance().setToggle(4, isChecked);
                break;
            case R.id.toggle_5:
                AppSettings.getInstance().setToggle(5, isChecked);
                break;
            case R.id.toggle_6:
                AppSettings.getInstance().setToggle(6, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reset_password: {
                if (AccountUtils.isLoggedIn(context)) {
                    // is logging in, go to reset password
                    startActivity(new Intent(this, ResetPasswdActivity.class));
                } else {
                    // not logging in, go to login
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.layout_toggle_0: {
                // The new state is the inverse of the stored setting rather than of the widget;
                // for example, stored on gives setChecked(false), which reaches onCheckedChanged
                // and calls setToggle(0, false).
                toggle0.setChecked(AppSettings.getInstance().isToggleOn(0) ? false : true);

                break;
            }
            case R.id.layout_toggle_1: {
                toggle1.setChecked(AppSettings.getInstance().isToggleOn(1) ? false : true);
                break;
            }
            case R.id.layout_toggle_2: {
                toggle2.setChecked(AppSettings.getInstance().isToggleOn(2) ? false : true);
                break;
            }
            case R.id.layout_toggle_3: {
                toggle3.setChecked(AppSettings.getInstance().isToggleOn(3) ? false : true);
                break;
            }
            case R.id.layout_toggle_4: {
                toggle4.setChecked(AppSettings.getInstance().isToggleOn(4) ? false : true);
                break;
            }
            case R.id.layout_toggle_5: {
                toggle5.setChecked(AppSettings.getInstance().isToggleOn(5) ? false : true);
                break;
            }
            case R.id.layout_toggle_6: {
                toggle6.setChecked(AppSettings.getInstance().isToggleOn(6) ? false : true);
                break;
            }
            // 绑定手机
            case R.id.button_bind_phone: {
                // Signed-out users are sent to login; a phone-login user (type 3) gets a toast,
                // and the method returns before reaching super.onClick.
                if (AccountUtils.isLoggedIn(context)) {
                    // 手机帐号登录，不可解绑
                    if (AccountUtils.getLoginType(context) == 3) {
                        ToastUtil.show(R.string.frozen_bind, 1000);
                        return;
                    }
                    // Bound state comes from the phone account's userbind: non-empty means bound,
                    // and the dialog's PhoneUnbindCallback carries out the unbind once the user
                    // confirms.
                    if (!TextUtils.isEmpty(AccountUtils.getPhoneAccount(context).getUserbind())) {
                        // 已绑定，点击则解绑
                        confirmDialog = new ConfirmDialog(
                                context,
                                context.getString(R.string.popup_title_unbind_account),
                                context.getString(R.string.popup_msg_unbind_account),
                                null, new PhoneUnbindCallback(this));
                        confirmDialog.show();
                    } else {
                        // 未绑定，点击则绑定
                        PageTracker.onEvent(this, R.string.tracker_share_phone);
                        startActivity(new Intent(this, AddPhoneNumberActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            // 绑定新浪微博
            case R.id.button_bind_sina: {
                if (AccountUtils.isLoggedIn(context)) {
                    // Sina has three unbind paths with different callbacks. A third-party login
                    // whose main account is not Sina uses SinaUnbindCallback. A login not of type
                    // 2 uses SignedInSinaUnbindCallback. The logged-out state uses SignedOutSinaUnbindCallback.
                    if (AccountUtils.getLoginType(context) == 2) {
                        if (AccountUtils.getBindType(context) == 2) {
                            // 新浪主账号，不可解绑
                            ToastUtil.show(R.string.frozen_bind, 1000);
                            return;
                        } else {
                            // 第三方帐号登录，再绑定新浪帐号，点击则解绑
                            if (!TextUtils.isEmpty(AccountUtils.getSinaAccount(context)
                                    .getUserbind())) {
                                PageTracker.onEvent(this, R.string.tracker_share_sina);
                                confirmDialog = new ConfirmDialog(
                                        context,
                                        context.getString(R.string.popup_title_unbind_account),
                                        context.getString(R.string.popup_msg_unbind_account),
                                        null, new SinaUnbindCallback(this));
                                confirmDialog.show();
                            } else {
                                // 第三方帐号登录，不绑定新浪帐号
                                startActivityForResult(new Intent(AccountShareActivity.this,
                                        GetSinaUserInfo.class), 2);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(AccountUtils.getSinaAccount(context).getUserbind())) {
                            // Request code 2 marks Sina; it comes back to onActivityResult and is
                            // passed on there as the bind type.
                            startActivityForResult(new Intent(AccountShareActivity.this,
                                    GetSinaUserInfo.class), 2);
                        } else {
                            // 已绑定，点击则解绑
                            confirmDialog = new ConfirmDialog(
                                    context, context
                                            .getString(R.string.popup_title_unbind_account),
                                    context.getString(R.string.popup_msg_unbind_account),
                                    null, new SignedInSinaUnbindCallback(this));
                            confirmDialog.show();
                        }
                    }
                } else {
                    // 未绑定，点击则绑定
                    if (TextUtils.isEmpty(AccountUtils.getSinaAccount(context).getUserbind())) {
                        // Signed out with request code 2: onActivityResult turns this
                        // authorization into a BindAccountTask sign-in, because 2 is not among the
                        // codes it always binds.
                        startActivityForResult(new Intent(AccountShareActivity.this,
                                GetSinaUserInfo.class), 2);
                    } else {
                        confirmDialog = new ConfirmDialog(
                                context, context
                                        .getString(R.string.popup_title_unbind_account),
                                context.getString(R.string.popup_msg_unbind_account),
                                null, new SignedOutSinaUnbindCallback(this));
                        confirmDialog.show();
                    }

                }
                break;
            }
            // 绑定腾讯微博
            case R.id.button_bind_qq_weibo: {
                // Tencent Weibo, Renren, Douban and Kaixin ignore login state; only their own
                // userbind decides between unbind and authorize.
                if (!TextUtils.isEmpty(AccountUtils.getTencentWeiboAccount(context).getUserbind())) {
                    // 已绑定，点击则解绑
                    confirmDialog = new ConfirmDialog(
                            context,
                            context.getString(R.string.popup_title_unbind_account),
                            context.getString(R.string.popup_msg_unbind_account),
                            null, new TencentWeiboUnbindCallback(this));
                    confirmDialog.show();
                } else {
                    // 未绑定，点击则绑定
                    PageTracker.onEvent(this, R.string.tracker_share_tencent_weibo);
                    // Request code 3 selects Tencent Weibo in both onActivityResult and
                    // onBindResult.
                    startActivityForResult(new Intent(this, GetTencentWeiboUserInfo.class),
                            3);
                }
                break;
            }
            // 绑定腾讯QQ
            case R.id.button_bind_qq_qq: {
                if (AccountUtils.isLoggedIn(context)) {
                    if (AccountUtils.getLoginType(context) == 2) {
                        // Same rule as Sina: the QQ account used to sign in cannot be unbound.
                        // Other QQ unbinds use SnsLoginTencentUnbindCallback, TencentUnbindCallback or
                        // SignedOutTencentUnbindCallback, depending on login state.
                        if (AccountUtils.getBindType(context) == 4) {
                            // 腾讯主账号，不可解绑
                            ToastUtil.show(R.string.frozen_bind, 1000);
                            return;
                        } else {
                            // 第三方帐号登录，再绑定腾讯帐号，点击则解绑
                            if (!TextUtils.isEmpty(AccountUtils.getTencentAccount(context)
                                    .getUserbind())) {
                                confirmDialog = new ConfirmDialog(
                                        context,
                                        context.getString(R.string.popup_title_unbind_account),
                                        context.getString(R.string.popup_msg_unbind_account),
                                        null, new SnsLoginTencentUnbindCallback(this));
                                confirmDialog.show();
                            } else {
                                // 第三方帐号登录，不绑定腾讯帐号
                                PageTracker.onEvent(this, R.string.tracker_share_qq);
                                startActivityForResult(new Intent(this, GetTencentUserInfo.class),
                                        4);
                            }
                        }
                    } else {
                        // Any login type other than 2 follows the same pattern as Sina: authorize
                        // when QQ has no userbind, otherwise confirm an unbind.
                        if (TextUtils.isEmpty(AccountUtils.getTencentAccount(context).getUserbind())) {
                            startActivityForResult(new Intent(AccountShareActivity.this,
                                    GetTencentUserInfo.class), 4);
                        } else {
                            // 已绑定，点击则解绑
                            confirmDialog = new ConfirmDialog(
                                    context, context
                                            .getString(R.string.popup_title_unbind_account),
                                    context.getString(R.string.popup_msg_unbind_account),
                                    null, new TencentUnbindCallback(this));
                            confirmDialog.show();
                        }
                    }
                } else {
                    // 未绑定，点击则绑定
                    if (TextUtils.isEmpty(AccountUtils.getTencentAccount(context).getUserbind())) {
                        // Signed out with request code 4: onActivityResult signs in with this QQ
                        // authorization through BindAccountTask instead of binding it.
                        startActivityForResult(
                                new Intent(this, GetTencentUserInfo.class),
                                4);
                    } else {
                        confirmDialog = new ConfirmDialog(
                                context, context
                                        .getString(R.string.popup_title_unbind_account),
                                context.getString(R.string.popup_msg_unbind_account),
                                null, new SignedOutTencentUnbindCallback(this));
                        confirmDialog.show();
                    }

                }
                break;
            }
            // 绑定人人网
            case R.id.button_bind_qq_renren: {
                if (!TextUtils.isEmpty(AccountUtils.getRenrenAccount(context).getUserbind())) {
                    // 已绑定，点击则解绑
                    confirmDialog = new ConfirmDialog(
                            context,
                            context.getString(R.string.popup_title_unbind_account),
                            context.getString(R.string.popup_msg_unbind_account),
                            null, new RenrenUnbindCallback(this));
                    confirmDialog.show();
                } else {
                    // 未绑定，点击则绑定
                    PageTracker.onEvent(this, R.string.tracker_share_renren);
                    // Renren uses request code 6, Douban 7 and Kaixin 5; onActivityResult always
                    // sends these three through ShareBindAccountTask, even when no one is signed
                    // in.
                    startActivityForResult(
                            new Intent(this, GetRenRenUserInfo.class),
                            6);
                }
                break;
            }
            // 绑定豆瓣
            case R.id.button_bind_douban: {
                if (!TextUtils.isEmpty(AccountUtils.getDoubanAccount(context).getUserbind())) {
                    // 已绑定，点击则解绑
                    confirmDialog = new ConfirmDialog(
                            context,
                            context.getString(R.string.popup_title_unbind_account),
                            context.getString(R.string.popup_msg_unbind_account),
                            null, new DoubanUnbindCallback(this));
                    confirmDialog.show();
                } else {
                    // 未绑定，点击则绑定
                    PageTracker.onEvent(this, R.string.tracker_share_douban);
                    startActivityForResult(
                            new Intent(this, GetDouBanUserInfo.class),
                            7);
                }
                break;
            }
            // 绑定开心网
            case R.id.button_bind_kaixin: {
                if (!TextUtils.isEmpty(AccountUtils.getKaixinAccount(context).getUserbind())) {
                    // 已绑定，点击则解绑
                    confirmDialog = new ConfirmDialog(
                            context,
                            context.getString(R.string.popup_title_unbind_account),
                            context.getString(R.string.popup_msg_unbind_account),
                            null, new KaixinUnbindCallback(this));
                    confirmDialog.show();
                } else {
                    // 未绑定，点击则绑定
                    PageTracker.onEvent(this, R.string.tracker_share_kaixin);
                    startActivityForResult(
                            new Intent(this, GetKaixinUserInfo.class),
                            5);
                }
                break;
            }
            default:
                break;
        }
        // Every click reaches BaseActivity as well, whether handled above or not; only the three
        // frozen-binding returns skip this call.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled authorization, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // data is read without a null check on RESULT_OK; uid, token, refresh token and expiry
            // come from extras named "uid", "token", "refresToken" and "expiresTime".
            lastUid = data.getStringExtra("uid");
            // Logged-in users always bind the new account to their current one. When logged out,
            // types 3, 5, 6 and 7 still go through ShareBindAccountTask. Only Sina (2) and QQ (4) fall
            // through to BindAccountTask, which signs in with that account.
            if (AccountUtils.isLoggedIn(context) || requestCode == 3
                    || requestCode == 6
                    || requestCode == 5
                    || requestCode == 7) {
                // The request code doubles as the account type. In the else branch it becomes a
                // string such as "4" for BindAccountTask, which receives no refresh token, and
                // BindAccountCallback also keeps the int code.
                bindAccount(data.getStringExtra("uid"), requestCode,
                        data.getStringExtra("token"), data.getStringExtra("refresToken"),
                        data.getStringExtra("expiresTime"));
            } else {
                // 非登录，授权直接登录第三方
                new BindAccountTask(this, data.getStringExtra("token"),
                        requestCode + "", data.getStringExtra("uid"),
                        data.getStringExtra("expiresTime"), new BindAccountCallback(
                                this, requestCode)).execute();
            }
        }
    }

    /**
     * Sends one authorization to ShareBindAccountTask with the type turned into a string, so 6
     * becomes "6"; BindSnsAccountCallback receives the int type as well.
     */
    private void bindAccount(String uid, int type, String token,
            String refreshToken, String expiresTime) {
        new ShareBindAccountTask(this, uid, type + "", token, refreshToken,
                expiresTime, new BindSnsAccountCallback(this, type)).execute();
    }

    /**
     * Marks one provider row as bound from the stored account data, using the request-code numbers
     * plus 8 for the phone. Types 2 and 3 open SelectDialog with the type as a string, types 4 to
     * 7 open SettingDialog with the int, 8 opens no dialog, and any other type does nothing.
     */
    final void onBindResult(int type) {
        if (type == 2) {
            // 绑定新浪微博
            this.showAccountDialog("2");
            sinaName.setText(AccountUtils.getSinaAccount(context).getUname());
            sinaButton.setText(R.string.popup_unbind);
            sinaButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            sinaIndicator.setSelected(true);
        } else if (type == 3) {
            // 绑定腾讯微博
            this.showAccountDialog("3");
            tencentWeiboName.setText(AccountUtils.getTencentWeiboAccount(context).getUname());
            tencentWeiboButton.setText(R.string.popup_unbind);
            tencentWeiboButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            tencentWeiboIndicator.setSelected(true);
        } else if (type == 4) {
            // 绑定腾讯QQ
            this.showShareDialog(4);
            tencentName.setText(AccountUtils.getTencentAccount(context).getUname());
            tencentButton.setText(R.string.popup_unbind);
            tencentButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            tencentIndicator.setSelected(true);
        } else if (type == 7) {
            // 绑定豆瓣
            this.showShareDialog(7);
            doubanName.setText(AccountUtils.getDoubanAccount(context).getUname());
            doubanButton.setText(R.string.popup_unbind);
            doubanButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            doubanIndicator.setSelected(true);
        } else if (type == 6) {
            // 绑定人人网
            this.showShareDialog(6);
            renrenName.setText(AccountUtils.getRenrenAccount(context).getUname());
            renrenButton.setText(R.string.popup_unbind);
            renrenButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            renrenIndicator.setSelected(true);
        } else if (type == 5) {
            // 绑定开心网
            this.showShareDialog(5);
            kaixinName.setText(AccountUtils.getKaixinAccount(context).getUname());
            kaixinButton.setText(R.string.popup_unbind);
            kaixinButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            kaixinIndicator.setSelected(true);
        } else if (type == 8) {
            // 绑定手机
            phoneText.setText(AccountUtils.getPhoneAccount(context).getPhoneNum());
            phoneButton.setText(R.string.popup_unbind);
            phoneButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            phoneIndicator.setSelected(true);
        }
    }

    /**
     * Sets every provider row whose stored userbind is non-empty to its bound look: name, unbind
     * label, yellow text and a selected indicator. Rows with an empty userbind are left as they
     * are, so this method never switches a row back to the unbound look. Runs on each onResume
     * through refreshToggleStates.
     */
    void refreshBoundNames() {
        if (!TextUtils.isEmpty(AccountUtils.getSinaAccount(context).getUserbind())) {
            sinaName.setText(AccountUtils.getSinaAccount(context).getUname());
            sinaButton.setText(R.string.popup_unbind);
            sinaButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            sinaIndicator.setSelected(true);
        }

        if (!TextUtils.isEmpty(AccountUtils.getTencentAccount(context).getUserbind())) {
            tencentName.setText(AccountUtils.getTencentAccount(context).getUname());
            tencentButton.setText(R.string.popup_unbind);
            tencentButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            tencentIndicator.setSelected(true);
        }

        if (!TextUtils.isEmpty(AccountUtils.getTencentWeiboAccount(context).getUserbind())) {
            tencentWeiboName.setText(AccountUtils.getTencentWeiboAccount(context).getUname());
            tencentWeiboButton.setText(R.string.popup_unbind);
            tencentWeiboButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            tencentWeiboIndicator.setSelected(true);
        }

        if (!TextUtils.isEmpty(AccountUtils.getDoubanAccount(context).getUserbind())) {
            doubanName.setText(AccountUtils.getDoubanAccount(context).getUname());
            doubanButton.setText(R.string.popup_unbind);
            doubanButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            doubanIndicator.setSelected(true);
        }

        if (!TextUtils.isEmpty(AccountUtils.getRenrenAccount(context).getUserbind())) {
            renrenName.setText(AccountUtils.getRenrenAccount(context).getUname());
            renrenButton.setText(R.string.popup_unbind);
            renrenButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            renrenIndicator.setSelected(true);
        }

        if (!TextUtils.isEmpty(AccountUtils.getKaixinAccount(context).getUserbind())) {
            kaixinName.setText(AccountUtils.getKaixinAccount(context).getUname());
            kaixinButton.setText(R.string.popup_unbind);
            kaixinButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            kaixinIndicator.setSelected(true);
        }

        // refreshBindingText runs after this on resume and may replace the phone text and label
        // for a type 3 login or a userbind containing "8:".
        if (!TextUtils.isEmpty(AccountUtils.getPhoneAccount(context).getUserbind())) {
            phoneText.setText(AccountUtils.getPhoneAccount(context).getUname());
            phoneButton.setText(R.string.popup_unbind);
            phoneButton.setTextColor(getResources().getColor(R.color.navi_text_yellow));
            phoneIndicator.setSelected(true);
        }
    }

    /**
     * Starts one AccountInfoTask for the given type, each with its own callback. Type 4 uses
     * TencentLoadCallback. Types outside 2 to 8 are ignored.
     */
    final void loadAccountData(int type) {
        switch (type) {
            // Type numbers match the request codes used in onClick, with 8 for the phone account.
            case 8:
                new AccountInfoTask(this, 8,
                        new PhoneLoadCallback(this)).execute();
                break;
            case 2:
                new AccountInfoTask(this, 2,
                        new SinaLoadCallback(this)).execute();
                break;
			case 3:
                new AccountInfoTask(this, 3,
                        new TencentWeiboLoadCallback(this)).execute();
                break;
            case 4:
                new AccountInfoTask(this, 4,
                        new TencentLoadCallback(this)).execute();
                break;
            case 7:
                new AccountInfoTask(this, 7,
                        new DoubanLoadCallback(this)).execute();
                break;
            case 5:
                new AccountInfoTask(this, 5,
                        new KaixinLoadCallback(this)).execute();
                break;
            case 6:
                new AccountInfoTask(this, 6,
                        new RenrenLoadCallback(this)).execute();
                break;
            default:
                break;
        }
    }

    final void showShareDialog(int callWhere) {
        // callWhere is passed straight to SettingDialog; onBindResult passes 4 to 7.
        shareDialog = new SettingDialog(context, callWhere);
        shareDialog.show();
    }

    private void showAccountDialog(String edition) {
        // edition is the account type as a string; onBindResult passes "2" or "3".
        accountDialog = new SelectDialog(context, edition);
        accountDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only the last confirm dialog is dismissed, so it is not left attached to the window of a
        // destroyed activity; the select and setting dialogs are not dismissed here.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

}
