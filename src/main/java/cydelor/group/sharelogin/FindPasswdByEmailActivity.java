/*
 * Collects an email address, checks it locally and sends a FindPwd request, with the activity
 * acting as its own RespListener for the reply. A progress dialog covers the request. Success
 * shows a message and closes the screen, while a network error or server failure shows a message
 * and leaves the form open for another attempt.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.FindPwd;

public class FindPasswdByEmailActivity extends CTBActivity implements
		View.OnClickListener, RespListener {

	public static final String BIND_PHONE = "bind_phone";

	private EditText mEmailNumEt;

	private Button mNextButton;
	/**
	 * 进度对话框
	 */
	private ProgressDialogUtils progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_findpasswd_byemail);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Only the next button gets a listener here; the title-bar buttons are wired in
	 * setUpTitleBar().
	 */
	private void initView() {
		setUpTitleBar();
		mEmailNumEt = (EditText) findViewById(R.id.view_email_num);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(this);
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.login_find_passwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Rejects text that is empty or only whitespace, then checks the format on the trimmed text.
	 * FindPwd receives the trimmed text.
	 */
	private void phoneRegister() {
		String email = mEmailNumEt.getText().toString();
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim())) {
			Toast.makeText(this, R.string.input_null_str, Toast.LENGTH_LONG)
					.show();
		} else if (!Utils.isEmail(email.trim())) {
			Toast.makeText(this, R.string.login_email_num_error,
					Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog(getString(R.string.wait_now));
			FindPwd findPwd = new FindPwd("1", email.trim());
			NetManager.getInstance().requestByTask(findPwd, this);
		}
	}

	/**
	 * The content text is used only when the dialog is first built; later calls reuse that dialog
	 * while the field is non-null.
	 */
	private void showProgressDialog(String content) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, content,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field lets showProgressDialog() build a fresh dialog for the next request.
	 */
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		}

		// This check runs separately from the title-bar chain; since the ids differ, a click still
		// triggers only one action.
		if (id == R.id.nextButton) {
			phoneRegister();
		}
	}

	/**
	 * Each of the three reply callbacks below dismisses the dialog first.
	 */
	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		Toast.makeText(this, R.string.input_success_str, Toast.LENGTH_LONG)
				.show();
		finish();
	}

	/**
	 * Keeps the screen open so the user can send the request again.
	 */
	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		Toast.makeText(this, R.string.input_error_str, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		// Shows the failure message carried by the reply data.
		Toast.makeText(this, data.getMessage(), Toast.LENGTH_LONG).show();
		return false;
	}

}
