/*
 * Shows the user's Sina Weibo friends, lets them bind a Weibo account, search for people and load
 * more pages. The flipper shows child 0 until isUserBound holds, then child 1. Binding opens
 * GetSinaUserInfo with request code 2, and a RESULT_OK reply goes to ShareBindAccountTask with a
 * WeiboBindCallback. Page loads go through scheduleRefresh, which queues a WeiboRefreshTask on a
 * Timer, and search runs FriendSearchTask with type 2. Helper classes receive this fragment and
 * use its package-private fields and final methods, and invite broadcasts are received from
 * onCreate until onDestroy.
 */
package cn.velnovex.edog.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.GetSinaUserInfo;
import cn.velnovex.edog.adapter.WeiboFriendAdapter2;
import cn.velnovex.edog.adapter.WeiboSearchAdapter;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.task.ShareBindAccountTask;
import cn.velnovex.edog.task.FriendSearchTask;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.view.LoadMoreView;
import cn.velnovex.edog.view.OnLoadMoreListener;

import java.util.Timer;
import java.util.concurrent.RejectedExecutionException;

public class AddfriendWeiboFragment extends Fragment implements View.OnClickListener,
		OnLoadMoreListener {

	/**
	 * A load is only queued while currentPage <= maxPage; both start at 1, so a bound user's first
	 * load always goes ahead.
	 */
	int currentPage = 1;
	int maxPage = 1;
	/**
	 * Made lazily and reused for each delayed refresh; cancelled and cleared in onDestroy so
	 * queued refreshes are dropped.
	 */
	private Timer timer;
	LoadMoreView loadMoreView;
	Button searchButton;
	ListView friendList;
	WeiboFriendAdapter2 adapter;
	private ViewFlipper flipper;
	private TextView bindSinaView;
	EditText searchInput;
	ImageView clearIcon;
	/**
	 * When set, notifyAdapter sends item updates here instead of to the friend list adapter.
	 */
	WeiboSearchAdapter searchAdapter;
	private LoadingDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_weibo,
				container, false);
		initViews(rootView);
		// Queues the first page load; it does nothing when no Weibo account is bound.
		scheduleRefresh();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_sina_invite");
		// The matching unregisterReceiver call is in onDestroy; the receiver field is initialized
		// before onCreate runs.
		getActivity().registerReceiver(inviteReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog, cancels the Timer and nulls both adapters, so any later
		// notifyAdapter call is a no-op.
		super.onDestroy();
		hideProgress();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		getActivity().unregisterReceiver(inviteReceiver);
		adapter = null;
		searchAdapter = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		getActivity();
		// The request code is passed on as the auth type, so a bind started with code 2 reaches
		// ShareBindAccountTask as "2".
		if (resultCode == Activity.RESULT_OK) {
			submitSinaAuth(data.getStringExtra("uid"), requestCode,
					data.getStringExtra("token"),
					data.getStringExtra("refresToken"),
					data.getStringExtra("expiresTime"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the input reveals the search button, and the clear icon empties the text and
		// hides both the icon and the button.
		case R.id.weibo_bind_icon:
			startActivityForResult(new Intent(getActivity(),
					GetSinaUserInfo.class), 2);
			break;
		case R.id.search_input:
			searchButton.setVisibility(View.VISIBLE);
			break;
		case R.id.search_clear_icon:
			searchInput.setText("");
			clearIcon.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			break;
		case R.id.search_button:
			search();
			break;
		}
	}

	/**
	 * WeiboBindCallback receives this fragment to handle the bind result.
	 */
	private void submitSinaAuth(String id, int authType, String token,
			String refreshToken, String expire) {
		new ShareBindAccountTask(getActivity(), id, String.valueOf(authType),
				token, refreshToken, expire, new WeiboBindCallback(this))
				.execute();
	}

	private void initViews(View rootView) {
		loadMoreView = new LoadMoreView(getActivity(), this);
		// The footer starts without its loading state and is added as not selectable before
		// setAdapter, which older ListView versions require.
		loadMoreView.showLoading(false);
		flipper = (ViewFlipper) rootView
				.findViewById(R.id.contact_flipper);
		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new WeiboSearchTextWatcher(this));
		searchInput.setOnClickListener(this);
		searchInput.setOnFocusChangeListener(new WeiboSearchFocusListener(this));
		friendList = (ListView) rootView.findViewById(R.id.sina_friends);
		friendList.addFooterView(loadMoreView, null, false);
		adapter = new WeiboFriendAdapter2(getActivity());
		friendList.setAdapter(adapter);
		bindSinaView = (TextView) rootView.findViewById(R.id.weibo_bind_icon);
		bindSinaView.setOnClickListener(this);
		clearIcon = (ImageView) rootView.findViewById(R.id.search_clear_icon);
		clearIcon.setOnClickListener(this);
		searchButton = (Button) rootView.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		updateViewState();
	}

	final void updateViewState() {
		if (isUserBound()) {
			flipper.setDisplayedChild(1);
		} else {
			flipper.setDisplayedChild(0);
		}
	}

	/**
	 * Bound if a stored Sina user has a non-empty bind value, or if AccountUtils reports bind type
	 * 2 even without such a user.
	 */
	private boolean isUserBound() {
		User curUser = AccountUtils.getSinaUser(getActivity());
		return ((curUser != null && !TextUtils.isEmpty(curUser.getUserbind())) || 2 == AccountUtils
				.getBindType(getActivity()));
	}

	/**
	 * Shows the dialog and runs WeiboRefreshTask 3000 ms later on the Timer's thread. Example:
	 * currentPage 3 and maxPage 2 queue nothing.
	 */
	final void scheduleRefresh() {
		if (isUserBound()) {
			if (currentPage <= maxPage) {
				try {
					showProgress();
					if (timer == null)
						timer = new Timer();
					timer.schedule(new WeiboRefreshTask(this), 3000);
				} catch (RejectedExecutionException e) {
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Marks the footer as loading, then reuses the normal refresh path.
		loadMoreView.showLoading(true);
		scheduleRefresh();
	}

	/**
	 * Updates go to the search adapter when it exists, otherwise to the friend adapter, and
	 * nowhere when both are null.
	 */
	public void notifyAdapter(int uid, boolean order, boolean result) {
		if (adapter != null || searchAdapter != null) {
			if (searchAdapter != null) {
				searchAdapter.updateItemState(uid, order, result);
			} else if (adapter != null) {
				adapter.updateItemState(uid, order, result);
			}
		}
	}

	private void search() {
		String key = searchInput.getText().toString();
		// Blank or whitespace-only input shows a toast and starts no search.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
			ToastUtil.show(getString(R.string.toast_search_error), 1);
			return;
		}
		showProgress();
		// Type 2 is the same number used as the Sina bind request code.
		FriendSearchTask task = new FriendSearchTask(key, 2,
				new WeiboSearchCallback(this));
		try {
			task.execute();
		} catch (RejectedExecutionException e) {
		}
	}

	private BroadcastReceiver inviteReceiver = new WeiboInviteReceiver(this);

	final void hideProgress() {
		// Repeated calls are harmless because the field is nulled after the first dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showProgress() {
		// Reuses a dialog that is still open; cancelling it is handled by
		// WeiboDialogCancelListener.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(),
					getString(R.string.loading_message),
					new WeiboDialogCancelListener(this));
		}
		progressDialog.show();
	}
}
