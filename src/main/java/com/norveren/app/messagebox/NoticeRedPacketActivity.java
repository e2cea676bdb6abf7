/*
 * Shows the stored red-packet records in a list, loaded once from the database when the screen is
 * created. logic builds an empty list, gives it to RedPacketAdapter, fills it from the database
 * and then refreshes the view, which shows the empty page or the list. The title bar's left button
 * closes the screen and the right one calls TitleBarUtils.rightEnent.
 */
package com.norveren.app.messagebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.redpackets.RedPacketInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeRedPacketActivity extends CTBActivity implements
		View.OnClickListener {
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ViewFlipper viewFlipper;
	private ListView listViewDetail;
	private RedPacketAdapter adapter;
	private List<RedPacketInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notice_unfold);

		findViews();
		logic();
	}

	private void logic() {

		data = new ArrayList<RedPacketInfo>();
		adapter = new RedPacketAdapter(this, data);
		listViewDetail.setAdapter(adapter);
		getDataFromDB();
		refreshData();
	}


	private void getDataFromDB() {
		DataBaseHelper helper = DataBaseHelper.getInstance(this);
		List<RedPacketInfo> dbdata = helper.getRedPacketsDBM().queryAllByTimeDesc();
		if (dbdata != null && !dbdata.isEmpty()) {
			data.clear();
			// Copies the query result in reverse, so a result [c, b, a] is listed as [a, b, c]; if
			// the query returns nothing, data stays empty and the empty page is shown.
			for (int i = dbdata.size() - 1; i >= 0; i--) {
				data.add(dbdata.get(i));
			}
		}
	}

	private void refreshData() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if (data != null && !data.isEmpty()) {
					viewFlipper.setDisplayedChild(1);
					// Scrolls to the last row, which after the reversal is the first record the
					// query returned.
					listViewDetail.setSelection(adapter.getCount() - 1);
				} else {
					viewFlipper.setDisplayedChild(0);
				}
			}
		});
	}

	private void findViews() {
		text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.new_redpacket);

		imagebutton_left = (ImageButton) this.findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		
		imagebutton_right = (ImageButton) this.findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		listViewDetail = (ListView) this.findViewById(R.id.listView_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		
		default:
			break;
		}
	}
}
