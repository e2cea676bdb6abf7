/*
 * Checks the verification code a user types against the one passed in by the previous screen, then
 * routes to the next step of the account flow. onCreate copies the phone, the expected code and
 * several mode flags from the launching intent, and initViews wires the submit button. onClick
 * picks the next screen or task from those flags. The progress dialog is created lazily, reused
 * until it is dismissed, and closed again in onDestroy.
 */
package cn.velnovex.edog.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;

import java.util.concurrent.RejectedExecutionException;

public class InputCheckNumActivity extends BaseActivity {
	private Intent intent;
	String phone;
	String code;
	private EditText codeInput;

	private TextView phoneHint;
	private Button submitButton;
	boolean findPasswd;

	private boolean bindPhone;
	boolean bandAutopiaNum;
	boolean bandAutopiaNumLocal;
	boolean localExit;
	boolean snsExit;

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_enter_checkcode);
		setTitleText(R.string.resister_or_login);
		intent = getIntent();
		phone = intent.getStringExtra("phone");
		// The expected code is compared verbatim with the input. If this extra is absent, the
		// value is null and every non-empty entry fails the equals check.
		code = intent.getStringExtra("code");
		findPasswd = getIntent().getBooleanExtra("find_passwd", false);
		bindPhone = getIntent().getBooleanExtra("bind_phone", false);
		bandAutopiaNum = getIntent().getBooleanExtra("band_autopia_num", false);
		bandAutopiaNumLocal = getIntent().getBooleanExtra("band_autopia_num_local", false);
		localExit = getIntent().getBooleanExtra("local_exit", false);
		snsExit = getIntent().getBooleanExtra("sns_exit", false);
		
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	private void initViews() {
		initTitleBar();

		codeInput = (EditText) findViewById(R.id.account_register_confirm_code_et);
		submitButton = (Button) findViewById(R.id.account_confirm_ensure_btn);
		// In bind-phone mode only the button label changes; the checks in onClick stay the same.
		if (bindPhone) {
			submitButton.setText(getString(R.string.button_bind_phone));
		}
		submitButton.setOnClickListener(this);

		phoneHint = (TextView) findViewById(R.id.account_register_phone_hint_tv);
		phoneHint.setText(String.format(getString(R.string.phone_checkcode_hint), phone));
	}

	/**
	 * Package-visible rather than private, so other classes in this package can show and hide the
	 * single dialog. A second call reuses the existing instance.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, getString(R.string.loading),
					new CheckCodeCancelListener(this));
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next showProgress build a new dialog, and lets
			// onDestroy call this again without effect.
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_confirm_ensure_btn:
			if (TextUtils.isEmpty(codeInput.getText().toString())) {
				Toast.makeText(this, R.string.checkcode_null, Toast.LENGTH_LONG).show();
			} else if (!codeInput.getText().toString().equals(code)) {
				ToastUtil.show(R.string.checkcode_incorrect_hint, Toast.LENGTH_SHORT);
			} else if (findPasswd) {
				PageTracker.onEvent(this, R.string.track_id_input_check_find_pwd_next);
				Intent intent = new Intent(InputCheckNumActivity.this, SetPhonePasswordActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				intent.putExtra("find_passwd", findPasswd);
				intent.putExtra("band_autopia_num", bandAutopiaNum);
				startActivity(intent);
			}else if(bindPhone || bandAutopiaNum || bandAutopiaNumLocal || localExit || snsExit){
				try {
					new CheckCodeTask(this).execute(phone);
				} catch (RejectedExecutionException e) {
					
				}
			} else {
				PageTracker.onEvent(this, R.string.track_id_input_check_code_next);
				Intent intent = new Intent(InputCheckNumActivity.this, RegistNicknameActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);
				startActivity(intent);
			}
			break;
		}
	}
}
