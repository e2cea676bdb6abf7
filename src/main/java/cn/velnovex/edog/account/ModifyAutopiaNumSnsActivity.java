/*
 * Binds an autopia number that also needs a password, validating both before a confirmation dialog
 * hands them to SaveNumberSnsCallback. onClick routes the show/hide button, back and save.
 * toggleVisibility switches the password field between masked and plain text by reading the
 * button's current label. One stored ConfirmDialog and one lazily created LoadingDialog are kept,
 * and both are closed in onDestroy.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;

public class ModifyAutopiaNumSnsActivity extends BaseActivity {
	private ImageButton backButton;
	ImageButton saveButton;

	private EditText numberInput;
	private EditText passwordInput;
	private Button toggleVisibleButton;
	ConfirmDialog confirmDialog;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_set_autopia_num_sns);
		setTitleText(R.string.bind_autopia_number);

		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	private void initViews() {
		setTitleBarBackground(R.drawable.head_bg);

		saveButton = (ImageButton) findViewById(R.id.head_rightbtn);
		saveButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.head_leftbtn);
		backButton.setOnClickListener(this);

		numberInput = (EditText) findViewById(R.id.account_sns_et);
		passwordInput = (EditText) findViewById(R.id.account_password_et);

		toggleVisibleButton = (Button) findViewById(R.id.account_show_btn);
		toggleVisibleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_show_btn:
			toggleVisibility();
			break;
		case R.id.head_leftbtn:
			PageTracker.onEvent(context, R.string.track_id_modify_number_back);
			finish();
			break;
		case R.id.head_rightbtn:
			saveNumber();
			break;
		}
	}

	private void toggleVisibility() {
		// The button's label holds the state. If it reads the show text, the field becomes visible
		// and the label changes to the hide text; otherwise the reverse happens.
		if (((String) toggleVisibleButton.getText()).equals(getString(R.string.button_show_password))) {
			toggleVisibleButton.setText(getString(R.string.button_hide_password));
			toggleVisibleButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.account_show_selector));
			// After the type change the cursor is placed at the end of any existing text; an empty
			// field is skipped.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if (!TextUtils.isEmpty(passwordInput.getText())) {
				passwordInput.setSelection(passwordInput.getText().length());
			}
		} else {
			toggleVisibleButton.setText(getString(R.string.button_show_password));
			toggleVisibleButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.account_hide_selector));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (!TextUtils.isEmpty(passwordInput.getText())) {
				passwordInput.setSelection(passwordInput.getText().length());
			}
		}
	}

	private void saveNumber() {
		String number = numberInput.getText().toString();
		String password = passwordInput.getText().toString();
		// Checks run in order: empty number, empty password, number format, then password rules,
		// and only the first failure is shown. For example, a bad number with an empty password
		// reports the empty password.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number.trim())) {
			ToastUtil.show(R.string.bang_num_empty_hint, Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
			ToastUtil.show(R.string.bang_sns_empty_hint, Toast.LENGTH_LONG);
		} else if (!EdogUtils.isAutopiaNumber(number)) {
			ToastUtil.show(R.string.bang_num_format_error_hint, Toast.LENGTH_LONG);
		} else if (!EdogUtils.isValidPassword(password)) {
			ToastUtil.show(R.string.bang_sns_format_error_hint, Toast.LENGTH_LONG);
		} else {
			// Stored so onDestroy can dismiss it; a later showMessageDialog replaces the
			// reference.
			confirmDialog = new ConfirmDialog(this, getString(R.string.set_autopia_num),
					String.format(getString(R.string.set_autopia_num_confirm), number),
					new SaveNumberSnsCallback(this, number, password));
			confirmDialog.show();
		}

	}

	@Override
	protected void onDestroy() {
		// Both dialogs are closed here so none stays attached to the finished activity.
		super.onDestroy();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		dismissProgress();
	}

	private void showMessageDialog(String message) {
		confirmDialog = new ConfirmDialog(this, getString(R.string.alert), message,
				new SaveNumberSnsConfirmCallback(this), 2);
		confirmDialog.show();
	}

	/**
	 * Package-visible; the dialog is created once and reused until dismissProgress clears the
	 * field.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, getString(R.string.loading),
					new SnsProgressCancelListener(this));
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void returnResult(String bangName) {
		// Sets RESULT_OK with the name under "bangname", but does not finish the activity.
		Intent data = new Intent();
		data.putExtra("bangname", bangName);
		setResult(Activity.RESULT_OK, data);
	}
}
