/*
 * Lets the user edit the driving-record video settings (resolution, fluency, clip length and
 * storage space) and delete every stored driving record. setUpView loads the label arrays and
 * value lists from resources, reads the saved DrivingRecordData, and maps each stored value back
 * to a label. onClick records in selectPostion which setting row was tapped and opens a choice
 * alert. The shared alertDo callback then writes the picked value into recordData. The confirm
 * text button saves recordData and closes the screen. The clear action deletes the records on a
 * worker thread and reports back through mHandler.
 */
package cydelor.group;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.AlertUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.DrivingRecordData;
import cn.velnovex.edog.tools.DrivingRecordPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.app.file.FileCache;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.drivingrecord.DrivingRecordDBM;
import com.velnovex.db.drivingrecord.DrivingRecordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRecordSetActivity extends CTBActivity implements
		View.OnClickListener {
	/**
	 * These values go into selectPostion so that the single alertDo callback knows which label
	 * array the chosen index belongs to.
	 */
	private static final int RESOLUTE_POSITION = 0;
	private static final int FLUENCY_POSITION = 1;
	private static final int LENGTH_POSITION = 2;
	private static final int SPACE_POSITION = 3;

	private String[] array_resolute;
	private String[] array_fluency;
	private String[] array_length;
	private String[] array_space;
	/**
	 * These lists are read at the same index as the label arrays: frames[i], lengthsHint[i] and
	 * spacesHint[i] are the values behind array_fluency[i], array_length[i] and array_space[i].
	 * The resource arrays must therefore keep the same order.
	 */
	private List<Integer> frames = new ArrayList<Integer>();
	private List<Integer> lengthsHint = new ArrayList<Integer>();
	private List<String> spacesHint = new ArrayList<String>();
	private TextView driving_record_tv_resolute;
	private TextView driving_record_tv_fluency;
	private TextView driving_record_tv_length;
	private TextView driving_record_tv_space;
	private TextView driving_record_tv_clear;
	private DialogUtils dialog;
	private ProgressDialogUtils progressDialog;
	/**
	 * Set in onClick before the alert opens and read when alertDo receives the chosen index.
	 */
	private int selectPostion;
	/**
	 * Working copy of the saved settings. alertDo edits it, and it is written back only when the
	 * confirm button is tapped.
	 */
	private DrivingRecordData recordData = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drivingrecord_set);
		progressDialog = new ProgressDialogUtils(this, "删除中...", null);

		setUpView();
	}

	private void setUpView() {
		array_resolute = this.getResources().getStringArray(
				R.array.driving_record_array_resolute);
		array_fluency = this.getResources().getStringArray(
				R.array.driving_record_array_fluency);
		array_length = this.getResources().getStringArray(
				R.array.driving_record_array_length);
		array_space = this.getResources().getStringArray(
				R.array.driving_record_array_space);

		final int[] framesArray = this.getResources().getIntArray(
				R.array.driving_record_array_frames);
		for (int item : framesArray) {
			frames.add(item);
		}
		final int[] lengths = this.getResources().getIntArray(
				R.array.driving_record_array_length_hint);
		for (int item : lengths) {
			lengthsHint.add(item);
		}
		final String[] spaces = this.getResources().getStringArray(
				R.array.driving_record_array_space_hint);
		// Space values are kept as strings, so the stored space is matched by its decimal text and
		// parsed with Long.parseLong when chosen.
		spacesHint = Arrays.asList(spaces);

		setTitleBar();
		driving_record_tv_resolute = (TextView) this
				.findViewById(R.id.driving_record_tv_resolute);
		driving_record_tv_fluency = (TextView) this
				.findViewById(R.id.driving_record_tv_fluency);
		driving_record_tv_length = (TextView) this
				.findViewById(R.id.driving_record_tv_length);
		driving_record_tv_space = (TextView) this
				.findViewById(R.id.driving_record_tv_space);
		driving_record_tv_clear = (TextView) this
				.findViewById(R.id.driving_record_tv_clear);
		recordData = DrivingRecordPreferences.getVideoSetting(this);

		// The label takes the form width*height, the same form alertDo splits on '*'. For example,
		// width 1280 and height 720 show as "1280*720".
		driving_record_tv_resolute.setText(recordData.width + "*"
				+ recordData.height);
		// A stored value that is not in the list gets index -1. Fluency and length then fall back
		// to index 1, and space falls back to index 0, so a label is always shown.
		int pos = frames.indexOf(recordData.fluency);
		pos = pos < 0 ? 1 : pos;
		driving_record_tv_fluency.setText(array_fluency[pos]);
		pos = lengthsHint.indexOf(recordData.length);
		pos = pos < 0 ? 1 : pos;
		driving_record_tv_length.setText(array_length[pos]);
		// Concatenating with "" turns a stored space of 500 into "500" so it can be looked up in
		// the string list.
		pos = spacesHint.indexOf(recordData.space + "");
		pos = pos < 0 ? 0 : pos;
		driving_record_tv_space.setText(array_space[pos]);
		driving_record_tv_clear.setOnClickListener(this);
	}

	private void setTitleBar() {
		ImageButton imagebutton_left;
		TextView text_title;
		ImageButton imagebutton_right;

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_left.setOnClickListener(this);

		// The text button takes the place of the right image button and acts as confirm, which
		// onClick handles by saving recordData.
		Button rigthText = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right.setVisibility(View.GONE);
		rigthText.setVisibility(View.VISIBLE);
		rigthText.setText(R.string.bt_confirm);
		rigthText.setTextColor(Color.parseColor("#5a5a5a"));
		rigthText.setOnClickListener(this);
		text_title.setText(R.string.drivingrecord_set_title);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the four setting branches set array. The back, confirm and clear branches leave it
		// null, so the choice alert after the if chain is skipped for them.
		String[] array = null;
		if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (viewId == R.id.imagebutton_right_text) {
			// Saves the working copy and closes the screen. Leaving through the left button goes
			// to TitleBarUtils without this save.
			DrivingRecordPreferences.setVideoSetting(this, recordData);
			finish();
		} else if (viewId == R.id.driving_record_rl_resolute) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_viedo_set_resolution);
			selectPostion = RESOLUTE_POSITION;
			array = array_resolute;
		} else if (viewId == R.id.driving_record_rl_fluency) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_viedo_set_fluent);
			selectPostion = FLUENCY_POSITION;
			array = array_fluency;
		} else if (viewId == R.id.driving_record_rl_length) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_viedo_set_length);
			selectPostion = LENGTH_POSITION;
			array = array_length;
		} else if (viewId == R.id.driving_record_rl_space) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_viedo_set_capacity);
			selectPostion = SPACE_POSITION;
			array = array_space;
		} else if (viewId == R.id.driving_record_tv_clear) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_viedo_set_empty);
			UMengClickAgent.onEvent(this, R.string.umeng_key_DrivingRecorder_Parameter_Empty);
			dialog = new DialogUtils(this, "", "确认删除全部行车录像？",
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							dialog.dismiss();
							// Only button 1 starts the deletion. Any other button just closes the
							// dialog.
							if (whichButton == 1) {
								progressDialog.show();
								// The deletion runs off the UI thread. Its completion goes through
								// mHandler, so the progress dialog and toast are touched on the
								// thread that created the handler.
								new Thread() {
									@Override
									public void run() {
										DrivingRecordDBM drivingRecordDBM = DataBaseHelper
												.getInstance(
														DrivingRecordSetActivity.this)
												.getDrivingRecordDBM();
										final List<DrivingRecordInfo> infos = drivingRecordDBM
												.getAll();
										// When getAll returns null the loop is skipped, and the
										// completion message is still sent.
										if (infos != null) {
											for (DrivingRecordInfo info : infos) {
												drivingRecordDBM.delete(info);
											}
										}
										mHandler.sendEmptyMessage(0);
									};
								}.start();
							}
						}
					});
			dialog.setConfirmText("确认删除");
			dialog.show();
		}
		
		if (array != null) {
			AlertUtils.showAlert(this, "", array, "",
				this.alertDo).show();
		}
	}

	/**
	 * Any message dismisses the progress dialog and shows the success toast. The message content
	 * is not read.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast(DrivingRecordSetActivity.this, "清除成功", Toast.LENGTH_LONG);
		};
	};

	/**
	 * Applies the alert's chosen index to the setting named by selectPostion. An index at or past
	 * the matching label array's length changes nothing.
	 */
	private AlertUtils.OnAlertSelectId alertDo = new AlertUtils.OnAlertSelectId() {

		@Override
		public void onClick(int whichButton) {
			String value;
			switch (selectPostion) {
				case RESOLUTE_POSITION:
					if (whichButton < array_resolute.length) {
						value = array_resolute[whichButton];
						driving_record_tv_resolute.setText(value);
						// split takes a regex, so * is escaped. For example, "1280*720" gives
						// width 1280 and height 720.
						String[] values = value.split("\\*");
						int width = Integer.parseInt(values[0]);
						int height = Integer.parseInt(values[1]);
						recordData.width = width;
						recordData.height = height;
					}
					break;
				case FLUENCY_POSITION:
					if (whichButton < array_fluency.length) {
						// These branches only send analytics events. The value itself is taken
						// from frames at the same index below.
						if (whichButton == 0) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_Fine);
						} else if (whichButton == 1) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_Normal);
						} else if (whichButton == 2) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_Loweffect);
						}
						value = array_fluency[whichButton];
						driving_record_tv_fluency.setText(value);
						int fluency = frames.get(whichButton);
						recordData.fluency = fluency;
					}
					break;
				case LENGTH_POSITION:
					if (whichButton < array_length.length) {
						if (whichButton == 0) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_OneMinutes);
					
						} else if (whichButton == 1) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_ThreeMinutes);
						
						} else if (whichButton == 2) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_FiveMinetes);
						
						}
						value = array_length[whichButton];
						driving_record_tv_length.setText(value);
						// Index i maps to lengthsHint.get(i), so choosing the second label stores
						// the second length value.
						int length = lengthsHint.get(whichButton);
						recordData.length = length;
					}
					break;
				case SPACE_POSITION:
					if (whichButton < array_space.length) {
						if (whichButton == 0) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_500M);
						
						} else if (whichButton == 1) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_1G);
						
						} else if (whichButton == 2) {
							UMengClickAgent.onEvent(DrivingRecordSetActivity.this,R.string.umeng_key_DrivingRecorder_Parameter_2G);
						
						}
						value = array_space[whichButton];
						// If the chosen space is larger than the free size at the video path, for
						// example 2000 against 1500 available, a toast names the choice. The
						// return then leaves both recordData and the label unchanged.
						final long space = Long.parseLong(spacesHint.get(whichButton)); 
						final Long avail = Utils.getStorageAvailabelSize(FileCache.getInstance().strVideoPath);
						if (space > avail) {
							ToastUtil.showToast(DrivingRecordSetActivity.this, "当前剩余存储空间不足" + value, Toast.LENGTH_LONG);
							return;
						}
						recordData.space = space;
						driving_record_tv_space.setText(value);
					}
					break;
			}
		}
	};

}
