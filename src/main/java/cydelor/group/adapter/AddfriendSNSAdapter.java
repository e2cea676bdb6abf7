/*
 * Shows social-network friends with an invite button and sends an invitation when the button is
 * tapped. getView inflates or recycles a row through ViewHolder, and setdata binds one
 * FriendBeanItem to it. Each row is in one of three states: invite button, pending (selected, with
 * spinner) or already invited. A tap marks the bean selected and calls invite, which redraws the
 * list and sends an InviteFriend request. The response callbacks then set the bean's invite and
 * select flags and redraw again. The list is merged by setList, and flags can also be forced
 * through setSelectState.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.friend.InviteFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请联系人
 */
public class AddfriendSNSAdapter extends BaseAdapter {
    private List<FriendBeanItem> friendList = null;

    private Context context;

    /**
     * Network type: 2, 3 and 6 pick a mark icon in getIconTagRes, and the value is also sent as a
     * string in the invite request; -1 means none was given.
     */
    private int snsType = -1;
    private LayoutInflater inflater = null;

    public AddfriendSNSAdapter(Context context, List<FriendBeanItem> friend, int snsType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.friendList = friend;
        this.snsType = snsType;
    }

    public AddfriendSNSAdapter(Context context, int snsType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.snsType = snsType;
        this.friendList = new ArrayList<FriendBeanItem>();
    }

