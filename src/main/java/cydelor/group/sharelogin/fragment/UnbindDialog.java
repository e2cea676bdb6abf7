/*
 * Generic two-button confirm dialog: getInstance stores a title and a message, and
 * onActivityCreated puts them into the inflated layout and binds both buttons. Confirm passes the
 * clicked button to an optional listener set through setOnClickListener and then closes; cancel
 * only closes. The title, message and listener are held in plain fields and are not written to a
 * bundle.
 */
package cydelor.group.sharelogin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cydelor.group.R;

public class UnbindDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String content;
    private View.OnClickListener onClickListener;
    private View mView;
    private TextView title_tv, content_tv;
    private Button confirm_btn, cancle_btn;

    /**
     * Called before the dialog is shown; the stored values are read only later, in
     * onActivityCreated.
     */
    public static UnbindDialog getInstance(String title, String content) {
        UnbindDialog diaFragment = new UnbindDialog();
        diaFragment.setTitle(title);
        diaFragment.setContent(content);
        return diaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ctbshare_dialog_dialog_utils, container,
                false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }

        title_tv = (TextView) mView.findViewById(R.id.dialog_utils_title);
        content_tv = (TextView) mView.findViewById(R.id.dialog_utils_content);
        cancle_btn = (Button) mView.findViewById(R.id.dialog_utils_dialog_cancel);
        confirm_btn = (Button) mView.findViewById(R.id.dialog_utils_dialog_confirm);
        // A null title or message leaves the layout's own text in place.
        if (getTitle() != null) {
            title_tv.setText(getTitle());
        }
        if (getContent() != null) {
            content_tv.setText(getContent());
        }
        confirm_btn.setOnClickListener(this);
        cancle_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_utils_dialog_cancel) {
            dismiss();
        } else if (id == R.id.dialog_utils_dialog_confirm) {
            // Without a listener, confirm only closes, just as cancel does; a listener runs before
            // dismiss and receives the confirm button as its view.
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            this.dismiss();
        }

    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Can be set any time before confirm is tapped, because the field is read at click time.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
