/*
 * Row view for inviting one QQ friend. setdata fills the name and avatar and picks the button
 * state from the invite flags and the selection. A tap on the invite button marks the friend
 * selected, shows the progress bar, broadcasts "broadcast_qq_invite" with the row position, and
 * starts an AddFriendTask with type 3 and a QqInviteCallback holding this row. setdata must run
 * before any click, since onClick reads friendBeanItem. Only the one-argument constructor inflates
 * the layout and looks up the child views.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.AddFriendTask;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.myautopia.UserAutopiaActivity;
import cn.velnovex.edog.view.RoundImageView;

public class InvestQQItem extends RelativeLayout implements
		View.OnClickListener {

	Context mContext;

	TextView mInviestTv;
	ProgressBar progressbar;
	private TextView mInviestNmaeTv;
	private RoundImageView mUpic;
	private FriendBeanItem friendBeanItem;
	private int mPosition;
	private long currentTime;
	private long inviteTime;
	private boolean isInvite = false;
	private CharSequence mInviteText;
	private Drawable mInviteBg;
	

	public InvestQQItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InvestQQItem(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.add_friend_item, this,
				true);
		findViews();
	}

	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.dialog_add_friend_item_imgurl);
		mInviestNmaeTv = (TextView) findViewById(R.id.dialog_add_friend_item_name);

		mInviestTv = (TextView) findViewById(R.id.dialog_add_friend_item_tv);
		mInviestTv.setOnClickListener(this);
		// The button's inflated text and background are kept so setdata can put them back when a
		// reused row shows a friend not yet invited.
		mInviteText = mInviestTv.getText();
		mInviteBg = mInviestTv.getBackground();

		progressbar = (ProgressBar) findViewById(R.id.pd);
	}

	public void setdata(FriendBeanItem mFriendBeanItem, int position) {
		if (mFriendBeanItem != null) {
			// Milliseconds become seconds to match invite_time. An invite under 604800 seconds
			// (seven days) old counts as recent: one sent 86400 seconds ago sets isInvite, one
			// sent 604800 seconds ago does not. An invite_time of 0 or less leaves it false.
			currentTime = System.currentTimeMillis() / 1000;
			inviteTime = mFriendBeanItem.getInvite_time();
			isInvite = false;
			if (inviteTime > 0) {
				if ((currentTime - inviteTime) >= 604800) {
					isInvite = false;
				} else {
					isInvite = true;
				}
			}
			mPosition = position;
			friendBeanItem = mFriendBeanItem;
			mInviestNmaeTv.setText(friendBeanItem.getUname());

			// Invited by the is_invite flag or a recent invite: the invited text and background
			// show, clicks are off and the progress bar is hidden.
			if ((friendBeanItem.getIs_invite()) || (isInvite)) {
				mInviestTv.setText(R.string.friend_is_invite);
				mInviestTv.setClickable(false);
				mInviestTv.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.btn_purple_green_bg));
				progressbar.setVisibility(View.GONE);
			} else {
				// Selected but not marked invited, as after a tap whose request has not finished:
				// the same invited look, with the progress bar visible.
				if (friendBeanItem.getIsSelect()) {
					mInviestTv.setText(R.string.friend_is_invite);
					mInviestTv.setClickable(false);
					mInviestTv.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.btn_purple_green_bg));
					progressbar.setVisibility(View.VISIBLE);
				} else {
					mInviestTv.setText(mInviteText);
					mInviestTv.setClickable(true);
					mInviestTv.setBackgroundDrawable(mInviteBg);
					mInviestTv.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}

			EdogUtils.loadImage(mUpic, friendBeanItem.getPic());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mInviestTv) {
			// Selection is set before the request, so if the row is rebound in the meantime
			// setdata still shows the pending state.
			friendBeanItem.setSelect(true);
			if (mInviestTv.getVisibility() == View.VISIBLE) {
				progressbar.setVisibility(View.VISIBLE);
			}
			invite();
		} else if (v == mUpic) {
			Intent st = new Intent(getContext(), UserAutopiaActivity.class);
			st.putExtra("other_uid", friendBeanItem.getOpenid());
			st.putExtra("other_uname", friendBeanItem.getUname());
			st.putExtra("other_upic", friendBeanItem.getPic());
			mContext.startActivity(st);
		}
	}

	private void invite() {
		sendBroadCaset(true, false);
		new AddFriendTask(friendBeanItem.getOpenid(),
				3, new QqInviteCallback(this))
				.execute();
	}

	// position 点击view的位置position
	// state ture 选中状态 false 取消选中
	final void sendBroadCaset(boolean state, boolean net) {
		Intent intent = new Intent("broadcast_qq_invite");
		intent.putExtra("position", mPosition);
		intent.putExtra("state", state);
		intent.putExtra("net", net);
		mContext.sendBroadcast(intent);
	}

}
