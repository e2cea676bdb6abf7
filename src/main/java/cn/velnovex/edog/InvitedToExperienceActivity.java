/*
 * Presents an activation screen where the user either submits a code or opens a separate screen to
 * get one. An embedded web view shows page content fitted to the screen width. Submitting hands
 * the trimmed code to a background ActivateTask, and the outcome comes back through a callback
 * bound to this activity. Analytics pause and resume calls bracket the activity's visibility, and
 * quitting the app from here takes two back presses.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.task.ActivateTask;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class InvitedToExperienceActivity extends Activity implements
		OnClickListener {

	private WebView webView;
	private RelativeLayout rootLayout;
	private TextView getCodeLink;
	private EditText codeInput;
	private Button submitButton;

	private boolean ready = false;

	private boolean exitPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengClickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengClickAgent.onResume(this);
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_activate_root);
		rootLayout.setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.activity_activate_code_input);
		codeInput.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.activity_activate_submit_and_enter);
		submitButton.setOnClickListener(this);
		getCodeLink = (TextView) findViewById(R.id.activity_activate_get_code_link);
		getCodeLink.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.activity_activate_webview);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		// Wide viewport together with overview mode lays the page out at its own width and zooms
		// out to fit the screen.
		settings.setLoadWithOverviewMode(true);

		// Page events go to ActivationWebViewClient, which is given this activity.
		webView.setWebViewClient(new ActivationWebViewClient(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.activity_activate_submit_and_enter:
			// Empty input stops here with a two-second toast and starts no task; otherwise the
			// code is trimmed and passed on with the application context.
			if (TextUtils.isEmpty(codeInput.getEditableText())) {
				// 激活码为空
				ToastUtil.show("您输入的激活码为空！", 2000);
			} else {
				// 提交激活码
				new ActivateTask(getApplicationContext(), codeInput
						.getEditableText().toString().trim(),
						new ActivationCallback(this)).execute();

			}
			break;
		case R.id.activity_activate_get_code_link:
			// 跳转到获取激活码的界面
			intent = new Intent(this, GetActivationCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// the first press only shows a hint, the second one exits
		if (exitPending) {
			// exitPending is never cleared, so once the hint has been shown, any later back press
			// exits however much time has passed.
			App.instance.exit();
		} else {
			exitPending = true;
			// The first press only sets the flag and shows a one-second hint.
			ToastUtil.show(R.string.exit_if_needed, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
