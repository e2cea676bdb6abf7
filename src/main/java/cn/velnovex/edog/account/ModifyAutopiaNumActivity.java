/*
 * Collects a new autopia number, validates it, and asks the user to confirm before handing it to
 * SaveNumberCallback. The back button finishes after a tracking event, and the save button runs
 * saveNumber. One ConfirmDialog reference and one LoadingDialog are kept so that onDestroy can
 * close whatever is still open.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class ModifyAutopiaNumActivity extends BaseActivity {
	private ImageButton backButton;
	ImageButton saveButton;

	private EditText numberInput;
	ConfirmDialog confirmDialog;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_set_autopia_num);
		setTitleText(R.string.bind_autopia_number);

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
		setTitleBarBackground(R.drawable.head_bg);

		backButton = (ImageButton) findViewById(R.id.head_leftbtn);
		saveButton = (ImageButton) findViewById(R.id.head_rightbtn);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		numberInput = (EditText) findViewById(R.id.set_autopia_num_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_leftbtn:
			PageTracker.onEvent(context, R.string.track_id_modify_number_back);
			finish();
			break;
		case R.id.head_rightbtn:
			saveNumber();
			break;
		}
	}

	private void saveNumber() {
		String number = numberInput.getText().toString();

		// The trim check rejects input that is only whitespace, such as "   ". The untrimmed
		// string is what goes on to the format check and the callback.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number.trim())) {
			ToastUtil.show(R.string.bang_num_empty_hint, Toast.LENGTH_LONG);
		} else if (!EdogUtils.isAutopiaNumber(number)) {
			ToastUtil.show(R.string.bang_num_format_error_hint, Toast.LENGTH_LONG);
		} else {
			// Stored in the field so onDestroy can dismiss it if the activity goes away while the
			// dialog is open.
			confirmDialog = new ConfirmDialog(this, getString(R.string.set_autopia_num),
					String.format(getString(R.string.set_autopia_num_confirm), number), new SaveNumberCallback(this, number));
			confirmDialog.show();
		}

	}

	private void showMessageDialog(String message) {
		// This overwrites confirmDialog, so onDestroy only dismisses the dialog that was shown
		// last.
		confirmDialog = new ConfirmDialog(this, getString(R.string.alert), message,
				new SaveNumberConfirmCallback(this), 2);
		confirmDialog.show();
	}

	/**
	 * Package-visible and created lazily. dismissProgress nulls the field, so the next call builds
	 * a new dialog.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, getString(R.string.loading),
					new ModifyProgressCancelListener(this));
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		dismissProgress();
	}

	private void returnResult(String bangName) {
		// Only sets the result; the activity stays open until finish is called.
		Intent data = new Intent();
		data.putExtra("bangname", bangName);
		setResult(Activity.RESULT_OK, data);
	}
}
