/*
 * Row view for picking friends to invite, in two modes held in the static mode field shared by
 * every instance. In mode 1 each row shows its invite button; a tap selects that friend, sets mode
 * to 2 and broadcasts "broadcast_sina" with isRefresh true. In mode 2 rows show a check or a cross
 * by the friend's selection, and taps toggle it and broadcast the new state with the row position.
 * Tapping the avatar opens UserAutopiaActivity for that friend.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.myautopia.UserAutopiaActivity;
import cn.velnovex.edog.view.RoundImageView;

public class InvestFriendSnsItem extends RelativeLayout implements
		View.OnClickListener {

	private Context mContext;

	/**
	 * Static, so a switch to 2 from any row affects every row the next time setdata binds it; this
	 * class never sets it back to 1.
	 */
	public static int mode = 1;

	private TextView mInviestTv;

	private TextView mInviestNmaeTv;
	private RoundImageView mUpic;
	private FriendBeanItem friendBeanItem;
	private int mPosition;

	private ImageView mInviestOk;
	private ImageView mInviestNo;

	public InvestFriendSnsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InvestFriendSnsItem(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_add_friend_item,
				this, true);
		findViews();
	}

	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.dialog_add_friend_item_imgurl);
		mUpic.setOnClickListener(this);
		mInviestNmaeTv = (TextView) findViewById(R.id.dialog_add_friend_item_name);

		mInviestOk = (ImageView) findViewById(R.id.dialog_add_friend_item_ok);
		mInviestOk.setOnClickListener(this);

		mInviestNo = (ImageView) findViewById(R.id.dialog_add_friend_item_no);
		mInviestNo.setOnClickListener(this);

		mInviestTv = (TextView) findViewById(R.id.dialog_add_friend_item_tv);
		mInviestTv.setOnClickListener(this);
	}

	public void setdata(FriendBeanItem mFriendBeanItem, int positon) {
		if (mFriendBeanItem != null) {
			mPosition = positon;
			friendBeanItem = mFriendBeanItem;
			mInviestNmaeTv.setText(friendBeanItem.getUname());

			if (mode == 1) {
				mInviestTv.setVisibility(View.VISIBLE);
				mInviestOk.setVisibility(View.GONE);
				mInviestNo.setVisibility(View.GONE);
			} else if (mode == 2) {
				mInviestTv.setVisibility(View.GONE);
				// The item's selection flag, not the view, decides which icon shows, so a reused
				// row shows the right mark for its new friend.
				if (friendBeanItem.getIsSelect()) {
					mInviestOk.setVisibility(View.VISIBLE);
					mInviestNo.setVisibility(View.GONE);
				} else {
					mInviestOk.setVisibility(View.GONE);
					mInviestNo.setVisibility(View.VISIBLE);
				}

			}

			EdogUtils.loadImage(mUpic, friendBeanItem.getPic());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mInviestTv) {
			friendBeanItem.setSelect(true);
			mode = 2;
			sendBroadCaset(true, true);
		} else if (v == mInviestOk) {
			// Tapping the check deselects: the icons swap to the cross and the broadcast carries
			// state false. The cross does the reverse with state true.
			mInviestOk.setVisibility(View.GONE);
			mInviestNo.setVisibility(View.VISIBLE);
			friendBeanItem.setSelect(false);
			sendBroadCaset(false, false);
		} else if (v == mInviestNo) {
			mInviestOk.setVisibility(View.VISIBLE);
			mInviestNo.setVisibility(View.GONE);
			friendBeanItem.setSelect(true);
			sendBroadCaset(true, false);
		} else if (v == mUpic) {
			Intent st = new Intent(getContext(), UserAutopiaActivity.class);
			st.putExtra("other_uid", friendBeanItem.getOpenid());
			st.putExtra("other_uname", friendBeanItem.getUname());
			st.putExtra("other_upic", friendBeanItem.getPic());
			mContext.startActivity(st);
		}
	}

	// position 点击view的位置position
	// state ture 选中状态 false 取消选中
	// isRefresh true为第一次点击需要刷新
	private void sendBroadCaset(boolean state, boolean isRefresh) {
		Intent intent = new Intent("broadcast_sina");
		intent.putExtra("position", mPosition);
		intent.putExtra("state", state);
		intent.putExtra("isRefresh", isRefresh);
		mContext.sendBroadcast(intent);
	}

}
