/*
 * Subclasses the app's ProgressDialogUtils without adding behaviour, passing the message and the
 * cancel listener straight to it.
 */
package cn.velnovex.edog.util;

import android.content.Context;
import android.content.DialogInterface;

import cydelor.group.utils.ProgressDialogUtils;

/** The old screens' "please wait" dialog: the app's progress dialog with a message. */
public class LoadingDialog extends ProgressDialogUtils {

	public LoadingDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		super(context, message, cancelListener);
	}
}
