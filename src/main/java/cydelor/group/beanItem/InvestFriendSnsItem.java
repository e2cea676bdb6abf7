/*
 * Renders one social-network friend as a row that works in one of two modes, held in the static
 * field mode. Mode 1 shows an invite button. Mode 2 hides it and shows a selected or an unselected
 * mark, taken from the bean's select flag. Tapping the invite button or a mark changes the
 * FriendBeanItem's select flag, then broadcasts the row position and the new state under the
 * action given to the constructor. This lets a listener elsewhere track the selection and refresh
 * the list. Because mode is static, one tap on any invite button switches every row of this class
 * into mode 2 for later binds.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class InvestFriendSnsItem extends RelativeLayout implements View.OnClickListener {
	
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
	private String broadAction;
	private int snsType;
	/**
	 * Shared by all instances. Values other than 1 and 2 leave the three controls' visibility as
	 * the layout or an earlier bind left it.
	 */
	public static int  mode = 1;
	
	private int mPosition;
	
	public InvestFriendSnsItem(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
	}
	
	public InvestFriendSnsItem(Context mcontext, String action ,int snsType) {
		super(mcontext);
		this.mContext = mcontext;
		this.snsType = snsType;
		
		setBroadAction(action);
		
		LayoutInflater.from(mcontext).inflate(R.layout.view_invest_friend_sns_item, this, true);//（资源文件，父类ViewGroup，是否需要绑定到ViewGroup中去）
		
		findViews();
	}

	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		mUpic.setOnClickListener(this);
		mUpicMark = (ImageView) findViewById(R.id.imageview_upic_mark);
		// A type with no matching mark gives -1 and keeps the layout's own mark image. snsType
		// must be set before findViews runs, which the constructor does.
		int tagRes = getIconTagRes(snsType);
		if (tagRes != -1) {
			mUpicMark.setImageResource(tagRes);
		}
		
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
		// The invite tap only selects the item and sends isRefresh true, so the listener can
		// rebind the list in mode 2; this row's views are not changed here. Taps on a mark flip
		// the two marks in place and send isRefresh false.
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
		// With a null or empty action nothing is sent, but onClick has already changed the bean's
		// select flag by then.
		if (!TextUtils.isEmpty(broadAction)) {
			Intent mIntent = new Intent(broadAction);
			mIntent.putExtra("position", mPosition);
			mIntent.putExtra("state", state);
			mIntent.putExtra("isRefresh", oper);
			mContext.sendBroadcast(mIntent);
		}
	}
	
	public String getBroadAction() {
		return broadAction;
	}

	public void setBroadAction(String broadAction) {
		this.broadAction = broadAction;
	}

	private int getIconTagRes(int type) {
		// Type 2 maps to the weibo mark, 3 to the qq mark and 6 to the people mark. Any other
		// value gives -1.
		int res = -1;
		switch(type) {
		case 2:
			res = R.drawable.icon_myfriend_weibo;
			break;
		case 3:
			res = R.drawable.icon_myfriend_qq;
			break;
		case 6:
			res = R.drawable.icon_myfriend_people;
			break;
		}
		
		return res;
	}
}
