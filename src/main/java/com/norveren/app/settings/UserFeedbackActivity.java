/*
 * Feedback screen. onCreate wires the submit button to onClick, which checks the input, starts a
 * FeedBackSubmitTask and shows a cancelable progress dialog. The task's reply comes back through
 * uiHandler, a FeedBackHandler, which reads submitDialog and statusIdle from this page.
 */
package com.norveren.app.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

/**
 * 分析：这个类是集成Activity并且实现了View.OnClickListener接口来处理反馈界面的操作
 */
public class UserFeedbackActivity extends CTBActivity implements View.OnClickListener{ 

	private EditText feedbackInput;
	private EditText emailInput;
	public final int statusIdle = 1;
	public final int statusBusy = 2;
	private Button submitButton;
	/**
	 * Built by the field initialiser before onCreate runs; it only keeps a reference to this page
	 * at that point.
	 */
	Handler uiHandler = new FeedBackHandler(this);//引用的一个handler
	ProgressDialog submitDialog = null;
	/**
	 * 分析：这个方法调用主要是去控制反馈模块的触屏按钮
	 */
	@Override
	public void onClick(View v) {

		// Text that is empty after trimming blocks the submit.
		if (feedbackInput.getText().toString().trim().length()==0) {
			Toast toast=Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}else{
			String s = emailInput.getText().toString().trim();
			if(s.length()>0 && !s.matches("^\\w+@(\\w+\\.){1,3}\\w+$")){
				Toast toast=Toast.makeText(this, "请填写正确的Email地址", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			new FeedBackSubmitTask(this).execute(new String[]{feedbackInput.getText().toString().trim(),s});
			// The reply reaches the handler through the main thread's queue, so it cannot arrive
			// before this line has set submitDialog. The last argument makes the dialog cancelable
			// by the user.
			submitDialog = ProgressDialog.show(this, "","正在提交...", true, true);
		}


	}

	/**
	 * 分析：在反馈界面创建的时候就对该类中的全局变量进行赋值操作——保存
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		feedbackInput = (EditText)this.findViewById(R.id.feedback);
		emailInput = (EditText)this.findViewById(R.id.email);
		submitButton = (Button)this.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);	
	}

	private final String feedbackPath = "/fb.jsp";
	
}
