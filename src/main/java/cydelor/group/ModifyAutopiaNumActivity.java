/*
 * Lets the user enter a new account number, checks it with Utils.isAutopiaNum, asks for
 * confirmation and then sends a UserBind request through NetManager with this activity as the
 * RespListener. On success it returns the number to the caller and finishes; network errors and
 * failures show a dialog or a toast instead. dialogUtils holds whichever dialog is current and
 * progressDialog the waiting indicator, and onDestroy dismisses both.
 */
package cydelor.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class ModifyAutopiaNumActivity extends CTBActivity implements
		RespListener, View.OnClickListener {

	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private EditText mAutopiaNum;
	/**
	 * Keeps the submitted text so onSuccess can return it after the asynchronous reply.
	 */
	private String uname = "";
	private DialogUtils dialogUtils;
	private ProgressDialogUtils progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyaotuopianum);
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

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.autopianum_modify);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_left.setOnClickListener(this);
		Button rigthText = (Button) findViewById(R.id.imagebutton_right_text);
		// The image button is hidden and a text button in its place acts as confirm.
		imagebutton_right.setVisibility(View.GONE);
		rigthText.setVisibility(View.VISIBLE);
		rigthText.setText(R.string.bt_confirm);
		rigthText.setTextColor(Color.parseColor("#5a5a5a"));
		rigthText.setOnClickListener(this);

		mAutopiaNum = (EditText) findViewById(R.id.autopianum_et2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_right_text:
			setAutopiaNum();
			break;
		case R.id.imagebutton_left:
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_cust_acnt_reg_close);
			finish();
			break;
		}
	}

	private void setAutopiaNum() {
		uname = mAutopiaNum.getText().toString();
		// Whitespace-only input counts as empty, but the untrimmed text is what gets validated and
		// sent.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(uname.trim())) {
			ToastUtil.showToast(this, R.string.autopianum_no_input,
					Toast.LENGTH_LONG);
		} else if (!Utils.isAutopiaNum(uname)) {
			ToastUtil.showToast(this, R.string.autopianum_style_no,
					Toast.LENGTH_LONG);
		} else {
			dialogUtils = new DialogUtils(this, getString(R.string.autopianum_hint),
					String.format(getString(R.string.autopianum_new_confirm), uname), new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Button 0 only closes the dialog; button 1 marks imagebutton_right
							// unclickable, shows progress, stores "tip_perfect_data" as true and
							// sends the request with an empty verification code.
							if ((0 == whichButton)) {
								dialogUtils.dismiss();
								dialogUtils = null;
							} else if ((1 == whichButton)) {
								imagebutton_right.setClickable(false);
								showProgressDialog();
								SettingPreferences.setSettingValue(ModifyAutopiaNumActivity.this, "tip_perfect_data", true);
								bindTaskMothed(uname, "");
								dialogUtils.dismiss();
								dialogUtils = null;
							}
						}
					});
			dialogUtils.show();
		}
	}

	private void createDialog(String info){
		dialogUtils = new DialogUtils(this, getString(R.string.autopianum_modify_error), info,
				new DialogUtils.OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Both buttons just close this error dialog.
						if ((0 == whichButton)) {
							dialogUtils.dismiss();
						} else if ((1 == whichButton)) {
							dialogUtils.dismiss();
						}
					}
				},2);
		dialogUtils.show();
	}
	
	public void bindTaskMothed(String mobil, String veriCode) {
		UserBind userBind = new UserBind("4", mobil, veriCode, "", null);
		NetManager.getInstance().requestByTask(userBind, this);
	}

	@Override
	public void onSuccess(BaseData data) {
		// Each of the three callbacks first removes the progress dialog and makes
		// imagebutton_right clickable again.
		destroyProgressDialog();
		imagebutton_right.setClickable(true);
		// Replies for other request types are ignored.
		if (data instanceof UserBind) {
			setBindResult(uname);
			finish();
		}
	}

	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		imagebutton_right.setClickable(true);
		if (data instanceof UserBind) {
			dialogUtils = new DialogUtils(this, "设置失败", "似乎已断开与互联网的连接", new DialogUtils.OnDialogSelectId() {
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
			// Return codes "410" and "409" show the server message in a dialog; any other code
			// shows it in a long toast.
			if ("410".equals(userBind.getRet())) {
				createDialog(userBind.getMessage());
			} else if ("409".equals(userBind.getRet())){
				createDialog(userBind.getMessage());
			} else {
				Toast.makeText(this, userBind.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	private void showProgressDialog() {
		// A dialog kept from an earlier call is reused; destroyProgressDialog nulls the field, so
		// the next call builds a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, getString(R.string.bind_now), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogUtils != null) {
			dialogUtils.dismiss();
		}
		destroyProgressDialog();
	}
	
	/**
	 * The caller reads the new number from the "bangname" extra of the RESULT_OK intent.
	 */
	private void setBindResult(String number){
		Intent it = new Intent();
		it.putExtra("bangname", number);
		setResult(Activity.RESULT_OK, it);
	}
}
