/*
 * Shows "dynamic" entries in a pull-to-refresh list. Pages are fetched from the network, and the
 * rows to display are read back from the local database. Every GetMessage response is stored
 * first. A footer pull then appends rows queried by the last shown item's time, while the first
 * load and a header pull replace the list. The list comes from the host MessageBoxActivity in
 * onResume, and each refreshData also calls the host's setDynamicNum. A ViewFlipper switches
 * between the no-data text (child 0) and the list (child 1), and tapping a row marks it read and
 * opens ChatActivity.
 */
package com.norveren.app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cydelor.group.view.PullToRefreshLinearLayout;

import cn.velnovex.edog.R;

import com.norveren.app.mapchat.ChatActivity;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.GetMessage;

import java.util.List;

public class DynamicFragment extends Fragment implements RespListener,PullToRefreshLinearLayout.OnHeaderRefreshListener,PullToRefreshLinearLayout.OnFooterRefreshListener{
	/**
	 * Request code used when opening ChatActivity for a tapped row.
	 */
	public static final int TO_CHAT_ACTIVITY = 2321;

	public static DynamicFragment newInstance(int index) {
		DynamicFragment f = new DynamicFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}
	

	private DynamicAdapter adapter;
	private ListView listView_dynamic;
	private TextView text_nodata_show;
	boolean haveData = true;
	private List<Dynamic> dynamics;
	private ViewFlipper view_flipper;

