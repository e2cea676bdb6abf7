/*
 * Shows one phone contact as a row with its name, contact photo and a fixed phone mark. Tapping
 * the invite button sends that contact a preset text message. The one-argument constructor
 * inflates the layout and wires the views, and setdata then binds a PhoneContactBean. onClick
 * reads that bean, so setdata must have run with a non-null bean before the invite button is
 * tapped. The photo is read from the contacts provider on the calling thread each time a row is
 * bound.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.bean.PhoneContactBean;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import java.io.InputStream;

public class InvestFriendPhoneItem extends RelativeLayout implements View.OnClickListener {
	
	/************************************************************* control ***********************************************************/
	//用户头像ICON
	private RoundImageView mUpic;
	
	private ImageView mUpicMark;
	
	//昵称
	private TextView mInviestNmaeTv;
	//邀请按钮
	private TextView mInviestTv;
	
	/************************************************************* other ************************************************************/
	
	private Context mContext;
	private PhoneContactBean phoneItem;
	
	public InvestFriendPhoneItem(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
	}
	
	/**
	 * Only this constructor sets mContext and finds the child views, and setdata and onClick use
	 * both.
	 */
	public InvestFriendPhoneItem(Context mcontext) {
		super(mcontext);
		this.mContext = mcontext;
		
		LayoutInflater.from(mcontext).inflate(R.layout.view_invest_friend_sns_item, this, true);//（资源文件，父类ViewGroup，是否需要绑定到ViewGroup中去）
		
		findViews();
	}
	
	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		mUpicMark = (ImageView) findViewById(R.id.imageview_upic_mark);
		// The mark is set once here because every row of this class is a phone contact.
		mUpicMark.setImageResource(R.drawable.icon_myfriend_phone);
		mInviestNmaeTv = (TextView) findViewById(R.id.invest_uname);
		mInviestTv = (TextView) findViewById(R.id.invest_uname_invite);
		mInviestTv.setOnClickListener(this);
	}

	public void setdata(PhoneContactBean cm) {
		// A null bean leaves the row and phoneItem as they were, so a reused row keeps showing its
		// previous contact.
		if (cm == null)return;
		
		phoneItem = cm;
		
		mInviestNmaeTv.setText(phoneItem.getContactName());
		Uri uri = phoneItem.getPhotoUri();
		Bitmap icon = null;
		if (uri != null) {
			InputStream input;
			try {
				// An exception while opening the stream or decoding it leaves icon null, so the
				// row falls back to the default picture below.
				input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
				icon = BitmapFactory.decodeStream(input);
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		if (icon != null) {
	    	mUpic.setImageBitmap(icon);
		} else {
			mUpic.setImageResource(R.drawable.upic_default);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tap is logged to the analytics agent before the message is sent.
		if (v == mInviestTv) {
			UMengClickAgent.onEvent(mContext, R.string.umeng_key_main_fri_invite_conts);
			sendInviteMessage();
		} 
	}
	
	private void sendInviteMessage() {
		Utils.sendMessage(mContext, phoneItem.getPhoneNum(), mContext.getString(R.string.invite_phone_friend_content));
	}
	
}
