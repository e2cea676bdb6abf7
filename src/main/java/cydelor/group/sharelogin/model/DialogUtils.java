/*
 * Builds a message dialog with up to two buttons. The constructors chain down to the five-argument
 * one, which inflates the layout, hides the title when it is empty, hides the cancel button for
 * type 2 and makes this dialog the click handler of both buttons. The seven-argument form sets the
 * button texts after that setup. onClick maps the button id to 0 or 1, and the listener then
 * decides whether to dismiss.
 */
package cydelor.group.sharelogin.model;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cydelor.group.R;

/**
 * Title, message and two buttons (dialog_dialog_utils). The left button reports 0 (cancel), the
 * right one 1 (confirm) to the OnDialogSelectId; the dialog stays up until the listener dismisses
 * it. Type 2 shows the confirm button only.
 */
public class DialogUtils extends Dialog implements View.OnClickListener {

    /** Cancel and confirm. */
    public static final int TYPE_TWO_BUTTONS = 0;
    /** Confirm only. */
    public static final int TYPE_ONE_BUTTON = 2;

    public interface OnDialogSelectId {
        void onClick(int whichButton);
    }

    private final OnDialogSelectId listener;
    private TextView mTitle;
    private TextView mContent;
    private Button mCancel;
    private Button mConfirm;

    public DialogUtils(Context context, String title, String content,
            OnDialogSelectId listener) {
        // Any type other than 2 keeps both buttons.
        this(context, title, content, listener, TYPE_TWO_BUTTONS);
    }

    /** No title. */
    public DialogUtils(Context context, String content, OnDialogSelectId listener, int type) {
        this(context, null, content, listener, type);
    }

    public DialogUtils(Context context, String title, String content,
            OnDialogSelectId listener, int type) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        // setContentView must come before the findViewById calls, which find nothing until the
        // layout is set.
        setContentView(R.layout.dialog_dialog_utils);
        mTitle = (TextView) findViewById(R.id.dialog_utils_title);
        mContent = (TextView) findViewById(R.id.dialog_utils_content);
        mCancel = (Button) findViewById(R.id.dialog_utils_dialog_cancel);
        mConfirm = (Button) findViewById(R.id.dialog_utils_dialog_confirm);
        // An empty or null title hides the whole title view, so no blank line is left above the
        // message.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        mContent.setText(content);
        if (type == TYPE_ONE_BUTTON) {
            // Only cancel is hidden; confirm still reports 1.
            mCancel.setVisibility(View.GONE);
        }
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /** With the texts of the left (cancel) and right (confirm) buttons. */
    public DialogUtils(Context context, String title, String content,
            OnDialogSelectId listener, int type, String cancelText, String confirmText) {
        this(context, title, content, listener, type);
        // Set after the chained constructor has found the buttons, so mCancel and mConfirm are not
        // null here.
        setCancelText(cancelText);
        setConfirmText(confirmText);
    }

    public void setCancelText(String text) {
        mCancel.setText(text);
    }

    public void setConfirmText(String text) {
        mConfirm.setText(text);
    }

    /** Gravity of the message text, e.g. Gravity.LEFT | Gravity.CENTER_VERTICAL. */
    public void setContentGravity(int gravity) {
        mContent.setGravity(gravity);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        // A click from any other view reports nothing.
        if (v.getId() == R.id.dialog_utils_dialog_cancel) {
            listener.onClick(0);
        } else if (v.getId() == R.id.dialog_utils_dialog_confirm) {
            listener.onClick(1);
        }
    }
}
