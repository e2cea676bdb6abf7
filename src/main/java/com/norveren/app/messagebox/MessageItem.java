/*
 * Row view for one recent conversation, showing nickname, unread count, last message, a formatted
 * time and the avatar. reset blanks every field and restores the default avatar, and setdata fills
 * them from a Recent. Only the one-argument constructor inflates the layout, finds the views and
 * keeps the context that setdata uses for date formatting.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;

import com.velnovex.db.chat.Recent;

public class MessageItem extends RelativeLayout{
	private RoundImageView imageviewUpic;//用户头像
	private TextView textUname;//用户名
	private TextView textMessage;//消息
	private TextView textTime;//时间
	private OrangeTextView textMsgnum;//消息数量
	private Recent recent;
	/**
	 * Set only by the one-argument constructor; setdata passes it to the date formatter.
	 */
	private Context context;
	public MessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageItem(Context context) {
		super(context);
		this.context = context;
		// attachToRoot true makes the layout's children children of this view, so findViews can
		// look them up.
		LayoutInflater.from(context).inflate(R.layout.view_msgbox_friend_item, this, true);
		findViews();
	}
	
	private void findViews(){
		imageviewUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		textUname = (TextView) findViewById(R.id.text_uname);
		textMessage = (TextView) findViewById(R.id.text_message);
		textTime = (TextView) findViewById(R.id.text_time);
		textMsgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
	}
	
	/**
	 * Clears every field and restores the default avatar, so no content from an earlier
	 * conversation shows.
	 */
	public void reset(){
		textUname.setText("");
		textMessage.setText("");
		textTime.setText("");
		textMsgnum.reset();
		imageviewUpic.setImageResource(R.drawable.upic_default);
	}
	
	public void setdata(Recent cm){
		// A null Recent returns early and leaves the current content in place.
		if(cm==null){
			return;
		}
		this.recent = cm;
		textUname.setText(cm.nickname);
		textMsgnum.setText(cm.unread);
		textMessage.setText(cm.lastmsg);
		// Treats lasttime as seconds and multiplies by 1000L to get milliseconds. The long literal
		// keeps the product from overflowing int: 1,500,000,000 × 1000 is far above 2,147,483,647.
		textTime.setText(Utils.formatDateForMsgBox(context, cm.getLasttime()*1000L));
		Utils.LoadImageByName(imageviewUpic, cm.portrait);
	}
	
}
