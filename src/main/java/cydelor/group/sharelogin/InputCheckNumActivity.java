/*
 * Checks the SMS code the user types against the code passed in by the caller, then moves on to
 * password setup, phone binding or finding friends, depending on the boolean extras. onCreate
 * reads the extras and starts a one-second countdown on LoginActivity.mTime that keeps the resend
 * label disabled until the count reaches zero. Clicking the label after that restarts the
 * countdown and asks for a new code. Network replies arrive through the RespListener callbacks,
 * which first close the progress dialog and may replace the field code with a code from the server
 * or AccountUtil, so later checks compare against the newest code.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.utils.MD5;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.FindPwd;
import com.velnovex.net.protocal.model.user.PhoneNumRegiste;
import com.velnovex.net.protocal.model.user.UserBind;

import java.util.Timer;
import java.util.TimerTask;

public class InputCheckNumActivity extends CTBActivity implements View.OnClickListener, RespListener {

    /**
     * Result code a child activity returns so that onActivityResult closes this screen as well.
     */
    public static final int RESULT_CODE = 100;

    private EditText mCheckNumEt;

    private Button mNextBt;

    private Intent intent;

    private String phoneNum;

    /**
     * The value the typed input must equal. It starts from the "code" extra and is replaced by
     * codes from resend, bind and find-password replies.
     */
    private String code;

    /**
     * Set once from the extras in onCreate. On Next, isFindPasswd is checked first, so it wins
     * over the bind and exit flags when more than one is set.
     */
    private boolean isFindPasswd;

    private ProgressDialogUtils progressDialog;

    private boolean isBindPhone;

    private boolean isLocalExit;

    private boolean isSnsExit;

    private TextView mPhoneNumTv;

    private TextView mReSendTv;

    public static int mTime = 60;

    /**
     * Drives the countdown. It is set to null whenever it is cancelled, so the resend click knows
     * it must build a new one.
     */
    public Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctbshare_activity_input_checknum);
        intent = getIntent();
        phoneNum = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        isFindPasswd = getIntent().getBooleanExtra("find_passwd", false);
        isBindPhone = getIntent().getBooleanExtra("bind_phone", false);
        isLocalExit = getIntent().getBooleanExtra("local_exit", false);
        isSnsExit = getIntent().getBooleanExtra("sns_exit", false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setUpTitleBar();

        mCheckNumEt = (EditText)findViewById(R.id.view_checknum);
        mNextBt = (Button)findViewById(R.id.nextButton);
        if (isBindPhone) {
            mNextBt.setText(getString(R.string.yq_weibo_friend_done));
        }
        mNextBt.setOnClickListener(this);

        mPhoneNumTv = (TextView)findViewById(R.id.checkphone);
        mPhoneNumTv.setText(String.format(getString(R.string.login_phone_check), phoneNum));
        mReSendTv = (TextView)findViewById(R.id.resendTv);
        mReSendTv.setOnClickListener(this);

        // 开始倒数60秒
        if (timer == null) {
            timer = new Timer();
        }
        // Runs the field task after 10 ms and then every second. The count starts from whatever
        // LoginActivity.mTime holds now, because this method does not reset it.
        timer.schedule(task, 10, 1000);
    }

    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);
        imagebutton_right.setVisibility(View.GONE);

        TextView text_title = (TextView)findViewById(R.id.text_title);
        text_title.setText(R.string.login_input_checknum);
    }

    /**
     * Reuses the dialog if one exists, so the content text is only applied when the dialog is
     * first created. destroyProgressDialog sets it to null, so the next call builds a dialog with
     * the new text.
     */
    private void showProgressDialog(String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(this, content, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        // Not cancelable, so the dialog stays until a network callback or onDestroy removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the task and the timer so the timer thread stops posting updates to the views of
        // a destroyed activity.
        destroyProgressDialog();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar buttons are handled first. Next and resend are checked in a separate
        // chain.
        int viewId = v.getId();

        // * 监听左上角的点击事件
        if (viewId == R.id.imagebutton_left) {
            TitleBarUtils.leftEvent(this);
        } else if (viewId == R.id.imagebutton_right) {
            TitleBarUtils.rightEnent(this);
        }
        if (viewId == R.id.nextButton) {
            // Empty input and a mismatch show different toasts, and only an exact string match
            // goes on. Example: with code "1234", the input " 1234" fails, because the text is not
            // trimmed.
            if (TextUtils.isEmpty(mCheckNumEt.getText().toString())) {
                Toast.makeText(this, R.string.input_null_str, Toast.LENGTH_LONG).show();
            } else if (!mCheckNumEt.getText().toString().equals(code)) {
                Toast.makeText(this, R.string.login_set_code_error, Toast.LENGTH_SHORT).show();
            } else {
                // Find-password mode goes to password reset. Any bind or exit flag binds the phone
                // directly. Otherwise the user sets a password as a new phone login.
                if (isFindPasswd) {
                    Intent intent = new Intent(this, SetPhonePasswordActivity.class);
                    intent.putExtra("phone", phoneNum);
                    intent.putExtra("code", code);
                    intent.putExtra("find_passwd", isFindPasswd);
                    startActivity(intent);
                } else if (isBindPhone || isLocalExit || isSnsExit) {
                    bindPhone(phoneNum);
                } else {
                    Intent intent = new Intent(this, SetPhonePasswordActivity.class);
                    intent.putExtra("phone", phoneNum);
                    intent.putExtra("code", code);
                    intent.putExtra("set_passwd_login", true);
                    // Request code 1000 is not checked in onActivityResult. Any child that returns
                    // RESULT_CODE finishes this screen.
                    this.startActivityForResult(intent, 1000);
                }
            }
        } else if (viewId == R.id.resendTv) {
            // Acts only when the label shows the resend text, which the countdown sets when it
            // reaches zero. While counting, the label shows the remaining seconds and is not
            // clickable.
            if (getString(R.string.resend_str_one).equals(mReSendTv.getText().toString())) {
                // 开始倒计时
                if (timer == null) {
                    timer = new Timer();
                }
                // Resets the shared count. The new countdown shows 60, 59, ... 1 on ticks one to
                // sixty, then restores the resend label on the sixty-first tick, about a minute
                // after the click.
                LoginActivity.mTime = 60;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer callbacks run on the timer's background thread, so the view
                        // changes are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mReSendTv.setText(LoginActivity.mTime + "");
                                if (LoginActivity.mTime > 0) {
                                    mReSendTv.setBackgroundResource(R.drawable.ctbshare_register_press);
                                    mReSendTv.setClickable(false);
                                    mReSendTv.setText(String.format(getString(R.string.resend_str), LoginActivity.mTime));
                                    LoginActivity.mTime--;
                                } else {
                                    mReSendTv.setBackgroundResource(R.drawable.ctbshare_btn_register);
                                    mReSendTv.setClickable(true);
                                    mReSendTv.setText(getString(R.string.resend_str_one));
                                    // Cancels the field task as well, then the timer, which stops
                                    // this anonymous task.
                                    if (task != null) {
                                        task.cancel();
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                }
                            }
                        });
                    }

                }, 10, 1000);

                // 请求获取验证码
                showProgressDialog(getString(R.string.wait_now));
                // In find-password mode a FindPwd request asks for the code. Otherwise a
                // registration request is sent, and its reply or 401 failure supplies the new
                // code.
                if (isFindPasswd) {
                    FindPwd findPwd = new FindPwd("3", phoneNum);
                    NetManager.getInstance().requestByTask(findPwd, this);
                } else {
                    PhoneNumRegiste register = new PhoneNumRegiste(phoneNum);
                    // requestNet calls showProgressDialog again, which reuses the dialog that was
                    // just shown.
                    requestNet(register);
                }
            }
        }
    }

    /**
     * The first countdown, scheduled by initView. It is held in a field so that onDestroy and the
     * zero branch can cancel it.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In the counting branch the plain number is overwritten at once by the
                    // formatted text, and in the zero branch by the resend text.
                    mReSendTv.setText(LoginActivity.mTime + "");
                    if (LoginActivity.mTime > 0) {
                        mReSendTv.setBackgroundResource(R.drawable.ctbshare_register_press);
                        mReSendTv.setClickable(false);
                        mReSendTv.setText(String.format(getString(R.string.resend_str), LoginActivity.mTime));
                        LoginActivity.mTime--;
                    } else {
                        mReSendTv.setBackgroundResource(R.drawable.ctbshare_btn_register);
                        mReSendTv.setClickable(true);
                        mReSendTv.setText(getString(R.string.resend_str_one));
                        if (task != null) {
                            task.cancel();
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            });
        }
    };

    /**
     * Sends the phone number and the current code in a UserBind request, along with an MD5 hex
     * digest of the phone number. The reply comes back as a UserBind through onSuccess or
     * onFailed.
     */
    public void bindPhone(String phoneNum) {
        showProgressDialog(getString(R.string.bind_now));
        UserBind userBind = new UserBind("3", phoneNum, null, code, MD5.hexdigest(phoneNum));
        NetManager.getInstance().requestByTask(userBind, this);
    }

    /**
     * Generic wrapper that shows the wait dialog and sends any BaseData request with this activity
     * as listener.
     */
    private <D extends BaseData> void requestNet(D d) {
        showProgressDialog(getString(R.string.wait_now));
        NetManager.getInstance().requestByTask(d, this);
    }

    @Override
    public void onSuccess(BaseData data) {
        // The dialog is closed first, whatever the reply type, and then the reply is handled by
        // its class.
        destroyProgressDialog();
        if (data instanceof PhoneNumRegiste) {
            success(data);
        } else if (data instanceof UserBind) {
            UserBind userBind = (UserBind)data;
            // Takes the code from the bind reply, which is then passed on to
            // RegistNicknameActivity.
            code = userBind.code;
            CurrentUserData user = getCurrentUser();
            // In local exit mode the cached user is marked as phone-bound with no password and
            // sent to login or nickname entry. In any other bind mode the binding is recorded in
            // AccountUtil and FindFriendActivity opens.
            if (isLocalExit) {
                // 绑定成功的状态下进行当前用户信息的修改
                user.isphone = "1";
                user.has_password = 0;
                user.phoneNum = phoneNum;
                user.loginType = 3;
                String uname = user.nick_name;
                // Example: an empty nickname, or one starting with the autopianum_nickname text,
                // goes to LoginActivity, and a nickname such as "Tom" goes to
                // RegistNicknameActivity. isSnsExit always goes to LoginActivity.
                if (isSnsExit || TextUtils.isEmpty(uname) || uname.startsWith(getString(R.string.autopianum_nickname))) {
                    // 帐号没有自定义昵称
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // 帐号有自定义昵称
                    Intent intent = new Intent(this, RegistNicknameActivity.class);
                    intent.putExtra("phone", phoneNum);
                    intent.putExtra("code", code);
                    intent.putExtra("local_exit", isLocalExit);
                    startActivity(intent);
                }
            } else {
                getCurrentUser().phoneNum = phoneNum;
                getCurrentUser().isphone = "1";
                BindBean bind = new BindBean();
                bind.uid = user.uid;
                bind.uname = phoneNum;
                bind.userBind = "phone";
                AccountUtil.getInstance().setBandAccount(this, "bind_phone", bind);
                Intent intent = new Intent(this, FindFriendActivity.class);
                startActivity(intent);
            }
            // Every successful bind closes this screen after starting the next one.
            finish();
        } else if (data instanceof FindPwd) {
            FindPwd findPwd = (FindPwd)data;
            // Stores the new code with the phone number in AccountUtil and uses it for the next
            // comparison.
            AccountUtil.getInstance().setCode(this, findPwd.code, phoneNum);
            code = findPwd.code;
        }
    }

    private void success(BaseData data) {
        if (data instanceof PhoneNumRegiste) {
            PhoneNumRegiste register = (PhoneNumRegiste)data;
            // Ret 200 stores and adopts the new code. Ret 401 shows the server message and falls
            // back to the code AccountUtil stored earlier. Any other ret leaves code unchanged.
            if ("200".equals(register.getRet())) {
                AccountUtil.getInstance().setCode(this, register.code, phoneNum);
                code = register.code;
            } else if ("401".equals(register.getRet())) {
                Toast.makeText(this, register.getMessage(), Toast.LENGTH_SHORT).show();
                code = AccountUtil.getInstance().getCode(this);
            }
        }
    }

    @Override
    public void onNetError(BaseData data) {
        destroyProgressDialog();
        // Shows the server message if there is one, and otherwise the generic network error text.
        String msg = data.getMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.request_net_err);
        }
        ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public boolean onFailed(BaseData data) {
        destroyProgressDialog();
        if (data instanceof PhoneNumRegiste) {
            // A 401 registration failure goes through success, so the code stored earlier is
            // reused. Other failures only show the server message.
            if (data.getRet().equals("401")) {
                success(data);
            } else {
                Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (data instanceof UserBind) {
            CurrentUserData userdata = getCurrentUser();
            // Only ret 410 is acted on, and only outside find-password mode with a current user.
            // Then the phone binding is recorded under the user's nickname and the app moves to
            // MyAutopiaActivity. Other bind failures only close the dialog.
            if ("410".equals(data.getRet())) {
                if (!isFindPasswd && userdata != null) {
                    // 帐号已经绑定
                    BindBean bind = new BindBean();
                    bind.uid = userdata.uid;
                    bind.uname = userdata.nick_name;
                    bind.userBind = "phone";
                    AccountUtil.getInstance().setBandAccount(this, "bind_phone", bind);
                    Intent intent = new Intent(this, MyAutopiaActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (data instanceof FindPwd) {
            FindPwd findPwd = (FindPwd)data;
            // Ret 410 still carries a code, which is stored and adopted. Ret 401 reuses the code
            // stored earlier. Ret 404 shows the account note toast.
            if ("410".equals(findPwd.getRet())) {
                AccountUtil.getInstance().setCode(this, findPwd.code, phoneNum);
                code = findPwd.code;
            } else if ("401".equals(findPwd.getRet())) {
                code = AccountUtil.getInstance().getCode(this);
            } else if ("404".equals(findPwd.getRet())) {
                Toast.makeText(this, R.string.account_note_exit, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes when any child returns RESULT_CODE, whatever the request code.
        if (resultCode == RESULT_CODE) {
            finish();
        }
    }

}
