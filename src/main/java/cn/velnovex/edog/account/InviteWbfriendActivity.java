/*
 * Shows an editable invitation message, prefilled from a string resource, and posts whatever text
 * is in the box when the invite button is pressed. The send goes through SendPositionTask with
 * only the message set and the other four arguments empty. A success reply shows a short notice.
 */
package cn.velnovex.edog.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;
import cn.velnovex.edog.request.SendPositionTask;
import cn.velnovex.edog.tracking.PageTracker;
import cn.velnovex.edog.util.ToastUtil;

import com.velnovex.net.protocal.model.BaseData;

public class InviteWbfriendActivity extends BaseActivity {
	private RelativeLayout rootLayout;

	private EditText messageInput;
	private Button inviteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register_microblog);
		setTitleText(R.string.title_invite_microblog);
		
		initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.inviteweBoCor);
		
		messageInput = (EditText) findViewById(R.id.inviteedit);
		messageInput.setText(R.string.invite_microblog_content);

		inviteButton = (Button) findViewById(R.id.invitebtn);
		inviteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitebtn:
			// Each tap starts a new task, so pressing twice sends the message twice. Only
			// onSuccess is overridden, so nothing in this activity reacts to a failed send.
			new SendPositionTask(messageInput.getText().toString(), "", "", "", "", new RequestCallback() {
				@Override
				public void onSuccess(BaseData reply) {
					ToastUtil.show(R.string.sns_sent, 2000);
				}
			}).execute();
			break;
		}
	}
}
