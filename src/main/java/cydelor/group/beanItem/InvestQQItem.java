/*
 * Shows one qq friend with an invite button that sends a server-side invite and shows its
 * progress. setdata decides from the bean whether the friend counts as invited, by its is_invite
 * flag or an invite_time within the last week. It then draws one of three states: invited and
 * disabled, in flight with a progress bar, or ready to invite. A tap on the button marks the bean
 * selected, shows the progress bar and starts the InviteFriend request. The request's callback
 * updates the bean, broadcasts on broadcast_qq_invite and redraws the button. A tap on the avatar
 * opens the friend's profile screen.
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

public class InvestQQItem extends RelativeLayout implements View.OnClickListener {
	
	/************************************************************* control ***********************************************************/
	//用户头像ICON
	private RoundImageView mUpic;
	
	private ImageView mUpicMark;
	
	//昵称
	private TextView mInviestNmaeTv;
	
	//邀请按钮
	private TextView mInviestTv;
	
	private ProgressBar progressbar;
	
	/************************************************************* other ************************************************************/
	
	private Context mContext;
	private FriendBeanItem friendBeanItem;
	
	private long  currentTime;
	private long inviteTime;
	private boolean isInvite= false;
	
	private int mPosition;
	private CharSequence mInviteText;
	private Drawable mInviteBg;
	
	public InvestQQItem(Context mcontext) {
		super(mcontext);
		this.mContext = mcontext;
		
		LayoutInflater.from(mcontext).inflate(R.layout.view_invest_friend_item, this, true);//（资源文件，父类ViewGroup，是否需要绑定到ViewGroup中去）
		
		findViews();
	}
	
	public InvestQQItem(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		
	}
	
	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		mUpicMark = (ImageView) findViewById(R.id.imageview_upic_mark);
		mUpicMark.setImageResource(R.drawable.icon_myfriend_qq);
		
		mInviestNmaeTv = (TextView) findViewById(R.id.invest_uname);
		mInviestTv = (TextView) findViewById(R.id.invest_uname_invite);
		mInviestTv.setOnClickListener(this);
		// The layout's own text and background are saved here so setdata can restore the ready
		// state when a row that showed the invited look is reused.
		mInviteText = mInviestTv.getText();
		mInviteBg = mInviestTv.getBackground();
		progressbar = (ProgressBar)findViewById(R.id.auto_progressbar);
	}

	public void setdata(FriendBeanItem cm,int position) {
		if (cm == null)return;
		// Seconds, the same unit as invite_time. An invite younger than one week (7*24*60*60 =
		// 604800 s) counts as done: an invite sent 3 days ago gives 259200 < 604800, so the row
		// shows as invited. An invite_time of 0 or less counts as not invited.
		currentTime = System.currentTimeMillis()/1000;
		inviteTime = cm.getInvite_time();
		// Reset on each bind so a reused row does not carry over the previous friend's invited
		// result.
		isInvite = false;
		if(inviteTime >0){
			if(currentTime - inviteTime >= 7*24*60*60){
				isInvite = false;
			}else{
				isInvite = true;
			}
		}
		
		mPosition = position;
		friendBeanItem = cm;
		
		mInviestNmaeTv.setText(cm.getUname());
		if(friendBeanItem.getIs_invite()||isInvite){
			mInviestTv.setText(R.string.yaoqing_haved);
			mInviestTv.setClickable(false);
			mInviestTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_add_addfriend_3));
			progressbar.setVisibility(View.GONE);
		}else{
			// A bean that is selected but not yet invited means its request is still running. The
			// row shows the invited look with the progress bar, so a rebind during the request
			// does not offer the button again.
			if(friendBeanItem.getIsSelect()){
				mInviestTv.setText(R.string.yaoqing_haved);
				mInviestTv.setClickable(false);
				mInviestTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_add_addfriend_3));
				progressbar.setVisibility(View.VISIBLE);
			}else{
				mInviestTv.setText(mInviteText);
				mInviestTv.setClickable(true);
				mInviestTv.setBackgroundDrawable(mInviteBg);
				mInviestTv.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}
		}
		
		Utils.LoadImageByName(mUpic, cm.getPic());
	}
	
	@Override
	public void onClick(View v) {
		if (v == mInviestTv) {
			// setdata reads this select flag to show the in-flight state if the row is rebound
			// before the response arrives.
			friendBeanItem.setSelect(true);
			if(mInviestTv.getVisibility() == View.VISIBLE){
				progressbar.setVisibility(View.VISIBLE);
			}
			invite();
		}else if (v == mUpic) {
			Intent intent = new Intent(getContext(), UserAutopiaActivity.class);
			intent.putExtra("other_uid", friendBeanItem.getOpenid());
			intent.putExtra("other_uname", friendBeanItem.getUname());
			intent.putExtra("other_upic", friendBeanItem.getPic());
			mContext.startActivity(intent);
		}
	}
	
	private void invite() {
		UMengClickAgent.onEvent(mContext, R.string.umeng_key_main_fri_invite_txwb);
		// This broadcast (state true, net false) goes out before the request starts, so the
		// listener learns of the pending invite at once.
		sendBroadCaset(true, false);
		InviteFriend inviteFriend = new InviteFriend(friendBeanItem.getOpenid(), "3", null);
		// The callbacks change this captured bean rather than the field, because setdata may bind
		// this row to another friend before the response arrives.
		final FriendBeanItem invitedBean = friendBeanItem;
		NetManager.getInstance().requestByTask(inviteFriend, new RespListener() {
			
			@Override
			public void onSuccess(BaseData data) {
				if (data instanceof InviteFriend) {
					invitedBean.setSelect(false);
					// Success sends net true and leaves the button disabled with the invited look.
					// The bean's is_invite and invite_time are not set here.
					sendBroadCaset(false, true);
					progressbar.setVisibility(View.GONE);
					mInviestTv.setVisibility(View.VISIBLE);
					mInviestTv.setText(R.string.yaoqing_haved);
					mInviestTv.setClickable(false);
					mInviestTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_add_addfriend_3));
				}
			}
			
			@Override
			public void onNetError(BaseData data) {
				if (data instanceof InviteFriend) {
					// Done as a refusal: the button can be tapped again.
					invitedBean.setSelect(false);
					sendBroadCaset(false, false);
					ToastUtil.showToast(mContext, R.string.request_net_err, Toast.LENGTH_SHORT);
					mInviestTv.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean onFailed(BaseData data) {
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
	
	
	private void sendBroadCaset(boolean state, boolean net) {
		// net is true only after a successful request and false while it is pending or once it has
		// failed. state carries the bean's select flag.
		Intent mIntent = new Intent("broadcast_qq_invite");
		mIntent.putExtra("position", mPosition);
		mIntent.putExtra("state", state);
		mIntent.putExtra("net", net);
		mContext.sendBroadcast(mIntent);
	}
	
}
