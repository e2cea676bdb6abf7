/*
 * Builds one of several confirmation, countdown or progress dialogs, chosen by the type number
 * given to newInstance, and reports user choices back through the caller's Handler. onCreateDialog
 * dispatches on the type to a builder method, and most builders first go through
 * createNormalDialog, which inflates the shared layout, looks up its views into fields and wires
 * both buttons to onClick. Some types start a CircleProgress countdown whose end posts the type as
 * a message and dismisses the fragment. Button clicks post the clicked view id with the type
 * attached, and every dismissal path funnels through dismissDialog, which cancels the inner dialog
 * and stops the countdown circles.
 */
package com.norveren.app.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.view.CircleProgress;

import cn.velnovex.edog.R;

import cydelor.group.dialog.CustomDialog;

import java.util.Calendar;
import java.util.Random;

public class MapMainDialogFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Each type value selects a builder in onCreateDialog. The same value is sent as Message.what
	 * when a countdown ends, and as Message.obj when a button is clicked.
	 */
	public final static int TYPE_GPS_DIALOG = 0x1;
	public final static int TYPE_GPS_CONNECT = 0x2;
	public final static int TYPE_RESET_NAVI = 0x3;
	public final static int TYPE_EXIT = 0x4;
	public final static int TYPE_EXIT_CHAT_GROUP = 0x5;
	public final static int TYPE_CALC_ROUTE = 0x6;
	public final static int TYPE_DATA_LOADING = 0x7;
	public final static int TYPE_STOP_NAVI = 0x8;
	public final static int TYPE_CROWD_DIALOG = 0x9;
	public final static int TYPE_SHORTCUT_DIALOG = 0xA;
	public final static int TYPE_NAVIGATION_REPORT_SAVE_TIME = 0xB;
	public final static int TYPE_AUTO_NAVI_DIALOG = 0xC;
	public final static int TYPE_JAM_CHANGE_DIALOG = 0xD;
	
	private Context context;
	/**
	 * Zero matches no case in onCreateDialog, so an instance built without newInstance returns a
	 * null dialog.
	 */
	private int currentType = 0;

	/**
	 * Rebuilt on every onCreateDialog; onDismiss sets it back to null.
	 */
	private CustomDialog mDialog;
	private ImageView imageView_normal_dialog_logo;
	private CircleProgress circle_normal_dialog_bottom;
	private CircleProgress circle_normal_dialog_bottom_left;
	private Button button_normal_dialog_left, button_normal_dialog_right;
	private TextView textView_normal_dialog_title, textView_normal_dialog_message;

	private String message;
	/* 消息监听者 */
	private Handler handler;

	int colorRight = Color.argb(255, 255, 112, 112);
	int colorLeft = Color.argb(255, 255, 183, 183);
	public int isFriend;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept as a Context but cast back to Activity by the builders for their isFinishing
		// checks, so it must be attached before onCreateDialog runs.
		context = activity;
		super.onAttach(activity);
	}

	/**
	 * Type and handler go straight into fields rather than into fragment arguments.
	 */
	public static MapMainDialogFragment newInstance(int dialogType,
			Handler handelr) {
		MapMainDialogFragment dialog = new MapMainDialogFragment();
		dialog.currentType = dialogType;
		dialog.handler = handelr;
		return dialog;
	}

	public int getCurrentDialogType() {
		return currentType;
	}

	@Override
	public void onDismiss(android.content.DialogInterface dialog) {
		// The inner dialog is cancelled and the countdown circles stopped before the reference is
		// cleared, so the cleanup in dismissDialog still finds them.
		if (mDialog != null) {
			/*
			 * 1 重置为null 2 如果调用dismiss或者cancel有可能报错：not attached to
			 * window 可以使用dismissAllowingStateLoss()或者new AlertDialog.Builder
			 */
			dismissAllowingStateLoss();
			mDialog = null;
		}
		super.onDismiss(dialog);
	}

	private void showCircleProgress(CircleProgress mCircleProgress,
			int delayMinutes) {
		// Failures while starting the countdown are only logged, so the dialog still shows, just
		// without a working countdown.
		if (mCircleProgress != null) {
			try {
				mCircleProgress.setVisibility(View.VISIBLE);
				mCircleProgress.showRemainTimeText();
				// Stopping first restarts a circle that is already running instead of leaving two
				// countdowns on it.
				mCircleProgress.stopCartoom();
				mCircleProgress.startCartoom(delayMinutes);
				mCircleProgress
						.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {

							@Override
							public void endListenter() {
								// 发送消息到上层
								Message message = handler
										.obtainMessage(currentType);
								handler.sendMessage(message);
								dismissAllowingStateLoss();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns false without building anything while the activity is finishing; callers then skip
	 * their setup and onCreateDialog returns null. On success every shared view field is set, so
	 * callers may use them without null checks.
	 */
	private boolean createNormalDialog() {
		boolean b = true;
		if (((Activity) context).isFinishing()) {
			b = false;
		} else {
			mDialog = new CustomDialog(context, R.layout.layout_dialog_normal);

			imageView_normal_dialog_logo = (ImageView) mDialog
					.findViewById(R.id.imageView_normal_dialog_logo);
			textView_normal_dialog_title = (TextView) mDialog
					.findViewById(R.id.textView_normal_dialog_title);
			textView_normal_dialog_message = (TextView) mDialog
					.findViewById(R.id.textView_normal_dialog_message);

			circle_normal_dialog_bottom = (CircleProgress) mDialog
					.findViewById(R.id.circle_normal_dialog_bottom);
			circle_normal_dialog_bottom_left = (CircleProgress) mDialog
					.findViewById(R.id.circle_normal_dialog_bottom_left);

			button_normal_dialog_left = (Button) mDialog
					.findViewById(R.id.button_normal_dialog_left);
			button_normal_dialog_right = (Button) mDialog
					.findViewById(R.id.button_normal_dialog_right);

			button_normal_dialog_left.setOnClickListener(this);
			button_normal_dialog_right.setOnClickListener(this);
		}
		return b;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Any exception thrown by the superclass here is swallowed silently.
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		switch (currentType) {
		case TYPE_GPS_DIALOG:
			createGpsDialog();
			break;
		case TYPE_GPS_CONNECT:
			createGpsNone();
			break;
		case TYPE_RESET_NAVI:
			createResetNavi();
			break;
		case TYPE_EXIT:
			createExit();
			break;
		case TYPE_EXIT_CHAT_GROUP:
			createExitChatGroup();
			break;
		case TYPE_CALC_ROUTE:
			createCalcRouteDialog();
			break;
		case TYPE_DATA_LOADING:
			createDataLoadingDialog();
			break;
		case TYPE_STOP_NAVI:
			createSopNaviDailog();
			break;
		case TYPE_CROWD_DIALOG:
			createCrowdDialog();
			break;
		case TYPE_SHORTCUT_DIALOG:
			createShortcutDialog();
			break;
		case TYPE_NAVIGATION_REPORT_SAVE_TIME:
			createNavigationReport();
			break;
			
		case TYPE_AUTO_NAVI_DIALOG:
			createAutoNaviDialog();
			break;
		case TYPE_JAM_CHANGE_DIALOG:
			createJamChangeRouteDialog();
			break;
		}
		// Null if the type matched no case or the activity was finishing.
		return mDialog;
	}

	private void createSopNaviDailog() {
		if (createNormalDialog()) {
			// Hiding the countdown means this dialog only closes through a button or an outside
			// dismiss.
			circle_normal_dialog_bottom.setVisibility(View.GONE);

			textView_normal_dialog_title = ((TextView) mDialog
					.findViewById(R.id.textView_normal_dialog_title));
			textView_normal_dialog_title.setText("结束导航");

			textView_normal_dialog_message = ((TextView) mDialog
					.findViewById(R.id.textView_normal_dialog_message));
			textView_normal_dialog_message.setText("您确定要结束导航吗？");

			button_normal_dialog_left = (Button) mDialog
					.findViewById(R.id.button_normal_dialog_left);
			button_normal_dialog_right = (Button) mDialog
					.findViewById(R.id.button_normal_dialog_right);

			button_normal_dialog_left.setOnClickListener(this);
			button_normal_dialog_right.setOnClickListener(this);

		}
	}

	private void createGpsDialog() {
		if (createNormalDialog()) {
			if (((Activity) context).isFinishing()) {
				return;
			}
			// No countdown is started, so the dialog waits for one of the two buttons.
			imageView_normal_dialog_logo.setVisibility(View.GONE);
			circle_normal_dialog_bottom.setVisibility(View.GONE);

			textView_normal_dialog_title.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_gps_notopen_title));
			textView_normal_dialog_message.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_gps_notopen_message));
			button_normal_dialog_left.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_gps_cancel));
			button_normal_dialog_right.setText(context.getResources()
					.getString(cydelor.group.R.string.tv_menu_setting));
		}
	}

	private void createCrowdDialog() {
		if (((Activity) context).isFinishing()) {
			return;
		}
		// Uses its own layout rather than createNormalDialog, so circle_normal_dialog_bottom_left
		// is not looked up here.
		mDialog = new CustomDialog(context,
				R.layout.view_map_crowd_dialog);

		imageView_normal_dialog_logo = (ImageView) mDialog
				.findViewById(R.id.imageView_normal_dialog_logo);
		textView_normal_dialog_title = (TextView) mDialog
				.findViewById(R.id.textView_normal_dialog_title);
		textView_normal_dialog_message = (TextView) mDialog
				.findViewById(R.id.textView_normal_dialog_message);
		circle_normal_dialog_bottom = (CircleProgress) mDialog
				.findViewById(R.id.circle_normal_dialog_bottom);
		button_normal_dialog_left = (Button) mDialog
				.findViewById(R.id.button_normal_dialog_left);
		button_normal_dialog_right = (Button) mDialog
				.findViewById(R.id.button_normal_dialog_right);

		button_normal_dialog_left.setOnClickListener(this);
		button_normal_dialog_right.setOnClickListener(this);

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int i = 1;
		Random ran = new Random();
		// The number shown depends on the hour. At 1 to 6 it is 1 to 5; at 7 to 9 or 17 to 19 it
		// is 8 to 14; at 10 to 16 or 20 to 23 it is 5 to 9. Hour 0 matches no branch, so i stays
		// 1.
		if (hour > 0 && hour < 7) {
			i = ran.nextInt(5) + 1;
		} else if ((hour >= 7 && hour < 10) || (hour >= 17 && hour < 20)) {
			i = ran.nextInt(7) + 8;
		} else if ((hour >= 10 && hour < 17) || (hour >= 20 && hour < 24)) {
			i = ran.nextInt(5) + 5;
		}
		textView_normal_dialog_title.setText("正在拥堵？");
		
		// The prefix is 4 characters and the suffix 3, so the span from 4 to length-3 covers
		// exactly the digits. For i = 12 the text has 9 characters, and the span 4 to 6 covers
		// "12".
		Spannable jamSpan = new SpannableString("提醒后方" + i + "位车友");
		jamSpan.setSpan(new AbsoluteSizeSpan(80, false), 4, jamSpan.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		jamSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff327860")), 4, jamSpan.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_normal_dialog_message.setText(jamSpan);
		circle_normal_dialog_bottom.setVisibility(View.VISIBLE);
		circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
		showCircleProgress(circle_normal_dialog_bottom, 10);
	}

	private void createNavigationReport() {
		if (((Activity) context).isFinishing()) {
			return;
		}
		// The display metrics are filled in, but nothing below reads them.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Only the layout is inflated; no buttons are wired and no countdown is started for this
		// type.
		mDialog = new CustomDialog(context,
				R.layout.dialog_navigation_report);
	}
	
	private void createGpsNone() {
		if (createNormalDialog()) {
			// INVISIBLE rather than GONE keeps the logo's space in the layout. With the left
			// button gone, only the right button or the countdown can close the dialog.
			imageView_normal_dialog_logo.setVisibility(View.INVISIBLE);
			button_normal_dialog_left.setVisibility(View.GONE);
			circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			showCircleProgress(circle_normal_dialog_bottom, 10);
		}
	}

	private void createResetNavi() {
		if (createNormalDialog()) {
			imageView_normal_dialog_logo.setVisibility(View.GONE);
			circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			textView_normal_dialog_title.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_reset_title));
			textView_normal_dialog_message.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_reset_message));
			showCircleProgress(circle_normal_dialog_bottom, 10);
		}
	}

	private void createExit() {
		if (createNormalDialog()) {
			// The null check and the later return paths leave the texts from the layout in place
			// if a view is missing or the activity is finishing.
			if (circle_normal_dialog_bottom != null) {
				circle_normal_dialog_bottom.setVisibility(View.GONE);
				circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			}

			if (textView_normal_dialog_title == null
					|| textView_normal_dialog_message == null
					|| context == null) {
				return;
			}
			try {
				if (((Activity) context).isFinishing()) {
					return;
				}
			} catch (Exception e) {
				return;
			}

			textView_normal_dialog_title.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_exit_title));
			textView_normal_dialog_message.setText(context.getResources()
					.getString(cydelor.group.R.string.navi_dialog_exit_message));
		}
	}

	private void createExitChatGroup() {
		if (createNormalDialog()) {
			if (circle_normal_dialog_bottom != null) {
				circle_normal_dialog_bottom.setVisibility(View.GONE);
				circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			}

			if (textView_normal_dialog_title == null
					|| textView_normal_dialog_message == null
					|| context == null) {
				return;
			}
			try {
				if (((Activity) context).isFinishing()) {
					return;
				}
			} catch (Exception e) {
				return;
			}
			// The title is hidden, so only the message and the two buttons show.
			button_normal_dialog_left.setText("取消");
			button_normal_dialog_right.setText("确定");
			textView_normal_dialog_title.setVisibility(View.GONE);
			textView_normal_dialog_message.setText(context.getResources()
					.getString(cydelor.group.R.string.chatgroup_dialog_exit_message));
		}
	}

	private void createShortcutDialog() {
		if (createNormalDialog()) {
			button_normal_dialog_left.setText("取消");
			button_normal_dialog_right.setText("确定");
			textView_normal_dialog_title.setText("太棒了");
			circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			// The message must be set through setMessage before the dialog is created; otherwise
			// the layout's own text stays.
			if (!TextUtils.isEmpty(message)) {
				textView_normal_dialog_message.setText(message);
			}
			// This type passes 3 to the countdown, against 10 for the others.
			showCircleProgress(circle_normal_dialog_bottom, 3);
		}
	}
	
	private void createAutoNaviDialog() {
		if (createNormalDialog()) {
			button_normal_dialog_left.setText("取消");
			button_normal_dialog_right.setText("确定");
			textView_normal_dialog_title.setText("温馨提示");
			circle_normal_dialog_bottom.setTextColorRes(cydelor.group.R.color.black);
			if (!TextUtils.isEmpty(message)) {
				textView_normal_dialog_message.setText(message);
			}
			showCircleProgress(circle_normal_dialog_bottom, 10);
		}
	}
	
	private void createJamChangeRouteDialog() {
		if (createNormalDialog()) {
			button_normal_dialog_left.setText("取消");
			button_normal_dialog_right.setText("确定");
			textView_normal_dialog_title.setText("避堵切换");
			// This type counts down on the left circle, not the bottom one.
			circle_normal_dialog_bottom_left.setTextColorRes(cydelor.group.R.color.black);
			if (!TextUtils.isEmpty(message)) {
				textView_normal_dialog_message.setText(message);
			}
			showCircleProgress(circle_normal_dialog_bottom_left, 10);
		}
	}

	private void createCalcRouteDialog() {
		// A cancelable progress box with no buttons and no countdown; it is closed by the user or
		// by dismissing the fragment.
		mDialog = new CustomDialog(context, 200, 150,
				R.layout.layout_dialog_progress);
		TextView textView = (TextView) mDialog.findViewById(R.id.message);
		textView.setText("路线规划中，请稍候...");

		mDialog.setCancelable(true);
	}

	/**
	 * Both circles are checked for null because which of them were looked up depends on the dialog
	 * type. For example, the crowd and progress dialogs never set the left one.
	 */
	public void setCircleDeafult() {
		if (circle_normal_dialog_bottom_left != null) {
			circle_normal_dialog_bottom_left.stopCartoom();
			circle_normal_dialog_bottom_left.setVisibility(View.GONE);
		}
		if (circle_normal_dialog_bottom != null) {
			circle_normal_dialog_bottom.stopCartoom();
			circle_normal_dialog_bottom.setVisibility(View.GONE);
		}
	}

	private void createDataLoadingDialog() {
		mDialog = new CustomDialog(context, 200, 150,
				R.layout.layout_dialog_progress);
		TextView textView = (TextView) mDialog.findViewById(R.id.message);
		textView.setText("数据加载中");

		mDialog.setCancelable(true);
	}

	private void dismissDialog() {
		try {
			// Cancel only when showing, so repeated dismiss calls do not act on an already closed
			// dialog. Any exception is logged rather than thrown.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
			setCircleDeafult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// 发送消息到上层
		Message m = handler.obtainMessage(view.getId(), currentType);
		handler.sendMessage(m);
	}

	@Override
	public void dismissAllowingStateLoss() {
		// The fragment is dismissed first, then the inner dialog is cancelled and its countdowns
		// are stopped.
		super.dismissAllowingStateLoss();
		dismissDialog();
	}

	public void setMessage(String message) {
		// Null keeps the previous message. An empty string is stored, but the builders skip it
		// through TextUtils.isEmpty.
		if (message != null) {
			this.message = message;
		}
	}

}
