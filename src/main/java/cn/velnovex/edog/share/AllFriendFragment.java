/*
 * Shows the logged-in user's friends with pull-to-refresh and an A to Z plus "#" letter index, or
 * a login link when no one is logged in. Each onResume checks the login again: when logged in, the
 * flipper shows child 1 and FriendRefreshTask runs; otherwise it shows child 0, whose link opens
 * LoginActivity. Pulling down runs FriendListTask with a FriendListCallback. Choosing a letter
 * moves the list to the position FriendAdapter finds with a LetterPositionFinder. Helper classes
 * receive this fragment and use its package-private fields and final methods.
 */
package cn.velnovex.edog.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.model.UserBeanItem;
import cn.velnovex.edog.task.FriendListTask;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.view.LetterChangeListener;
import cn.velnovex.edog.view.LetterIndexBar;
import cn.velnovex.edog.view.PullDownView;
import cn.velnovex.edog.view.PullRefreshListener;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class AllFriendFragment extends Fragment implements View.OnClickListener,
		PullRefreshListener, LetterChangeListener {
	private TextView loginLink;
	private ViewFlipper flipper;
	private ListView friendList;
	private LoadingDialog progressDialog;
	private LinearLayout container;

	LetterIndexBar letterIndexBar;
	FriendAdapter friendAdapter;
	PullDownView pullDownView;
	
	private String[] letters;
	/**
	 * The container is kept only in a field and handed to FriendAdapter, while the index goes into
	 * the argument Bundle under "index".
	 */
	public static AllFriendFragment newInstance(int index, LinearLayout container) {
		AllFriendFragment fragment = new AllFriendFragment();
		fragment.container = container;
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_all,
				container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle onSavedInstanceState) {
		super.onActivityCreated(onSavedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	private void initViews(View rootView) {
		flipper = (ViewFlipper) rootView.findViewById(R.id.contact_flipper);
		loginLink = (TextView) rootView.findViewById(R.id.contact_all_login);
		loginLink.setOnClickListener(this);
		letterIndexBar = (LetterIndexBar) rootView.findViewById(R.id.letterIndexBar);
		letterIndexBar.setIndexChangeListener(this);
		// Fills 27 entries: "A" to "Z" at 0 to 25 and "#" at 26. The loop stops one short of the
		// end, so i = 25 pairs with 'Z' and "#" keeps the last slot.
		letters = new String[27];
		letters[letters.length - 1] = "#";
		for (int i = 0, c = 'A'; i < letters.length - 1; i++, c++) {
			letters[i] = String.valueOf((char) c);
		}		
		letterIndexBar.setIndexLetter(letters);
		friendList = (ListView) rootView.findViewById(R.id.contact_all_friends);
		pullDownView = (PullDownView) rootView.findViewById(R.id.pull_refresh);
		pullDownView.setUpdateHandle(this);
		friendList.setOnScrollListener(new FriendScrollListener(this));
		friendAdapter = new FriendAdapter(getActivity(), container);
		friendList.setAdapter(friendAdapter);
	}

	/**
	 * Runs on every onResume, so coming back from LoginActivity switches the page and loads the
	 * friends.
	 */
	private void updateView() {
		if (isLoggedIn()) {
			flipper.setDisplayedChild(1);
			loadFriends();
		} else {
			flipper.setDisplayedChild(0);
		}
	}

	private boolean isLoggedIn() {
		return AccountUtils.isLoggedIn(getActivity());
	}

	private void loadFriends() {
		try {
			FriendRefreshTask friendRefreshTask = new FriendRefreshTask(this);
			friendRefreshTask.execute();
		} catch (RejectedExecutionException e) {
		}
	}

	private void sortFriends(List<UserBeanItem> list) {
		Collections.sort(list);
	}

	/**
	 * When logged out, the pull animation is ended at once with the current time, so it does not
	 * keep spinning.
	 */
	private void refreshFriends() {
		if (!isLoggedIn()) {
			pullDownView.onRefreshComplete(new Date());
		} else {
			FriendListTask task = new FriendListTask(new FriendListCallback(this));
			task.execute();
		}
	}

	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(),
					getString(R.string.loading_message),
					new FriendDialogCancelListener(this));
		}
		progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_all_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		}
	}

	@Override
	public void onRefresh() {
		refreshFriends();
	}

	@Override
	public void onIndexChanged(int index) {
		if (index >= 0) {
			if (index == 0) {
				pullDownView.setEnable(true);
			}else{
				pullDownView.setEnable(false);
			}
			LetterPositionFinder lpf = new LetterPositionFinder(index,
					-1);
			int position = friendAdapter.findPosition(lpf, index);
			friendList.setSelection(position);
		}
	}
}
