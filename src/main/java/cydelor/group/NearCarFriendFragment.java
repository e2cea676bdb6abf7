/*
 * Shows a paged list of nearby users and lets the user greet, message or open any of them. Loading
 * starts lazily: setUpRootView calls loadData if the page is already visible, otherwise
 * setUserVisibleHint does once the views exist. loadData sends a GetNearUser request for the
 * current page and filters. The RespListener callbacks then append rows, advance page, and drop
 * the load-more footer once a page comes back short or the server answers 204. Scroll callbacks
 * re-show the footer when it comes into view, loadMore requests the next page, and a filter result
 * in onActivityResult resets page to 1, clears the rows and reloads.
 */
package cydelor.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.fragment.RankAllFragment;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.utils.Contant;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.LoadMoreView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.PushChat;
import com.velnovex.net.protocal.model.point.GetNearUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近车友
 */
public class NearCarFriendFragment extends Fragment implements View.OnClickListener,
		RespListener, LoadMoreView.OnLoadMoreListener, AbsListView.OnScrollListener,
		NearFriendAdapter.OnSubNearItemClick {
	/**
	 * Host activity, set only in onAttach when it is a CTBActivity; most methods here use it for
	 * login state, location and its destroyed flag.
	 */
	private CTBActivity aty;
	/**
	 * Backing list handed to NearFriendAdapter; ArrayAdapter keeps this same list, so rows added
	 * or cleared through mAdapter change its size, which onScrollStateChanged and onFailed read.
	 */
	private List<GetNearUser.NearUserInfo> nearUserInfos = new ArrayList<GetNearUser.NearUserInfo>();
	private TextView textview_no_carfriends;

	private ListView listview_near_carfriends;
	private NearFriendAdapter mAdapter;
	private ViewFlipper view_nearfriend_flipper;
	private View v;
	private LoadMoreView footView;
	/**
	 * Next page to request, starting at 1; onSuccess increments it only when a page returns at
	 * least one row, and a new filter resets it to 1.
	 */
	private int page = 1;
	/**
	 * Rows per request; a response shorter than this is treated as the last page and the footer is
	 * removed.
	 */
	private int pageSize = 10;
	private LinearLayout ll_mask;

	private TextView tv_tips_content;
	private ImageButton tv_close_tips;
	private View tips_layout;

	/**
	 * Current filter passed to every loadData call; sex and the car fields start from the values
	 * saved in CurrentUserData, while topic_id and topic_name keep their empty initial values
	 * since nothing in this class assigns them.
	 */
	private String sex = "";
	private String car_id = "";
	private String car_name = "";
	private String topic_id = "";
	private String topic_name = "";
	/**
	 * Set once the first request is sent, so setUserVisibleHint does not reload every time the
	 * page becomes visible again.
	 */
	private boolean isLoadDate = false;
	/**
	 * True once onCreateView has built the views; guards setUserVisibleHint, which can run before
	 * the view exists.
	 */
	private boolean isPrepared;
	/**
	 * Row index of the last sub-item click, read by getOperateItem.
	 */
	private int mPosition;
	private int lastItem = 0;// 最后一个item的位置
	

	/**加载界面入口
	 * @param index
	 * @param ll_mask
	 * @return
	 */
	public static NearCarFriendFragment newInstance(int index,
			LinearLayout ll_mask) {
		// index is stored in the argument Bundle, while ll_mask is kept only on this instance.
		NearCarFriendFragment fragment = new NearCarFriendFragment();
		fragment.ll_mask = ll_mask;
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof CTBActivity){
			aty = (CTBActivity) activity;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_near_carfriend_layout,
				container, false);
		setUpRootView(v);
		// Set after setUpRootView so a visibility change can trigger loading only once the list,
		// adapter and footer exist.
		isPrepared = true;
		return v;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only a logged-in user gets the tip text here; the tip stays hidden once the close button
		// has stored tip_perfect_data as true.
		if (aty.isLogin()) {
			tv_tips_content.setText(R.string.tv_nearfriend_tips);
			boolean tip_perfect_data = SettingPreferences.getSettingValue(aty,
					"tip_perfect_data", false);
		
			if (tip_perfect_data) {
				tips_layout.setVisibility(View.GONE);
			} else {
				tips_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**view的一些初始化
	 * @param view
	 */
	private void setUpRootView(View view) {
		tips_layout = view.findViewById(R.id.tips_layout);
		tv_tips_content = (TextView) view.findViewById(R.id.tv_tips_content);
		tv_close_tips = (ImageButton) view.findViewById(R.id.tv_close_tips);
		tips_layout.setOnClickListener(this);
		tv_close_tips.setOnClickListener(this);

		// Logged-out users see a login prompt instead, and tapping the tip then opens
		// LoginActivity (see onClick).
		if (!aty.isLogin()) {
			tv_tips_content.setText("登录之后，才能向车友们展示自己喔");
			tv_tips_content.setVisibility(View.VISIBLE);
		} else {
			tv_tips_content.setText(R.string.tv_nearfriend_tips);
		}

		textview_no_carfriends = (TextView) view
				.findViewById(R.id.textview_no_carfriends);
		textview_no_carfriends
				.setText(R.string.tv_nearfriend_no_condition_data);

		view_nearfriend_flipper = (ViewFlipper) view
				.findViewById(R.id.view_nearfriend_flipper);
		// Child 1 shows the list; onFailed switches to child 0 when the server returns no rows at
		// all.
		view_nearfriend_flipper.setDisplayedChild(1);
		listview_near_carfriends = (ListView) view
				.findViewById(R.id.listview_near_carfriends);

		initFootView();
		// The adapter gets this fragment as its sub-item click listener, so taps on a row's
		// buttons come back through subItemClick.
		mAdapter = new NearFriendAdapter(aty, 0, nearUserInfos, this);

		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		listview_near_carfriends.addFooterView(footView);
		listview_near_carfriends.setAdapter(mAdapter);
		listview_near_carfriends.setOnScrollListener(this);
		// 加载默认搜索数据
		sex = CurrentUserData.getInstance().filterSex;
		car_id = CurrentUserData.getInstance().filterCarId;
		car_name = CurrentUserData.getInstance().filterCarName;

		// 懒加载
		if (this.getUserVisibleHint()) {
			loadData(sex, car_id, car_name, topic_id, topic_name);
		}
	}

	/*
	 * 初始化转圈
	 */
	private void initFootView() {
		footView = new LoadMoreView(aty, this);
		footView.load(false);
	}

	/**
	 * 懒加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// All three must hold: visible, no earlier load, and views ready.
		if (isVisibleToUser && !isLoadDate && isPrepared) {
			System.out.println(" fragment:  " + this.getClass().getSimpleName()
					+ "  visiblity:   " + isVisibleToUser);
			loadData(sex, car_id, car_name, topic_id, topic_name);
		}
	}

	/**
	 * 得到附近的人
	 * 
	 * @param gender
	 * @param car_mode_id
	 * @param car_mode_name
	 * @param topic_id
	 * @param topic_content
	 */
	private void loadData(String gender, String car_mode_id,
			String car_mode_name, String topic_id, String topic_content) {
		if (view_nearfriend_flipper.getDisplayedChild() == 0) {
			view_nearfriend_flipper.setDisplayedChild(1);
		}
		isLoadDate = true;
		footView.load(true);
		// Coordinates are scaled by 100000 and truncated to an int before being sent as strings;
		// for example a latitude of 31.2345678 becomes 3123456.
		String lat = "" + (int) (aty.getCurrentUser().currentLat * 100000.0);
		String lng = "" + (int) (aty.getCurrentUser().currentLng * 100000.0);

		// Null filter values are sent as empty strings.
		String g = gender == null ? "" : gender;
		String c_m_id = car_mode_id == null ? "" : car_mode_id;
		String c_m_name = car_mode_name == null ? "" : car_mode_name;

		GetNearUser nearUser = new GetNearUser(lat, lng, pageSize, g, c_m_id,
				c_m_name, page, topic_id, topic_content);
		// The result comes back through onSuccess, onFailed or onNetError on this fragment.
		NetManager.getInstance().requestByTask(nearUser, this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The choice is persisted only for logged-in users; a logged-out user sees the tip again
		// when the view is next built.
		if (id == R.id.tv_close_tips) {
			tips_layout.setVisibility(View.GONE);
			if (aty.isLogin()) {
				SettingPreferences.setSettingValue(aty,
						"tip_perfect_data", true);
			}
		} else if (id == R.id.tips_layout) {
			if (aty.isLogin()) {
				Intent imageMyData = new Intent(aty, MyDataActivity.class);
				startActivity(imageMyData);
			} else {
				Intent snsLogin = new Intent(aty, LoginActivity.class);
				startActivity(snsLogin);

			}
		}
	}

	/* (non-Javadoc)
	 * @see com.velnovex.net.protocal.listener.RespListener#onSuccess(com.velnovex.net.protocal.model.BaseData)
	 */
	@Override
	public void onSuccess(BaseData data) {
		// Responses arriving after the host activity is destroyed are ignored.
		if (!aty.isDestory) {
			if (data instanceof GetNearUser) {
				GetNearUser nearUser = (GetNearUser) data;
				List<GetNearUser.NearUserInfo> list = nearUser.list;
				int size = list == null ? 0 : list.size();
				// A short page, including an empty or null list, ends the paging: with pageSize
				// 10, a reply of 6 rows adds them and removes the footer.
				if (size < pageSize) {
					listview_near_carfriends.removeFooterView(footView);
				}
				if (list != null && size > 0) {

					// page advances only when rows arrived, so an empty reply or a failed request
					// leaves the same page to be requested again.
					page++;
					for (GetNearUser.NearUserInfo nearUserInfo : list) {
						if (nearUserInfo != null) {
							mAdapter.add(nearUserInfo);

						}
					}

					footView.load(false);
					footView.setVisibility(View.GONE);

				}
			} else if (data instanceof PushChat) {
				ToastUtil.showToast(aty, R.string.bibi_success, Toast.LENGTH_LONG);
			}
		}

	}

	/**
	 * 获得当前点击Item的值
	 * 
	 * @return
	 */
	private GetNearUser.NearUserInfo getOperateItem() {
		// Returns null when mPosition is outside the adapter's current rows, for instance after a
		// new filter cleared them.
		if (mPosition >= 0 && mAdapter.getCount() > mPosition) {
			return mAdapter.getItem(mPosition);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velnovex.net.protocal.listener.RespListener#onNetError(com.velnovex.net.protocal.model.BaseData)
	 */
	@Override
	public void onNetError(BaseData data) {
		if (!aty.isDestory) {
			// Stops the footer spinner so another load can be triggered; every network error,
			// including one for PushChat, shows a toast.
			if (data instanceof GetNearUser) {
				footView.load(false);
				footView.setVisibility(View.GONE);
			}
			ToastUtil.showToast(aty, R.string.request_net_err, Toast.LENGTH_LONG);
		}
	}

	/* (non-Javadoc)
	 * @see com.velnovex.net.protocal.listener.RespListener#onFailed(com.velnovex.net.protocal.model.BaseData)
	 */
	@Override
	public boolean onFailed(BaseData data) {

		if (!aty.isDestory) {
			String ret = data.ret;
			if (!TextUtils.isEmpty(ret)) {
				if (data instanceof GetNearUser) {
					// A 204 reply is handled as no more data: with no rows yet the flipper shows
					// its empty state, otherwise the footer is removed so paging stops.
					if (ret.equals("204")) {
						if (nearUserInfos.size() == 0) {
							view_nearfriend_flipper.setDisplayedChild(0);
						} else {
							listview_near_carfriends.removeFooterView(footView);
						}
					}
				} else if (data instanceof PushChat) {
					
					ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);
				}
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see cydelor.group.view.LoadMoreView.OnLoadMoreListener#loadMore()
	 */
	@Override
	public void loadMore() {
		// Reuses the current filters; page was already advanced by the last non-empty response.
		loadData(sex, car_id, car_name, topic_id, topic_name);
	}

	/*
	 * scrollState 为 0 表示已停止滚动；停在列表底部时显示加载更多的footView
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The footer sits right after the last data row, so its index equals nearUserInfos.size();
		// it is shown only when scrolling stops with the footer in view.
		if (lastItem == nearUserInfos.size() && scrollState == 0) {
			footView.load(false);
			footView.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * firstVisibleItem 表示在当前屏幕显示的第一个列表项的索引 visibleItemCount 表示在当前屏幕可以看到的列表项个数
	 * totalItemCount 表示列表的总共的条目数 lastItem 来判断是否滚动到底部
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 10 rows plus the footer, firstVisibleItem 5 and visibleItemCount 6 give lastItem
		// 10, matching the footer's index.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	/*
	 * 附近车友ListView的子布局得按钮的点击
	 */
	@Override
	public void subItemClick(View view, int position) {
		// The position comes from the adapter's per-row listener and is checked by getOperateItem
		// before use.
		mPosition = position;
		GetNearUser.NearUserInfo nearUserInfo = getOperateItem();
		if (nearUserInfo != null) {
			String user_id = nearUserInfo.user_id;
			int id = view.getId();
			if (id == R.id.near_friend_didi) {
				UMengClickAgent.onEvent(aty, R.string.umeng_key_carfriendlist_didi);
				UMengClickAgent.onEvent(aty, R.string.umeng_key_Friend_Nearby_DD);
				// Sends a PushChat request to this user; success shows a toast in onSuccess and a
				// failure shows the server message in onFailed.
				PushChat pushChat = new PushChat(user_id, "", "2", "-1", null, "");
				NetManager.getInstance().requestByTask(pushChat, this);
			} else if (id == R.id.near_friend_message) {
				UMengClickAgent.onEvent(aty,
						R.string.umeng_key_carfriendlist_Sendmessage);
				UMengClickAgent.onEvent(aty, R.string.umeng_key_Friend_Nearby_Chat);
				// A Recent record with the other user's id, nickname and portrait is passed to
				// ChatMessageActivity as the conversation to open.
				Recent recent = new Recent();
				recent.setFromuid(nearUserInfo.user_id);
				recent.setNickname(nearUserInfo.nick_name);
				recent.setPortrait(nearUserInfo.portrait);
				Intent intent = new Intent(aty, ChatMessageActivity.class);
				intent.putExtra("recent", recent);
				startActivity(intent);
			} else if (id == R.id.rl_myfriend_near_item) {
				UMengClickAgent.onEvent(aty,
						R.string.umeng_key_carfriendlist_carHead);
				UMengClickAgent.onEvent(aty, R.string.umeng_key_Friend_Nearby_Head);
				Intent intent = new Intent(aty, UserAutopiaActivity.class);
				intent.putExtra("other_uid", nearUserInfo.user_id);
				intent.putExtra("other_uname", nearUserInfo.nick_name);
				intent.putExtra("other_upic", nearUserInfo.portrait);
				intent.putExtra("umeng_from", RankAllFragment.class.toString());
				startActivity(intent);
			}

		}

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			// Only a RESULT_CODE reply with data to the filter request is handled; the filter
			// screen's back button sets RESULT_CANCELED with no data.
			if (resultCode == Contant.RESULT_CODE) {
				if (requestCode == Contant.REQUEST_CODE_FILTER) {

					String gender = data.getStringExtra("gender");
					String car_id = data.getStringExtra("car_id");
					String car_name = data.getStringExtra("car_first_name");

					// Either extra triggers a reload; car_name is taken only together with car_id,
					// since the filter screen sends them as a pair.
					if (gender != null || car_id != null) {
						if (gender != null)
							sex = gender;

						if (car_id != null) {
							this.car_id = car_id;
							this.car_name = car_name;
						}

						// Restart at the first page and put the footer back if an earlier short
						// page removed it, so paging works again under the new filter.
						page = 1;
						if (listview_near_carfriends.getFooterViewsCount() == 0) {
							listview_near_carfriends.addFooterView(footView);
						}
						loadData(sex, this.car_id, this.car_name, topic_id,
								topic_name);
						// Clears the rows of the previous filter so results for the new filter are
						// not mixed with them.
						mAdapter.clear();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
