/*
 * Creates a new account from an email and password entered in a two-row table, then loads the new
 * user's info before closing. register reads both rows, validates them and calls
 * AccountManager.register while a progress indicator shows. The first onRequestSuccess stores the
 * email as user name and requests user info. The second, for ACTION_USER_INFO, dismisses the
 * indicator, toasts success and exits. Errors dismiss the indicator and show a dialog chosen by
 * error code.
 */
package cn.velnovex.edog.function.other;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.api.AccountManager;
import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.model.CellModel;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.ToastUtil;
import cn.velnovex.edog.widget.TextFieldCell;
import cn.velnovex.edog.widget.UITableView;
import cn.velnovex.edog.widget.UITextField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements AuthCallback {
	private UITableView tableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_register);
		initViews();
		initTableView();
	}

	private void initViews() {
		setTitleText("新建账户");
		showLeftButton();
		setLeftButtonText(R.string.register_cancel);
		setLeftButtonListener(new RegisterNavListener(this));
		showRightButton();
		getRightButton().setText(R.string.register_finished);
		setRightButtonListener(new RegisterNavRightListener(this));
	}

	/**
	 * Row 0 holds the email field and row 1 the password field, both found by the account_input
	 * id; register and onRequestSuccess rely on these indexes. The null check keeps a second call
	 * from adding rows again.
	 */
	public void initTableView() {
		if (tableView == null) {
			tableView = (UITableView) findViewById(R.id.tableView);
			CellModel cellEmail = new CellModel(new TextFieldCell(this, null,
					R.string.account_id));
			tableView.addCell(cellEmail);
			UITextField emailField = (UITextField) tableView.findCellView(0,
					R.id.account_input);
			emailField.initField();
			emailField.setIcon(R.drawable.account);

			TextFieldCell pwdCell = new TextFieldCell(this, null,
					R.string.label_edt_pwd);
			CellModel cellPwd = new CellModel(pwdCell);
			tableView.addCell(cellPwd);
			// Password mode is set on the cell after it is added and before commit; row 1's field
			// is looked up only after commit.
			pwdCell.setPwd(true);
			tableView.commit();
			UITextField pwdField = (UITextField) tableView.findCellView(1,
					R.id.account_input);
			pwdField.initField();
			pwdField.setIcon(R.drawable.password);
			pwdField.editText.setOnEditorActionListener(new RegisterEditorListener(
					this));
			// The keyboard opens on the email field, the first one to fill.
			AppStore.showKeyboard(emailField.editText);
		}
	}

	/**
	 * Checks run in order: empty email, empty password, then email format. So an ill-formed email
	 * with no password reports the missing password. Inputs are trimmed, so spaces alone count as
	 * empty, and only valid input starts the request.
	 */
	public void register() {
		((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

		UITextField emailField = (UITextField) tableView.findCellView(0,
				R.id.account_input);
		UITextField pwdField = (UITextField) tableView.findCellView(1, R.id.account_input);
		String email = emailField.editText.getText().toString().trim();
		String pwd = pwdField.editText.getText().toString().trim();
		if (email.length() <= 0) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "电子邮件不能为空",
					0);
		} else if (pwd.length() <= 0) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			DialogUtil.show(this, "提示", "密码不能为空",
					0);
		} else if (!isValidEmail(email)) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "电子邮件格式错误",
					0);
		} else {
			ProgressUtil.show(this, "注册中...");
			AccountManager.getInstance().register(email, pwd, this);
		}
	}

	@Override
	public void onRequestSuccess(String action) {
		// Second round: the user-info request has finished, so the progress indicator from
		// register is dismissed only here.
		if (action != null && action.equalsIgnoreCase(AccountManager.ACTION_USER_INFO)) {
			ProgressUtil.dismiss();
			ToastUtil.show("注册成功", Toast.LENGTH_LONG);
			exitWithAnimation();
		} else {
			// First round, after registration: the trimmed email from row 0 becomes the account
			// user name before user info is requested with this activity as callback.
			UITextField emailField = (UITextField) tableView.findCellView(0,
					R.id.account_input);
			String email = emailField.editText.getText().toString().trim();
			AccountManager.getInstance().setUserName(email);
			AccountManager.getInstance().requestUserInfo(this, this);
		}
	}

	@Override
	public void onNetworkError(String action, String errorTip) {
		ProgressUtil.dismiss();
		DialogUtil.show(this, "注册失败", "连接失败,请检查网络",
				0);
	}

	@Override
	public void onRequestError(String action, String errorTip,
			int errorCode) {
		ProgressUtil.dismiss();
		// Unlisted codes show the network-failure text, 400 shows a bad email or password format
		// message, and 409 shows a generic failure.
		switch (errorCode) {
		default:
			DialogUtil.show(this, "注册失败", "连接失败,请检查网络",
					0);
			break;
		case 400: // ERROR_REGISTER
			DialogUtil.show(this, "注册失败", "邮箱或密码格式不正确",
					0);
			break;
		case 409:
			DialogUtil.show(this, "注册失败", "注册失败",
					0);
			break;
		}
	}

	public boolean isValidEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onDestroy() {
		// Closes any open dialog before teardown.
		DialogUtil.dismiss();
		super.onDestroy();
	}
}
