/*
 * Confirms a successful account link and offers to share it on the same network. getIntance stores
 * the network code in snsType, which survives recreation through the saved-state bundle. After the
 * layout is inflated, onActivityCreated looks up the views and then labels both text views from
 * the code. Confirm sends a share request only while the toggle is checked and then closes; cancel
 * just closes.
 */
package cydelor.group.sharelogin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cydelor.group.R;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.user.SendBindShare;

public class BindSuccessDialog extends DialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tv_sns_type, tv_share_sns_type;
    private ToggleButton tb_share_to_sns;
    private Button bt_share_sns_cancel, bt_share_sns_confirm;
    /** 2:sina 3:tencent 4:qzone 5:kaixin 6:renren 7:douban **/
    private int snsType;

    private View mView;

    public static BindSuccessDialog getIntance(int type) {
        BindSuccessDialog diaFragment = new BindSuccessDialog();
        diaFragment.setSnsType(type);
        return diaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A system-recreated fragment is built without getIntance, so the code comes back from
            // the bundle; the current value is used if the key is missing.
            snsType = savedInstanceState.getInt("snsType", snsType);
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("snsType", snsType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_bind_success, container,
                false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
        }
        initLayout();
        // Must follow initLayout, which assigns the two text views this call writes to.
        getSnsType(snsType);
    }

    private void initLayout() {
        tv_sns_type = (TextView) mView.findViewById(R.id.tv_sns_type);
        tv_share_sns_type = (TextView) mView
                .findViewById(R.id.tv_share_sns_type);
        tb_share_to_sns = (ToggleButton) mView
                .findViewById(R.id.tb_share_to_sns);
        tb_share_to_sns.setOnCheckedChangeListener(this);

        // The toggle starts checked, so the share is opted in unless the user turns it off before
        // confirming.
        tb_share_to_sns.setChecked(true);
        bt_share_sns_cancel = (Button) mView
                .findViewById(R.id.bt_share_sns_cancel);
        bt_share_sns_cancel.setOnClickListener(this);

        bt_share_sns_confirm = (Button) mView
                .findViewById(R.id.bt_share_sns_confirm);
        bt_share_sns_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tb_share_to_sns) {
            tb_share_to_sns.setChecked(true);
        } else if (id == R.id.bt_share_sns_cancel) {
            dismiss();
        } else if (id == R.id.bt_share_sns_confirm) {
            // The code is sent as its decimal string, for example type 4 becomes "4".
            if (tb_share_to_sns.isChecked()) {
                // 分享绑定
                NetManager.getInstance().requestByTask(
                        new SendBindShare("" + getSnsType()), null);
            }
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When this runs the toggle already holds isChecked, so setting it again leaves the state
        // as it is and does not notify listeners a second time.
        tb_share_to_sns.setChecked(isChecked);
    }

    /**
     * 2:sina 3:tencent 4:qzone 5:kaixin 6:renren 7:douban
     *
     * @param type
     */
    private void getSnsType(int type) {
        if (type == 2) {
            tv_sns_type.setText(R.string.tv_bind_to_sina);
            tv_share_sns_type.setText(R.string.tv_share_to_sina);
        }
        if (type == 3) {
            tv_sns_type.setText(R.string.tv_bind_to_tecent);
            tv_share_sns_type.setText(R.string.tv_share_to_tecentweibo);
        }
        if (type == 4) {
            tv_sns_type.setText(R.string.tv_bind_to_Qzone);
            tv_share_sns_type.setText(R.string.tv_share_to_qzone);
        }
        if (type == 6) {
            tv_sns_type.setText(R.string.tv_bind_to_Renren);
            tv_share_sns_type.setText(R.string.tv_share_to_renren);
        }
        if (type == 7) {
            tv_sns_type.setText(R.string.tv_bind_to_douban);
            tv_share_sns_type.setText(R.string.tv_share_to_douban);
        }
        if (type == 5) {
            tv_sns_type.setText(R.string.tv_bind_to_kaixin);
            tv_share_sns_type.setText(R.string.tv_share_to_kaixin);
        }
    }

    /**
     * Returns the stored code, the same value that is put into the share request.
     */
    public int getSnsType() {
        return snsType;
    }

    /**
     * 2:sina 3:tencent 4:qzone 5:kaixin 6:renren 7:douban
     *
     */
    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

}
