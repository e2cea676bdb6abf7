/*
 * Lists red-packet records from the local database, loaded once when the screen is created, with
 * no network or pull-to-refresh path. logic() creates the shared data list and its adapter,
 * getDataFromDB() fills that list, and refreshData() redraws and picks the list page or the empty
 * page.
 */
package cydelor.group.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.redpackets.RedPacketInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeRedPacketActivity extends CTBActivity implements OnClickListener {
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ViewFlipper viewFlipper;
	private ListView listViewDetail;
	private RedPacketAdapter adapter;
	/**
	 * The adapter is built with this list, so it is filled in place rather than replaced.
	 */
	private List<RedPacketInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_unfold);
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
		List<RedPacketInfo> dbdata = DataBaseHelper
				.getInstance(this)
				.getRedPacketsDBM()
				.queryAllByTimeDesc();
		if (dbdata != null && !dbdata.isEmpty()) {
			data.clear();
			// Walks the query result backwards, so data holds the rows in the reverse of the
			// query's order; a null or empty result leaves data unchanged.
			for (int i = dbdata.size() - 1; i >= 0; i--) {
				data.add(dbdata.get(i));
			}
		}
	}

	private void refreshData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if (data != null && !data.isEmpty()) {
					viewFlipper.setDisplayedChild(1);
					// Scrolls to the last row, which after the reversal is the first element the
					// query returned.
					listViewDetail.setSelection(adapter.getCount() - 1);
				} else {
					viewFlipper.setDisplayedChild(0);
				}
			}
		});
	}

	private void findViews() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.new_redpacket);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		listViewDetail = (ListView) findViewById(R.id.listView_detail);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.imagebutton_left:
			// finish当前layout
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
