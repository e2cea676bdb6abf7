/*
 * Row view for one recent conversation. The one-arg constructor inflates message_item and binds
 * its views, reset clears them back to the default avatar, and setdata fills them from a
 * RecentMessage kept in recent.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.OrangeTextView;
import cn.velnovex.edog.view.RoundImageView;

public class MessageItem extends RelativeLayout {
	RecentMessage recent;
	private RoundImageView imageviewUpic;
	private TextView  textUname, textMessage, textTime;
	private OrangeTextView textMsgnum;
	
	public MessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.message_item, this,
				true);
		findViews();
	}

	private void findViews() {
		imageviewUpic = (RoundImageView) findViewById(R.id.roundimage_upic);
		textUname = (TextView) findViewById(R.id.text_uname);
		textMessage = (TextView) findViewById(R.id.text_message);
		textTime = (TextView) findViewById(R.id.text_time);
		textMsgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
		imageviewUpic.setOnClickListener(new MessageItemClickListener(this));
	}
	
	public void reset(){
		textUname.setText("");
		textMessage.setText("");
		textTime.setText("");
		textMsgnum.clear();
		imageviewUpic.setImageResource(R.drawable.defaultavatar);
	}

	public void setdata(RecentMessage i) {
		// A null message returns early and leaves whatever the row showed before, so call reset
		// first when the row may be reused.
		if (i == null) {
			return;
		}
		this.recent = i;
		textUname.setText(i.uname);
		textMsgnum.setText(i.msgNum);
		textMessage.setText(i.message);
		// stored time is in seconds
		textTime.setText(EdogUtils.formatTime(i.getTime() * 1000l));
		EdogUtils.displayImage(imageviewUpic, i.upic);
	}
}
