/*
 * Takes a nickname for a new account and submits it through RegisterNicknameTask, which receives
 * this activity. The phone, the code and two flags from the launching intent are kept in
 * package-visible fields. The progress, dismiss and login-broadcast helpers are package-visible
 * too, so other classes in this package can call them.
 */
package cn.velnovex.edog.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.LoadingDialog;

public class RegistNicknameActivity extends BaseActivity {
	String phone;
	String code;

	EditText nicknameInput;
	private Button submitButton;

	private LoadingDialog progressDialog;

	boolean bandAutopiaNumLocal;
	boolean localExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register_nickname);
		setTitleText(2131296463);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		bandAutopiaNumLocal = getIntent().getBooleanExtra("band_autopia_num_local", false);
		localExit = getIntent().getBooleanExtra("local_exit", false);
		
		nicknameInput = (EditText) findViewById(R.id.account_nickname_et);
		submitButton = (Button) findViewById(R.id.nickname_enter_btn);
		submitButton.setOnClickListener(this);
		initTitleBar();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nickname_enter_btn:
			PageTracker.onEvent(this, R.string.track_id_register_add_nickname);
			// Trimmed with no check here, so an input of only spaces is submitted as an empty
			// string.
			String nickname = nicknameInput.getText().toString().trim();
			try {
				new RegisterNicknameTask(this).execute(nickname);
			} catch (Exception e) {
			}
			break;
		}
	}

	final void sendLoginBroadcast() {
		// Sends a broadcast with this action; any receiver registered for it is told a login
		// happened.
		sendBroadcast(new Intent("cn.velnovex.edog.Login"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	final void showProgress() {
		// One dialog is reused until dismissProgress nulls the field. onDestroy calls
		// dismissProgress so the dialog does not outlive the activity.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, getString(R.string.registing_hint),
					new RegisterProgressCancelListener(this));
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
