package com.norveren.app.messagebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;

import com.velnovex.db.notice.Notice;

public class SystemItem extends RelativeLayout {

	Context context;
	private OrangeTextView text_msgnum;
	private TextView text_time;
	private TextView textSystemTitle;
	private TextView textSystemContent;
	private RoundImageView imageviewSystem;
	private Notice.NoticeChief notice;

	public SystemItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SystemItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.view_msgbox_system_item, this, true);
		findViews();
	}

	private void findViews() {
		imageviewSystem = (RoundImageView) findViewById(R.id.imageview_system);
		textSystemTitle = (TextView) findViewById(R.id.text_system_title);
		textSystemContent = (TextView) findViewById(R.id.text_system_content);
		text_msgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
		text_time = (TextView) findViewById(R.id.text_time);
	}

	public Notice.NoticeChief getNotice() {
		return notice;
	}

	/**
	 * Clears the three texts but leaves the icon and the badge as they were.
	 */
	public void reset() {
		textSystemTitle.setText("");
		textSystemContent.setText("");
		text_time.setText("");
	}

	/**
	 * Both notice and notice.noticeShow must be non-null, as both are read at once.
	 */
	public void setData(Notice.NoticeChief notice) {
		this.notice = notice;
		// Types 2, 4 and 5 set only the title and keep whatever icon the view last showed. Unknown
		// types change neither title nor icon.
		switch (notice.noticeShow.type) {
		case 6:
			imageviewSystem
					.setImageResource(cydelor.group.R.drawable.icon_notification_location);
			textSystemTitle.setText(context.getResources().getString(
					cydelor.group.R.string.come_to_pick_me));
			break;
		case 1:
			imageviewSystem.setImageResource(cydelor.group.R.drawable.icon_notification);
			textSystemTitle.setText(context.getResources().getString(
					cydelor.group.R.string.system_notice));
			break;
		case 2:
			textSystemTitle.setText("保留");
			break;
		case 3:
			imageviewSystem
					.setImageResource(cydelor.group.R.drawable.icon_notification_activity);
			textSystemTitle.setText("运营活动");
			break;
		case 4:
			textSystemTitle.setText("交通指数");
			break;
		case 5:
			textSystemTitle.setText("注册用户区域dua");
			break;
		
		case 7:
			imageviewSystem.setImageResource(cydelor.group.R.drawable.icon_messagebox_new_addfriends);
			textSystemTitle.setText(cydelor.group.R.string.new_friend);
			break;
		
		case 8:
			imageviewSystem.setImageResource(cydelor.group.R.drawable.icon_messagebox_new_redpacket);
			textSystemTitle.setText(cydelor.group.R.string.new_redpacket);
			break;
		default:
			break;
		}

		// A count of zero or below hides the badge.
		if (notice.nums <= 0) {
			text_msgnum.setVisibility(View.GONE);
		} else {
			text_msgnum.setText(notice.nums);
		}
		// A time of 0 counts as unset and shows the current time. Otherwise the seconds value is
		// scaled to milliseconds.
		if (notice.noticeShow.time != 0L) {
			text_time.setText(Utils.formatDateForMsgBox(context,
					notice.noticeShow.time * 1000L));
		} else {
			text_time.setText(Utils.formatDateForMsgBox(context,
					System.currentTimeMillis()));
		}

		// An empty title leaves the earlier content text in place, so call reset first when
		// reusing the view.
		if (!TextUtils.isEmpty(notice.noticeShow.title)) {
			textSystemContent.setText(notice.noticeShow.title);
		}
	}

}
