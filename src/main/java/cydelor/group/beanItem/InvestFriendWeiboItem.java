/*
 * Works as the same two-mode friend row as the generic social item, but its mark image is always
 * the qq icon and its broadcasts always go out under the action broadcast_qq. setdata binds a
 * FriendBeanItem and its list position. onClick changes the bean's select flag and broadcasts
 * position, state and isRefresh for a listener to act on. Its static mode field is separate from
 * the one in InvestFriendSnsItem, so switching one class into select mode leaves the other as it
 * was.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class InvestFriendWeiboItem extends RelativeLayout implements View.OnClickListener {
	
	/************************************************************* control ***********************************************************/
	//用户头像ICON
	private RoundImageView mUpic;
	
	private ImageView mUpicMark;
	
	//昵称
	private TextView mInviestNmaeTv;
	//选中/未选中标记
	private ImageView mInviestOk;
	private ImageView mInviestNo;
	
	//邀请按钮
	private TextView mInviestTv;
	
	/************************************************************* other ************************************************************/
	
	private Context mContext;
	private FriendBeanItem friendBeanItem;
	/**
	 * Static, so every row of this class shares it: 1 shows the invite button and 2 shows the
	 * select marks.
	 */
	public static int  mode = 1;
	
	private int mPosition;
	
	public InvestFriendWeiboItem(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
	}
	
	public InvestFriendWeiboItem(Context mcontext) {
		super(mcontext);
		this.mContext = mcontext;
		LayoutInflater.from(mcontext).inflate(R.layout.view_invest_friend_sns_item, this, true);//（资源文件，父类ViewGroup，是否需要绑定到ViewGroup中去）
		
		findViews();
	}

	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		mUpicMark = (ImageView) findViewById(R.id.imageview_upic_mark);
		mUpicMark.setImageResource(R.drawable.icon_myfriend_qq);
		mUpic.setOnClickListener(this);
		
		mInviestNmaeTv = (TextView) findViewById(R.id.invest_uname);
		mInviestOk = (ImageView) findViewById(R.id.invest_confirm);
		mInviestOk.setOnClickListener(this);
		mInviestNo = (ImageView) findViewById(R.id.invest_confirm_no);
		mInviestNo.setOnClickListener(this);
		mInviestTv = (TextView) findViewById(R.id.invest_uname_invite);
		mInviestTv.setOnClickListener(this);
	}

	public void setdata(FriendBeanItem cm, int position) {
		if (cm == null)return;
		
		mPosition = position;
		friendBeanItem = cm;
		
		mInviestNmaeTv.setText(cm.getUname());
		if (mode == 1) {
			mInviestTv.setVisibility(View.VISIBLE);
			mInviestOk.setVisibility(View.GONE);
			mInviestNo.setVisibility(View.GONE);
		} else if (mode == 2) {
			mInviestTv.setVisibility(View.GONE);
			
			if (cm.getIsSelect()) {
				mInviestOk.setVisibility(View.VISIBLE);
				mInviestNo.setVisibility(View.GONE);
			} else {
				mInviestOk.setVisibility(View.GONE);
				mInviestNo.setVisibility(View.VISIBLE);
			}
		}
		
		Utils.LoadImageByName(mUpic, cm.getPic());
	}
	
	@Override
	public void onClick(View v) {
		// The invite tap turns on select mode for all rows of this class and sends isRefresh true
		// so the listener can rebind the list. The row's own views change only on that rebind.
		if (v == mInviestTv) {
			friendBeanItem.setSelect(true);
			mode = 2;
			sendBroadCaset(true, true);
		} else if (v == mInviestOk) {
			mInviestOk.setVisibility(View.GONE);
			mInviestNo.setVisibility(View.VISIBLE);
			friendBeanItem.setSelect(false);
			
			sendBroadCaset(false, false);
		}  else if (v == mInviestNo) {
			mInviestOk.setVisibility(View.VISIBLE);
			mInviestNo.setVisibility(View.GONE);
			friendBeanItem.setSelect(true);
			
			sendBroadCaset(true, false);
		} 
	}
	
	
	private void sendBroadCaset(boolean state, boolean oper) {
		// The action is fixed, so the receiver has to register for broadcast_qq to get these
		// events.
		Intent mIntent = new Intent("broadcast_qq");
		mIntent.putExtra("position", mPosition);
		mIntent.putExtra("state", state);
		mIntent.putExtra("isRefresh", oper);
		mContext.sendBroadcast(mIntent);
	}
	
}
