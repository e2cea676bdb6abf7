/*
 * Shows a paged list of nearby users fetched from the server with the current position and filter
 * values, and lets the user ping, message or open the profile of each one. onCreate derives a
 * default gender filter, builds the list with a load-more footer and sends the first request.
 * onSuccess appends a page and advances page; onFailed with ret "204" either flips to the no-data
 * view or removes the footer. A filter screen started with request code 6000 returns new values
 * that reset page to 1, restore the footer and reload. Row taps come back through subItemClick
 * with a position into the same list.
 */
package com.norveren.app.nearfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.ChatMessageActivity;
import cydelor.group.MyDataActivity;
import cydelor.group.NearFriendAdapter;
import cydelor.group.NearFriendFilterActivity;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.fragment.RankAllFragment;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.LoadMoreView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.PushChat;
import com.velnovex.net.protocal.model.point.GetNearUser;

import java.util.ArrayList;
import java.util.List;

public class NearCarFriendActivity extends CTBActivity implements View.OnClickListener,
		RespListener, LoadMoreView.OnLoadMoreListener, AbsListView.OnScrollListener,
		NearFriendAdapter.OnSubNearItemClick {
	private ViewFlipper view_nearfriend_flipper;

	private NearFriendAdapter mAdapter;
	private TextView textview_no_carfriends;
	private ListView listview_near_carfriends;
	private LoadMoreView footView;

	/**
	 * List handed to the adapter. onFailed and onScrollStateChanged read its size to tell whether
	 * any rows have arrived, so those checks count rows only as far as the adapter's add and clear
	 * change this list.
	 */
	private List<GetNearUser.NearUserInfo> nearUserInfos = new ArrayList<GetNearUser.NearUserInfo>();

	/**
	 * One-based page number. It is incremented only after a non-empty page arrives and is reset to
	 * 1 when new filters are applied, so a failed or empty reply makes the next load ask for the
	 * same page again.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String sex = "";
	private String car_id = "";
	private String car_name = "";
	private String topic_id = "";
	private String topic_name = "";
	/**
	 * Set in onScroll. The footer counts as a list position, so with 10 rows (indices 0 to 9) the
	 * footer sits at index 10, and lastItem equal to nearUserInfos.size() means the footer is the
	 * last visible item.
	 */
	private int lastItem = 0;// 最后一项的索引
	/**
	 * Row position from the latest subItemClick, read by getOperateItem.
	 */
	private int mPosition;
	private View tips_layout;// 完善个人信息
	private View tv_close_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_carfriend_layout);
		short gender = getCurrentUser().gender;
		// A current gender of 0 requests "1"; any other value requests "0". The first list
		// therefore asks for the opposite value.
		sex = gender == 0 ? "1" : "0";
		setUpRootView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is re-checked on every resume, so the banner stays hidden once tv_close_tips has
		// stored true under "tip_perfect_data".
		boolean is_perfect = SettingPreferences.getSettingValue(this,
				"tip_perfect_data", false);
		if (is_perfect) {
			tips_layout.setVisibility(View.GONE);
		} else {
			tips_layout.setVisibility(View.VISIBLE);
		}
	}

	private void setUpRootView() {
		setTitleBar();
		tips_layout = findViewById(R.id.tips_layout);
		tv_close_tips = findViewById(R.id.tv_close_tips);
		tips_layout.setOnClickListener(this);
		tv_close_tips.setOnClickListener(this);

		textview_no_carfriends = (TextView) this
				.findViewById(R.id.textview_no_carfriends);

		textview_no_carfriends.setText(R.string.tv_nearfriend_no_condition_data);

		view_nearfriend_flipper = (ViewFlipper) this
				.findViewById(R.id.view_nearfriend_flipper);

		// Child 1 holds the list and child 0 holds the no-data text, which onFailed flips to when
		// the filtered result is empty.
		view_nearfriend_flipper.setDisplayedChild(1);
		
		listview_near_carfriends = (ListView) this
				.findViewById(R.id.listview_near_carfriends);
		initFootView();
		mAdapter = new NearFriendAdapter(this, 0, nearUserInfos, this);
		// The footer is added before setAdapter, which older Android releases require for a footer
		// to appear.
		listview_near_carfriends.addFooterView(footView);
		listview_near_carfriends.setAdapter(mAdapter);
		listview_near_carfriends.setOnScrollListener(this);
		loadData(sex, car_id, car_name, topic_id, topic_name);
	}

	

	/**
	 * 初始化FootView
	 */
	private void initFootView() {
		footView = new LoadMoreView(this, this);
		// The footer starts out idle; loadData switches it to loading.
		footView.load(false);
	}

	/**
	 * 加载数据
	 * 
	 * @param gender
	 * @param car_mode_id
	 * @param car_mode_name
	 * @param topic_id
	 * @param topic_content
	 */
	private void loadData(final String gender, String car_mode_id,
			String car_mode_name, String topic_id, String topic_content) {
		// The footer stays in loading state while the request is out. onSuccess with rows and
		// onNetError turn it off.
		footView.load(true);
		// Coordinates are scaled by 100000 and truncated to an int, e.g. 31.234567 becomes
		// 3123456.
		String lat = ((int) (getCurrentUser().currentLat * 100000.0)) + "";
		String lng = ((int) (getCurrentUser().currentLng * 100000.0)) + "";
		GetNearUser nearUser = new GetNearUser(lat, lng, pageSize, gender,
				car_mode_id, car_mode_name, page, topic_id, topic_content);
		// The reply comes back to this activity through onSuccess, onFailed or onNetError.
		NetManager.getInstance().requestByTask(nearUser, this);
	}

	
	private void setTitleBar() {
		ImageButton imagebutton_left = (ImageButton) this
				.findViewById(R.id.imagebutton_left);
		TextView text_title = (TextView) this.findViewById(R.id.text_title);
		ImageButton imagebutton_right = (ImageButton) this
				.findViewById(R.id.imagebutton_right);

		imagebutton_right.setImageResource(R.drawable.btn_filter);

		imagebutton_left.setOnClickListener(this);
		imagebutton_right.setOnClickListener(this);
		text_title.setText(R.string.tv_nearfriend_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right: {
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriend_Screening);
			Intent filterIntent = new Intent(this,
					NearFriendFilterActivity.class);
			// Request code 6000 is matched in onActivityResult.
			startActivityForResult(filterIntent, 6000);
		}
			break;
		case R.id.tv_close_tips: {
			// 关闭完善个人资料的提示
			tips_layout.setVisibility(View.GONE);
			// Storing true keeps the banner hidden in later onResume checks.
			SettingPreferences.setSettingValue(this,
					"tip_perfect_data", true);
			break;
		}
		case R.id.tips_layout:
			// 完善个人资料
			Intent imageMyData = new Intent(this, MyDataActivity.class);
			startActivity(imageMyData);
			break;
		
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		// Replies can arrive after the activity is destroyed, so the UI is left alone then.
		if (isDestory) {
			return;
		}
		if (data instanceof GetNearUser) {
			GetNearUser nearUser = (GetNearUser) data;
			List<GetNearUser.NearUserInfo> list = nearUser.list;
			// Only a non-empty page advances page. Null entries inside it are skipped.
			if (list != null && list.size() > 0) {
				page++;
				for (GetNearUser.NearUserInfo info : list) {
					if (info != null) {
						mAdapter.add(info);
					}
				}
				// After appending, the footer is hidden. onScrollStateChanged shows it again when
				// the user scrolls to the end.
				footView.load(false);
				footView.setVisibility(View.GONE);
				view_nearfriend_flipper.setDisplayedChild(1);
			}
		} else if (data instanceof PushChat) {
			// The PushChat reply here answers the ping sent from subItemClick.
			ToastUtil.showToast(this, R.string.bibi_success, Toast.LENGTH_LONG);

		}

	}

	private GetNearUser.NearUserInfo getOperateItem() {
		// Returns null when the stored position is negative or past the adapter's current count.
		return (mPosition >= 0 && mAdapter.getCount() > mPosition) ? mAdapter
				.getItem(mPosition) : null;
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return;
		}
		// 当数据请求失败的时候，就不在请求
		if (data instanceof GetNearUser) {
			// page is not advanced here, so the next loadMore retries the same page.
			footView.load(false);
			footView.setVisibility(View.GONE);
		}
		ToastUtil.showToast(this, R.string.request_net_err, Toast.LENGTH_LONG);

	}

	@Override
	public boolean onFailed(BaseData data) {
		if (isDestory) {
			return false;
		}
		// For GetNearUser, "204" is treated as no more matching users.
		String ret = data.ret;
		if (!TextUtils.isEmpty(ret)) {
			if (data instanceof GetNearUser) {
				if (ret.equals("204")) {
					// If no rows were loaded, the view flips to the no-data text. Otherwise the
					// footer is removed so no further load-more happens until onActivityResult
					// adds it back.
					if (nearUserInfos.size() == 0) {
						// 说明条件筛选之后，没有满足的数据，无须loadmore
						view_nearfriend_flipper.setDisplayedChild(0);
					} else {
						listview_near_carfriends.removeFooterView(footView);
					}
				}
			} else if (data instanceof PushChat) {
				ToastUtil.showToast(this, data.getMessage(),
						Toast.LENGTH_LONG);
			}
		}
		return false;
	}

	@Override
	public void loadMore() {
		// Called from the footer. It reuses the current filters and the current page.
		loadData(sex, car_id, car_name, topic_id, topic_name);
	}

	/**
	 * ListView滑动到的最新
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the footer as the last visible item, the footer is shown idle
		// so the user can trigger loadMore.
		if (lastItem == nearUserInfos.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			footView.load(false);
			footView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * firstVisibleItem:第一个可见的索引值 visibleItemCount：list列表可见数 totalItemCount: list
	 * 记录数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible index of 3 with 8 visible items gives lastItem 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	// 子View监听事件
	@Override
	public void subItemClick(View view, int position) {
		mPosition = position;
		GetNearUser.NearUserInfo nearUserInfo = getOperateItem();
		if (nearUserInfo == null) {
			return;
		}
		String user_id = nearUserInfo.user_id;
		switch (view.getId()) {
		// Sends a PushChat to the row's user. Success shows a toast in onSuccess, and failure
		// shows the server message in onFailed.
		case R.id.near_friend_didi: {
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriendlist_didi);
			 PushChat pushChat = new 	PushChat(user_id,"","2","-1",null,"");
			 NetManager.getInstance().requestByTask(pushChat, this);
		}
			
			break;
		case R.id.near_friend_message: {
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriendlist_Sendmessage);
			// The chat screen receives the row's id, nickname and portrait packed as a Recent
			// under the "recent" extra.
			Recent recent = new Recent();
			recent.setFromuid(nearUserInfo.user_id);
			recent.setNickname(nearUserInfo.nick_name);
			recent.setPortrait(nearUserInfo.portrait);

			Intent chat = new Intent(this, ChatMessageActivity.class);
			chat.putExtra("recent", recent);
			startActivity(chat);
		}
			break;
		// Tapping the whole row or the avatar opens the profile screen, which receives the user's
		// id, name and picture.
		case R.id.rl_myfriend_near_item:
		case R.id.nearfriend_avatar: {
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriendlist_carHead);
			Intent intent = new Intent(this, UserAutopiaActivity.class);
            intent.putExtra("other_uid", nearUserInfo.user_id);
            intent.putExtra("other_uname", nearUserInfo.nick_name);
            intent.putExtra("other_upic", nearUserInfo.portrait);
            intent.putExtra("umeng_from", RankAllFragment.class.toString());
            startActivity(intent);
		}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 5555 for request 6000 is handled. Any other result leaves the filters
		// and the list as they are.
		if (data != null && resultCode == 5555
				&& requestCode == 6000) {
			String gender = data.getStringExtra("gender");
			String carId = data.getStringExtra("car_id");
			String carName = data.getStringExtra("car_first_name");
			// An absent extra keeps the previous value. At least one of the two must be present to
			// reload.
			if (gender != null || carId != null) {
				if (gender != null) {
					sex = gender;
				}
				if (carId != null) {
					car_id = carId;
					car_name = carName;
				}
				page = 1;
				// onFailed may have removed the footer, so it is put back before paging starts
				// again.
				if (listview_near_carfriends.getFooterViewsCount() == 0) {
					listview_near_carfriends.addFooterView(footView);
				}
				loadData(sex, car_id, car_name, topic_id, topic_name);
				// The old rows are cleared so the page-1 reply is appended to an empty list.
				mAdapter.clear();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
