/*
 * A screen for editing the nickname. It pre-fills the field from the "nick_name" intent extra,
 * shows a character count, and returns the edited text under the same "nick_name" key with
 * RESULT_OK. Both header buttons save only when the field is not empty and show a toast otherwise.
 * The back key saves without that check.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ToastUtil;

public class ModifyMyNickNameActivity extends BaseActivity implements View.OnClickListener {

	private String originalNick;

	EditText nickEdit;
	TextView countText;
	int maxLength = 0;

	private ImageButton backButton;
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_nick_modify);
		setContentLayout(R.layout.activity_modify_mynick);

		// The value is null when the extra is absent. setText(null) then leaves the field empty,
		// and the count branch below shows "0".
		originalNick = getIntent().getStringExtra("nick_name");
		initViews();
	}

	private void initViews() {
		nickEdit = (EditText) findViewById(R.id.my_nick);
		nickEdit.setText(originalNick);
		nickEdit.addTextChangedListener(new NickTextWatcher(this));
		nickEdit.setOnEditorActionListener(new NickEditorActionListener(this));
		countText = (TextView) findViewById(R.id.count);
		
		CharSequence text = nickEdit.getText();
		
		// place the cursor at the end and show the current length
		if(!TextUtils.isEmpty(text) && text instanceof Spannable) {
			// Selection needs a Spannable, hence the instanceof check. The count shown is
			// EdogUtils.getTextLength of the text, placed into the my_nick_modify_chars format
			// string.
			Selection.setSelection((Spannable)text, text.length());
			countText.setText(String.format(getString(R.string.my_nick_modify_chars), EdogUtils.getTextLength(text.toString()) + ""));
		} else {
			countText.setText(String.format(getString(R.string.my_nick_modify_chars), "0"));
		}
		
		backButton = (ImageButton) findViewById(R.id.imgBtn_header_left);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.imgBtn_header_right);
		saveButton.setOnClickListener(this);

		setRightButtonText(R.string.save);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.imgBtn_header_left:
			// The check uses TextUtils.isEmpty, so a nickname made only of spaces still counts as
			// non-empty and is saved.
			if (!TextUtils.isEmpty(nickEdit.getText().toString())) {
				saveAndFinish();
			} else {
				ToastUtil.show("昵称不能为空哦。", 1000);
			}
			break;

		case R.id.imgBtn_header_right:
			if (!TextUtils.isEmpty(nickEdit.getText().toString())) {
				saveAndFinish();
			} else {
				ToastUtil.show("昵称不能为空哦。", 1000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	public void onBackPressed() {
		// saveAndFinish sets the result before super.onBackPressed runs. This path has no
		// emptiness check, so an empty nickname can be returned.
		saveAndFinish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The caller reads the result from the "nick_name" extra, the same key this screen reads its
	 * input from.
	 */
	final void saveAndFinish() {
		Intent data = new Intent();
		data.putExtra("nick_name", nickEdit.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
