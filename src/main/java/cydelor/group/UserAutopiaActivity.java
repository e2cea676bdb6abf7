/*
 * Shows another user's space: a header view, a paged list of that user's reported events, and
 * bottom actions to message, add or remove them as a friend, or report them. onCreate reads the
 * user's identity from intent extras, and findViews builds the screen and requests the first page.
 * Every network request uses this activity as its RespListener, and onSuccess and onFailed branch
 * on the response type. Each per-item action stores the tapped index in mPosition, and later
 * callbacks read that item back through getOperateItem, so a result applies to whichever item was
 * tapped last. The isFriend field, 1 or 0, decides which friend action the friend button runs.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.adapter.OtherZoneEventAdapter;
import cydelor.group.adapter.OtherZoneEventAdapter.OnSubItemClick;
import cydelor.group.dialog.CustomDialog;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.utils.GroupVoiceCache;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.CircleProgress;
import cydelor.group.view.LoadMoreView;
import cydelor.group.view.UserAutopiaHeadView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.chat.TipOff;
import com.velnovex.net.protocal.model.friend.DeleteFriend;
import com.velnovex.net.protocal.model.friend.FriendApply;
import com.velnovex.net.protocal.model.point.EventEvaluate;
import com.velnovex.net.protocal.model.point.GetEvents;
import com.velnovex.net.protocal.model.point.GetEvents.EventInfo;
import com.velnovex.net.protocal.model.point.ShareEvent;

import java.util.ArrayList;
import java.util.List;

public class UserAutopiaActivity extends CTBActivity implements RespListener,
        OnClickListener, OnSubItemClick, OnScrollListener, LoadMoreView.OnLoadMoreListener,
        OnItemClickListener {
	/**
	 * Intent extra keys. onCreate reads the user id, name and picture, and the flag saying the
	 * screen was opened from the chat room.
	 */
	public static final String OTHET_UID = "other_uid", OTHET_UNAME = "other_uname",
			OTHET_UPIC = "other_upic", OTHET_ISFRIEND = "other_isfriend",
			FROM_CHARROOM = "from_chatroom";
	public static final String	UMENG_FROM		= "umeng_from";
	private LinearLayout mBottom, mHead, mMsgLl, mHaoYou, mLaHei;
	private TextView mHaoYouText, view_nodata_text, text_title;
	private ImageButton imagebutton_left,imagebutton_right;

	/**
	 * The list handed to the adapter. Its size drives the footer check in onScrollStateChanged and
	 * the no-data choice on a 204 reply.
	 */
	private List<EventInfo> eventInfos = new ArrayList<EventInfo>();
	private OtherZoneEventAdapter eventAdapter;
	private String uid, uname, upic;
	private LoadMoreView footView;
	private ListView listview_other_zone_events;
	private ViewFlipper view_other_zone_flipper;
	/**
	 * The 1-based page number sent with GetEvents. It only advances when a reply carries at least
	 * one item, so a failed or empty page is requested again on the next load.
	 */
	private int page = 1;
	/**
	 * isFriend is 1 for a friend and 0 otherwise. It starts at 0 unless the local friend table
	 * already holds uid, and the listener set in findViews can overwrite it.
	 */
	private int pageSize = 10,isFriend;
	private Recent recent;
	private LinearLayout user_head_container;
	/**
	 * The implementation installed in findViews copies the reported status and nickname into
	 * isFriend and fName and redraws the friend button.
	 */
	private UserInfoListener listener;
	private boolean fromChatRoom=false;

	private CustomDialog mDialog;
	private ImageView imageView_normal_dialog_logo;
	private TextView textView_normal_dialog_title, textView_normal_dialog_message;
	private CircleProgress circle_normal_dialog_bottom;
	private Button button_normal_dialog_left, button_normal_dialog_right;
	/**
	 * The nickname reported through the listener, used in the delete confirmation message. It
	 * stays null until the listener has been called.
	 */
	private String fName;

	public UserInfoListener getListener() {
		return listener;
	}

	public void setListener(UserInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_autopia);
		UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspace);
		// The extras must be read before the header is built and findViews runs, because the
		// header view, the title and the adapter are all created from uid, uname and upic.
		uid = getIntent().getStringExtra(OTHET_UID);
		uname = getIntent().getStringExtra(OTHET_UNAME);
		upic = getIntent().getStringExtra(OTHET_UPIC);
		fromChatRoom=getIntent().getBooleanExtra(FROM_CHARROOM, false);
		// The header is created here because findViews adds it to user_head_container.
		mHead = new UserAutopiaHeadView(this, uid, upic, uname);
		findViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		text_title = (TextView) findViewById(R.id.text_title);
		// The title falls back to a string resource when no name was passed in.
		if(TextUtils.isEmpty(uname)) {
			text_title.setText(R.string.user_autopia_new);
		} else {
			text_title.setText(uname);
		}
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		user_head_container = (LinearLayout) findViewById(R.id.user_head_container);
		user_head_container.addView(mHead, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mBottom = (LinearLayout) findViewById(R.id.user_autopia_bottom);
		// The bottom action bar is hidden when the space belongs to the signed-in user. An empty
		// uid leaves the bar visible.
		if (!TextUtils.isEmpty(uid) && uid.equals(getCurrentUser().uid)) {
			mBottom.setVisibility(View.GONE);
		}
		mMsgLl = (LinearLayout) findViewById(R.id.user_autopia_msg_ll);
		mMsgLl.setOnClickListener(this);
		mHaoYou = (LinearLayout) findViewById(R.id.user_autopia_haoyou_ll);
		mHaoYou.setOnClickListener(this);
		mHaoYouText = (TextView) findViewById(R.id.user_autopia_haoyou_ll_text);
		// The local friend table sets the starting button state before any listener call arrives.
		if(DataBaseHelper.getInstance(this).getFriendDBManager().getOneById(uid)!=null){
			mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_deletefriends, 0, 0, 0);
			mHaoYouText.setText("删除好友");
			isFriend = 1;
		}
		setListener(new UserInfoListener() {
			
			@Override
			public void isFriend(int is_friend,String nick_Name) {
				isFriend = is_friend;
				fName = nick_Name;
				if(is_friend==1){
					mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_deletefriends, 0, 0, 0);
					mHaoYouText.setText("删除好友");
				}else if(is_friend==0){
					mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_addfriends, 0, 0, 0);
					mHaoYouText.setText("添加好友");
				}
			}
		});
		mLaHei = (LinearLayout) findViewById(R.id.user_autopia_lahei_ll);
		mLaHei.setOnClickListener(this);

		view_nodata_text = (TextView) findViewById(R.id.textview_nodata);
		view_nodata_text.setText("这家伙很懒，还没有上报过路况~");
		view_other_zone_flipper = (ViewFlipper) findViewById(R.id.view_other_zone_flipper);
		// Child 1 shows the list. Child 0 holds the no-data text and is only switched to when the
		// server answers 204 and nothing has been loaded yet.
		view_other_zone_flipper.setDisplayedChild(1);

		listview_other_zone_events = (ListView) findViewById(R.id.listview_other_zone_events);
		listview_other_zone_events.setOnItemClickListener(this);
		initFootView();
		eventAdapter = new OtherZoneEventAdapter(this, uname, upic, eventInfos, this);
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		listview_other_zone_events.addFooterView(footView);
		listview_other_zone_events.setAdapter(eventAdapter);
		listview_other_zone_events.setOnScrollListener(this);
		// Requests the first page, since page starts at 1.
		loadData();
	}

	private void initFootView() {
		footView = new LoadMoreView(this, this);
		// The footer starts in its idle state, not loading.
		footView.load(false);
	}

	private void loadData() {
		footView.load(true);
		// Coordinates are sent as whole units of 1e-5 degrees, and the cast truncates toward zero:
		// a latitude of 31.234567 becomes "3123456".
		String lat = "" + (int) (getCurrentUser().currentLat * 1E5);
		String lng = "" + (int) (getCurrentUser().currentLng * 1E5);
		// Requests page `page` of pageSize (10) events for uid, sending the current position as
		// well.
		GetEvents api = new GetEvents(uid, "0", page + "", pageSize + "", lat, lng);
		NetManager.getInstance().requestByTask(api, this);
	}

	@Override
	public void onSuccess(BaseData data) {
		// isDestory comes from the base activity. Replies that arrive after the screen is
		// destroyed are dropped so no view is touched.
		if (isDestory) {
			return;
		} else {
			// After a successful delete the button switches to the add state and the user is
			// removed from the local friend table, so the check in findViews no longer finds them.
			if (data instanceof DeleteFriend) {
				DeleteFriend df = (DeleteFriend) data;
				ToastUtil.showToast(this, "删除好友成功", Toast.LENGTH_LONG);
				isFriend = 0;
				mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_addfriends, 0, 0, 0);
				mHaoYouText.setText("加为好友");
				if (!TextUtils.isEmpty(uid)) {
					DataBaseHelper.getInstance(this).getFriendDBManager().deleteByUserid(uid);
				}
			} else if (data instanceof FriendApply) {
				mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_waiting, 0, 0, 0);
				mHaoYouText.setText("等待验证");
				mHaoYou.setClickable(false);
			} else if (data instanceof TipOff) {
		        Toast.makeText(this, R.string.tip_off_success, Toast.LENGTH_SHORT).show();
		    } else if (data instanceof GetEvents) {
				GetEvents getEvents = (GetEvents) data;
				List<EventInfo> list = getEvents.list;
				// Appends the non-null items and advances page. The footer stops loading and is
				// hidden until the next scroll to the bottom.
				if (list != null && list.size() > 0) {
					page++;
					for (EventInfo item : list) {
						if (item != null) {
							eventAdapter.add(item);
						}
					}
					footView.load(false);
					footView.setVisibility(View.GONE);
				}
				// The footer is removed once the adapter count equals the server total. For
				// example, with total 23 and pageSize 10, pages 1 to 3 bring the count to 23. This
				// check needs exact equality.
				if (eventAdapter.getCount() == getEvents.total) {
					listview_other_zone_events.removeFooterView(footView);
				}
			} else if (data instanceof EventEvaluate) {
				// A successful like marks the item as liked, increments its pos, and redraws the
				// list.
				ToastUtil.showToast(this, "评论成功", 3000);
				EventInfo eventInfo = getOperateItem();
				if (eventInfo != null) {
					eventInfo.is_liked = 1;
					eventInfo.pos = eventInfo.pos + 1;
					eventAdapter.notifyDataSetChanged();
				}
			} else if (data instanceof ShareEvent) {
				// Reached through ShareSuccListener's request. It increments the share count of
				// the item at mPosition.
				EventInfo eventInfo = getOperateItem();
				if (eventInfo != null) {
					eventInfo.shares++;
					eventAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Bounds-checks mPosition against the adapter count and returns null when it is out of range.
	 * mPosition starts at 0, so before any tap this returns the first item if there is one.
	 */
	private EventInfo getOperateItem() {
		EventInfo eventInfo = null;
		if (mPosition >= 0 && eventAdapter.getCount() > mPosition) {
			eventInfo = eventAdapter.getItem(mPosition);
		}
		return eventInfo;
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return;
		} else {
			// A failed page load resets the footer so that scrolling to the bottom can try again.
			// Every request type shows the network error toast.
			if (data instanceof GetEvents) {
				footView.load(false);
				footView.setVisibility(View.GONE);
			}
			ToastUtil.showToast(this, R.string.request_net_err, Toast.LENGTH_LONG);
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (isDestory) {
			return false;
		} else				{
			if (data instanceof DeleteFriend) {
				DeleteFriend df = (DeleteFriend) data;
				ToastUtil.showToast(this, "删除好友失败", Toast.LENGTH_LONG);
				mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_deletefriends, 0, 0, 0);
				mHaoYouText.setText("删除好友");
			} 
			else if (data instanceof FriendApply) {
				FriendApply df = (FriendApply) data;
				ToastUtil.showToast(this, "加为好友请求发送失败", Toast.LENGTH_LONG);
				mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_addfriends, 0, 0, 0);
				mHaoYouText.setText("添加好友");
			} else if (data instanceof TipOff) {
		        Toast.makeText(this, R.string.tip_off_failure, Toast.LENGTH_SHORT).show();
		    }
			// ret carries the server status. For GetEvents, 204 means there is nothing more: with
			// an empty list the no-data view is shown, otherwise the footer is removed. For
			// EventEvaluate, 409 marks the item as liked without changing pos.
			String ret = data.ret;
			if (!TextUtils.isEmpty(ret)) {
				if (data instanceof GetEvents) {
					if (ret.equals("204")) {
						if (eventInfos.size() == 0) {
							view_other_zone_flipper.setDisplayedChild(0);
						} else {
							listview_other_zone_events.removeFooterView(footView);
						}
					}
				}
				if (data instanceof EventEvaluate) {
					if (ret.equals("409")) {
						EventInfo eventInfo = getOperateItem();
						if (eventInfo != null) {
							eventInfo.is_liked = 1;
							eventAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int code = v.getId();
		// Builds a Recent that describes the viewed user on every click. The message branch passes
		// it to the chat screen.
		recent = new Recent();
		recent.setFromuid(uid);
		recent.setNickname(uname);
		recent.setPortrait(upic);
		if (code == R.id.user_autopia_msg_ll) {
			Intent intent = new Intent(this, ChatMessageActivity.class);
			intent.putExtra("recent", recent);
			startActivity(intent);
		} else if (code == R.id.user_autopia_haoyou_ll){
			// A value of 1 opens the delete confirmation and 0 sends a friend request at once. Any
			// other value does nothing.
			if(isFriend ==1){
				createDeleteFriendDialog();
			}else if(isFriend ==0){
				Toast.makeText(this, "加为好友请求已发送", Toast.LENGTH_LONG).show();
				ApplyFriend();
			}
		} else if (code == R.id.user_autopia_lahei_ll) {
		    createTipOffDialog();
		} else if (code == R.id.imagebutton_right) {
			// When opened from the chat room, the right button returns to the main map screen with
			// the chat room visible. FLAG_ACTIVITY_CLEAR_TOP closes activities above it. This
			// screen then finishes with no animation.
			if(fromChatRoom){
				Intent intent = new Intent();
				intent.setClassName(getPackageName(),
						"com.norveren.app.main.MapMainActivity");
				intent.setAction("chat_room");
				intent.putExtra("chat_room_visible", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UserAutopiaActivity.this.finish();
				UserAutopiaActivity.this.overridePendingTransition(0, 0);
			}else{
				TitleBarUtils.rightEnent(this);
			}
		}else if (code == R.id.imagebutton_left) {
			// When opened from the chat room, the left button first reopens the chat room screen
			// and then runs the shared left-button behavior.
			if(fromChatRoom){
				Intent intent = new Intent();
	            intent.setClassName(getPackageName(),
	                    "com.norveren.app.chatroom.ChatRoomActivity");
	            startActivity(intent);
	            UserAutopiaActivity.this.overridePendingTransition(0,0);
			}
			TitleBarUtils.leftEvent(this);
		}
	}
	@Override
	public void onBackPressed() {
		// Back follows the same route as the left title button: it reopens the chat room screen
		// before the default back handling.
		if(fromChatRoom){
			Intent intent = new Intent();
            intent.setClassName(getPackageName(),
                    "com.norveren.app.chatroom.ChatRoomActivity");
            startActivity(intent);
            UserAutopiaActivity.this.overridePendingTransition(0,0);
		}
		super.onBackPressed();
	}
	/**
	 * 删除好友
	 */
	private void createDeleteFriendDialog(){
		// The dialog and its view fields are rebuilt on each call, then filled for the delete
		// confirmation.
		createNormalDialog();
		mDialog.show();
		imageView_normal_dialog_logo.setVisibility(View.GONE);
	    circle_normal_dialog_bottom.setVisibility(View.GONE);
		textView_normal_dialog_title.setText("删除好友");
		textView_normal_dialog_message.setText("确定解除与"+fName+"的好友关系？");
		button_normal_dialog_left.setText(getResources().getString(R.string.bt_cancle));
		button_normal_dialog_right.setText(getResources().getString(R.string.bt_confirm));
		button_normal_dialog_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissDialog();
			}
		});
		button_normal_dialog_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissDialog();
				// The waiting state is shown at once. The DeleteFriend reply later replaces it
				// with the add state on success or the delete state on failure.
				mHaoYouText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_his_autopia_waiting, 0, 0, 0);
				mHaoYouText.setText("等待验证");
				DeleteFriend();
			}
		});
	}
	private void DeleteFriend() {
		// uid is parsed and sent back as text, so "0042" is sent as "42" and an empty uid is sent
		// as "0". A non-numeric uid throws NumberFormatException.
		int k = 0;
		if (!TextUtils.isEmpty(uid)) {
			k = Integer.parseInt(uid);
		}
		DeleteFriend api = new DeleteFriend(k+"");
		NetManager.getInstance().requestByTask(api, this);
	}

	/**
     * 举报对话框
     */
    private void createTipOffDialog() {
        createNormalDialog();
        if (mDialog != null) {
            mDialog.show();
            imageView_normal_dialog_logo.setVisibility(View.GONE);
            circle_normal_dialog_bottom.setVisibility(View.GONE);
            textView_normal_dialog_title.setText(getResources().getString(R.string.tip_off_title));
            // tip_off_content is a format string that receives uname.
            textView_normal_dialog_message.setText(getResources().getString(R.string.tip_off_content, uname));
            button_normal_dialog_left.setText(getResources().getString(R.string.bt_cancle));
            button_normal_dialog_right.setText(getResources().getString(R.string.bt_confirm));
            button_normal_dialog_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismissDialog();
                }
            });
            button_normal_dialog_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismissDialog();
                    // The report targets the viewed user's uid. onSuccess or onFailed shows the
                    // outcome.
                    tipOffFriend(uid);
                }
            });
        }
    }
    
    /**
     * 举报
     * @param userId
     */
    public void tipOffFriend(String userId) {
        TipOff api = new TipOff(userId);
        NetManager.getInstance().requestByTask(api, this);
    }
    
    /**
     * 创建基类普通对话框
     */
    private void createNormalDialog() {
    	// No dialog is created while the activity is finishing, so the fields keep any dialog
    	// built earlier.
    	if(!isFinishing()){
    		mDialog = new CustomDialog(this, R.layout.layout_dialog_normal);
    		imageView_normal_dialog_logo = (ImageView) mDialog
    				.findViewById(R.id.imageView_normal_dialog_logo);
    		textView_normal_dialog_title = (TextView) mDialog
    				.findViewById(R.id.textView_normal_dialog_title);
    		textView_normal_dialog_message = (TextView) mDialog
    				.findViewById(R.id.textView_normal_dialog_message);
    		circle_normal_dialog_bottom = (CircleProgress) mDialog
    				.findViewById(R.id.circle_normal_dialog_bottom);
    		
    		button_normal_dialog_left = (Button) mDialog
    				.findViewById(R.id.button_normal_dialog_left);
    		button_normal_dialog_right = (Button) mDialog
    				.findViewById(R.id.button_normal_dialog_right);
    		// The activity is the default button listener. Callers replace these listeners with
    		// their own right after.
    		button_normal_dialog_left.setOnClickListener(this);
    		button_normal_dialog_right.setOnClickListener(this);
    	}
	}
	private void dismissDialog(){
		try{
		// Any exception raised while cancelling the dialog or resetting the progress view is
		// printed and ignored.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		setCircleDeafult();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Stops the progress animation and hides it, if the dialog views exist.
	 */
	public void setCircleDeafult() {
		if (circle_normal_dialog_bottom != null) {
			circle_normal_dialog_bottom.stopCartoom();
			circle_normal_dialog_bottom.setVisibility(View.GONE);
		}
	}
	/**
	 * 发送添加好友请求
	 */
	private void ApplyFriend() {
		FriendApply api = new FriendApply(uid);
		NetManager.getInstance().requestByTask(api, this);
	}
	

	@Override
	public void onDestroy() {
		// Calls finish before the superclass teardown.
		finish();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops voice playback when the screen leaves the foreground.
		GroupVoiceCache.getInstance().stopPlay();
	}
	
	/**
	 * The index of the item last tapped. Async callbacks read it through getOperateItem to find
	 * the item they act on.
	 */
	private int mPosition;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at index eventInfos.size(), so this fires when scrolling stops with the
		// footer as the last visible row. With 10 items at rows 0 to 9, the footer is row 10, so
		// lastItem 10 matches.
		if (lastItem == eventInfos.size()
				&& scrollState == SCROLL_STATE_IDLE) {
			footView.load(false);
			footView.setVisibility(View.VISIBLE);
		}
	}

	private int lastItem = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The index of the last visible row, footer included. For example, first 5 and 6 visible
		// gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onSubItemClick(View v, int position) {
		mPosition = position;
		EventInfo eventInfo = getOperateItem();
		if (eventInfo != null) {
			String pid = eventInfo.pid;
			int key = v.getId();
			// Opens the chat screen for this event with the keyboard up. The 1110 result updates
			// msg in onActivityResult.
			if (key == R.id.layout_comment_item) {
				// 评论
				UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_dscs);
				Intent i = new Intent();
				i.setClassName(this, "com.norveren.app.mapchat.ChatActivity");
				i.putExtra("pid", eventInfo.pid);
				i.putExtra("type", eventInfo.type);
				i.putExtra("location", eventInfo.location);
				i.putExtra("cmsg", eventInfo.msg);
				i.putExtra("dir", eventInfo.dir);
				i.putExtra("pos", eventInfo.pos);
				i.putExtra("showSoftInput", true);
				startActivityForResult(i, 1110);
			} else if (key == R.id.layout_assist_item) {
				// 点赞
				UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_good);
				// source is 0 while the user is guiding and 1 otherwise.
				Integer source = 1;
				if (getCurrentUser().isGuiding) {
					source = 0;
				}
				EventEvaluate api = new EventEvaluate(eventInfo.pid, String.valueOf(1),
						String.valueOf(eventInfo.type), String.valueOf(source));
				NetManager.getInstance().requestByTask(api, this);
			} else if (key == R.id.layout_shared_item) {
				UMengClickAgent.onEvent(this, R.string.umeng_key_zone_hisspc_sprd);
				ShareWindowManager swm = ShareWindowManager.getInstance(this);
				// When the share succeeds, the listener sends ShareEvent for the item at
				// mPosition.
				swm.setShareListener(new ShareSuccListener());
				swm.showShareGravityView(view_other_zone_flipper, Gravity.BOTTOM, 0, 0,
						"share_event_zone", eventInfo);
			} else if (key == R.id.event_item_voice) {
				UMengClickAgent.onEvent(this, R.string.umeng_key_carfriendSpace_Playingvoice);
				final String voiceUrl = "http://media.example/index.php?c=util&m=download&file="
						+ eventInfo.voice;
				// Tapping a playing item stops it. Otherwise playback starts, and the callbacks
				// read mPosition when they fire, so tapping another item in between moves the play
				// state to that item.
				if(eventInfo.isPlaying) {
					GroupVoiceCache.getInstance().stopPlay();
					changePlayState(false, position);
				} else {
					GroupVoiceCache.getInstance().playVoice(voiceUrl, new GroupVoiceCache.PlayStateListener() {
						@Override
						public void onPlayStart() {
							changePlayState(true, mPosition);
						}
						
						@Override
						public void onPlayFinished() {
							changePlayState(false, mPosition);
						}
						
						@Override
						public void onPlayFailed(Throwable error) {
							changePlayState(false, mPosition);
							ToastUtil.showToast(UserAutopiaActivity.this, "语音播放错误", 3000);
						}
					});
				}
			}
		}
	}

	class ShareSuccListener implements SnsShareFragment.ShareSuccListener {

		@Override
		public void shareSuccess() {
			// Reads mPosition at the moment the share succeeds.
			EventInfo eventInfo = getOperateItem();
			if (eventInfo != null) {
				ShareEvent api = new ShareEvent(eventInfo.pid, "");
				NetManager.getInstance().requestByTask(api, UserAutopiaActivity.this);
			}
		}

	}
	
	/**
	 * Clears isPlaying on every item and sets it only on position when starting, so at most one
	 * item shows as playing. Starting position 2 leaves only item 2 true, while stopping clears
	 * all of them.
	 */
	private void changePlayState(Boolean isStart, int position){
		for (int i = 0; i < eventAdapter.getCount(); i++) {
			if (position == i && isStart) {
				eventAdapter.getItem(i).isPlaying = true;
			} else {
				eventAdapter.getItem(i).isPlaying = false;
			}
		}
		eventAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the chat screen result for 1110. The item's msg is set from "msgsnum", or 0 if
		// that extra is absent.
		if (requestCode == 1110 && data != null) {
			EventInfo eventInfo = getOperateItem();
			if (eventInfo != null) {
				eventInfo.msg = data.getIntExtra("msgsnum", 0);
				eventAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The callback the activity registers in findViews to receive friend status and nickname.
	 */
	public interface UserInfoListener {
		void isFriend(int is_friend,String nick_Name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventInfo eventInfo = null;
		// The bounds check skips taps on the footer row, whose index equals the adapter count.
		if (position >= 0 && eventAdapter.getCount() > position){
			eventInfo = eventAdapter.getItem(position);
		}
		if (eventInfo != null) {
			mPosition = position;
			String pid = eventInfo.pid;
			Intent i = new Intent();
			i.setClassName(this, "com.norveren.app.mapchat.ChatActivity");
			i.putExtra("pid", eventInfo.pid);
			i.putExtra("type", eventInfo.type);
			i.putExtra("location", eventInfo.location);
			i.putExtra("cmsg", eventInfo.msg);
			i.putExtra("dir", eventInfo.dir);
			i.putExtra("pos", eventInfo.pos);
			startActivityForResult(i, 1110);
		}
	}
	@Override
	public void loadMore() {
		loadData();
	}

}
