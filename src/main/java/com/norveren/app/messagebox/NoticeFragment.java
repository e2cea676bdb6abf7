/*
 * Shows the message box's notice list, first from the local notice database and then after a
 * network fetch that runs when the host activity is created and on each pull-down refresh. The
 * host MessageBoxActivity supplies the notices list, which this fragment clears, refills from the
 * database and hands to the SystemAdapter through refreshData. Network replies arrive through the
 * RespListener callbacks, which store notices, friend requests and red-packet records before
 * reloading the list. Tapping a row opens a screen chosen by the notice type and marks that type
 * read, and a long press asks before deleting.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.dialog.CustomDialog;
import cydelor.group.message.MBAddFriendActivity;
import cydelor.group.message.NoticeRedPacketActivity;
import cydelor.group.message.NoticeUnfoldActivity;
import cydelor.group.message.SystemAdapter;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.CircleProgress;
import cydelor.group.view.PullToRefreshLinearLayout;

import cn.velnovex.edog.R;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.newfriend.AddNewFriend;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.GetMessage;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment implements PullToRefreshLinearLayout.OnHeaderRefreshListener, PullToRefreshLinearLayout.OnFooterRefreshListener, RespListener{
    /**
     * Set in onDestroy and cleared in onResume; every network callback checks it, so a reply that
     * arrives after destruction touches no views.
     */
    private boolean isDestory;

	/**
	 * Factory that stores num in the arguments bundle under the key "index".
	 */
	public static NoticeFragment newInstance(int num) {
		NoticeFragment f = new NoticeFragment();
		Bundle args = new Bundle();
		args.putInt("index", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// ma stays null when the host is not a MessageBoxActivity, and most methods below
		// dereference it, so this fragment needs that host.
		if(activity instanceof MessageBoxActivity){
			ma = (MessageBoxActivity)activity;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_msgbox_system, container, false);
        init(v);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Stored notices are shown before any network reply arrives; a null or empty result leaves
    	// the current list and adapter as they are.
    	List<Notice.NoticeChief> ns = DataBaseHelper.getInstance().getNoticeDBManager().getAllNotices(ma);
    	if(ns != null && ns.size() > 0){
    		// The field starts as a fresh list, so the host's list is adopted here only when the
    		// field is null.
    		if(notices == null){
    			notices = ma.getNotices();
    		}
    		notices.clear();
    		notices.addAll(ns);
    		refreshData(notices);
    		// The host is called back after each change to the list: here, in the click handler,
    		// in the delete dialog and in onSuccess.
    		ma.setNoticeNum();
    	}
        // The request carries the newest stored notice time and the current page, which is 0 on
        // the first load.
        long time = DataBaseHelper.getInstance().getNoticeDBManager().getLastNoticeTime();
		getDataFromIinternet(time);
		// Ends the header refresh state at once; onSuccess, onNetError and onFailed end it again
		// when the reply comes.
		pullToRefreshLinearLayout.onHeadeRefreshComplete();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	isDestory = false;
    	// Re-reads the host's list on every resume; a null list skips the refresh.
    	notices = ma.getNotices();
    	if(notices != null)
    		refreshData(notices);
    }
    
    @Override
	public void onDestroy() {
    	isDestory = true;
		super.onDestroy();
	}

	/**
	 * Runs from onCreateView, after onAttach, so ma is already set when the adapter is built. Only
	 * the header refresh listener is registered here, so onFooterRefresh is not hooked up.
	 */
	private void init(View view){
        view_flipper = (ViewFlipper)view.findViewById(R.id.view_flipper);
        text_nodata_show = (TextView)view.findViewById(R.id.view_message_logopage_text);
        text_nodata_show.setText("暂时没有收到任何通知哦");
        listView_notice = (ListView)view.findViewById(R.id.listView_notice);
        pullToRefreshLinearLayout = (PullToRefreshLinearLayout)view.findViewById(R.id.pull_refresh_view);
        pullToRefreshLinearLayout.setOnHeaderRefreshListener(this);
        pullToRefreshLinearLayout.unregisterFootLlistener();
        adapter = new SystemAdapter(ma);
        listView_notice.setAdapter(adapter);
        listView_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicks whose position is past the end of notices are ignored.
				if(position < notices.size()){
					Notice.NoticeChief notice = notices.get(position);
					// Zeroes nums on the clicked row and redraws before the database update below.
					notice.nums = 0;
					refreshData(notices);
					// Type 7 opens the friend screen, type 8 marks all red-packet records read and
					// opens the red-packet list, and every other type opens NoticeUnfoldActivity
					// with the type as an extra, which that activity uses to query its notices.
					if(notice.noticeShow.type==7){
						  Intent i = new Intent(ma, MBAddFriendActivity.class);  
						  ma.startActivity(i);
					}else if(notice.noticeShow.type==8){
						DataBaseHelper.getInstance().getRedPacketsDBM().setAllRead();
						Intent intent = new Intent(ma,NoticeRedPacketActivity.class);
						startActivity(intent);
					}
					else{
						Intent i = new Intent(ma, NoticeUnfoldActivity.class);
						i.putExtra("type", notice.noticeShow.type);
						ma.startActivity(i); 
					}
					DataBaseHelper.getInstance().getNoticeDBManager().updateTypeRead(notice.noticeShow.type);//更新为已读
					ma.setNoticeNum();
				}
				
			}
		});
        
        listView_notice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				createDeleteDialog(pos);
			return true;}

		}); 
        
    }
	
    /**
     * 创建长按删除弹出框
     */
    private void createDeleteDialog(final int pos){
    	// Button 0 only closes the dialog and button 1 closes it and deletes; both branches null
    	// dialogUtils, so each long press builds a new dialog.
    	dialogUtils = new DialogUtils(ma,"删除","是否删除？",new DialogUtils.OnDialogSelectId() {	
			
			@Override
			public void onClick(int whichButton) {
				 if (whichButton == 0) {
					 dialogUtils.dismiss();
				     dialogUtils = null;
			        } else if (whichButton == 1) {
			         	dialogUtils.dismiss();
					    dialogUtils = null;
					    // The type is read before the row is removed, so pos still points at the
					    // pressed row; the update works by type, so every stored notice of that
					    // type is affected, not just this row.
					    int type = notices.get(pos).noticeShow.type;
					    DataBaseHelper.getInstance().getNoticeDBManager().updateTypeDeleted(type);
					    DataBaseHelper.getInstance().getNoticeDBManager().deleteAll();
					    notices.remove(pos);
					    ma.setNoticeNum();
					    refreshData(notices);
			        } 
				
			}
		});
  	   dialogUtils.show();

    }
    
    @Override
    public void onFooterRefresh(PullToRefreshLinearLayout view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshLinearLayout view) {
		// A pull-down resets page to 0 and again asks from the newest stored notice time.
		page = 0;
		long time = DataBaseHelper.getInstance().getNoticeDBManager().getLastNoticeTime();
		getDataFromIinternet(time);
    }

    /**
     * Child 1 of the flipper is shown when there is data and child 0 otherwise; refreshData picks
     * between them.
     */
    public void dataChange(boolean haveData){
        if (haveData) {
            view_flipper.setDisplayedChild(1);
        }else{
            view_flipper.setDisplayedChild(0);
        }
    }

    /**
     * Posts the adapter update through ma.runOnUiThread, so it may be called from any thread,
     * including the network callbacks.
     */
    private void refreshData(final List<Notice.NoticeChief> data){
        ma.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                if (data.isEmpty()) {
                    dataChange(false);
                }else{
                    dataChange(true);
                }

            }
        });
    }

    private void getDataFromIinternet(long time) {
        // Page and time are sent as strings, e.g. page 0 and time 1500000000 become "0" and
        // "1500000000"; the fragment is the listener, so the reply comes back to onSuccess,
        // onNetError or onFailed.
        GetMessage getMessage = new GetMessage("0","2","" + page,"","","0", time+"");
        NetManager.getInstance().requestByTask(getMessage, this);
    }

    private void insertDB(List<Notice> data){
    	// Null or empty lists make no database call.
    	if(data !=null && !data.isEmpty()){
    		DataBaseHelper.getInstance().getNoticeDBManager().addList(data);
    	}
    }
	
	
    @Override
    public void onSuccess(BaseData data) {
    	if(!isDestory){
        pullToRefreshLinearLayout.onHeadeRefreshComplete();
        if(data instanceof GetMessage){
            GetMessage getMessage = (GetMessage)data;
            List<Notice> msgNotices = getMessage.notice;
            if(msgNotices != null){
            	// page advances whenever the reply has a notice list, even an empty one.
            	page ++;
            	for(Notice notice : msgNotices){
            		// Each incoming notice gets isnew and is_delete set to 1 before it is stored.
            		notice.isnew = 1;
            		notice.is_delete = 1;
            	}
                insertDB(msgNotices);
            }
            //添加好友
            List<AddNewFriend> newFriends = getMessage.addfriend;
            if(newFriends != null){
            	for(AddNewFriend friend : newFriends){
            		friend.insert2DB(ma);
            	}
            }
            //中红包
            List<RedPacketInfo> packetInfos = getMessage.taskmsg;
            if(packetInfos != null){
            	for(RedPacketInfo packetInfo : packetInfos){
            		packetInfo.insert2DB(ma);
            	}
            }

            // The list is rebuilt from the database, not from the reply, so it holds both earlier
            // stored notices and the ones just added; if the query returns nothing the current
            // list stays.
            List<Notice.NoticeChief> ns = DataBaseHelper.getInstance().getNoticeDBManager().getAllNotices(ma);
            if(ns != null && !ns.isEmpty()){
                notices.clear();
                notices.addAll(ns);
                refreshData(notices);
                ma.setNoticeNum();
            }
        }
    	}
    }

    @Override
    public void onNetError(BaseData data) {
    	if(!isDestory){
        pullToRefreshLinearLayout.onHeadeRefreshComplete();
        if(data instanceof GetMessage){
            // The network error toast is shown only for message requests and only while the
            // fragment is alive.
            ToastUtil.showToast(ma,cydelor.group.R.string.tv_net_exception, Toast.LENGTH_LONG);
        }
    	}
    }

    @Override
    public boolean onFailed(BaseData data) {
    	if(!isDestory){
        pullToRefreshLinearLayout.onHeadeRefreshComplete();
        if(data instanceof GetMessage){
            GetMessage getMessage = (GetMessage)data;
            List<Notice> msgNotices = getMessage.notice;
        	}
    	}
        // Returns false whatever the reply.
        return false;
    }

    SystemAdapter adapter;
    protected MessageBoxActivity ma;
    protected CircleProgress circle_normal_dialog_bottom;
    protected ImageView imageView_normal_dialog_logo;
    protected TextView textView_normal_dialog_message;
    protected TextView textView_normal_dialog_title;
    protected Button button_normal_dialog_left;
    protected Button button_normal_dialog_right;
    protected RelativeLayout dialog_layout_btn_right;
    protected CustomDialog mDialog;
    TextView text_nodata_show;
    ListView listView_notice;
    ViewFlipper view_flipper;
    PullToRefreshLinearLayout pullToRefreshLinearLayout;
    /**
     * When ma.getNotices() returns a list, onResume and onActivityCreated make this field that
     * same object, so clearing it here also clears the host's list.
     */
    private List<Notice.NoticeChief> notices = new ArrayList<Notice.NoticeChief>();
    /**
     * Page sent with the next request; reset to 0 on pull-down and raised by one after each reply
     * that has a notice list.
     */
    private int page;
    /**
     * Kept in a field so the dialog's own click handler can dismiss it.
     */
    private DialogUtils dialogUtils;
}
