/*
 * Row view that shows one notice's title, time and text, with the picture and the more-detail area
 * visible only when the notice has an image. Only the one-argument constructor keeps the context,
 * inflates the layout and looks up the child views, so setData needs a row built with that
 * constructor.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;

import com.velnovex.db.notice.Notice;

public class NoticeUnfoldItem extends RelativeLayout {
	private TextView textTitle;
	private ImageView imagePic;
	private TextView textContent;
	private TextView text_time;
	private RelativeLayout relativeMoreDetail;
	private Context context;

	
	public NoticeUnfoldItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeUnfoldItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_msgbox_notice_unfold, this, true);
		findViews();
	}

	private void findViews() {
		textTitle = (TextView) this.findViewById(R.id.text_title);
		imagePic = (ImageView) this.findViewById(R.id.image_pic);
		textContent = (TextView) this.findViewById(R.id.text_content);
		text_time = (TextView) this.findViewById(R.id.text_time);
		relativeMoreDetail = (RelativeLayout) this.findViewById(R.id.relative_more_detail);
	}
	
	public void setData(Notice notice) {
		// A null notice blanks every text and hides the picture and detail area, so nothing from
		// an earlier notice stays visible.
		if(notice == null) {
			textTitle.setText("");
			textContent.setText("");
			text_time.setText("");
			imagePic.setVisibility(View.GONE);
			relativeMoreDetail.setVisibility(View.GONE);
		} else{
			textTitle.setText(notice.title);
			// notice.time is taken as seconds and multiplied by 1000L, e.g. 1500000000 becomes
			// 1500000000000 milliseconds; the long literal keeps the product from overflowing int.
			text_time.setText(Utils.formatDate(
					context, notice.time * 1000L, false));
			// With an image, the summary sumy is shown in at most two lines; without one, msg gets
			// up to four lines and the picture and detail area are hidden.
			if(!TextUtils.isEmpty(notice.img)) {
				imagePic.setVisibility(View.VISIBLE);
				relativeMoreDetail.setVisibility(View.VISIBLE);
				Utils.LoadImageByName(imagePic, notice.img);
				textContent.setMaxLines(2);
				textContent.setText(notice.sumy);
			} else {
				imagePic.setVisibility(View.GONE);
				relativeMoreDetail.setVisibility(View.GONE);
				textContent.setMaxLines(4);
				textContent.setText(notice.msg);
			}
		}
	}


}
