/*
 * Row view for one dynamic entry, showing avatar, nickname, message, event-type name and icon,
 * place, unread count and time. Only the one-argument constructor inflates the layout and looks up
 * the child views. The (Context, AttributeSet) constructor does neither, so reset and setData rely
 * on a row built with the former.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.EventPointType;

import com.velnovex.db.dynamic.Dynamic;

public class DynamicItem extends RelativeLayout {

	private Context context;
	private RoundImageView imageviewUpic;
	private OrangeTextView textMsgnum;
	private TextView textUname;
	private TextView textContent;
	private RelativeLayout relativeLayout1;
	private ImageView imageviewStory;
	private TextView textStoryName;
	private TextView textStoryAddr;
	private TextView textTime;

	private Dynamic dynamic;

	public DynamicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DynamicItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_msgbox_dynamic_item,
				this, true);
		findViews();
	}

	private void findViews() {
		imageviewUpic = (RoundImageView) findViewById(R.id.imageview_upic);
		textMsgnum = (OrangeTextView) findViewById(R.id.text_msgnum);
		textUname = (TextView) findViewById(R.id.text_uname);
		textContent = (TextView) findViewById(R.id.text_content);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		imageviewStory = (ImageView) findViewById(R.id.imageview_story);
		textStoryName = (TextView) findViewById(R.id.text_story_name);
		textStoryAddr = (TextView) findViewById(R.id.text_story_addr);
		textTime = (TextView) findViewById(R.id.text_time);
	}

	public void reset() {
		// Clears the text fields, shows the default avatar and removes the event icon; textTime is
		// left as it was.
		textUname.setText("");
		imageviewUpic.setImageResource(R.drawable.upic_default);
		imageviewStory.setImageDrawable(null);
		textContent.setText("");
		textStoryName.setText("");
		textStoryAddr.setText("");
		textMsgnum.setText(0);
	}

	public void setData(Dynamic dynamic) {
		// A null entry is ignored, and the row keeps whatever it showed before.
		if (dynamic != null) {
			this.dynamic = dynamic;

			Utils.LoadImageByName(imageviewUpic, dynamic.getPortrait());
			textUname.setText(dynamic.getNickname());
			textContent.setText(dynamic.getMsg());
			int type = dynamic.getType();
			// The type id is looked up twice in EventPointType, once for the name string resource
			// and once for the detail icon resource.
			textStoryName.setText(EventPointType.getTypeById(type).nameStrResId);
			imageviewStory.setImageResource(EventPointType.getTypeById(type).detailIconResId);
			textStoryAddr.setText(dynamic.getPoi());
			textMsgnum.setText(Integer.valueOf(dynamic.getUnread()));
			// The stored time is in seconds. Multiplying by 1000L widens to long before the
			// product, so 1,500,000,000 s becomes 1,500,000,000,000 ms instead of overflowing an
			// int.
			textTime.setText(Utils.formatDateForMsgBox(context, dynamic.getTime() * 1000L));
		}
	}
	
	
	
}
