/*
 * Lists the new-friend requests stored in the local database and lets the user accept one. init
 * loads the rows into `data`, hands them to the adapter and marks every stored request as read.
 * Each row's accept button calls doVerify, which shows a progress dialog and sends an AddFriend
 * request. On success, or on a failure whose return code is "409", verify is set to 0 both in the
 * database and in the matching `data` entry, and then the adapter redraws. Any AddFriend response,
 * success or not, also closes the dialog.
 */
package com.norveren.app.messagebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.friend.AddFriend;

import java.util.ArrayList;

/** 消息盒的新好友 */
public class MBAddFriendActivity extends CTBActivity implements MBAddFriendItem.DoVerifyListener, View.OnClickListener{
	private ListView newFriendList;
	/**
	 * Adapter for the list; it is given `data` in init and is told to redraw after every add
	 * response.
	 */
	private NewFriendAdapter fa;
	/**
	 * In-memory copy of the database rows; doSetV edits its entries in place after an add
	 * succeeds.
	 */
	private ArrayList<NewFriend> data;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgbox_addfriend);
		// findViews must run before init, because init sets the adapter on newFriendList.
		findViews();
		init();
	}
	
	private void findViews(){
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("新的好友");
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		newFriendList = (ListView) findViewById(R.id.list_newfriend);
	}

	private void init() {
            // The cast assumes getAll returns an ArrayList. A null result is replaced by an empty
            // list, so doSetV's loop and the adapter never see null.
            data = (ArrayList<NewFriend>) DataBaseHelper.getInstance(this).getNewFriendDBManager().getAll();
            if(data==null){
            	data = new ArrayList<NewFriend>();
            }
            fa = new NewFriendAdapter(this, this);
            fa.setData(data);
            newFriendList.setAdapter(fa);
            // Every request is marked read after loading, so `data` still holds the values read
            // before this call.
            DataBaseHelper.getInstance(this).getNewFriendDBManager().setAllRead();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**添加完好友设置为可见，防止二次点击误操作
	 */
	private void doSetV(String uid){
		if(uid!=null){
			for (int i = 0; i < data.size(); i++) {
				NewFriend nf = data.get(i);
				if(uid.equals(nf.uid)){
					nf.verify = 0;
					break;
				}
			} 
		}
	}
	@Override
	public void doVerify(NewFriend nf){
		 if(nf == null){
        	 ToastUtil.showToast(MBAddFriendActivity.this, "数据错误",Toast.LENGTH_LONG);	        
         }else{
		   // The uid is captured as final so the three response callbacks below can use it.
		   final String uid = nf.uid;
	       EasyProgressDialog.setDefault();
	       EasyProgressDialog.showProgressDialog(MBAddFriendActivity.this, "请稍后...");
	       AddFriend addFriend = new AddFriend(uid);
	       NetManager.getInstance().requestByTask(addFriend, new RespListener(){
			 @Override
			 public void onSuccess(BaseData msg) {
				 if(msg instanceof AddFriend){
					 AddFriend addFriend = (AddFriend)msg;
					 // The database is updated first so the state survives a reload; doSetV then
					 // mirrors the change in the list on screen.
					 DataBaseHelper.getInstance(getApplicationContext()).getNewFriendDBManager().updateVerify(uid,0);
					 doSetV(uid);
					 ToastUtil.showToast(MBAddFriendActivity.this, "添加成功",Toast.LENGTH_LONG);
					 fa.notifyDataSetChanged();
					 EasyProgressDialog.cancelProgressDialog();
				 }
			 }
			 @Override
			 public void onNetError(BaseData msg) {
				 if(msg instanceof AddFriend){
					 AddFriend addFriend = (AddFriend)msg;
					 // The toast shows the response's return code.
					 ToastUtil.showToast(MBAddFriendActivity.this, "添加失败: "+addFriend.getRet(),Toast.LENGTH_LONG);
					 fa.notifyDataSetChanged();
					 EasyProgressDialog.cancelProgressDialog();
				 }
			 }
			 @Override
			 public boolean onFailed(BaseData msg) {
				 if(msg instanceof AddFriend){
					 String ret = msg.getRet();
					 // A "409" return means the friendship already exists, so it gets the same
					 // database and list updates as a success but a different toast.
					 // TextUtils.isEmpty also covers a null code.
					 if(!TextUtils.isEmpty(ret)&&ret.equals("409")){//好友关系已经建立
								 DataBaseHelper.getInstance(getApplicationContext()).getNewFriendDBManager().updateVerify(uid,0);
								 doSetV(uid);
								 ToastUtil.showToast(MBAddFriendActivity.this, "已添加好友",Toast.LENGTH_LONG);
					 }else{
						 AddFriend addFriend = (AddFriend)msg;
						 ToastUtil.showToast(MBAddFriendActivity.this, "添加失败: "+addFriend.getRet(),Toast.LENGTH_LONG);
					 }
					 fa.notifyDataSetChanged();
					 EasyProgressDialog.cancelProgressDialog();
				 }
				 return false;
			 }
	       });
         }
	}

	@Override
	public void onClick(View v) {
		// Routes taps on the two title-bar buttons to TitleBarUtils.
		int id = v.getId();
		if(id == R.id.imagebutton_left){
			TitleBarUtils.leftEvent(this);
		}else if(id == R.id.imagebutton_right){
			TitleBarUtils.rightEnent(this);
		}
	}
	


}
