/*
 * Screen for editing a nickname that arrives in the "nick_name" extra. A text watcher keeps a
 * length counter up to date and turns it red with a toast once the text exceeds MAX_LENGTH. The
 * back button returns the original name and the done button returns the typed name. Both return
 * through setNickNameResult, which sets RESULT_OK and finishes.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

public class ModifyMyNickNameActivity extends CTBActivity implements
		View.OnClickListener {

	/**
	 * Upper limit in Java chars (UTF-16 units), because both checks use String.length().
	 */
	public static final int MAX_LENGTH = 24;

	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private Button imagebutton_right_text;
	private int currentLength = 0;
	private EditText et_modify_my_nickname;
	private TextView nick_length_tv;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_my_nickname);
		// This is null if the extra is missing; the field then starts empty and the counter shows
		// "0".
		nickName = getIntent().getStringExtra("nick_name");
		initLayout();
	}

	private void initLayout() {
		et_modify_my_nickname = (EditText) findViewById(R.id.et_modify_my_nickname);
		et_modify_my_nickname.setText(nickName);
		et_modify_my_nickname.addTextChangedListener(new AutoTextWatcher());
		et_modify_my_nickname
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent keyEvent) {
						// Returning false leaves editor actions to the default handling.
						return false;
					}
				});
		nick_length_tv = (TextView) findViewById(R.id.nick_length_tv);
		CharSequence text = et_modify_my_nickname.getText();
		// The EditText's text is Editable and therefore Spannable, so the cursor is moved to the
		// end. The counter shows the initial length, for example "3" for "abc".
		if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
			nick_length_tv.setText(String.format(
					getString(R.string.nick_length_tv_str), text.toString()
							.length() + ""));
		} else {
			nick_length_tv.setText(String.format(
					getString(R.string.nick_length_tv_str), "0"));
		}

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_my_data_nick);

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);

		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);

		imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setOnClickListener(this);

		// Checked for null because the layout may lack this view; imagebutton_right_text is used
		// without a check.
		if (imagebutton_right != null) {
			imagebutton_right.setVisibility(View.GONE);
		}
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setText(R.string.yq_weibo_friend_done);

	}

	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left) {
			// Returns the name received at start, unchanged, still with RESULT_OK.
			setNickNameResult(nickName);
			finish();
		} else if (viewId == R.id.imagebutton_right_text) {
			if (!TextUtils.isEmpty(et_modify_my_nickname.getText().toString())) {
				// A name longer than MAX_LENGTH produces no result and leaves the screen open; the
				// watcher has already shown the warning.
				if (et_modify_my_nickname.getText().toString().length() <= MAX_LENGTH) {
					setNickNameResult(et_modify_my_nickname.getText()
							.toString());
				}
			} else {
				ToastUtil.showToast(this, "昵称不能为空哦。", 1000);
			}
		}
	}

	private class AutoTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
			if (!TextUtils.isEmpty(charSequence)) {
				// Example: at 25 chars the toast is shown and the counter text gets the too-long
				// prefix in red. At 24 chars it shows the plain count in gray.
				if (charSequence.toString().length() > MAX_LENGTH) {
					ToastUtil
							.showToast(ModifyMyNickNameActivity.this,
									getString(R.string.nick_name_length),
									Toast.LENGTH_SHORT);

					nick_length_tv.setText(String
							.format(getString(R.string.nick_length_toolong))
							+ String.format(
									getString(R.string.nick_length_tv_str),
									charSequence.toString().length() + ""));
					nick_length_tv.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					nick_length_tv.setText(String.format(
							getString(R.string.nick_length_tv_str), charSequence
									.toString().length() + ""));
					nick_length_tv.setTextColor(getResources().getColor(
							R.color.txt_gray666666));
				}
			} else {
				// Only the count is reset here; the text color is left as it was.
				nick_length_tv.setText(String.format(
						getString(R.string.nick_length_tv_str), "0"));
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finishes the activity itself, so callers need not call finish after it.
	 */
	private void setNickNameResult(String nickName) {
		Intent intent = new Intent();
		intent.putExtra("nick_name", nickName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
