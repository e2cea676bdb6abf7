/*
 * Bottom sheet that offers two ways to recover a password, by phone or by email, plus a cancel
 * option. It inflates its layout into the base class's mView and binds the three click targets
 * once the activity is created. Each choice starts the matching activity from parentAty and then
 * closes the sheet.
 */
package cydelor.group.sharelogin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.sharelogin.AddPhoneNumberActivity;
import cydelor.group.sharelogin.FindPasswdByEmailActivity;

public class FindPwdFragment extends BottomDialogFragment implements
        View.OnClickListener {

    private LinearLayout mByPhone;
    private LinearLayout mByEmail;
    private TextView cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ctbshare_dialog_findpasswd, container,
                false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs the base step first, then findViews, which needs the mView set in onCreateView.
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    private void findViews() {
        mByPhone = (LinearLayout) mView.findViewById(R.id.by_phone_ly);
        mByPhone.setOnClickListener(this);
        mByEmail = (LinearLayout) mView.findViewById(R.id.by_phone_email);
        mByEmail.setOnClickListener(this);
        cancel = (TextView) mView.findViewById(R.id.cancleTv);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int code = v.getId();
        if (code == R.id.by_phone_ly) {
            // Only the phone route passes an extra, find_passwd set to true; the email route
            // starts its activity with none.
            Intent intent = new Intent(parentAty, AddPhoneNumberActivity.class);
            intent.putExtra("find_passwd", true);
            parentAty.startActivity(intent);
            // Closes the sheet after the new activity is requested, so the sheet does not remain
            // once that activity is finished.
            dismiss();
        } else if (code == R.id.by_phone_email) {
            Intent intent = new Intent(parentAty,
                    FindPasswdByEmailActivity.class);
            parentAty.startActivity(intent);
            dismiss();
        } else if (code == R.id.cancleTv) {
            dismiss();
        }
    }

}
