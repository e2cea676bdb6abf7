/*
 * Collects a name, a mobile number, an address and optionally answers to one multiple-choice
 * question before redeeming an Exchange award passed in the starting intent under "awardsBean".
 * onCreate finishes at once when that extra is missing. Otherwise initData numbers the first
 * question's options by list position, and initLayout wires the fields and builds a check-box grid
 * from those numbers. Focus changes highlight the row being edited and remember the focused view.
 * The next button checks the fields in order and hands everything, with the mask layout, to
 * ExchangeAwardDialog.
 */
package cydelor.group;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.ExchangeAwardDialog;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.model.bean.Exchange;

import java.util.List;

public class ExchangeInputNumActivity extends CTBActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private LinearLayout ll_input_name, ll_input_num, ll_input_address;
	private LinearLayout ll_layout_questions;
	private LinearLayout ll_question_content;
	private EditText edittext_input_name, edittext_input_address;
	private LinearLayout ll_mask;
	private EditText edittext_input_num;
	private Button btn_exchange_next;
	private final int MAX_LENGTH = 11;
	private final int MAX_NAME_LENGTH = 24;
	private View focusView;
	private TextView question_title;
	private Exchange awardBean;
	private Exchange.Question question;
	private List<Exchange.Option> options;
	private String answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_input_num);
		awardBean = (Exchange) getIntent().getSerializableExtra("awardsBean");
		if (null == awardBean) {
			finish();
		}else{
			initData();
			initLayout();
		}
	}

	private void initData() {
		// Only the first entry of awardBean.question is used; options stays null when the list is
		// null or empty, or when that first entry is null.
		if(null != awardBean.question && awardBean.question.size() > 0){
			question = awardBean.question.get(0);
			if(null != question){
				options = question.option;
			}
		}
		
		if(null != options){
			// Overwrites each option's id with its list index, so three options get ids 0, 1 and
			// 2; initMultipleChoiceView uses these as CheckBox view ids and onClick finds the
			// boxes again through findViewById(option.id), so both depend on this numbering.
			for (int i = 0; i < options.size(); i++) {
				Exchange.Option option = options.get(i);
				option.id = i;
			}
		}
	}

	private void initLayout() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("填写联系方式");
		imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		ll_input_name = (LinearLayout) findViewById(R.id.ll_input_name);
		ll_input_num = (LinearLayout) findViewById(R.id.ll_input_num);
		ll_input_address = (LinearLayout) findViewById(R.id.ll_input_address);
		
		ll_layout_questions = (LinearLayout) findViewById(R.id.ll_layout_questions);
		ll_question_content = (LinearLayout) findViewById(R.id.ll_question_content);
		question_title = (TextView) findViewById(R.id.question_title);
		
		
		edittext_input_name = (EditText) findViewById(R.id.edittext_input_name);
		edittext_input_name.addTextChangedListener(new NameAutoTextWatcher());
		edittext_input_name.setOnFocusChangeListener(this);
		
		edittext_input_address = (EditText) findViewById(R.id.edittext_input_address);
		edittext_input_address.setOnFocusChangeListener(this);
		
		// A type of "1" marks the address as required in the hint and "2" as optional; any other
		// non-empty number leaves the layout's hint unchanged.
		if(!TextUtils.isEmpty(awardBean.type) && Integer.valueOf(awardBean.type) == 1){
			edittext_input_address.setHint("必填");
		} else if(!TextUtils.isEmpty(awardBean.type) && Integer.valueOf(awardBean.type) == 2){
			edittext_input_address.setHint("选填");
		}
		
		ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
		edittext_input_num = (EditText) findViewById(R.id.edittext_input_num);
		edittext_input_num.setOnFocusChangeListener(this);
		edittext_input_num.addTextChangedListener(new AutoTextWatcher());
		btn_exchange_next = (Button) findViewById(R.id.btn_exchange_next);
		btn_exchange_next.setOnClickListener(this);
		
		// Pre-fills the number field with the uname of the account stored under "bind_phone", when
		// there is one.
		BindBean bindBean = AccountUtil.getInstance().getBandAccount(this,
				"bind_phone");

		if (bindBean != null && !TextUtils.isEmpty(bindBean.uname)) {
			edittext_input_num.setText(bindBean.uname);
		}
		
		if(null == question){
			ll_layout_questions.setVisibility(View.GONE);
		} else {
			ll_layout_questions.setVisibility(View.VISIBLE);
			question_title.setText(question.title);
			// Check boxes are drawn only when question.status is "1"; with any other status the
			// title shows but no boxes exist, so onClick finds none and answer stays null.
			if(!TextUtils.isEmpty(question.status) && question.status.equals("1")){
				initMultipleChoiceView();
			} 
		}
	}
	
	/**
	 * Number of check boxes placed side by side in each row of the option grid.
	 */
	int pagesize = 2;// 默认为2列
	
	private void initMultipleChoiceView() {
		if(null == options){
			ll_layout_questions.setVisibility(View.GONE);
		} else {
			int padding = Utils.dip2px(this, 20);
			LinearLayout.LayoutParams mLarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int count = 0;
			int size = options.size();
			// Row count rounds up, so 5 options with pagesize 2 give 5 / 2 = 2 plus 1 = 3 rows,
			// and 4 options give exactly 2.
			if (size % pagesize == 0) {
				count = size / pagesize;
			} else {
				count = (size / pagesize) + 1;
			}

			for (int i = 0; i < count; i++) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setLayoutParams(mLarLayoutParams);

				for (int z = 0; z < pagesize; z++) {
					// This equals i * pagesize + z; with pagesize 2, row 1 column 0 gives (2 * 2)
					// - (2 - 0) = 2, the third option.
					int index = ((i + 1) * pagesize) - (pagesize - z);
					// the last row may hold fewer options than pagesize
					if (index >= size) {
						break;
					}
					Exchange.Option option = options.get(index);
					// Zero width with weight 1 makes the boxes in a row share its width equally,
					// and a lone box in a short last row takes the whole width.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
					CheckBox checkBox = new CheckBox(this);
					checkBox.setText(option.content);
					checkBox.setId(option.id);
					checkBox.setButtonDrawable(R.drawable.question_item_check_selector);
					params.weight = 1;
					checkBox.setLayoutParams(params);
					linearLayout.addView(checkBox);
				}
				// Every row but the last gets a bottom gap of padding minus 10 raw pixels; the
				// last row gets none.
				if(i != (count - 1)){
					linearLayout.setPadding(padding, 0, padding, padding - 10);
				} else {
					linearLayout.setPadding(padding, 0, padding, 0);
				}
				ll_question_content.addView(linearLayout);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// focusView is recorded by onFocusChange, so this only runs after some field has changed
		// focus.
		if(null != focusView){
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Checks run in a fixed order: name not empty, number present and accepted by isMobileNO,
		// address when type is 1, then an answer when question.type is "1"; each failing check
		// shows a toast and stops before the dialog is built.
		if (id == R.id.btn_exchange_next) {
			String name = edittext_input_name.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				ToastUtil.showToast(this, "请输入姓名", Toast.LENGTH_LONG);
				return;
			}

			String num = edittext_input_num.getText().toString().trim();
			if (TextUtils.isEmpty(num)) {
				ToastUtil.showToast(this, R.string.login_phone_num_null,
						Toast.LENGTH_LONG);
			}else if (!com.velnovex.net.protocal.utils.Utils.isMobileNO(num)) {
				ToastUtil.showToast(this, R.string.login_phone_num_error,
						Toast.LENGTH_LONG);
			}else{
				
				String address = edittext_input_address.getText().toString().trim();
				//type 若为2 则可选填地址，若为1，则必填
				if(null != awardBean){
					if(!TextUtils.isEmpty(awardBean.type) && Integer.valueOf(awardBean.type) == 1){
						if(TextUtils.isEmpty(address)){
							ToastUtil.showToast(this, "请输入地址", Toast.LENGTH_LONG);
							return;
						}
					}
				} else {
					return;
				} 
				
				if(null != options){
					// answer is reset on every press so a selection from an earlier press cannot
					// reach the dialog.
					answer = null;
					StringBuffer sb = new StringBuffer();
					for (Exchange.Option option : options) {
						CheckBox checkBox = (CheckBox)findViewById(option.id);
						if(null != checkBox && checkBox.isChecked()){
							sb.append(option.value);
						}
					}
					// Checked values are joined in list order with no separator and prefixed by
					// the question id and an underscore, so question 7 with values "A" and "C"
					// checked gives "7_AC"; with nothing checked answer stays null.
					if(!TextUtils.isEmpty(sb)){
						sb.insert(0, question.id + "_");
						answer = sb.toString();
					}
				}
				// question.type, not question.status, decides whether an answer is required.
				if(null != question && question.type.equals("1")){
					if(TextUtils.isEmpty(answer)){
						ToastUtil.showToast(this, "请至少选择一个选项", Toast.LENGTH_LONG);
						return;
					}
				}
				Dialog dialog = new ExchangeAwardDialog(this, awardBean, ll_mask,num, name, address, answer);
				dialog.show();
			}
			
		} else if(id == R.id.imagebutton_left || id == R.id.imagebutton_right){
			finish();
		} else {
			// Any other clicked view hides the soft keyboard from the window of the currently
			// focused view.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * codeType 0 highlights the name row, 1 the number row and 2 the address row with
	 * abount_new_version_textcolor, the other two getting exchange_Input_background; any other
	 * value changes nothing.
	 */
	public void changeBackground(int codeType){
		if(codeType == 0){
			ll_input_name.setBackgroundColor(getResources().getColor(R.color.abount_new_version_textcolor));
			ll_input_num.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
			ll_input_address.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
		} else if(codeType == 1){
			ll_input_name.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
			ll_input_num.setBackgroundColor(getResources().getColor(R.color.abount_new_version_textcolor));
			ll_input_address.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
		} else if(codeType == 2){
			ll_input_name.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
			ll_input_num.setBackgroundColor(getResources().getColor(R.color.exchange_Input_background));
			ll_input_address.setBackgroundColor(getResources().getColor(R.color.abount_new_version_textcolor));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is not checked, so a field that loses focus is also recorded and triggers a
		// repaint.
		focusView = v;
		int viewId = v.getId();
		if(viewId == R.id.edittext_input_name){
			changeBackground(0);
		} else if(viewId == R.id.edittext_input_address){
			changeBackground(2);
		} else if(viewId == R.id.edittext_input_num){
			changeBackground(1);
		}
	}
	
	private class AutoTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Input past 11 characters shows a toast and is cut to its first 11; the setText call
			// fires this watcher again with 11 characters, which passes the check, so it does not
			// loop.
			if (!TextUtils.isEmpty(s) && s.toString().length() > MAX_LENGTH) {
				ToastUtil.showToast(ExchangeInputNumActivity.this,
						getString(R.string.tv_input_too_long),
						Toast.LENGTH_SHORT);

				edittext_input_num.setText(s.subSequence(0,
						MAX_LENGTH));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	private class NameAutoTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if (!TextUtils.isEmpty(s)) {
				// Length is measured with Utils.getWordCount; going past 24 shows a toast and sets
				// the field's width in ems, but the text itself is not shortened.
				if(Utils.getWordCount(s.toString()) > MAX_NAME_LENGTH){
					ToastUtil.showToast(ExchangeInputNumActivity.this,
							getString(R.string.nick_name_length),
							Toast.LENGTH_SHORT);
					edittext_input_name.setEms(MAX_NAME_LENGTH);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
