/*
 * Screen where the user enters an account number and password, checks both locally, confirms in a
 * dialog and then sends a bind request through NetManager with this activity as the listener. The
 * values are captured into the autopia and passwd1 fields when confirm is tapped, and onSuccess
 * later reads autopia to return it to the caller. Each of the three response callbacks first
 * closes the progress dialog and makes imagebutton_right clickable again. The dialogUtils field is
 * shared and is replaced by whichever dialog was shown last, and onDestroy dismisses it if it is
 * set.
 */
package cydelor.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.UserBind;

public class ModifyAutopiaNumSnsActivity extends CTBActivity implements
		RespListener, View.OnClickListener {

	/**
	 * Number and password inputs, read only when the title-bar confirm text is tapped.
	 */
	private EditText mAutopiaNum, mAutopiaPass1;
	private Button mCheckBt;
	private TextView text_title;
	private ImageButton imagebutton_right, imagebutton_left;
	private DialogUtils dialogUtils;
	private ProgressDialogUtils progressDialog;
	/**
	 * Snapshot of the inputs taken in setAutopiaNum; onSuccess returns this autopia value, not the
	 * current contents of the field.
	 */
	private String autopia = "", passwd1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyaotuopianum_sns);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.autopianum_modify);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		// The text button is what handles confirm; the image button in the same slot is hidden.
		Button rigthText = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right.setVisibility(View.GONE);
		rigthText.setVisibility(View.VISIBLE);
		rigthText.setText(R.string.bt_confirm);
		rigthText.setTextColor(Color.parseColor("#5a5a5a"));
		rigthText.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		mAutopiaNum = (EditText) findViewById(R.id.autopianum_et);
		mAutopiaPass1 = (EditText) findViewById(R.id.autopianum_passwd_et1);
		mCheckBt = (Button) findViewById(R.id.transferBt);
		mCheckBt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_right_text:
			setAutopiaNum();
			break;
		case R.id.imagebutton_left:
			UMengClickAgent.onEvent(this,
					R.string.umeng_key_MY_cust_acnt_reg_close);
			finish();
			break;
		case R.id.transferBt:
			checkState();
			break;
		default:
			break;
		}
	}
	private void checkState() {
		// The visibility toggle keeps no flag of its own: the button's label is the state,
		// compared against the "check" string to pick the branch.
		String state = (String) mCheckBt.getText();
		if (state.equals(getString(R.string.passwd_check_str))) {
			mCheckBt.setText(getString(R.string.passwd_hide_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_transfer_press));
			// Switches to visible-password input and then moves the cursor after the last
			// character, so typing continues at the end.
			mAutopiaPass1
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if (!TextUtils.isEmpty(mAutopiaPass1.getText())) {
				mAutopiaPass1.setSelection(mAutopiaPass1.getText().length());
			}
		} else {
			mCheckBt.setText(getString(R.string.passwd_check_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_transfer));
			mAutopiaPass1
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (!TextUtils.isEmpty(mAutopiaPass1.getText())) {
				mAutopiaPass1.setSelection(mAutopiaPass1.getText().length());
			}
		}
	}
	private void setAutopiaNum() {
		autopia = mAutopiaNum.getText().toString();
		passwd1 = mAutopiaPass1.getText().toString();
		// Checks run in order (number empty, password empty, number format, password format), and
		// the first failure shows its toast and stops. Whitespace-only input counts as empty
		// because of the trim check.
		if (TextUtils.isEmpty(autopia) || TextUtils.isEmpty(autopia.trim())) {
			ToastUtil.showToast(this, R.string.autopianum_no_input,
					Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(passwd1)
				|| TextUtils.isEmpty(passwd1.trim())) {
			ToastUtil.showToast(this, R.string.autopianum_passwd_no_input,
					Toast.LENGTH_LONG);
		} else if (!Utils.isAutopiaNum(autopia)) {
			ToastUtil.showToast(this, R.string.autopianum_style_no,
					Toast.LENGTH_LONG);
		} else if (!Utils.isPasswd(passwd1)) {
			ToastUtil.showToast(this, R.string.autopianum_passwd_no,
					Toast.LENGTH_LONG);
		} else {
			dialogUtils = new DialogUtils(
					this,
					getString(R.string.autopianum_hint),
					String.format(
							getString(R.string.autopianum_new_confirm),
							autopia),
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Button 0 only closes the dialog. Button 1 starts the bind.
							if (whichButton == 0) {
								dialogUtils.dismiss();
								dialogUtils = null;
							} else if (whichButton == 1) {
								// Disabled while the request runs. Every response callback sets it
								// clickable again.
								imagebutton_right.setClickable(false);
								showProgressDialog();
								// The preference flag is written before the request is sent, so it
								// is set even if the bind later fails.
								SettingPreferences.setSettingValue(
										ModifyAutopiaNumSnsActivity.this,
										"tip_perfect_data", true);
								bindTaskMothed(autopia, passwd1);
								dialogUtils.dismiss();
								dialogUtils = null;
							}
						}
					});
			dialogUtils.show();
		}
	}
	public void bindTaskMothed(String username, String password) {
		// The request carries the fixed type value "4", the entered credentials, an empty string
		// and null. The response arrives in onSuccess, onNetError or onFailed.
		UserBind userBind = new UserBind("4",
				username, password, "", null);
		NetManager.getInstance().requestByTask(userBind, this);
	}
	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		imagebutton_right.setClickable(true);
		// The instanceof check means only bind responses set the result and close the screen; any
		// other response only clears the progress state.
		if (data instanceof UserBind) {
			setBindResult(autopia);
			finish();
		}
	}
	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		imagebutton_right.setClickable(true);
		if (data instanceof UserBind) {
			dialogUtils = new DialogUtils(this, "设置失败", "似乎已断开与互联网的连接",
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							dialogUtils.dismiss();
						}
					}, 2);
			dialogUtils.show();
		}
	}
	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		imagebutton_right.setClickable(true);
		if (data instanceof UserBind) {
			UserBind userBind = (UserBind) data;
			// Return codes 410 and 409 show the server message in a modal dialog. Any other code
			// shows it as a long toast.
			if ("410".equals(userBind.getRet())) {
				createDialog(userBind.getMessage());
			} else if ("409".equals(userBind.getRet())) {
				createDialog(userBind.getMessage());
			} else {
				Toast.makeText(this, userBind.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it does not outlive the activity.
		if (dialogUtils != null) {
			dialogUtils.dismiss();
		}
		destroyProgressDialog();
	}
	/**
	 * 弹出框
	 */
	private void createDialog(String content) {
		dialogUtils = new DialogUtils(this,
				getString(R.string.autopianum_modify_error), content,
				new DialogUtils.OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 0) {
							dialogUtils.dismiss();
						} else if (whichButton == 1) {
							dialogUtils.dismiss();
						}
					}
				}, 2);
		dialogUtils.show();
	}
	/**
	 * 显示绑定进度对话框
	 */
	private void showProgressDialog() {
		// Created lazily. destroyProgressDialog sets the field back to null, so each show after a
		// dismiss builds a new dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, getString(R.string.bind_now), new DialogInterface.OnCancelListener() {

				// Cancelling takes no action here; nothing is reset on cancel.
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		progressDialog.show();
	}
	/**
	 * 销毁进度对话框
	 */
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * 返回绑定结果
	 */
	private void setBindResult(String name) {
		Intent intent = new Intent();
		// The caller reads the bound number under the key "bangname" together with RESULT_OK.
		intent.putExtra("bangname", name);
		setResult(RESULT_OK, intent);
	}
}
