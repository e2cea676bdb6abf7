/*
 * Keeps one shared progress dialog in static fields and shows it with a message after a short
 * delay posted to the main looper. Each showProgressDialog call skips a finishing Activity and
 * builds the dialog through progressDialog, which first cancels and clears any current one, then
 * schedules show. cancelProgressDialog and setDefault clear the shared fields, so a cancel before
 * the delay elapses stops the pending show.
 */
package cydelor.group.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import cydelor.group.R;

public class EasyProgressDialog {

    private static final int DEFAULT_SHOW_DELAY_MILLIS = 10;
    private static CustomDialogProgress progressDialog;
    private static ProgressBar mProgressBar;
    private static TextView mProgressMessage;

    private static void showDialog(long ms) {
        Handler handler = null;
        // With no dialog built there is no handler, and so no show.
        if (progressDialog != null && progressDialog.getContext() != null) {
            handler = new Handler(progressDialog.getContext().getMainLooper());
        }
        
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    // Re-checked when the delay elapses: a cancel in between nulls progressDialog
                    // and the show is skipped.
                    if (progressDialog != null && progressDialog.getContext() != null) {
                        progressDialog.show();
                    }
                }
            }, ms);

        }
    }

    private static void showDialog() {
        showDialog(DEFAULT_SHOW_DELAY_MILLIS);
    }

    public static void showProgressDialog(Context context, CharSequence message) {
        // Proceeds for any non-Activity context and for an Activity that is not finishing.
        if (!(context instanceof Activity)
                || (context instanceof Activity && !((Activity) context)
                        .isFinishing())) {
            progressDialog(context, message, null, true, null);
            showDialog();
        }
    }
    
    public static CustomDialogProgress getCurrentDialog(){
        return progressDialog;
    }

    public static void showProgressDialog(Context context,
            CharSequence message, long ms) {
        if (!(context instanceof Activity)
                || (context instanceof Activity && !((Activity) context)
                        .isFinishing())) {
            progressDialog(context, message, null, true, null);
            showDialog(ms);
        }
    }

    public static void showProgressDialog(Context context, int id, int delay) {
        if (!(context instanceof Activity)
                || (context instanceof Activity && !((Activity) context)
                        .isFinishing())) {
            progressDialog(context, context.getResources().getString(id), null, true, null);
            // A delay of 0 or less falls back to 10 ms; for example, delay 0 gives 10 and delay
            // 500 stays 500.
            showDialog(delay <= 0 ? DEFAULT_SHOW_DELAY_MILLIS : delay);
        }
    }

    public static void showProgressDialog(Context context,
            CharSequence message, DialogInterface.OnCancelListener cancel) {
        if (!(context instanceof Activity)
                || (context instanceof Activity && !((Activity) context)
                        .isFinishing())) {
            progressDialog(context, message, null, true, cancel);
            showDialog();
        }
    }

    
    /**
     * Goes up one level only: an embedded Activity is replaced by its parent, so the dialog
     * attaches to the hosting window.
     */
    private static Activity getParentActivity(Activity ma) {
        Activity parentActivity = ma;
        if (parentActivity.getParent() != null) {
            parentActivity = parentActivity.getParent();
        }
        return parentActivity;
    }

    private static CustomDialogProgress progressDialog(Context context,
            CharSequence message, Drawable icon, boolean isCancelable,
            DialogInterface.OnCancelListener cancel) {
        try {
            if (context instanceof Activity
                    && ((Activity) context).isFinishing()) {
                return null;
            }
            // cancelProgressDialog always ends in setDefault, so the null checks below always
            // build a fresh dialog and look up its views anew.
            cancelProgressDialog();
            if (progressDialog == null) {
                progressDialog = new CustomDialogProgress(getParentActivity((Activity) context), R.layout.dialog_progressdialog_utils,R.style.CustomDialog);
            }

            if (mProgressMessage == null) {
                mProgressMessage = (TextView) progressDialog.findViewById(R.id.contenttv);
            }
            
            if (mProgressBar == null) {
                mProgressBar = (ProgressBar)progressDialog.findViewById(R.id.group_add_progressbar);
            }
            if (mProgressBar != null && icon != null) {
                mProgressBar.setIndeterminateDrawable(icon);
            }
            // A null cancel listener leaves cancel with no callback.
            progressDialog.setCancelable(isCancelable);
            progressDialog.setOnCancelListener(cancel);
            mProgressMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return progressDialog;
    }

    public static void setProgressMessage(CharSequence message) {
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        }
    }

    /**
     * cancel runs the OnCancelListener passed to showProgressDialog, then dismisses. The fields
     * are cleared whether or not the dialog was showing, even on failure.
     */
    public static void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                setDefault();
            }else{
                setDefault();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setDefault();
        }
    }

    /**
     * Same as cancelProgressDialog, except that dismiss skips the OnCancelListener.
     */
    @Deprecated
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                setDefault();
            }else{
                setDefault();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setDefault();
        }
    }

    /**
     * Only drops references; a dialog still on screen is not closed.
     */
    public static void setDefault() {
        progressDialog = null;
        mProgressBar = null;
        mProgressMessage = null;
    }

    public static boolean isShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }
}
