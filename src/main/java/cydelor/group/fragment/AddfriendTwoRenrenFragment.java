/*
 * Shows a list of friends from the bound Renren account so the user can pick some to invite, or a
 * bind screen when no binding is stored. Binding runs through ShareSDK authorization, then a
 * ShareBindAccount request; friend pages come from FindInvitedFriend, and uid search from
 * SearchThirdPlatformFriend. All three requests report back to onSuccess, onFailed or onNetError
 * on this fragment. Selection state lives in two adapters: the search adapter, when present, takes
 * precedence over the main list for every selection query. The isDestory flag, set in onDestroy
 * and cleared in onResume, makes late callbacks do nothing.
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
import cn.sharesdk.renren.Renren;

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

public class AddfriendTwoRenrenFragment extends AddFriendBaseFragment implements
		RespListener, PlatformActionListener, Handler.Callback, View.OnClickListener,
		LoadMoreView.OnLoadMoreListener {

	public static final String BROADCAST_RENREN = "broadcast_renren";

	/**
	 * Created on the first loadData and reused for later pages; cancelled in onDestroy.
	 */
	private Timer mTimerFirst;
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives.
	 */
	private int currentPage = 1;

	private Button mIvSearch;
	private ImageView mSearchClear;
	private EditText searchRenrenFriendEt;
	private TextView mBindRenren;
	private ListView mRenrenFriendLv;

	private ViewFlipper mViewFlipper;

	private LoadMoreView mMoreView;

	private ImageView mConfirmOk;
	private ImageView mConfirmNo;

	private AddfriendTwoWeiboAdapter adapter;
	private AddfriendSearchWeiboAdapter mSearchAdapter;
	private ProgressDialogUtils progressDialog;
	private Activity aty;
	/**
	 * Page count from the last friend response; starting at 1 lets the first page load.
	 */
	private int pageNum = 1;
	private boolean isDestory;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.aty = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_addfriend_renren,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Views must exist before loadData, since its response handling touches the list and
		// footer.
		initView(getView());

		loadData();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		isDestory = false;
		// Clears a dialog still shown when the user returns, for example from the Renren
		// authorization screen.
		destroyProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true;
		if (mTimerFirst != null) {
			mTimerFirst.cancel();
		}
		destroyProgressDialog();
		InvestFriendSnsItem.mode = 1; // 重置选择项
		// With both adapters null, getSelectFriendList returns 0 and setItemSelect does nothing.
		adapter = null;
		mSearchAdapter = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.myfriend_recommend_iv_search) {
			search();
		} else if (id == R.id.addfriend_renren_bind) {
			// The dialog stays up until handleMessage or a request callback dismisses it.
			showProgressDialog();
			ShareSDK.initSDK(aty.getApplicationContext());
			Platform plat = ShareSDK.getPlatform(aty, Renren.NAME);
			plat.setPlatformActionListener(AddfriendTwoRenrenFragment.this);
			plat.authorize();
		} else if (id == R.id.invest_confirm_parent) {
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
			// Setting empty text also fires AutoTextWatcher, which restores the main list adapter.
			searchRenrenFriendEt.setText("");
			mSearchClear.setVisibility(View.GONE);
			mIvSearch.setVisibility(View.GONE);
		} else if (id == R.id.addfriend_renren_searchname) {
			mIvSearch.setVisibility(View.VISIBLE);
		}
	}

	private void initView(View view) {
		mMoreView = new LoadMoreView(getActivity(), this);
		mMoreView.load(false);

		mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

		mConfirmOk = (ImageView) view.findViewById(R.id.invest_confirm_parent);
		mConfirmOk.setOnClickListener(this);
		mConfirmNo = (ImageView) view
				.findViewById(R.id.invest_confirm_no_parent);
		mConfirmNo.setOnClickListener(this);

		searchRenrenFriendEt = (EditText) view
				.findViewById(R.id.addfriend_renren_searchname);
		searchRenrenFriendEt.addTextChangedListener(new AutoTextWatcher());
		searchRenrenFriendEt.setOnClickListener(this);

		mRenrenFriendLv = (ListView) view.findViewById(R.id.addfriend_renren_lv);
		// The footer is added before setAdapter, which older ListView versions require.
		mRenrenFriendLv.addFooterView(mMoreView, null, false);
		// The value 6 passed here is the same platform code used in every request in this class.
		adapter = new AddfriendTwoWeiboAdapter(aty, BROADCAST_RENREN, 6);
		mRenrenFriendLv.setAdapter(adapter);

		mBindRenren = (TextView) view.findViewById(R.id.addfriend_renren_bind);
		mBindRenren.setOnClickListener(this);

		mSearchClear = (ImageView) view
				.findViewById(R.id.myfriend_recommend_search_clear);
		mSearchClear.setOnClickListener(this);

		mIvSearch = (Button) view
				.findViewById(R.id.myfriend_recommend_iv_search);
		mIvSearch.setOnClickListener(this);

		showLayout();

	}

	/**
	 * Child 1 holds the friend list and child 0 the bind prompt.
	 */
	private void showLayout() {
		if (isBind()) {
			mViewFlipper.setDisplayedChild(1);
		} else {
			mViewFlipper.setDisplayedChild(0);
		}
	}

	/**
	 * Bound means a stored binding exists with a non-empty userBind.
	 */
	private boolean isBind() {
		BindBean bean = AccountUtil.getInstance().getBandAccount(aty,
				"bind_renren");
		if (bean != null && !TextUtils.isEmpty(bean.userBind)) {
			return true;
		} else {
			return false;
		}
	}

	private void loadData() {
		// Loading stops once currentPage passes pageNum: with page_count "3", pages 1 to 3 load,
		// currentPage reaches 4, and further calls return here.
		if (!isBind() || currentPage > pageNum) {
			return;
		}
		showProgressDialog();
		if (mTimerFirst == null) {
			mTimerFirst = new Timer();
		}
		// The request is sent 3000 ms later from the Timer thread; its result arrives through the
		// RespListener callbacks.
		mTimerFirst.schedule(new TimerTask() {
			@Override
			public void run() {
				FindInvitedFriend requst = new FindInvitedFriend(
						"6", currentPage + "", "100");
				NetManager.getInstance().requestByTask(requst,
						AddfriendTwoRenrenFragment.this);
			}
		}, 3000);
	}

	@Override
	public void loadMore() {
		// Puts the footer into its loading state before the next page request.
		mMoreView.load(true);
		loadData();
	}

	@Override
	public void setItemSelect(int parent, boolean select, boolean nofresh) {
		if (adapter == null && mSearchAdapter == null) {
			return;
		}
		if (mSearchAdapter != null) {
			mSearchAdapter.setItemSelectState(parent, select);
			if (nofresh) {
				mSearchAdapter.notifyDataSetChanged();
			}
			mConfirmOk.setVisibility(View.GONE);
			mConfirmNo.setVisibility(View.VISIBLE);
		} else if (adapter != null) {
			adapter.setItemSelectState(parent, select);
			if (nofresh) {
				adapter.notifyDataSetChanged();
			}
			mConfirmOk.setVisibility(View.GONE);
			mConfirmNo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getSelectFriendList() {
		int count = 0;
		if (adapter == null && mSearchAdapter == null) {
			return count;
		}

		if (mSearchAdapter != null) {
			count = mSearchAdapter.getSelectCount();
		} else if (adapter != null) {
			count = adapter.getSelectCount();
		}
		return count;
	}

	/**
	 * Applies the select-all state to both adapters, so the main list matches after leaving
	 * search.
	 */
	private void refreshAdapter(boolean select) {
		if (adapter != null) {
			adapter.setSelectState(select);
			adapter.notifyDataSetChanged();
		}

		if (mSearchAdapter != null) {
			mSearchAdapter.setSelectState(select);
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	private void sendBroadCaset(boolean select, boolean all) {
		// Sends a broadcast with the BROADCAST_RENREN action.
		Intent mIntent = new Intent(BROADCAST_RENREN);
		getActivity().sendBroadcast(mIntent);
	}

	private void search() {
		String uid = searchRenrenFriendEt.getText().toString();
		// Input that is empty or only whitespace is rejected with a toast and no request is sent.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uid.trim())) {
			ToastUtil.showToast(aty, getString(R.string.input_search_content),
					Toast.LENGTH_LONG);
			return;
		}
		showProgressDialog();
		SearchThirdPlatformFriend req = new SearchThirdPlatformFriend(uid, "0",
				"500", "6");
		NetManager.getInstance().requestByTask(req, this);
	}

	@Override
	public String getOneInvite() {
		// The search adapter's selection is read when it exists, otherwise the main adapter's.
		return mSearchAdapter != null ? mSearchAdapter.getOneSelect()
				: adapter.getOneSelect();
	}

	@Override
	public String getInvite() {
		return mSearchAdapter != null ? mSearchAdapter.getSelect() : adapter
				.getSelect();
	}

	private class AutoTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit, including clearing, drops the search results and shows the main list
			// again; the clear and search buttons appear only when text remains.
			if (s.length() > 0) {
				mSearchClear.setVisibility(View.VISIBLE);
				mIvSearch.setVisibility(View.VISIBLE);
			}
			mSearchAdapter = null;
			mRenrenFriendLv.setAdapter(adapter);
		}

	}

	private void showProgressDialog() {
		// The dialog is built once and reused until destroyProgressDialog releases it.
		if (null == progressDialog) {
			progressDialog = new ProgressDialogUtils(getActivity(),
					getString(R.string.in_load_now),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
						}
					});
		}
		// Making it non-cancelable keeps the user on this screen until a callback dismisses the
		// dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		// The dialog is released only while it is showing; a hidden one is kept for the next
		// showProgressDialog.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback passes the platform to handleMessage through UIHandler, with
		// codes 3 for cancel, 1 for complete and 2 for error.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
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
		// After onDestroy, messages are ignored so no dialog or request starts on a dead fragment.
		if (isDestory) {
			return false;
		}
		switch (msg.what) {
		case 1:// 授权成功
		{
			Platform plat = (Platform) msg.obj;
			showProgressDialog();
			// The user id, token and expiry values from the platform's stored data are sent to the
			// server as a binding with platform code 6.
			ShareBindAccount shareBindAccount = new ShareBindAccount(
					"6", plat.getDb().getUserId(), plat
							.getDb().getToken(), plat.getDb().getExpiresIn()
							+ "", plat.getDb().getExpiresTime() + "");
			NetManager.getInstance()
					.requestByTask(shareBindAccount, AddfriendTwoRenrenFragment.this);
		}
			break;
		case 2:// 授权失败
			// With no break, this case runs on into case 3; its dismiss does nothing, since
			// progressDialog is already null here.
			destroyProgressDialog();
			ToastUtil
					.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
		case 3:// 取消授权
			destroyProgressDialog();
			break;
		}

		return false;
	}

	@Override
	public void onSuccess(BaseData data) {
		if (isDestory) {
			return;
		}
		// Each response dismisses the dialog before it is handled.
		destroyProgressDialog();
		if (data instanceof ShareBindAccount) {
			ShareBindAccount bind = (ShareBindAccount) data;
			bindSucc(bind);
		} else if (data instanceof FindInvitedFriend) {
			FindInvitedFriend response = (FindInvitedFriend) data;
			if (response != null && response.friends != null
					&& response.friends.size() > 0) {

				// page_count from the server sets the limit that loadData checks.
				pageNum = Utils.string2Int(response.page_count);

				List<FriendBeanItem> list = new ArrayList<FriendBeanItem>();
				FriendBeanItem item = null;
				for (Friend friend : response.friends) {
					item = AllFriendCenter.convertFriendItem(friend);
					list.add(item);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// If more pages remain, the footer goes back to idle; on the last page it is
				// removed. For example, with currentPage 2 and pageNum 2 the footer is removed and
				// currentPage becomes 3.
				if (currentPage < pageNum) {
					mMoreView.load(false);
				} else {
					mRenrenFriendLv.removeFooterView(mMoreView);
					mMoreView.load(false);
				}
				currentPage++;
			} else {
				// An empty or missing page removes the footer, so no more pages can be requested.
				mRenrenFriendLv.removeFooterView(mMoreView);
			}
		} else if (data instanceof SearchThirdPlatformFriend) {
			SearchThirdPlatformFriend response = (SearchThirdPlatformFriend) data;
			// An empty search result leaves the current adapter and list as they were.
			if (response != null && response.friends != null
					&& response.friends.size() > 0) {
				List<FriendBeanItem> list = new ArrayList<FriendBeanItem>();
				FriendBeanItem item = null;
				for (Friend friend : response.friends) {
					item = AllFriendCenter.convertFriendItem(friend);
					list.add(item);
				}
				// A new search adapter replaces the list, and it stays until the search text
				// changes.
				mSearchAdapter = new AddfriendSearchWeiboAdapter(aty, list,
						BROADCAST_RENREN, 6);
				mRenrenFriendLv.setAdapter(mSearchAdapter);
			}
		}

	}

	/**
	 * Stores the binding with platform code 6, then switches to the list view and starts the first
	 * page load.
	 */
	private void bindSucc(ShareBindAccount data) {
		BindBean bind = new BindBean();
		bind.uname = data.uname;
		bind.userBind = data.user_id;
		bind.uid = data.user_id;
		Constants.setBindAccount(aty, 6, bind);
		showLayout();
		loadData();
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return;
		}
		destroyProgressDialog();
		String error = data.getMessage();
		// Falls back to a generic network error text when the response has no message.
		if (TextUtils.isEmpty(error)) {
			error = getString(R.string.request_net_err);
		}
		ToastUtil
				.showToast(aty, error, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (isDestory) {
			return false;
		}
		destroyProgressDialog();

		// A bind failure with ret "410" is treated as an existing binding: the user is told so,
		// and the account is then stored and loaded as on success.
		if (data instanceof ShareBindAccount && "410".equals(data.getRet())) {
			// 已绑定
			ShareBindAccount bind = (ShareBindAccount) data;
			ToastUtil.showToast(aty,
					R.string.autopia_bind_have, Toast.LENGTH_LONG);
			bindSucc(bind);
		} else {
			ToastUtil.showToast(aty, data.getMessage(),
					Toast.LENGTH_LONG);
		}
		return false;
	}

}
