/*
 * Registers a new account. The form is checked step by step, and each failed check shows one
 * centred toast and stops there. The checks run in order: all fields filled, username pattern and
 * length, matching passwords, then the agreement box. When every check passes, the trimmed
 * username and password are stored through AppSettings, along with a URL-encoded login query. A
 * SignUpTask is then started with the register URL and that query, and a progress dialog is shown.
 * resultHandler wraps this activity in a SignUpHandler.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.velnovex.util.AppSettings;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpPage extends Activity implements View.OnClickListener {

    // state control
    public final int stateOne = 1;
    public final int stateTwo = 2;
    public final int stateThree = 3;
    public final int stateFour = 4;

    // mode control
    private int mode = 0;

    // 用户输入字段
    EditText usernameField;
    EditText passwordField;
    private EditText confirmField;
    private EditText emailField;
    private CheckBox agreementBox;

    private Button submitButton;

    ProgressDialog progressDialog = null; // 进度提示对话框

    private final String registerPath = "/ur.jsp";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        CheckBox readAgreeCB = (CheckBox) this
                .findViewById(R.id.registerReadAgreementCb);
        // The checkbox label is HTML with a link to the agreement page on the configured server.
        // LinkMovementMethod makes that link tappable inside the label.
        readAgreeCB.setText(Html.fromHtml("我已阅读并同意: <a href=\""
                + AppSettings.getServerUrl()
                + "/agreement.htm\">注册协议</a>"));
        readAgreeCB.setMovementMethod(LinkMovementMethod.getInstance());

        usernameField = (EditText) this.findViewById(R.id.registerEtUsername);
        passwordField = (EditText) this.findViewById(R.id.registerEtPassword);
        confirmField = (EditText) this.findViewById(R.id.registerEtConfirm);
        emailField = (EditText) this.findViewById(R.id.registerEtEmail);
        agreementBox = (CheckBox) this
                .findViewById(R.id.registerReadAgreementCb);

        submitButton = (Button) this.findViewById(R.id.registerButtonRegister);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each field is trimmed before its length is tested, so a field holding only spaces counts
        // as empty.
        if (usernameField.getText().toString().trim().length() == 0
                || passwordField.getText().toString().trim().length() == 0
                || confirmField.getText().toString().trim().length() == 0
                || emailField.getText().toString().trim().length() == 0) {
            Toast toast = Toast.makeText(this, "用户名、密码和Email不能为空",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            String check = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(usernameField.getText().toString()
                    .trim());

            // A name that matches the pattern but has 17 characters is still rejected by the
            // length test.
            if (!matcher.matches()
                    || usernameField.getText().toString().trim().length() > 16) {

                Toast toast = Toast.makeText(this,
                        "用户名只能由1-16位字母、数字、中文和下划线组合", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                String password = passwordField.getText().toString().trim();
                String confirmation = confirmField.getText().toString().trim();
                int result = password.compareTo(confirmation); // 确保为0为相等关系，小于0在前，大于0在后

                // compareTo returns 0 only for identical strings. Both passwords are compared
                // after trimming, so "abc " and "abc" count as equal.
                if (result != 0) {
                    Toast toast = Toast.makeText(this, "密码不一致",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    emailField.getText().toString().trim();

                    if (!agreementBox.isChecked()) {
                        Toast toast = Toast.makeText(this, "请阅读并同意注册协议，然后注册!",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {

                        try {
                            SignUpTask task = new SignUpTask(
                                    this);

                            // Credentials are stored before the query is encoded. If encoding
                            // throws, they stay set but no task is started and no dialog is shown.
                            AppSettings.setCredentials(
                                    usernameField.getText().toString().trim(),
                                    passwordField.getText().toString().trim());
                            // Builds p1=<username>&p2=<password>, each URL-encoded as UTF-8; for
                            // example, the username "a b" becomes "a+b".
                            String query = "p1="
                                    + URLEncoder.encode(
                                            usernameField.getText().toString()
                                                    .trim(), "utf-8") + "&p2="
                                    + URLEncoder.encode(
                                            passwordField.getText().toString()
                                                    .trim(), "utf-8");
                            String url = AppSettings.getServerUrl()
                                    + registerPath;

                            // The same query is kept for a later login. The task is then executed
                            // with the register URL and query, and an indeterminate, cancelable
                            // progress dialog is shown after it starts.
                            AppSettings.setLoginQuery(query);

                            // start asynctask: the query (with the password) goes as the POST body, not in the URL
                            task.execute(url, query);

                            // 显示提示对话框
                            progressDialog = ProgressDialog.show(this, "",
                                    "注册中，请等待...", true, true);

                        } catch (Exception e) {
                            // Failures are only printed; the user sees no message.
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Created once per activity instance and given this page.
     */
    Handler resultHandler = new SignUpHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the analytics agent so that it can track when this
        // page is active.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }
}
