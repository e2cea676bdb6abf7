/*
 * Lists the pending friend request from one user, named by the other_uid extra, and lets the user
 * accept it. init reads that one NewFriend record from the local database into data, hands the
 * list to NewFriendAdapter, and marks all new-friend records read. The adapter's rows call back
 * into doVerify, which sends an AddFriend request. A success or a 409 reply sets verify to 0 in
 * the database and, through doSetV, in the in-memory list, then refreshes the list so the row
 * shows as added.
 */
package cydelor.group.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.friend.AddFriend;

import java.util.ArrayList;

public class MBAddFriendActivity extends CTBActivity implements MBAddFriendItem.DoVerifyListener, View.OnClickListener{
	
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ListView newFriendList;
	private NewFriendAdapter newFriendAdapter;
	private String uid;
	/**
	 * Backing list shared with newFriendAdapter; doSetV edits its elements in place, so
	 * notifyDataSetChanged is enough to redraw them.
	 */
	private ArrayList<NewFriend> data = new ArrayList<NewFriend>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_msgbox_addfriend);
		uid = getIntent().getStringExtra("other_uid");
		findViews();
		init();
	}
	
	private void findViews(){
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("新的好友");
		
		imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		newFriendList = (ListView) findViewById(R.id.list_newfriend);
	}
	
	private void init(){
		
		// At most one record is loaded, so the list holds zero or one entry; an unknown uid leaves
		// it empty.
		NewFriend nf = DataBaseHelper.getInstance(this).getNewFriendDBManager().getOneById(uid);
		if(nf != null){
			data.add(nf);
		}
		
		newFriendAdapter = new NewFriendAdapter(this, this);
		newFriendAdapter.setData(data);
		newFriendList.setAdapter(newFriendAdapter);
		// Runs after the adapter is set and marks every stored new-friend record read, not just
		// the one shown.
		DataBaseHelper.getInstance(this).getNewFriendDBManager().setAllRead();
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * 回退
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	/**
	 * Only the first entry whose uid matches is changed; a null uid or no match changes nothing.
	 */
	private void doSetV(String uid){
		if(uid != null){
			for(int i = 0; i < data.size(); i++){
				NewFriend nf = data.get(i);
				if(uid.equals(nf.uid)){
					nf.verify = 0;
					break;
				}
			}
		}
	}

	@Override
	public void doVerify(NewFriend nf) {
		// A null record is reported with a toast and no request is sent.
		if(nf == null){
			ToastUtil.showToast(this, "数据错误", Toast.LENGTH_LONG);
			return;
		}
		// Kept as a final local so the response callbacks update the same record after the request
		// returns.
		final String uid = nf.uid;
		EasyProgressDialog.setDefault();
		EasyProgressDialog.showProgressDialog(this, "请稍后...");
		AddFriend af = new AddFriend(uid);
		NetManager.getInstance().requestByTask(af, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				// Each callback acts only when the response is an AddFriend.
				if(data instanceof AddFriend){
					AddFriend af = (AddFriend) data;
					// Both the database and the in-memory list are set to 0, so the row stays
					// marked as added when the screen is later rebuilt from the database.
					DataBaseHelper.getInstance(getApplicationContext()).getNewFriendDBManager().updateVerify(uid, 0);
					doSetV(uid);
					ToastUtil.showToast(MBAddFriendActivity.this, "添加成功", Toast.LENGTH_LONG);
					newFriendAdapter.notifyDataSetChanged();
					EasyProgressDialog.cancelProgressDialog();
				}
			}
			
			@Override
			public void onNetError(BaseData data) {
				if(data instanceof AddFriend){
					AddFriend af = (AddFriend) data;
					ToastUtil.showToast(MBAddFriendActivity.this, "添加失败: " + af.getRet(), Toast.LENGTH_LONG);
					newFriendAdapter.notifyDataSetChanged();
					EasyProgressDialog.cancelProgressDialog();
				}
			}
			
			@Override
			public boolean onFailed(BaseData data) {
				if(data instanceof AddFriend){
					String ret = data.getRet();
					// A 409 code is handled like success: the friend counts as already added and
					// the record is set to verified.
					if(!TextUtils.isEmpty(ret) && ret.equals("409")){
						DataBaseHelper.getInstance(getApplicationContext()).getNewFriendDBManager().updateVerify(uid, 0);
						doSetV(uid);
						ToastUtil.showToast(MBAddFriendActivity.this, "已添加好友", Toast.LENGTH_LONG);
					}else{
						AddFriend af = (AddFriend) data;
						ToastUtil.showToast(MBAddFriendActivity.this, "添加失败: " + af.getRet(), Toast.LENGTH_LONG);
					}
					newFriendAdapter.notifyDataSetChanged();
					EasyProgressDialog.cancelProgressDialog();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;

		default:
			break;
		}
		
	}
}
