/*
 * Shows the driving-record videos stored in the local database as a list and lets the user play,
 * save or delete an entry. Tapping a row hands the video's file path to an external viewer. The
 * save sub-button copies the file into the DCIM folder on a background thread, then posts the
 * record to mHandler; mHandler closes the progress dialog, registers the copy with the media store
 * and shows a toast. A long press asks for confirmation, then removes the record from both the
 * database and the adapter.
 */
package cydelor.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.adapter.DriveRecordAdapter;
import cydelor.group.pub.CTBBaseAdapter;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.Storage;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.app.file.FileCache;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;

import java.io.File;
import java.util.List;

public class MyDrivingRecordActivity extends CTBActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, CTBBaseAdapter.OnSubItemClick {
	private ListView listview_driving_record;
	private DriveRecordAdapter recordAdapter;
	private DialogUtils dialog;
	private List<DrivingRecordInfo> recordInfos;
	private ProgressDialogUtils progressDialog;
	/**
	 * Computed once per activity instance. A saved copy goes to this folder plus the record's
	 * videoName, so two records with the same videoName share one target file.
	 */
	private String DCIM = FileCache.getInstance().getValidSdCardPath()
			+ FileCache.DCIM_PATH;
	/**
	 * Bound to the thread that creates the activity, the UI thread, so the background copy posts
	 * here before touching the dialog, the content resolver and the toast. msg.obj must be a
	 * DrivingRecordInfo.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dissmissProgressDialog();

			DrivingRecordInfo recordInfo = (DrivingRecordInfo) msg.obj;

			Storage.addVideoMedia(getContentResolver(),
					recordInfo.videoSize, DCIM + recordInfo.videoName,
					"video/mp4");

			ToastUtil.showToast(MyDrivingRecordActivity.this, "保存成功", Toast.LENGTH_LONG);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_drivingrecord);
		setRootView();

	}

	private void setRootView() {
		setTitleBar();
		listview_driving_record = (ListView) findViewById(R.id.listview_driving_record);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the list matches the database whenever the screen returns to
		// the foreground. A fresh adapter replaces the previous one each time.
		recordInfos = DataBaseHelper.getInstance(this).getDrivingRecordDBM()
				.getAll();
		if (recordInfos != null && recordInfos.size() > 0) {
			listview_driving_record.setVisibility(View.VISIBLE);
			recordAdapter = new DriveRecordAdapter(this, 0, recordInfos);
			recordAdapter.setSubItemClick(this);
			listview_driving_record.setAdapter(recordAdapter);
			listview_driving_record.setOnItemClickListener(this);
			listview_driving_record.setOnItemLongClickListener(this);
		} else {
			// With a null or empty result the list is only hidden; no new adapter or listeners are
			// installed on this pass.
			listview_driving_record.setVisibility(View.GONE);
		}
	}

	private void setTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setVisibility(View.GONE);
		Button imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setText("设置");

		imagebutton_left.setOnClickListener(this);
		imagebutton_right_text.setOnClickListener(this);
		text_title.setText(R.string.myautopia_drivingrecord);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (viewId == R.id.imagebutton_right_text) {
			UMengClickAgent.onEvent(this,
					R.string.umeng_key_myauto_viedo_set);
			Intent intent = new Intent(this, DrivingRecordSetActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UMengClickAgent
				.onEvent(this, R.string.umeng_key_myauto_viedo_play);
		DrivingRecordInfo recordInfo = recordAdapter.getItem(position);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 1);

		intent.setDataAndType(
				Uri.parse("file://" + recordInfo.videoPath), "video/mp4");
		startActivity(intent);

	}

	@Override
	public void onSubItemClick(View view, int position) {
		int viewId = view.getId();
		if (viewId == R.id.record_item_iv_download) {
			UMengClickAgent.onEvent(this,
					R.string.umeng_key_myauto_viedo_save);
			showProgressDialog("正在保存到存储卡...");
			final DrivingRecordInfo recordInfo = recordAdapter.getItem(position);
			new Thread() {

				public void run() {
					// The copy is skipped when a file of that name already exists in DCIM. The
					// message is still sent, so the media registration and the "saved" toast
					// happen either way.
					File newFile = new File(DCIM + recordInfo.videoName);
					if (!newFile.exists()) {
						Utils.copyFile(recordInfo.videoPath, DCIM + recordInfo.videoName);
					}
					Message msg = mHandler.obtainMessage();
					msg.obj = recordInfo;
					mHandler.sendMessage(msg);

				};

			}.start();

		}
	}

	private void showProgressDialog(String content) {
		// One dialog instance is shared by save and delete; later calls only replace its text
		// before showing it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(
					MyDrivingRecordActivity.this, content, null);
		} else {
			progressDialog.setContent(content);
		}
		progressDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final DrivingRecordInfo recordInfo = recordAdapter.getItem(position);
		dialog = new DialogUtils(MyDrivingRecordActivity.this, "提示",
				"是否删除行车录像？",

				new DialogUtils.OnDialogSelectId() {

					@Override
					public void onClick(int whichButton) {
						dialog.dismiss();
						// Button 1 is treated as the confirm choice; any other value just closes
						// the prompt.
						if (whichButton == 1) {
							UMengClickAgent
									.onEvent(
											MyDrivingRecordActivity.this,
											R.string.umeng_key_myauto_viedo_delete);
							showProgressDialog("删除中...");
							// The database delete and the adapter removal run on the UI thread, so
							// the "deleting" dialog is dismissed right after it is shown.
							DataBaseHelper.getInstance(
									MyDrivingRecordActivity.this).getDrivingRecordDBM()
									.delete(recordInfo);
							recordAdapter.remove(recordInfo);
							dissmissProgressDialog();
						}
					}
				});

		dialog.show();

		// Returning true consumes the long press, so the same touch does not also start playback
		// through onItemClick.
		return true;
	}

}
