/*
 * Shows a dialog after an account link succeeds, offering to post a share and to follow an account
 * on the chosen network. A caller builds it through getIntance with a network code. That code is
 * kept in snsType and written to the saved-state bundle, so a recreated instance keeps it. The
 * view is inflated in onCreateView and wired in onActivityCreated, so initLayout runs only after
 * mView exists. On confirm, the toggle decides whether a share request goes out, a follow request
 * is sent each time confirm is pressed, and then the dialog closes.
 */
package cydelor.group.sharelogin.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cydelor.group.R;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.friend.AttentionWeiBo;
import com.velnovex.net.protocal.model.user.SendBindShare;

public class BindSuccWeiboDialog extends DialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View mView;
    private Button bt_fellow_weibo_confirm, bt_fellow_weibo_cancel;
    private ToggleButton tb_share_to_weibo;
    /** 2:sina 3:tencent 4:qzone 5:kaixin 6:renren 7:douban **/
    private int snsType;

    /**
     * Factory used instead of a constructor argument; the type set here would be lost on
     * recreation if onCreate did not restore it from the bundle.
     */
    public static BindSuccWeiboDialog getIntance(int type) {
        BindSuccWeiboDialog diaFragment = new BindSuccWeiboDialog();
        diaFragment.setSnsType(type);
        return diaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A fragment rebuilt by the system gets no getIntance call, so without this snsType
            // would stay 0; the current value is the fallback when the key is absent.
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
        mView = inflater.inflate(R.layout.ctbshare_dialog_follow_weibo, container,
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
    }

    private void initLayout() {
        tb_share_to_weibo = (ToggleButton) mView
                .findViewById(R.id.tb_share_to_weibo);
        tb_share_to_weibo.setOnCheckedChangeListener(this);

        // Set after the listener is attached, so sharing starts opted in unless the user switches
        // it off.
        tb_share_to_weibo.setChecked(true);

        bt_fellow_weibo_cancel = (Button) mView
                .findViewById(R.id.bt_fellow_weibo_cancel);
        bt_fellow_weibo_cancel.setOnClickListener(this);

        bt_fellow_weibo_confirm = (Button) mView
                .findViewById(R.id.bt_fellow_weibo_confirm);
        bt_fellow_weibo_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_fellow_weibo_cancel) {
            dismiss();
        } else if (id == R.id.bt_fellow_weibo_confirm) {
            // The network code goes out as its decimal string, for example 2 becomes "2"; when
            // sharing is wanted, that request is queued before the follow request.
            if (tb_share_to_weibo.isChecked()) {
                // 分享到微博
                NetManager.getInstance().requestByTask(new SendBindShare("" + getSnsType()),
                        null);
            }
            // 关注微博
            NetManager.getInstance().requestByTask(new AttentionWeiBo("" + getSnsType()),
                    null);

            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        tb_share_to_weibo.setChecked(isChecked);
    }

    public int getSnsType() {
        return snsType;
    }

    /**
     * 2:sina 3:tencent 4:qzone 5:kaixin 6:renren 7:douban
     *
     * @param snsType
     */
    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

}
