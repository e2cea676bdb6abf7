/*
 * A static holder for a single search-progress dialog and its child views. Each showProgressDialog
 * overload skips finishing activities, builds a fresh dialog through progressDialog, which first
 * cancels any existing one, and then lets showDialog post show() to the main looper after a delay.
 * The close button sets cancleByConfirm and cancels. cancelProgressDialog and setDefault clear the
 * static references, so isShowing and getCurrentDialog then report no dialog. Because all state is
 * static, only one such dialog is referenced at a time.
 */
package cydelor.group.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;

public class SearchProgressDialog {
	private static CustomDialogSearch progressDialog;
	private static TextView mProgressMessage;
	private static ImageButton ib_btn_dialog_new_search_close;
	private static ImageView iv_dialog_new_search_load;
	/**
	 * 默认显示的延迟时间
	 */
	private static final int DEFAULT_SHOW_DELAY_MILLIS = 10;
	/**
	 * Reset to false each time a show is scheduled and set to true only by the close button, so
	 * after a cancel it tells whether that button caused it.
	 */
	public static boolean cancleByConfirm;

	/**
	 * Returns early if setup failed and left no dialog. The posted task reads the static field
	 * again when it runs, so a cancel during the delay stops the show, while a dialog built during
	 * the delay is the one shown.
	 */
	private static void showDialog(long delayms) {
		cancleByConfirm = false;
		if (progressDialog == null) {
			return;
		}
		ib_btn_dialog_new_search_close.setFocusable(true);
		ib_btn_dialog_new_search_close.setClickable(true);
		Handler mainHandler = null;
		if (progressDialog != null && progressDialog.getContext() != null) {
			mainHandler = new Handler(progressDialog.getContext()
					.getMainLooper());
		}
		if (mainHandler != null) {
			mainHandler.postDelayed(new Runnable() {
				public void run() {
					if (progressDialog != null
							&& progressDialog.getContext() != null) {
						progressDialog.show();
					}
				}
			}, delayms);
		}
	}

	private static void showDialog() {
		showDialog(DEFAULT_SHOW_DELAY_MILLIS);
	}

	/**
	 * 事件监听器
	 */
	private static OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			cancleByConfirm = true;
			cancelProgressDialog();
		}
	};

	/**
	 * When changeMessage is false, message is ignored and the layout's own text is shown.
	 */
	public static void showProgressDialog(Context context,
			CharSequence message, boolean changeMessage) {
		// 首先判断当前的上下文是否是Activity
		// 如果是Activity（已经销毁的话，就不调用）
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		progressDialog(context, message, null, true, null, changeMessage);
		showDialog();
	}

	public static CustomDialogSearch getCurrentDialog() {
		return progressDialog;
	}

	/**
	 * changeMessage is passed as false, so message is not displayed.
	 */
	public static void showProgressDialog(Context context,
			CharSequence message, long delayms) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		progressDialog(context, message, null, true, null, false);
		showDialog(delayms);
	}

	/**
	 * The resolved string is not displayed because changeMessage is false; a delay of zero or less
	 * becomes 10 ms, for example 0 becomes 10.
	 */
	public static void showProgressDialog(Context context, int messageId,
			int delayMillis) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		progressDialog(context, context.getResources().getString(messageId),
				null, true, null,false);
		if (delayMillis <= 0) {
			delayMillis = DEFAULT_SHOW_DELAY_MILLIS;
		}
		showDialog(delayMillis);
	}

	public static void showProgressDialog(Context context,
			CharSequence message, OnCancelListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		progressDialog(context, message, null, true, cancelListener,false);
		showDialog();
	}

	/**
	 * An activity embedded in a parent attaches the dialog to that parent; only one level is
	 * climbed.
	 */
	private static Activity getParentActivity(Activity context) {
		Activity activity = context;
		if (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	private static CustomDialogSearch progressDialog(
			Context context,
			CharSequence message, 
			Drawable drawable,
			boolean cancelable,
			OnCancelListener cancelListener,
			boolean changeMessage) {
		// Any setup exception is logged and the holder is cleared, so null is returned and
		// nothing is shown.
		try {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return null;
				}
			}
			// Any earlier dialog is cancelled and dropped first, so the static fields always refer
			// to the newest one.
			cancelProgressDialog();
			// The cast needs an Activity; any other context throws, the catch clears the holder,
			// and nothing is shown.
			progressDialog = new CustomDialogSearch(
					getParentActivity((Activity) context),
					R.layout.dialog_new_search, R.style.CustomDialog);
			mProgressMessage = (TextView) progressDialog
					.findViewById(R.id.tv_btn_dialog_new_message);
			if (changeMessage) {
				mProgressMessage.setText(message);
			}
			ib_btn_dialog_new_search_close = (ImageButton) progressDialog
					.findViewById(R.id.ib_btn_dialog_new_search_close);
			iv_dialog_new_search_load = (ImageView) progressDialog
					.findViewById(R.id.iv_dialog_new_search_load);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOnCancelListener(cancelListener);
			ib_btn_dialog_new_search_close.setOnClickListener(mOnClickListener);// 点击取消按钮
			// The resource must be an animation-list, otherwise the AnimationDrawable cast throws
			// and setup fails through the catch.
			iv_dialog_new_search_load
					.setImageResource(R.anim.anim_search_dialog);
			// 获取加载动画
			AnimationDrawable iv_dialog_new_search_load_anim = (AnimationDrawable) iv_dialog_new_search_load
					.getDrawable();
			iv_dialog_new_search_load_anim.start();// 启动播放框架动画
		} catch (Exception e) {
			e.printStackTrace();
			setDefault();
		}
		return progressDialog;
	}

	public static void setProgressMessage(CharSequence message) {
		if (mProgressMessage != null) {
		}
	}

	/**
	 * A dialog that is built but not yet shown, still waiting out its delay, is not cancelled but
	 * only dropped, and the pending show task then finds null and skips. If the cancel throws, the
	 * references are still cleared.
	 */
	public static void cancelProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				setDefault();
			} else {
				setDefault();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setDefault();
		}
	}

	/**
	 * 消失对话框
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				setDefault();
			} else {
				setDefault();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setDefault();
		}
	}

	/**
	 * Only drops the references and closes no window, so callers close the dialog before calling
	 * this.
	 */
	public static void setDefault() {
		progressDialog = null;
		iv_dialog_new_search_load = null;
		mProgressMessage = null;
	}

	public static boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
