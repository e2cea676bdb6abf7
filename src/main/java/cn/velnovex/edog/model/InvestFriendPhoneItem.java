/*
 * Row view for a phone contact. setdata shows the contact's name and photo. Tapping the invite
 * button passes the contact's number and the sms_invite_msg string to EdogUtils.sendSms. A contact
 * must be bound with setdata before any tap, since sendInviteMessage reads phoneItem.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class InvestFriendPhoneItem extends RelativeLayout implements
		View.OnClickListener {
	private Context mContext;

	private TextView mInviestTv;

	private TextView mInviestNmaeTv;
	private RoundImageView mUpic;
	private PhoneContactBean phoneItem;

	public InvestFriendPhoneItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InvestFriendPhoneItem(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_add_friend_item,
				this, true);
		findViews();
	}

	private void findViews() {
		mUpic = (RoundImageView) findViewById(R.id.dialog_add_friend_item_imgurl);
		mInviestNmaeTv = (TextView) findViewById(R.id.dialog_add_friend_item_name);

		mInviestTv = (TextView) findViewById(R.id.dialog_add_friend_item_tv);
		mInviestTv.setOnClickListener(this);
	}

	public void setdata(PhoneContactBean phoneItem) {
		// A null contact is ignored, leaving the previous name, photo and phoneItem on the row.
		if (phoneItem != null) {
			this.phoneItem = phoneItem;
			mInviestNmaeTv.setText(this.phoneItem.getContactName());
			mUpic.setImageBitmap(this.phoneItem.getContactPhoto());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mInviestTv) {
			sendInviteMessage();

		}

	}

	private void sendInviteMessage() {
		EdogUtils.sendSms(mContext, phoneItem.getPhoneNum(), mContext
				.getString(R.string.sms_invite_msg));
	}
}