    public void setList(List<FriendBeanItem> list) {
        for (int i = 0; i < list.size(); i++) {
            FriendBeanItem tempBeanItem = list.get(i);
            if (!friendList.contains(tempBeanItem)) {
                friendList.add(tempBeanItem);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectState(int postion, boolean isSelect, boolean isInvite) {
        if (friendList != null && friendList.size() > 0 && postion >= 0
                && postion <= friendList.size() - 1) {
            if (isSelect) {
                friendList.get(postion).setIs_invite(false);
                friendList.get(postion).setSelect(true);
            } else {
                if (isInvite) {
                    friendList.get(postion).setIs_invite(true);
                    friendList.get(postion).setSelect(false);
                } else {
                    friendList.get(postion).setIs_invite(false);
                    friendList.get(postion).setSelect(false);
                }

            }

        }
    }

    @Override
    public int getCount() {
        return (friendList != null && friendList.size() > 0) ? friendList.size() : 0;
    }

    @Override
    public Object getItem(int postion) {
        return (friendList == null) ? null : friendList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {

        // Restores the inflater if it was cleared, since both constructors set it.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        ViewHolder holder = null;
        // Rows are inflated only when there is no view to recycle; their child views are cached in
        // a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_invest_friend_item, parent, false);

            holder.mUpic = (RoundImageView) convertView.findViewById(R.id.imageview_upic);
            holder.mUpicMark = (ImageView) convertView.findViewById(R.id.imageview_upic_mark);
            holder.mInviestNmaeTv = (TextView) convertView.findViewById(R.id.invest_uname);
            holder.mInviestTv = (TextView) convertView.findViewById(R.id.invest_uname_invite);
            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.auto_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setdata(holder, friendList.get(postion), postion);
        return convertView;
    }

    public void setdata(final ViewHolder holder, final FriendBeanItem bean, final int postion) {
        if (bean != null) {

            // Time is in seconds to match invite_time. The window is 7*24*60*60 = 604800 s: an
            // invite sent 3 days ago gives 259200 < 604800, so it still counts as invited; one
            // sent 8 days ago gives 691200, so it does not.
            long time = System.currentTimeMillis() / 1000;
            boolean isInvite = false;
            long invite_time = bean.getInvite_time();
            if (invite_time > 0) {
                // 邀请在七天内仍视为已邀请
                if ((time - invite_time) >= (7 * 24 * 60 * 60)) {
                    isInvite = false;
                } else {
                    isInvite = true;
                }
            }
            int res = getIconTagRes(snsType);
            // Type -1 or an unknown type leaves the mark image untouched, so a recycled row keeps
            // whatever icon it showed before.
            if (res != -1) {
                holder.mUpicMark.setImageResource(res);
            }

            holder.mInviestNmaeTv.setText(bean.getUname());
            // The listener is replaced on every bind so it captures the bean of this position
            // rather than of a recycled row; setting it also makes the button clickable again.
            holder.mInviestTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bean.setSelect(true);
                    // The spinner is only shown when the invite button itself is visible.
                    if (holder.mInviestTv.getVisibility() == View.VISIBLE) {
                        holder.progressbar.setVisibility(View.VISIBLE);
                    }
                    invite(bean);

                }
            });
            // An invite is treated as pending or done if the bean's own flag is set or an
            // invite_time falls within the last seven days; the select flag marks a request in
            // flight.
            if (!bean.getIs_invite() && !isInvite) {
                // The pending state shows the done text, disables the button and keeps the spinner
                // running until a response clears select.
                if (bean.getIsSelect()) {
                    holder.mInviestTv.setText(R.string.yaoqing_haved);
                    holder.mInviestTv.setClickable(false);
                    holder.mInviestTv.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.btn_add_addfriend_3));
                    holder.progressbar.setVisibility(View.VISIBLE);

                } else {
                    holder.mInviestTv.setText(R.string.share_addfriend_weibo_item_invite);
                    holder.mInviestTv.setBackgroundResource(R.drawable.next_set_press);
                    holder.mInviestTv.setVisibility(View.VISIBLE);
                    holder.progressbar.setVisibility(View.GONE);
                }

            } else {
                // Already invited: the done text, a disabled button and no spinner.
                holder.mInviestTv.setText(R.string.yaoqing_haved);
                holder.mInviestTv.setClickable(false);
                holder.mInviestTv.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.btn_add_addfriend_3));
                holder.progressbar.setVisibility(View.GONE);
            }

            Utils.LoadImageByName(holder.mUpic, bean.getPic());
        }

    }

    /**
     * 发送邀请，请求返回后刷新联系人list
     */
    private void invite(final FriendBeanItem bean) {
        // Redraws first so the row tapped, now selected, shows the pending state before the
        // request returns.
        notifyDataSetChanged();
        UMengClickAgent.onEvent(context, R.string.umeng_key_main_fri_invite_xlwb);
        InviteFriend invite = new InviteFriend(bean.getFuid(),
                String.valueOf(snsType), null);
        // All three callbacks clear select, so the row leaves the pending state whatever the
        // outcome; only success sets the invite flag.
        NetManager.getInstance().requestByTask(invite, new RespListener() {

            @Override
            public void onSuccess(BaseData entry) {
                if (entry instanceof InviteFriend) {
                    bean.setIs_invite(true);
                    bean.setSelect(false);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNetError(BaseData entry) {
                // On a network error, a generic message is shown and the row goes back to the
                // invite button so the user can retry.
                if (entry instanceof InviteFriend) {
                    ToastUtil.showToast(context,
                            context.getResources().getString(R.string.request_net_err),
                            Toast.LENGTH_SHORT);
                    bean.setIs_invite(false);
                    bean.setSelect(false);
                    notifyDataSetChanged();
                }
            }

            @Override
            public boolean onFailed(BaseData entry) {
                // On a server-side failure, the server's own message is shown instead of the
                // generic one, and the row resets to the invite button.
                if (entry instanceof InviteFriend) {
                    ToastUtil.showToast(context,
                            entry.getMessage(),
                            Toast.LENGTH_SHORT);
                    bean.setIs_invite(false);
                    bean.setSelect(false);
                    notifyDataSetChanged();
                }
                return false;
            }
        });

    }

    /**
     * Maps the network type to its mark drawable, returning -1 for types other than 2, 3 and 6.
     */
    private int getIconTagRes(int type) {
        int res = -1;

        switch (type) {
            // 新浪微博
            case 2:
                res = R.drawable.icon_myfriend_weibo;
                break;
            // qq
            case 3:
                res = R.drawable.icon_myfriend_qq;
                break;
            // 通讯录
            case 6:
                res = R.drawable.icon_myfriend_people;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class ViewHolder {

        public ImageView mUpicMark;

        public RoundImageView mUpic;

        public TextView mInviestNmaeTv;

        public TextView mInviestTv;

        public ProgressBar progressbar;
    }

}
