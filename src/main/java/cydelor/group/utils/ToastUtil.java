/*
 * Shows toasts, mostly with a custom layout whose view runs an animation resource. The text-only
 * showToast reuses one static Toast, its view and its message TextView across calls, inflating
 * them once from the first context. Both mShowToast variants rebuild those statics on each call,
 * so a later showToast reuses whichever layout they last inflated. The gravity variant uses a
 * plain system toast that shares nothing.
 */
package cydelor.group.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;

public class ToastUtil {

	private static Toast toast;
	private static TextView toastMsgView;
	private static View toastView;

	public static void cancelAndShowToast(Toast toast) {
		if (null != toast) {
			toast.cancel();
			toast.show();
		}
	}

	public static void cancelToast(Toast toast) {
		if (null != toast) {
			toast.cancel();
		}
	}

	public static void showToast(Context context, String text, int duration) {
		// A null context or empty text shows nothing.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Rebuilt if either static is missing, for example after mShowToast inflated a layout with
		// no R.id.message view.
		if (toast == null || toastMsgView == null) {
			toastView = LayoutInflater.from(context).inflate(R.layout.default_toast, null);
			toast = new Toast(context);
			toast.setView(toastView);
			toastMsgView = (TextView) toastView.findViewById(R.id.message);
		}
		toastMsgView.setText(text);

		// The animation is attached to the view and also started after show.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
		toastView.setAnimation(animation);

		toast.setDuration(duration);
		// Always placed at the bottom, with a y offset of 150 pixels.
		toast.setGravity(Gravity.BOTTOM, 0, 150);
		toast.show();
		toastView.startAnimation(animation);
	}

	public static void showToast(Context context, String text, int duration, int graviy) {
		if (context == null) {
			return;
		}
		// Uses the stock toast layout with no offsets and does not touch the shared statics.
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(graviy, 0, 0);
		toast.show();
	}

	public static void mShowToast(Context context, int id, int duration, int graviy, int offsetX, int offsetY) {
		if (context == null) {
			return;
		}
		// id is a layout resource; its R.id.message view, if any, becomes the shared message view
		// and keeps the layout's own text.
		toastView = LayoutInflater.from(context).inflate(id, null);
		toast = new Toast(context);
		toast.setView(toastView);
		toastMsgView = (TextView) toastView.findViewById(R.id.message);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
		toastView.setAnimation(animation);

		toast.setDuration(duration);
		toast.setGravity(graviy, offsetX, offsetY);
		toast.show();
		toastView.startAnimation(animation);
	}

	public static void mShowToast(Context context, int id, int duration, String content, int graviy, int offsetX,
			int offsetY) {
		if (context == null) {
			return;
		}
		toastView = LayoutInflater.from(context).inflate(id, null);
		toast = new Toast(context);
		toast.setView(toastView);
		toastMsgView = (TextView) toastView.findViewById(R.id.message);
		// The layout must contain a TextView with id message, or toastMsgView is null here.
		toastMsgView.setText(content);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
		toastView.setAnimation(animation);

		toast.setDuration(duration);
		toast.setGravity(graviy, offsetX, offsetY);
		toast.show();
		toastView.startAnimation(animation);
	}

	public static void showToast(Context context, int strRes, int duration) {
		if (context == null) {
			return;
		}
		// Resolves the resource and goes through the text path, so an empty string shows nothing.
		showToast(context, context.getString(strRes), duration);
	}
}
