/*
 * Collects a name, a description and a group type for a new group, then starts a CreateGroupTask
 * with the current location and time. Tapping the photo opens an AvatarPickerDialog whose listener
 * is built with this activity. Tapping the create button validates the input before anything is
 * submitted. The progress helpers and setResultItem are package-level so other classes in this
 * package can call them. setResultItem stores the created item under "item" and a "ret" code, with
 * RESULT_OK for the caller.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.CreateGroupBean;
import cn.velnovex.edog.model.GroupBeanItem;
import cydelor.group.utils.ProgressDialogUtils;

public class MyGroupCreateActivity extends BaseActivity {
	/**
	 * Must be between 1 and 12 for the create button to submit; the default of 0 fails validation.
	 */
	int groupType;
	CreateGroupBean createGroupBean;
	GroupBeanItem groupItem;
	
	private ProgressDialogUtils progressDialog;
	private AvatarPickerDialog avatarDialog;
	
	private LinearLayout headerLayout;
	private EditText nameEdit;
	private EditText descEdit;
  private Button createButton;
	
	ImageView avatarView;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentLayout(R.layout.my_group_create_dialog_layout);
		setTitleText(R.string.create_group);
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		UMengClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		UMengClickAgent.onPause(this);
	}
	
	private void initViews() {
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		
		avatarView = (ImageView) findViewById(R.id.group_photo);
		avatarView.setOnClickListener(this);
		
		nameEdit = (EditText) findViewById(R.id.edit1);
		descEdit = (EditText) findViewById(R.id.edit2);
		
		createButton = (Button) findViewById(R.id.btn0);
		createButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.group_photo:
				avatarDialog = new AvatarPickerDialog(mContext);
				avatarDialog.setOnAvatarSelectListener(new AvatarSelectListener(this));
				avatarDialog.show();
				break;
				
			case R.id.btn0:
				// A blank name or a group type outside 1 to 12 shows one message, and a name made
				// only of digits shows another. Otherwise the trimmed name and description are
				// sent.
				if (TextUtils.isEmpty(nameEdit.getText().toString())
						|| groupType < 1 || groupType > 12) {
					Toast.makeText(this, "群组名称、群头像不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if(TextUtils.isDigitsOnly(nameEdit.getText().toString().trim())){
						Toast.makeText(this, "群组名称不能为全数字", Toast.LENGTH_SHORT).show();
					}else{
						String groupName = nameEdit.getText().toString().trim();
						String groupDesc = descEdit.getText().toString().trim();
						// Without a known location nothing is submitted and no message is shown.
						if (App.state.lastLocation != null) {
							// Degrees are scaled by 100000 and truncated toward zero; for example,
							// latitude 31.234567 becomes "3123456".
							String latitude = ((long) (App.state.lastLocation.getLatitude() * 100000)) + "";
							String longitude = ((long) (App.state.lastLocation.getLongitude() * 100000)) + "";
							Long time = System.currentTimeMillis();
							submitGroup(groupName, groupDesc, latitude, longitude, time);
						}
					}
				}
				break;
		}
	}

	private void submitGroup(String name, String desc, String x, String y,
			Long createTime) {
		new CreateGroupTask(this, desc, name, createTime, x, y).start();
	}
	
	/**
	 * The dialog is created lazily with a CreateCancelListener. dismissProgress sets it back to
	 * null, so the next call after a dismiss builds a fresh dialog.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, getString(R.string.wait),
					new CreateCancelListener(this));
		}
		progressDialog.show();
	}

	final void setResultItem(int ret, GroupBeanItem item) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("item", item);
		i.putExtras(b);
		i.putExtra("ret", ret);
		setResult(RESULT_OK, i);
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		dismissProgress();

		if (avatarDialog != null) {
			avatarDialog.dismiss();
		}

		this.finish();

		super.onDestroy();
	}

	@Override
	public void onStop() {
		// The dialog is dismissed whenever the activity stops, even if the create task is still
		// running.
		dismissProgress();

		super.onStop();
	}

	
}
