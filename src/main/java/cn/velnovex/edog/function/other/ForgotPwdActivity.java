/*
 * Asks for an account email and requests a password-reset link for it through AccountManager. The
 * outcome arrives through this class's AuthCallback methods. onCreate builds the one-row table
 * that holds the email field and wires the submit button. resetPassword validates the text and
 * starts the request while a progress indicator shows. Each callback dismisses that indicator,
 * then shows a toast or dialog; success closes the screen, and errors leave it open for another
 * try.
 */
package cn.velnovex.edog.function.other;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.model.CellModel;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.widget.TextFieldCell;
import cn.velnovex.edog.widget.UITableView;
import cn.velnovex.edog.widget.UITextField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPwdActivity extends BaseActivity implements AuthCallback {
	private UITableView tableView;
	private Button submitButton;
	UITextField emailField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initTableView and findViewById look up tableView and
		// submitbutton inside it.
		inflateContent(R.layout.activity_forgot_password);
		initTableView();
		submitButton = (Button) findViewById(R.id.submitbutton);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		initViews();
	}

	private void initViews() {
		setTitleRes(R.string.login_forgot_password_1);
		showLeftButton();
		setLeftButtonText(R.string.login_cancel);
		setLeftButtonListener(new NavBackListener(this));
	}

	private void initTableView() {
		// The null check builds the table only once, so a second call cannot add a duplicate email
		// row.
		if (tableView == null) {
			tableView = (UITableView) findViewById(R.id.tableView);
			CellModel cellEmail = new CellModel(new TextFieldCell(this, null,
					R.string.account_id));
			tableView.addSection(cellEmail);
			// The email field is the textfield view in row 0, the only cell added above.
			emailField = (UITextField) tableView.getCellView(0, R.id.textfield);
			emailField.setup();
			emailField.setIcon(R.drawable.account);
			tableView.reload();
			emailField.editText.setOnEditorActionListener(new EmailEditorListener(
					this));
			AppStore.showKeyboard(emailField.editText);
		}
	}

	/**
	 * Hides the soft keyboard first, then checks the address. Empty text, or text that fails
	 * isValidEmail, shows a dialog and sends nothing. Only a passing address starts the request,
	 * whose result comes back in the callbacks below.
	 */
	public void resetPassword(String email) {
		((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		if ("".equals(email)) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "电子邮件不能为空",
					0);
		} else if (!isValidEmail(email)) {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "Email格式错误",
					0);
		} else {
			ProgressUtil.show(this, "重置密码中...");
			AccountManager.getInstance().resetPassword(email, this);
		}
	}

	@Override
	public void onRequestSuccess(String action) {
		ProgressUtil.dismiss();
		ToastUtil.show("重置密码链接已发送到你的邮箱，请查收",
				Toast.LENGTH_LONG);
		exitWithAnimation();
	}

	@Override
	public void onNetworkError(String action, String errorTip) {
		ProgressUtil.dismiss();
		DialogUtil.show(this, "提示", "网络异常",
				0);
	}

	@Override
	public void onRequestError(String action, String errorTip, int errorCode) {
		ProgressUtil.dismiss();
		switch (errorCode) {
		default:
			DialogUtil.show(this, "提示",
					"无法完成你的请求，请稍候再试",
					0);
			break;
		// 401 reuses the sent-link text of onRequestSuccess, but shows it as a dialog and does not
		// leave the screen.
		case 404: // NOT_REGISTED
			DialogUtil.show(this, "提示", "该邮箱未注册",
					0);
			break;
		case 401:
			DialogUtil.show(this, "提示", "重置密码链接已发送到你的邮箱，请查收",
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
		// Dismisses any dialog still showing before the activity is torn down.
		DialogUtil.dismiss();
		super.onDestroy();
	}
}
