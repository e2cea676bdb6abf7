/*
 * Shows the user's Tencent friends, lets them bind a Tencent account, search for people and load
 * more pages. The flipper shows child 0 until a bound Tencent user is stored, then child 1.
 * Binding opens GetTencentWeiboUserInfo with request code 3, and a RESULT_OK reply goes to
 * ShareBindAccountTask with a QqBindCallback. Page loads go through scheduleRefresh, which queues
 * a QqRefreshTask on a Timer, and search runs FriendSearchTask with type 3. The helper classes
 * receive this fragment and use its package-private fields and final methods, and invite
 * broadcasts are received from onCreate until onDestroy.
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
import cn.velnovex.edog.account.GetTencentWeiboUserInfo;
import cn.velnovex.edog.adapter.QqFriendAdapter;
import cn.velnovex.edog.adapter.QqSearchAdapter;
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

public class AddfriendQqFragment extends Fragment implements View.OnClickListener,
		OnLoadMoreListener {
	/**
	 * scheduleRefresh only queues a load while currentPage <= maxPage; both start at 1, so the
	 * first load is always allowed for a bound user.
	 */
	int currentPage = 1;
	int maxPage = 1;

	/**
	 * Created on the first refresh and reused for later ones; onDestroy cancels it, which drops
	 * any refresh still waiting.
	 */
	private Timer timer;
	LoadMoreView loadMoreView;
	Button searchButton;
	ListView friendList;
	QqFriendAdapter adapter;
	private ViewFlipper flipper;
	private TextView bindQqView;
	EditText searchInput;
	ImageView clearIcon;
	/**
	 * When this is non-null, notifyAdapter updates it instead of the friend adapter.
	 */
	QqSearchAdapter searchAdapter;
	/**
	 * Created on demand by showProgress and cleared by hideProgress, so the next show builds a
	 * fresh dialog.
	 */
	private LoadingDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_tencent,
				container, false);
		initViews(rootView);
		// Queues the first page load; for an unbound account it does nothing, so no dialog
		// appears.
		scheduleRefresh();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_qq_invite");
		// The receiver is unregistered in onDestroy, so these two calls must stay paired. The
		// field's initializer has already run by now, so inviteReceiver is not null.
		getActivity().registerReceiver(inviteReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog, stops pending refreshes and nulls both adapters, so a late
		// notifyAdapter call does nothing.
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
		if (resultCode == Activity.RESULT_OK) {
			// The request code becomes the auth type, so the Tencent bind started with code 3
			// reaches ShareBindAccountTask as "3". The extra keys must match the ones the auth
			// activity puts.
			submitTencentAuth(data.getStringExtra("uid"), requestCode,
					data.getStringExtra("token"),
					data.getStringExtra("refresToken"),
					data.getStringExtra("expiresTime"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 3 comes back in onActivityResult as the auth type.
		case R.id.tencent_bind_icon:
			startActivityForResult(new Intent(getActivity(),
					GetTencentWeiboUserInfo.class), 3);
			break;
		// Tapping the input shows the search button; the clear icon empties the text and hides
		// both the icon and the button.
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
	 * Sends the auth result to the server; QqBindCallback receives this fragment to handle the
	 * outcome.
	 */
	private void submitTencentAuth(String id, int authType, String token,
			String refreshToken, String expire) {
		new ShareBindAccountTask(getActivity(), id, String.valueOf(authType),
				token, refreshToken, expire, new QqBindCallback(this))
				.execute();
	}

	private void initViews(View rootView) {
		// The footer starts without its loading state and is added as not selectable. It is added
		// before setAdapter, which older ListView versions require.
		loadMoreView = new LoadMoreView(getActivity(), this);
		loadMoreView.showLoading(false);

		flipper = (ViewFlipper) rootView
				.findViewById(R.id.contact_flipper);
		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new QqSearchTextWatcher(this));
		searchInput.setOnClickListener(this);
		searchInput.setOnFocusChangeListener(new QqSearchFocusListener(this));
		friendList = (ListView) rootView.findViewById(R.id.tencent_friends);
		friendList.addFooterView(loadMoreView, null, false);
		adapter = new QqFriendAdapter(getActivity());
		friendList.setAdapter(adapter);
		bindQqView = (TextView) rootView.findViewById(R.id.tencent_bind_icon);
		bindQqView.setOnClickListener(this);
		clearIcon = (ImageView) rootView.findViewById(R.id.search_clear_icon);
		clearIcon.setOnClickListener(this);
		searchButton = (Button) rootView.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		// Picks the starting flipper page from the stored bind state.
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
	 * A missing user or an empty bind value, such as "", both count as unbound.
	 */
	private boolean isUserBound() {
		User curUser = AccountUtils.getTencentUser(getActivity());
		return (curUser != null && !TextUtils.isEmpty(curUser.getUserbind()));
	}

	/**
	 * Shows the dialog, then runs QqRefreshTask 3000 ms later on the Timer's background thread.
	 * Example: currentPage 2 and maxPage 1 queue nothing and show no dialog.
	 */
	final void scheduleRefresh() {
		if (isUserBound()) {
			if (currentPage <= maxPage) {
				showProgress();
				try {
					if (timer == null)
						timer = new Timer();
					timer.schedule(new QqRefreshTask(this), 3000);
				} catch (RejectedExecutionException e) {
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The footer switches to its loading look, then the request takes the same path as the
		// first load.
		loadMoreView.showLoading(true);
		scheduleRefresh();
	}

	/**
	 * Search results take precedence: when searchAdapter exists, the friend adapter is not
	 * updated. When both are null, as after onDestroy, nothing happens.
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
		// Empty or whitespace-only input, such as "   ", only shows a toast and starts no search.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
			ToastUtil.show(getString(R.string.toast_search_error), 1);
			return;
		}
		showProgress();
		// Type 3 is the same number used as the Tencent bind request code.
		FriendSearchTask task = new FriendSearchTask(key, 3,
				new QqSearchCallback(this));
		try {
			task.execute();
		} catch (RejectedExecutionException e) {

		}
	}

	/**
	 * Built when the fragment is constructed, so onCreate can register it.
	 */
	private BroadcastReceiver inviteReceiver = new QqInviteReceiver(this);

	private void showProgress() {
		// An existing dialog is shown again rather than replaced; cancelling it is handled by
		// QqDialogCancelListener.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(),
					getString(R.string.loading_message),
					new QqDialogCancelListener(this));
		}
		progressDialog.show();
	}

	final void hideProgress() {
		// A second call does nothing because the field is already null.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
