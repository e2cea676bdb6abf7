/*
 * Shows the stored notices of a single type passed in the "type" extra, which defaults to 1.
 * findViews() sets the title from that extra, and logic() loads the rows from the database into
 * the list bound to the adapter. Tapping a row opens a web page or the friend screen, and a long
 * press deletes the row after confirmation. refreshData() redraws and switches between the list
 * page and the empty page.
 */
package cydelor.group.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.sharelogin.model.DialogUtils.OnDialogSelectId;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.notice.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeUnfoldActivity extends CTBActivity implements OnClickListener{
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ViewFlipper viewFlipper;
	private ListView listViewDetail;
	private LinearLayout viewLogopage;
	private NoticeUnfoldAdapter adapter;
	/**
	 * Bound to the adapter at creation; filled in reverse order and edited in place.
	 */
	private List<Notice> data;
	private static int D_V = 1;
	private int type = D_V;
	private DialogUtils dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_unfold);
		findViews();					
		logic();
	}	

	private void logic() {
		//按类型从数据库中取数据
		Intent i = getIntent();
		// A missing extra falls back to D_V, which is type 1.
		type = i.getIntExtra("type", D_V);
		data = new ArrayList<Notice>();		
		adapter = new NoticeUnfoldAdapter(this, data);
		listViewDetail.setAdapter(adapter);
		
		getDataFromDB();
		refreshData();
		
		listViewDetail.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Notice notice = data.get(position);
				// Tapping a row without an image URL does nothing, whatever its type.
				if (TextUtils.isEmpty(notice.img))
					return;
				// Types 1, 3 and 4 open the in-app browser with the notice's title, URL, summary,
				// image and coordinates; type 7 opens the add-friend screen with no extras; other
				// types do nothing.
				switch(notice.type){
				case 1:
				case 4:
				case 3:{					
					Intent i = new Intent(getActivity(), AutopiaWebBrowserActivity.class);
					i.putExtra("title", notice.title);
					i.putExtra("url", notice.url);
					i.putExtra("notice_title", notice.title);
					i.putExtra("notice_url", notice.url);
					i.putExtra("notice_content", notice.sumy);
					i.putExtra("notice_imgurl", notice.img);
					i.putExtra("notice_lat", notice.lat);
					i.putExtra("notice_lng", notice.lng);
					i.putExtra("notice_showshare", notice.not_share);
					i.putExtra("notice_unfold", "notice");
					getActivity().startActivity(i);
					break;
				}
				case 7:{
					Intent i = new Intent(getActivity(), MBAddFriendActivity.class);
					getActivity().startActivity(i);
					break;
				}
				default:
					break;
				}
			}
		});
		
		listViewDetail.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Notice n = data.get(position);
				final int pos = position;
				// The id is captured now so the database delete targets the pressed row even if
				// the list shifts before confirmation.
				final String noticeId = n.id;
				dialog = new DialogUtils(getActivity(), "警告", "确定删除？", new OnDialogSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Button 1 deletes the row from the database and from data; any other
						// button only closes the dialog.
						if (whichButton == 1) {
							//删除该条消息
							DataBaseHelper.getInstance(getActivity()).getNoticeDBManager().deleteById(noticeId);
							// The index is checked before removing so a stale position cannot
							// throw.
							if (data.size()>pos) {
								data.remove(pos);
							}
							dialog.dismiss();
							refreshData();
						}else {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
				return true;
			}			
		});
	}
	
	/**
	 * Lets the anonymous listeners get this activity as a Context without writing
	 * NoticeUnfoldActivity.this.
	 */
	private Context getActivity(){
		return this;
	}
	
	private void getDataFromDB() {
		List<Notice> dbdata = DataBaseHelper
				.getInstance(this)
				.getNoticeDBManager()
				.getTypedNotice(type);
		
		if (dbdata != null && !dbdata.isEmpty()) {
			data.clear();
			// Copies the query result in reverse order; if the query returns nothing, data stays
			// empty and the empty page is shown.
			for(int i = dbdata.size() -1 ; i >= 0;i--){
				data.add(dbdata.get(i));
			}
			refreshData();
		}
	}
	
	private void refreshData(){
		// runOnUiThread runs the block at once when it is called on the UI thread, as it is from
		// onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if (data != null && !data.isEmpty()) {
					viewFlipper.setDisplayedChild(1);
				}else{
					viewFlipper.setDisplayedChild(0);
				}
			}
		});
	}
	
	private void findViews(){
		text_title = (TextView) findViewById(R.id.text_title);
		// The type extra is read in logic(), which runs after this; the title needs it now.
		text_title.setText(getTitleString(getIntent().getIntExtra("type", D_V)));
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		viewLogopage = (LinearLayout) findViewById(R.id.view_logopage);
		listViewDetail = (ListView) findViewById(R.id.listView_detail);
	}
	
	/**
	 * Maps types 1 to 7 to a title, some from string resources and some as fixed text; any other
	 * type gives an empty title.
	 */
	public String getTitleString(int type) {
		String s = "";
		switch (type) {
		case 1:
			s = getResources().getString(R.string.system_notice);
			break;
		case 2:
			s = "保留";
			break;
		case 3:
			s = "运营活动";
			break;
		case 4:
			s = "交通指数";
			break;
		case 5:
			s = "注册用户区域dua";
			break;
		case 6:
			s = getResources().getString(R.string.come_to_pick_me);
			break;
		case 7:
			s = getResources().getString(R.string.new_friend);
			break;
		default:
			break;
		}
		return s;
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
