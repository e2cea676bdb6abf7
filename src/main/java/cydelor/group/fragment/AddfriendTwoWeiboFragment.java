/*
 * Binds a Sina Weibo account through ShareSDK, then lists that account's friends page by page so
 * they can be searched and selected for invitation. ShareSDK authorization callbacks only post
 * coded messages to UIHandler, and handleMessage turns a completed authorization into a
 * ShareBindAccount request. Network replies reach onSuccess, onNetError or onFailed, which branch
 * on the reply type. A bind result stores the account and starts loading, friend pages fill the
 * main adapter, and search results swap in a search adapter. Selection queries prefer the search
 * adapter whenever one exists, and isDestory makes late callbacks return early once the fragment
 * is destroyed.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendSearchWeiboAdapter;
import cydelor.group.adapter.AddfriendTwoWeiboAdapter;
import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.beanItem.InvestFriendSnsItem;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.utils.AllFriendCenter;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.LoadMoreView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;
import com.velnovex.net.protocal.model.friend.FindInvitedFriend;
import com.velnovex.net.protocal.model.friend.SearchThirdPlatformFriend;
import com.velnovex.net.protocal.model.user.ShareBindAccount;
import com.velnovex.net.protocal.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddfriendTwoWeiboFragment extends AddFriendBaseFragment
		implements RespListener, PlatformActionListener, Handler.Callback, View.OnClickListener,
		LoadMoreView.OnLoadMoreListener {
	/**
	 * Intent action passed to both adapters and sent as a broadcast when the select-all images are
	 * tapped.
	 */
	public static final String BROADCAST_SINA = "broadcast_sina";
	private ImageView mConfirmOk;
	private ImageView mConfirmNo;
	private AddfriendTwoWeiboAdapter adapter;
	private AddfriendSearchWeiboAdapter mSearchAdapter;
	private Activity aty;
	private ProgressDialogUtils progressDialog;
	private TextView mBindWeibo;
	private ImageView mSearchClear;
	private ViewFlipper mViewFlipper;
	private ListView mWeiboFriendLv;
	private LoadMoreView mMoreView;
	private EditText searchWeiboFriendEt;
	private Button mIvSearch;
	/**
	 * currentPage is the next page to request, starting at 1; pageNum is the server's page count
	 * and starts at 1 so the first load can run.
	 */
	private int currentPage = 1;
	private int pageNum = 1;
	/**
	 * Created on the first load and reused for every later one; cancelled in onDestroy.
	 */
	private Timer mTimerFirst;
	/**
	 * Set in onDestroy and cleared in onResume; the ShareSDK and network callbacks return early
	 * while it is true, so they never touch torn-down views.
	 */
	private boolean isDestory;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		aty = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_addfriend_two_weibo, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first, because the replies to loadData use the list, footer and
		// adapter that it creates.
		initView(getView());
		loadData();
		super.onActivityCreated(savedInstanceState);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public void onResume() {
		super.onResume();
		isDestory = false;
		// Dismisses any dialog still showing when the fragment comes back to the foreground, such
		// as one opened before authorization.
		destroyProgressDialog();
	};

	public void onDestroy() {
		super.onDestroy();
		isDestory = true;
		if (mTimerFirst != null) {
			mTimerFirst.cancel();
		}
		destroyProgressDialog();
		// Resets the static mode field to 1, since it outlives this fragment.
		InvestFriendSnsItem.mode = 1;
		// With both adapters null, setItemSelect does nothing and getSelectFriendList returns 0.
		adapter = null;
		mSearchAdapter = null;
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.myfriend_recommend_iv_search) {
			search();
		} else if (id == R.id.addfriend_weibo_bind) {
			// The dialog stays up through authorization and is dismissed by handleMessage on error
			// or cancel, or by the network callbacks after the bind request.
			showProgressDialog();
			ShareSDK.initSDK(aty.getApplicationContext());
			Platform plat = ShareSDK.getPlatform(aty, SinaWeibo.NAME);
			plat.setPlatformActionListener(this);
			plat.authorize();
		} else if (id == R.id.invest_confirm_parent) {
			// Tapping the checked image clears all selections: it swaps to the unchecked image,
			// broadcasts, and deselects every item in both adapters.
			mConfirmOk.setVisibility(View.GONE);
			mConfirmNo.setVisibility(View.VISIBLE);
			sendBroadCaset(false, false);
			refreshAdapter(false);
		} else if (id == R.id.invest_confirm_no_parent) {
			mConfirmOk.setVisibility(View.VISIBLE);
			mConfirmNo.setVisibility(View.GONE);
			sendBroadCaset(true, false);
			refreshAdapter(true);
		} else if (id == R.id.myfriend_recommend_search_clear) {
			// Emptying the text also triggers AutoTextWatcher, which drops the search adapter and
			// restores the main list.
			searchWeiboFriendEt.setText("");
			mSearchClear.setVisibility(View.GONE);
			mIvSearch.setVisibility(View.GONE);
		} else if (id == R.id.addfriend_weibo_searchname) {
			mIvSearch.setVisibility(View.VISIBLE);
		}
	}

	private void initView(View view) {
		mMoreView = new LoadMoreView(getActivity(), this);
		mMoreView.load(false);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		mConfirmOk = (ImageView) view.findViewById(R.id.invest_confirm_parent);
		mConfirmOk.setOnClickListener(this);
		mConfirmNo = (ImageView) view.findViewById(R.id.invest_confirm_no_parent);
		mConfirmNo.setOnClickListener(this);
		searchWeiboFriendEt = (EditText) view.findViewById(R.id.addfriend_weibo_searchname);
		searchWeiboFriendEt.addTextChangedListener(new AutoTextWatcher());
		searchWeiboFriendEt.setOnClickListener(this);
		mWeiboFriendLv = (ListView) view.findViewById(R.id.addfriend_weibo_lv);
		// The footer is added as not selectable; onSuccess removes it once no pages remain.
		mWeiboFriendLv.addFooterView(mMoreView, null, false);
		adapter = new AddfriendTwoWeiboAdapter(aty, BROADCAST_SINA, 2);
		mWeiboFriendLv.setAdapter(adapter);
		mBindWeibo = (TextView) view.findViewById(R.id.addfriend_weibo_bind);
		mBindWeibo.setOnClickListener(this);
		mSearchClear = (ImageView) view.findViewById(R.id.myfriend_recommend_search_clear);
		mSearchClear.setOnClickListener(this);
		mIvSearch = (Button) view.findViewById(R.id.myfriend_recommend_iv_search);
		mIvSearch.setOnClickListener(this);
		showLayout();
	}

	private void showLayout() {
		// The flipper shows its second child once an account is bound, and its first child
		// otherwise.
		if (isBind()) {
			mViewFlipper.setDisplayedChild(1);
		} else {
			mViewFlipper.setDisplayedChild(0);
		}
	}

	private boolean isBind() {
		// An account counts as bound only when the stored "bind_sina" record exists and its
		// userBind is non-empty.
		BindBean bean = AccountUtil.getInstance().getBandAccount(aty, "bind_sina");
		return bean != null && !TextUtils.isEmpty(bean.userBind);
	}

	private void loadData() {
		// Nothing is requested unless bound and pages remain. For example, if page_count is "3",
		// pages 1 to 3 load, and after the third reply currentPage is 4, which stops further
		// loads.
		if (isBind() && currentPage <= pageNum) {
			showProgressDialog();
			if (mTimerFirst == null) {
				mTimerFirst = new Timer();
			}
			// The request runs on the timer thread 3000 ms later and reads currentPage at that
			// moment, asking for up to "100" friends of type "2".
			mTimerFirst.schedule(new TimerTask() {

				@Override
				public void run() {
					FindInvitedFriend invitedFriend = new FindInvitedFriend(
							"2", currentPage + "","100");
					NetManager.getInstance().requestByTask(invitedFriend, AddfriendTwoWeiboFragment.this);
				}
			}, 3000);
		}
	}

	@Override
	public void loadMore() {
		// Switches the footer to its loading state; a reply to loadData switches it back.
		mMoreView.load(true);
		loadData();
	}

	@Override
	public void setItemSelect(int position, boolean state, boolean fresh) {
		if (adapter != null || mSearchAdapter != null) {
			// A search adapter takes priority over the main one. Any single change shows the
			// unchecked select-all image, because not every item may now be selected.
			if (mSearchAdapter != null) {
				mSearchAdapter.setItemSelectState(position, state);
				if (fresh) {
					mSearchAdapter.notifyDataSetChanged();
				}
				mConfirmOk.setVisibility(View.GONE);
				mConfirmNo.setVisibility(View.VISIBLE);
			} else if (adapter != null) {
				adapter.setItemSelectState(position, state);
				if (fresh) {
					adapter.notifyDataSetChanged();
				}
				mConfirmOk.setVisibility(View.GONE);
				mConfirmNo.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getSelectFriendList() {
		int i = 0;
		// Counts from the search adapter when one exists, and returns 0 when neither adapter
		// exists.
		if (adapter != null || mSearchAdapter != null) {
			if (mSearchAdapter != null) {
				i = mSearchAdapter.getSelectCount();
			} else if (adapter != null) {
				i = adapter.getSelectCount();
			}
		}
		return i;
	}

	private void refreshAdapter(boolean state) {
		// Both adapters are updated, so the main list keeps the same state after a search is
		// dropped.
		if (adapter != null) {
			adapter.setSelectState(state);
			adapter.notifyDataSetChanged();
		}
		if (mSearchAdapter != null) {
			mSearchAdapter.setSelectState(state);
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	private void sendBroadCaset(boolean state, boolean refresh) {
		Intent mIntent = new Intent(BROADCAST_SINA);
		getActivity().sendBroadcast(mIntent);
	}

	private void search() {
		String searchContent = searchWeiboFriendEt.getText().toString();
		// Blank or whitespace-only input only shows a toast. Otherwise the untrimmed text is sent
		// with "0", "500" and "2", and the results arrive in onSuccess.
		if (TextUtils.isEmpty(searchContent) || TextUtils.isEmpty(searchContent.trim())) {
			ToastUtil.showToast(aty, getString(R.string.input_search_content), Toast.LENGTH_LONG);
		} else {
			showProgressDialog();
			SearchThirdPlatformFriend searchFriend = new SearchThirdPlatformFriend(searchContent, "0",
					"500", "2");
			NetManager.getInstance().requestByTask(searchFriend, this);
		}
	}

	@Override
	public String getOneInvite() {
		String inviteofOne = "";
		// Reads from the search adapter while a search is shown, and otherwise from the main list.
		inviteofOne = (mSearchAdapter != null) ? mSearchAdapter.getOneSelect() : adapter.getOneSelect();
		return inviteofOne;
	}

	@Override
	public String getInvite() {
		String invite = "";
		invite = (mSearchAdapter != null) ? mSearchAdapter.getSelect() : adapter.getSelect();
		return invite;
	}

	private void showProgressDialog() {
		// The dialog is created once and reused; its cancel listener does nothing, and
		// setCancelable(false) keeps the user from dismissing it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		// The reference is cleared only when the dialog was showing, so a hidden dialog is kept
		// for the next showProgressDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*************************************** ShareSDK method *************************************************/
	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback only posts a message coded 3 (cancel), 1 (complete) or 2 (error)
		// to UIHandler, and handleMessage does the work.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false here leaves the message unhandled, so nothing touches views after
		// onDestroy.
		if (isDestory) {
			return false;
		}
		switch (msg.what) {
		case 1: {
			Platform plat =(Platform) msg.obj;
			showProgressDialog();
			// Sends the authorized Weibo user id, token and expiry values from the platform's
			// stored data to bind the account under type "2".
			ShareBindAccount shareBindAccount = new ShareBindAccount("2", plat.getDb().getUserId(), plat
					.getDb().getToken(), plat.getDb().getExpiresIn() + "", plat.getDb().getExpiresTime() + "");
			NetManager.getInstance().requestByTask(shareBindAccount, this);

		}
			break;
		case 2:
			destroyProgressDialog();
			// There is no break, so this case falls through into case 3, whose second dismissal
			// does nothing more.
			ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
		case 3: {
			destroyProgressDialog();
			break;
		}
		}
		return false;
	}

	/*************************************** NetWork method *************************************************/
	@Override
	public void onSuccess(BaseData data) {
		if (isDestory) {
			return ;
		}
		// The dialog is dismissed for every reply type before branching.
		destroyProgressDialog();
		if (data instanceof ShareBindAccount) {
			ShareBindAccount bindAccount = (ShareBindAccount) data;
			bindSucc(bindAccount);
		}else if (data instanceof FindInvitedFriend) {
			FindInvitedFriend invitedFriend = (FindInvitedFriend) data;
			if (invitedFriend != null && invitedFriend.friends != null && invitedFriend.friends.size() > 0) {
				// The server's page_count becomes the new limit that loadData checks against
				// currentPage.
				pageNum = Utils.string2Int(invitedFriend.page_count);
				List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
				for (Friend iterable_element : invitedFriend.friends) {
					FriendBeanItem item = AllFriendCenter.convertFriendItem(iterable_element);
					items.add(item);
				}
				adapter.setList(items);
				adapter.notifyDataSetChanged();
				// With pages left, the footer returns to idle for the next loadMore; on the last
				// page, the footer is removed.
				if (currentPage < pageNum) {
					mMoreView.load(false);
				} else {
					mWeiboFriendLv.removeFooterView(mMoreView);
					mMoreView.load(false);
				}
				// Advances only after a non-empty page, so the next loadData asks for the
				// following page.
				currentPage++;
			} else {
				// An empty page removes the footer without advancing currentPage.
				mWeiboFriendLv.removeFooterView(mMoreView);
			}
		}else if (data instanceof SearchThirdPlatformFriend) {
			SearchThirdPlatformFriend searchFriend = (SearchThirdPlatformFriend) data;
			if (searchFriend != null && searchFriend.friends != null && searchFriend.friends.size() > 0) {
				List<FriendBeanItem> items = new ArrayList<FriendBeanItem>();
				for (Friend iterable_element : searchFriend.friends) {
					FriendBeanItem item = AllFriendCenter.convertFriendItem(iterable_element);
					items.add(item);
				}
				// Each search builds a fresh adapter and shows it in place of the main list; an
				// empty result leaves the current list showing.
				mSearchAdapter = new AddfriendSearchWeiboAdapter(aty, items, BROADCAST_SINA, 2);
				mWeiboFriendLv.setAdapter(mSearchAdapter);
			}
		}
	}

	private void bindSucc(ShareBindAccount bindAccount) {
		// Stores the account for platform 2 with both uid and userBind set to the returned
		// user_id, so isBind now succeeds. showLayout then switches the flipper, and loadData
		// starts the friend list.
		BindBean bind = new BindBean();
		bind.uname = bindAccount.uname;
		bind.userBind = bindAccount.user_id;
		bind.uid = bindAccount.user_id;
		Constants.setBindAccount(aty, 2, bind);
		showLayout();
		loadData();
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return ;
		}
		destroyProgressDialog();
		String msg = data.getMessage();
		// Falls back to the generic network-error string when the reply carries no message.
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(aty, msg, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (isDestory) {
			return false;
		}
		destroyProgressDialog();
		// A ret of "410" on a bind request means the account is already bound. The code shows a
		// toast saying so and then proceeds as after a successful bind; any other failure only
		// shows the server's message.
		if (data instanceof ShareBindAccount && "410".equals(data.getRet())) {
			ShareBindAccount bindAccount = (ShareBindAccount) data;
			ToastUtil.showToast(aty, R.string.autopia_bind_have, Toast.LENGTH_LONG);
			bindSucc(bindAccount);
		} else {
			ToastUtil.showToast(aty, data.getMessage(), Toast.LENGTH_LONG);

		}
		return false;
	}

	private class AutoTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the clear and search buttons once there is text. They are not hidden when the
			// text becomes empty; the clear button does that.
			if (s.length() > 0) {
				mSearchClear.setVisibility(View.VISIBLE);
				mIvSearch.setVisibility(View.VISIBLE);
			}
			// Runs on every edit, so the main list is shown again and the search results are
			// dropped as soon as the query changes.
			mSearchAdapter = null;
			mWeiboFriendLv.setAdapter(adapter);
		}
	}
}
