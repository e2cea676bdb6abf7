/*
 * Shows one red-packet notice in the message box. The Context constructor inflates the row layout
 * into this view and caches its three text views. setData then fills them from a RedPacketInfo,
 * choosing the title and description by the packet's status.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;

import com.velnovex.db.redpackets.RedPacketInfo;

public class RedPacketItem extends RelativeLayout {

	private Context context;
	private TextView textTitle;
	private TextView textContent;
	private TextView text_time;

	public RedPacketItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RedPacketItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.item_msgbox_notice_redpacket, this, true);
		findViews();
	}

	private void findViews() {
		textTitle = (TextView) findViewById(R.id.text_title);
		textContent = (TextView) findViewById(R.id.text_content);
		text_time = (TextView) findViewById(R.id.text_time);
	}

	/**
	 * A null packet blanks all three texts but leaves the content view's visibility as it was, so
	 * a row last shown for status 1 keeps its description hidden.
	 */
	public void setData(RedPacketInfo packetInfo) {
		if (packetInfo == null) {
			textTitle.setText("");
			textContent.setText("");
			text_time.setText("");
		} else {
			// Status 0 shows the packet's own title and description. Statuses other than 0 and 1
			// leave title and content untouched and only update the time.
			if (packetInfo.status == 0) {
				textContent.setVisibility(View.VISIBLE);
				textTitle.setText(packetInfo.title);
				textContent.setText(packetInfo.description);
			} else if (packetInfo.status == 1) {
				 textContent.setVisibility(View.GONE);
				String unit = packetInfo.unit;
				if (TextUtils.isEmpty(unit)) {
					if (packetInfo.stype == 0) {
					}
				}
				
				// For status 1 the title is a sentence with the amount followed directly by the
				// unit, with no separator.
				textTitle.setText("收到一个"+packetInfo.amount+packetInfo.unit+"的红包");
			}
			// The time is multiplied by 1000 in long arithmetic before formatting, e.g. 1700000000
			// becomes 1700000000000.
			text_time.setText(Utils.formatDate(context, packetInfo.time
					* 1000L, false));
		}
	}
}
