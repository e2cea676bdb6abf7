/*
 * Renders one notice in the message box as an expanded card: the one-argument constructor inflates
 * the layout into this view and caches its children, then setData fills them from a Notice. A
 * notice with an image shows the picture, the more-detail row and a two-line summary from sumy.
 * Without an image those are hidden and the full msg text gets up to four lines.
 */
package cydelor.group.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;

import com.velnovex.db.notice.Notice;

public class NoticeUnfoldItem extends RelativeLayout {
	
	private TextView textTitle,textContent,text_time;
	private ImageView imagePic;
	private RelativeLayout relativeMoreDetail;
	private Context context;
	
	public NoticeUnfoldItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * This constructor inflates the layout and finds the child views, and setData relies on those
	 * cached views.
	 */
	public NoticeUnfoldItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_msgbox_notice_unfold, this, true);
		findViews();
	}
	private void findViews() {
		textTitle = (TextView) findViewById(R.id.text_title);
		imagePic = (ImageView) findViewById(R.id.image_pic);
		textContent = (TextView) findViewById(R.id.text_content);
		text_time = (TextView) findViewById(R.id.text_time);
		relativeMoreDetail = (RelativeLayout) findViewById(R.id.relative_more_detail);
	}
	
	public void setData(Notice notice){
		// A null notice blanks every text and hides the image and detail row, so nothing from an
		// earlier binding stays visible.
		if(notice == null){
			textTitle.setText("");
			textContent.setText("");
			text_time.setText("");
			imagePic.setVisibility(View.GONE);
			relativeMoreDetail.setVisibility(View.GONE);
			return;
		}
		textTitle.setText(notice.title);
		// The stored time is in seconds; multiplying by 1000L turns it into the milliseconds
		// formatDate receives, with the product computed as a long.
		text_time.setText(Utils.formatDate(context, notice.time * 1000L, false));
		if (!TextUtils.isEmpty(notice.img)) {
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
