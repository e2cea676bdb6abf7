/*
 * Lets a logged-in user write a new topic title for a group and publish it. The group id comes
 * from the intent's "id" extra, and a TitleTextWatcher updates the counter as the title changes.
 * Tapping submit either opens login, rejects a blank trimmed title with a toast, or starts a
 * PublishTopicTask. returnResult passes the created id back under "mid" and closes the screen.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cydelor.group.sharelogin.LoginActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.CreateGroupBean;
import com.velnovex.appdata.CurrentUserData;
import cydelor.group.utils.ProgressDialogUtils;

public class GroupTopicAddActivity extends BaseActivity {

	private EditText titleInput;
	TextView countView;
	private Button submitButton;
	int topicId;
	String content;
	CreateGroupBean createResult;
	private ProgressDialogUtils loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_group_topic_add);
		setTitleText(R.string.group_topic_new);
		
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

		titleInput = (EditText) findViewById(R.id.title_input);
		countView = (TextView) findViewById(R.id.counter);
		// The counter starts at 0 because the input is empty when the screen opens.
		countView.setText(String.format(getString(R.string.counter), 0));
		titleInput.addTextChangedListener(new TitleTextWatcher(this));
		
		submitButton = (Button) findViewById(R.id.submit);
		// get element from intent
		String id = getIntent().getExtras().getString("id");
		if(!TextUtils.isEmpty(id)){
			// An empty or absent id leaves topicId at 0; a non-numeric one throws.
			topicId = Integer.parseInt(id);
		}
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// BaseActivity's handler runs first for every click, and then the submit button is handled
		// here.
		super.onClick(v);
		
		if(v == submitButton){
			if(!CurrentUserData.getInstance().isLogin){
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				// Trimming first means a title made only of spaces counts as empty and is not
				// published.
				this.content = titleInput.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(this, getString(R.string.topic_title_empty_error), Toast.LENGTH_SHORT).show();
				}else{
					publish();
				}
			}
		}
	}

	private void publish() {
		
		new PublishTopicTask(this).start();
		
	}

	final void returnResult(){
		
		Intent intent = new Intent();
		// createResult must already be set before this call, or getId throws a
		// NullPointerException.
		intent.putExtra("mid", createResult.getId());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	final void showLoading(){
		
		if(loadingDialog == null){
			loadingDialog = new ProgressDialogUtils(this, getString(R.string.publishingPrompt), new TopicDialogCancelListener(this));
		}
		
		loadingDialog.show();
	}
	
	final void hideLoading(){
		
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		
		hideLoading();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		
		hideLoading();
		super.onStop();
	}
}
