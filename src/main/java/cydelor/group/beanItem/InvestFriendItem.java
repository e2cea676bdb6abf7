/*
 * Shows one friend in an invite list with a name, an avatar and an invite button, and sends the
 * invite over the network. setdata uses the friend's is_invite flag, last invite time and
 * selection flag to pick the button's look: offering an invite, already invited, or invited with a
 * spinner while a request runs. A tap marks the friend selected and calls invite. invite reports
 * start and outcome through a broadcast carrying the row position and updates the button when the
 * request ends.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.friend.InviteFriend;

public class InvestFriendItem extends RelativeLayout implements View.OnClickListener {

    private TextView mInviestNmaeTv;
    private TextView mInviestTv;
    private RoundImageView mUpic;
    private ImageView mUpicMark;
    private Context mContext;
    /**
     * True while the last invite is under a week old; recomputed on every setdata.
     */
    private boolean isInvite = false;
    private FriendBeanItem friendBeanItem;
    private long currentTime;
    private long inviteTime;
    private ProgressBar progressbar;
    private int mPosition;
    /**
     * Label and background of the invite button as inflated, kept so a reused row can be put back
     * into its inviting look.
     */
    private CharSequence mInviteText;
    private Drawable mInviteBg;

    public InvestFriendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvestFriendItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_invest_friend_item,
                this, true);
        findViews();
    }

    private void findViews() {
        mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
        mUpicMark = (ImageView) findViewById(R.id.imageview_upic_mark);
        mUpicMark.setImageResource(R.drawable.icon_myfriend_weibo);
        mInviestNmaeTv = (TextView) findViewById(R.id.invest_uname);
        mInviestTv = (TextView) findViewById(R.id.invest_uname_invite);
        mInviestTv.setOnClickListener(this);
        mInviteText = mInviestTv.getText();
        mInviteBg = mInviestTv.getBackground();
        progressbar = (ProgressBar) findViewById(R.id.auto_progressbar);

    }

    /**
     * Times are in seconds. With invite_time 6 days ago the gap is 518400, below 604800, so the
     * invite still counts as pending; at 7 days or more it does not. A null item leaves the row
     * unchanged.
     */
    public void setdata(FriendBeanItem cm, int position) {
        if (cm != null) {
            currentTime = System.currentTimeMillis() / 1000;
            inviteTime = cm.getInvite_time();
            isInvite = false;
            if (inviteTime > 0) {
                // an invitation counts as pending for one week
                if ((currentTime - inviteTime) >= (60 * 60 * 24 * 7)) {
                    isInvite = false;
                } else {
                    isInvite = true;
                }
            }
            mPosition = position;
            friendBeanItem = cm;
            mInviestNmaeTv.setText(cm.getUname());
            // Invitable and selected means a request is running: invited look plus spinner.
            // Invitable and not selected restores the saved label and background. Already invited
            // or pending shows the invited look without a spinner.
            if (!friendBeanItem.getIs_invite() && !isInvite) {
                if (friendBeanItem.getIsSelect()) {
                    mInviestTv.setText(R.string.yaoqing_haved);
                    mInviestTv.setClickable(false);
                    mInviestTv.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.btn_add_addfriend_3));
                    progressbar.setVisibility(View.VISIBLE);
                } else {
                    mInviestTv.setText(mInviteText);
                    mInviestTv.setClickable(true);
                    mInviestTv.setBackgroundDrawable(mInviteBg);
                    mInviestTv.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
            } else {
                mInviestTv.setText(R.string.yaoqing_haved);
                mInviestTv.setClickable(false);
                mInviestTv.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.btn_add_addfriend_3));
                progressbar.setVisibility(View.GONE);
            }
            Utils.LoadImageByName(mUpic, cm.getPic());
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mInviestTv) {
            // Marking the bean selected first lets a rebind during the request show the spinner
            // through setdata.
            friendBeanItem.setSelect(true);
            if (mInviestTv.getVisibility() == View.VISIBLE)
                progressbar.setVisibility(View.VISIBLE);
            invite();
        } else if (v == mUpic) {
            // Passes the friend's id, name and picture to the user page as extras.
            Intent intent = new Intent(getContext(),
                    UserAutopiaActivity.class);
            intent.putExtra("other_uid", friendBeanItem.getFuid());
            intent.putExtra("other_uname", friendBeanItem.getUname());
            intent.putExtra("other_upic", friendBeanItem.getPic());
            mContext.startActivity(intent);
        }

    }

    private void invite() {
        UMengClickAgent.onEvent(mContext,
                R.string.umeng_key_main_fri_invite_xlwb);
        // Broadcasts on "broadcast_sina_invite" with the row position. state=true means the
        // request started. (false, true) means success and (false, false) means failure or a
        // network error. Either end clears the friend's selection flag.
        sendBroadCaset(true, false);
        InviteFriend inviteFriend = new InviteFriend(friendBeanItem.getFuid(),
                "2", null);
        // The callbacks clear the selection on this captured bean, so the friend that was invited
        // is updated even if the row is rebound to another friend meanwhile.
        final FriendBeanItem invitedBean = friendBeanItem;

        NetManager.getInstance().requestByTask(inviteFriend, new RespListener() {

            @Override
            public void onSuccess(BaseData data) {
                // Only responses of this request type are handled; on success the button switches
                // to the disabled invited look.
                if (data instanceof InviteFriend) {
                    invitedBean.setSelect(false);
                    sendBroadCaset(false, true);
                    progressbar.setVisibility(View.GONE);
                    mInviestTv.setVisibility(View.VISIBLE);
                    mInviestTv.setText(R.string.yaoqing_haved);
                    mInviestTv.setClickable(false);
                    mInviestTv.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.btn_add_addfriend_3));
                }
            }

            @Override
            public void onNetError(BaseData data) {
                if (data instanceof InviteFriend) {
                    invitedBean.setSelect(false);
                    sendBroadCaset(false, false);
                    ToastUtil.showToast(mContext, R.string.request_net_err, Toast.LENGTH_SHORT);
                    mInviestTv.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onFailed(BaseData data) {
                // Unlike onNetError, which shows a fixed network error text, this shows the
                // message carried by the response; both show the button again and hide the
                // spinner.
                if (data instanceof InviteFriend) {
                    invitedBean.setSelect(false);
                    sendBroadCaset(false, false);
                    ToastUtil.showToast(mContext, data.getMessage(), Toast.LENGTH_SHORT);
                    mInviestTv.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Sent through the context, so any receiver registered for this action hears each invite's
     * start and end.
     */
    private void sendBroadCaset(boolean state, boolean net) {
        Intent mIntent = new Intent("broadcast_sina_invite");
        mIntent.putExtra("position", mPosition);
        mIntent.putExtra("state", state);
        mIntent.putExtra("net", net);
        mContext.sendBroadcast(mIntent);
    }

}
