package cydelor.group.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import com.velnovex.db.notice.Notice;

/**
 * One message-box row for a NoticeChief. It uses the friend-item layout and keeps the bound notice
 * for getNotice().
 */
public class SystemItem extends RelativeLayout {
	private Notice.NoticeChief notice;
	private RoundImageView imageviewSystem;
	private TextView textSystemTitle,textSystemContent,text_time;
	private OrangeTextView text_msgnum;
	private View dividerView;
	Context context;
	
	public SystemItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public SystemItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_msgbox_friend_item, this, true);
		findViews();
	}
	private void findViews() {
		imageviewSystem = (RoundImageView) findViewById(R.id.imageview_upic);
		textSystemTitle = (TextView) findViewById(R.id.text_uname);
		textSystemContent = (TextView) findViewById(R.id.text_message);
		text_msgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
		text_time = (TextView) findViewById(R.id.text_time);
		dividerView = findViewById(R.id.item_divider);
	}
	
	public Notice.NoticeChief getNotice(){
		return this.notice;
	}
	/**
	 * Clears the texts and restores the default user icon. The count badge and the divider are
	 * left as they are.
	 */
	public void reset() {
		textSystemTitle.setText("");
		textSystemContent.setText("");
		text_time.setText("");
		imageviewSystem.setImageResource(R.drawable.btn_my_friend_near_user_icon);
	}
	
	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a flag meaning hide.
	 */
	public void hideDivider(int visiblity) {
		dividerView.setVisibility(visiblity);
	}
	/**
	 * notice and notice.noticeShow must not be null. The type picks the icon and title. Types 2,
	 * 4, 5 and unlisted types keep whatever icon the view already shows, so call reset() first
	 * when reusing a row.
	 */
	public void setData(Notice.NoticeChief notice){
		this.notice = notice;
		switch (notice.noticeShow.type) {
		case 1:
			imageviewSystem.setImageResource(R.drawable.icon_notification);
			textSystemTitle.setText(context.getResources().getString(R.string.system_notice));
			break;
		case 2:
			textSystemTitle.setText("保留");
			break;
		case 3:
			imageviewSystem.setImageResource(R.drawable.icon_notification_activity);
			textSystemTitle.setText("运营活动");
			break;
		case 4:
			textSystemTitle.setText("交通指数");
			break;
		case 5:
			textSystemTitle.setText("注册用户区域dua");
			break;
		case 6:
			imageviewSystem.setImageResource(R.drawable.icon_notification_location);
			textSystemTitle.setText(context.getResources().getString(R.string.come_to_pick_me));
			break;
		case 7:
		case 21:
			// 带图片的都在这里处理
			Utils.LoadImageByName(imageviewSystem, notice.noticeShow.img,2309);
			textSystemTitle.setText(notice.noticeShow.msg);
			
			break;
		case 8:
			imageviewSystem.setImageResource(R.drawable.icon_messagebox_new_redpacket);
			textSystemTitle.setText(R.string.new_redpacket);
			break;
		default:
			break;
		}
		// A count of zero or less hides the badge.
		if (notice.nums <= 0) {
			text_msgnum.setVisibility(View.GONE);
		}else {
			text_msgnum.setText(notice.nums);
		}
		// A zero time is shown as the current time. Otherwise seconds times 1000L give
		// milliseconds.
		if (notice.noticeShow.time != 0) {
			text_time.setText(Utils.formatDateForMsgBox(context, notice.noticeShow.time * 1000L));
		} else {
			text_time.setText(Utils.formatDateForMsgBox(context, System.currentTimeMillis()));
		}
		// An empty title leaves the previous content text in place.
		if (!TextUtils.isEmpty(notice.noticeShow.title)) {
			textSystemContent.setText(notice.noticeShow.title);
		}
		
		
	}
	
}
