/*
 * Builds one row of the message list for a Recent: it inflates its own layout into itself and
 * fills in the name, unread count, last message, formatted time and portrait. It also shows a
 * marker when the sender has no friend record and no request with verify 0. reset clears the
 * texts, count and picture so the row can be reused.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.newfriend.NewFriend;

public class MessageItem extends RelativeLayout {
	private RoundImageView imageviewUpic;
	private TextView textUname;
	private TextView textMessage;
	private TextView textTime;
	private OrangeTextView textMsgnum;
	private View dividerView;
	private Recent recent;
	private Context context;
	private View view_unfriend;

	public MessageItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_msgbox_friend_item,
				this, true);
		findViews();
	}

	private void findViews() {
		imageviewUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		textUname = (TextView) findViewById(R.id.text_uname);
		textMessage = (TextView) findViewById(R.id.text_message);
		textTime = (TextView) findViewById(R.id.text_time);
		textMsgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
		dividerView = findViewById(R.id.item_divider);
		
		view_unfriend = findViewById(R.id.message_item_unfriend);

	}

	/**
	 * Clears the texts and the unread badge and restores the default icon. The divider and the
	 * non-friend marker keep their current state.
	 */
	public void reset() {
		textUname.setText("");
		textMessage.setText("");
		textTime.setText("");
		textMsgnum.reset();
		imageviewUpic.setImageResource(R.drawable.btn_my_friend_near_user_icon);
	}

	public void hideDivider(int visiblity) {
		dividerView.setVisibility(visiblity);
	}

	/**
	 * A null argument leaves the row and the stored recent as they were.
	 */
	public void setdata(Recent cm) {
		if (cm != null) {
			this.recent = cm;
			textUname.setText(cm.nickname);

			textMsgnum.setText(cm.unread);
			textMessage.setText(cm.lastmsg);
			// The time value is multiplied by 1000 in long arithmetic before formatting, so a
			// large value cannot overflow int.
			textTime.setText(Utils.formatDateForMsgBox(context, cm.getLasttime() * 1000L));

			
			DataBaseHelper helper = DataBaseHelper.getInstance(context);
			NewFriend newFriend = helper.getNewFriendDBManager().getOneById(cm.fromuid);
			// mark senders that are neither friends nor verified friend requests
			if(helper.getFriendDBManager().getOneById(cm.fromuid)==null && (newFriend==null || newFriend.verify!=0)){
				view_unfriend.setVisibility(View.VISIBLE);
			}else {
				view_unfriend.setVisibility(View.GONE);
			}
			
			Utils.LoadImageByName(imageviewUpic, cm.portrait, 2309);
		}
	}

}
