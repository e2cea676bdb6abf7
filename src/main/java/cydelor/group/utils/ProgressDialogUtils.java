/*
 * Dialog that shows the dialog_progressdialog_utils layout in the CustomDialog style and writes a
 * message into its contenttv view. setContent can change the text at any time. show walks the
 * context chain to the Activity behind the dialog before it lets the dialog appear.
 */
package cydelor.group.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cydelor.group.R;

/**
 * One progress dialog per caller (dialog_progressdialog_utils: a spinner and a message), the
 * instance form of EasyProgressDialog. The cancel listener runs when the user backs out of it.
 */
public class ProgressDialogUtils extends Dialog {

    private TextView mContent;

    public ProgressDialogUtils(Context context, String content,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.CustomDialog);
        this.setContentView(R.layout.dialog_progressdialog_utils);
        // findViewById only finds the view after setContentView, so these lines must keep their
        // order or setContent will fail.
        mContent = (TextView) findViewById(R.id.contenttv);
        setContent(content);
        setOnCancelListener(cancelListener);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * Nothing is shown over an Activity that is finishing.
     */
    @Override
    public void show() {
        Context context = getContext();
        // A dialog's context is often a ContextThemeWrapper around the Activity, so base contexts
        // are unwrapped until an Activity or a non-wrapper is reached.
        while (context instanceof android.content.ContextWrapper
                && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Showing over a finishing Activity can fail with a bad window token. A context that leads
        // to no Activity is shown as usual.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