	private PullToRefreshLinearLayout pullToRefreshLinearLayout;
	/**
	 * 0 means no pull pending, 1 a footer pull, 2 a header pull. onSuccess tests only for 1, so 0
	 * and 2 both take the replace path.
	 */
	private int footOrHead = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MessageBoxActivity) {
			// ma is set only when the host is a MessageBoxActivity; refreshData skips
			// setDynamicNum when it is null.
			ma = (MessageBoxActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_msgbox_dynamic, container,
				false);
		init(view);
		return view;
	}

	private MessageBoxActivity ma;

	private void init(View view) {
		view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		text_nodata_show = (TextView) view
				.findViewById(R.id.view_message_logopage_text);
		text_nodata_show.setText("\u6682\u65f6\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u52a8\u6001\u54e6");
		listView_dynamic = (ListView) view.findViewById(R.id.listView_dynamic);

		pullToRefreshLinearLayout = (PullToRefreshLinearLayout) view.findViewById(R.id.pull_refresh_view);
		pullToRefreshLinearLayout.setOnHeaderRefreshListener(this);
		pullToRefreshLinearLayout.setOnFooterRefreshListener(this);
		
		
		if (CurrentUserData.getInstance().isLogin ) {
			getDataFromIinternet(0);
		} 

		adapter = new DynamicAdapter(getActivity());
		listView_dynamic.setAdapter(adapter);
		// Requests page 0 whether or not the user is logged in; onSuccess fills the list when the
		// response arrives.
		getDataFromIinternet(0);
		// On first creation dynamics is still null here, since onResume assigns it later, so this
		// shows the no-data page until data arrives.
		refreshData(dynamics);

		listView_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the row read both in memory and in the database by pid and redraws. It
				// then passes that row's pid, type, poi and cmsg to ChatActivity.
				dynamics.get(position).setUnread(0);
				DataBaseHelper
						.getInstance()
						.getDynamicDBManager()
						.setSingleRead(dynamics.get(position).getPid());
				refreshData(dynamics);
				Intent i = new Intent(getActivity(), ChatActivity.class);
				i.putExtra("pid", dynamics.get(position).getPid());
				i.putExtra("type", dynamics.get(position).getType());
				i.putExtra("location", dynamics.get(position).getPoi());
				i.putExtra("cmsg", dynamics.get(position).getCmsg());
				startActivityForResult(i, TO_CHAT_ACTIVITY);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the list from the host on every resume, including the return from ChatActivity.
		dynamics = ma.getDynamics();
		refreshData(dynamics);
	}

	private void refreshData(final List<Dynamic> data) {
		if(ma!=null)
		{
			ma.setDynamicNum();
		}
		// The adapter update and the page switch go through runOnUiThread, so getActivity() must
		// be non-null; onSuccess and the error callbacks check isAdded first.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				if (data != null && !data.isEmpty()) {
					dataChange(true);
				} else {
					dataChange(false);
				}
			}
		});
	}

	public void dataChange(boolean haveData) {
		if (haveData) {
			// Child 1 holds the list and child 0 the no-data text.
			view_flipper.setDisplayedChild(1);
		} else {
			view_flipper.setDisplayedChild(0);
		}
	}
	/**
	 * Holds the time of the first row getAll returns, updated on each successful response.
	 */
	private Long saveTime = 0L;
	@Override
	public void onFooterRefresh(PullToRefreshLinearLayout view) {
		footOrHead = 1;
		int page ;
		// Pages are 20 rows, and page 0 is the first load. With 20 rows shown, 20 % 20 == 0 gives
		// page 20/20 + 1 = 2. With 45 rows, 45 % 20 = 5 gives page 45/20 + 2 = 4. dynamics must be
		// non-null here.
		if((dynamics.size()%20)==0){
			page = (dynamics.size()/20)+1;
		}else{
			page = (dynamics.size()/20)+2;
		}
		
		getDataFromIinternet(page);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		footOrHead = 2;
		// Re-enables footer loading, which a short page or a failure may have switched off.
		pullToRefreshLinearLayout.registerFootLlistener();
		getDataFromIinternet(0);
	}
	
	private void getDataFromIinternet(int page){
		// Only the page number varies; the other request arguments are fixed.
		GetMessage getMessage = new GetMessage("2", "2", page+"", "", "", "0", "0");
		NetManager.getInstance().requestByTask(getMessage, DynamicFragment.this);
	}
	
	private void insertDB(List<Dynamic> data){
		if(data!=null&&!data.isEmpty()){
			DataBaseHelper.getInstance().getDynamicDBManager().addList(data);
		}
	}
	
	@Override
	public void onSuccess(BaseData data) {
		// A response arriving after the fragment is detached is dropped, so getActivity() in
		// refreshData is never reached without a host.
		if (!isAdded()) {
			return;
		}
		if (data instanceof GetMessage) {
			GetMessage getMessage = (GetMessage) data;
			List<Dynamic> msgDynamic = getMessage.dynamic;
			if (msgDynamic != null && msgDynamic.size() > 0) {
				for (Dynamic dynamic : msgDynamic) {
					// Each incoming row's unread count is seeded from its cmsg before it is
					// stored.
					dynamic.unread = dynamic.cmsg;
				}
			}
			insertDB(msgDynamic);
			List<Dynamic> stored = DataBaseHelper.getInstance().getDynamicDBManager().getAll();
			if (!stored.isEmpty()) {
				saveTime = stored.get(0).time;
			}
			if(footOrHead == 1){
				// Uses the time of the last shown row as the query point, so dynamics must already
				// hold at least one row.
				List<Dynamic> dbdata = DataBaseHelper.getInstance().getDynamicDBManager().queryDynamicByTime(dynamics.get(dynamics.size()-1).time);
				if(dbdata!=null&&!dbdata.isEmpty()){
					// A batch of fewer than 20 rows is treated as the last page and switches
					// footer loading off. An empty batch does the same without adding rows.
					if(dbdata.size()<20){
						dynamics.addAll(dbdata);
						refreshData(dynamics);
						pullToRefreshLinearLayout.unregisterFootLlistener();
						pullToRefreshLinearLayout.onFootRefreshComplete();
					}else{
						dynamics.addAll(dbdata);
						refreshData(dynamics);
						pullToRefreshLinearLayout.onFootRefreshComplete();
					}
				}else {
					pullToRefreshLinearLayout.unregisterFootLlistener();
					pullToRefreshLinearLayout.onFootRefreshComplete();
				}
				pullToRefreshLinearLayout.onFootRefreshComplete();
			}else {
				// The first load and a header refresh replace the whole list (the host's, which its
				// badge counts) with the rows queried from the current time.
				List<Dynamic> dbData = DataBaseHelper.getInstance().getDynamicDBManager().queryDynamicByTime(System.currentTimeMillis());
				dynamics.clear();
				dynamics.addAll(dbData);
				refreshData(dynamics);
				pullToRefreshLinearLayout.onHeadeRefreshComplete();
			}
			
			// Reset so a later response with no pending pull replaces the list as the first load does.
			footOrHead=0;
			
		}
		
	}
	
	@Override
	public void onNetError(BaseData data) {
		if (!isAdded()) {
			return;
		}
		if (data instanceof GetMessage) {
			GetMessage message = (GetMessage) data;
			// A network error ends both the header and footer spinners but keeps the footer
			// listener, so the user can pull again.
			pullToRefreshLinearLayout.onHeadeRefreshComplete();
			pullToRefreshLinearLayout.onFootRefreshComplete();
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (!isAdded()) {
			return false;
		}
		if (data instanceof GetMessage) {
			GetMessage message = (GetMessage) data;
			pullToRefreshLinearLayout.onHeadeRefreshComplete();
		}
		// Any failure switches footer loading off until the next header pull calls
		// registerFootLlistener.
		pullToRefreshLinearLayout.unregisterFootLlistener();
		pullToRefreshLinearLayout.onFootRefreshComplete();
		return false;
	}

	

	
}
