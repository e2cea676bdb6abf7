/*
 * Lists the stored notices of one type, given by the "type" extra, oldest first under a title
 * chosen from that type. logic reads the type, builds the adapter on the data list, loads it from
 * the database and wires the row handlers: a tap on a notice with an image opens another screen
 * depending on its type, and a long press asks before deleting that one notice by id. refreshData
 * flips between the empty page and the list.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.sharelogin.model.DialogUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.notice.NoticeDBM;

import java.util.ArrayList;
import java.util.List;

public class NoticeUnfoldActivity extends CTBActivity implements View.OnClickListener{
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ViewFlipper viewFlipper;
	private LinearLayout viewLogopage;
	private ListView listViewDetail;
	private NoticeUnfoldAdapter adapter;
	private List<Notice> data;
	private DialogUtils dialog;
	/**
	 * type defaults to D_V, which is 1, when the intent has no "type" extra.
	 */
	private int type = D_V;
	private static int D_V = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notice_unfold);
		
		findViews();
		logic();
	}
	
	private void logic() {
		Intent i = getIntent();
		// findViews runs first and sets the title with the default type, so the title is set again
		// here once the real type is read.
		type = i.getIntExtra("type", D_V);
		text_title.setText(getTitleString(type));
		
		data = new ArrayList<Notice>();
		adapter = new NoticeUnfoldAdapter(this,data);
		listViewDetail.setAdapter(adapter);
		getDataFromDB();
		refreshData();
		listViewDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Notice notice = data.get(position);
				// Taps on notices with an empty img field start nothing.
				if(!TextUtils.isEmpty(notice.img)) {
					Intent i = null;
					switch(notice.type){
					// Types 1, 3 and 4 open AutopiaWebBrowserActivity with the notice's title,
					// url, summary, image, coordinates and share flag as extras; types without a
					// case leave i null, so the tap starts nothing.
					case 3://活动
					case 4://交通指数
					case 1:
						i = new Intent(getActivity(), AutopiaWebBrowserActivity.class);
						i.putExtra("title", notice.title);
						i.putExtra("url", notice.url);
						
						i.putExtra("notice_title",notice.title);
						i.putExtra("notice_url",notice.url);
						i.putExtra("notice_content",notice.sumy);
						i.putExtra("notice_imgurl",notice.img);
						i.putExtra("notice_lat",notice.lat);
						i.putExtra("notice_lng",notice.lng);
						i.putExtra("notice_showshare",notice.not_share);
						i.putExtra("notice_unfold","notice");
						break;
					case 7:
						  i = new Intent(getActivity(), MBAddFriendActivity.class);  
				
					default:
						break;
					}
					if(i != null){
						getActivity().startActivity(i);
					}
				}
			}
			
		});
		
		listViewDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int pos, long id) {
				final Notice n = data.get(pos);
				// The id and position are captured when the dialog opens; on confirm, that stored
				// row is deleted by id and pos is removed from data only if it is still in range.
				final String ids = n.id;
				dialog = new DialogUtils(getActivity(),"警告","确定删除？",new DialogUtils.OnDialogSelectId() {
					
					@Override
					public void onClick(final int whichButton) {
						 if (whichButton == 1) {
								DataBaseHelper.getInstance(getActivity()).getNoticeDBManager().deleteById(ids);
								if(data.size()>pos)
								data.remove(pos);
								dialog.dismiss();
								refreshData();
					        } else {
						         	dialog.dismiss(); 
						        } 
					}
				});
			    dialog.show();
			return true;}

		});
		
	}
	
	/**
	 * Returns the activity itself as the Context for intents, dialogs and the database helper.
	 */
	private Context getActivity(){
		return this;
	}
	
	
	
	private void getDataFromDB() {
		DataBaseHelper helper = DataBaseHelper.getInstance(this);
		NoticeDBM dbm = helper.getNoticeDBManager();
		List<Notice> dbdata = dbm.getTypedNotice(type);
		if(dbdata!=null && !dbdata.isEmpty()){
			data.clear();
			// Counts from size down to 1 and reads i-1, reversing the query result, e.g. rows [c,
			// b, a] become [a, b, c].
			for(int i=dbdata.size(); i>0; i--){
				data.add(dbdata.get(i-1));
			}
			refreshData();
		}
		
	}
	
	private void refreshData(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if(data!=null && !data.isEmpty()){
					viewFlipper.setDisplayedChild(1);
				} else {
					viewFlipper.setDisplayedChild(0);
				}
			}
		});
	}
	
	private void findViews() {
		text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText(getTitleString(type));
		
		imagebutton_left = (ImageButton) this.findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		
		imagebutton_right = (ImageButton) this.findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		viewLogopage = (LinearLayout) this.findViewById(R.id.view_logopage);
		listViewDetail = (ListView) this.findViewById(R.id.listView_detail);

	}

	public String getTitleString(int type) {
	    	// Maps types 1 to 7 to a title, some from string resources and some literal; any other
	    	// type, such as 8, gives an empty string.
	    	String s = "";
	        switch (type) {
	            case 1:
	            	s = this.getResources().getString(cydelor.group.R.string.system_notice);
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
	            	s = this.getResources().getString(cydelor.group.R.string.come_to_pick_me);
	                break;
	            case 7:
	            	s = this.getResources().getString(cydelor.group.R.string.new_friend);
	                break;
	        }
	        return s;
	    }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		// Both title-bar buttons close the screen.
		case R.id.imagebutton_right:
			finish();
			break;
		default:
			break;
		}
	}

}
