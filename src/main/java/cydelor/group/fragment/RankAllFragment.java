/*
 * Shows a paged leaderboard of list type 13 with the current user's header, requesting ten entries
 * per page through NetManager with this fragment as listener. onCreateView resets the paging state
 * and asks for page 1. Each reply that has a list appends it to list, advances page and chooses
 * the footer: the load-more view while full pages keep coming, or the invite-friends item once the
 * list is short, stops growing or reaches 100. flags marks the first such reply, which attaches
 * the adapter and first adds the load-more footer; later replies only notify. onResume switches
 * between the user header and a login prompt by login state.
 */
package cydelor.group.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.AddFriendActivity;
import cydelor.group.MyRankingActivity;
import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.adapter.RankAdapter;
import cydelor.group.bean.RankInviteItem;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.LoadMoreView;
import cydelor.group.view.RoundImageView;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.GetTopList;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 *
 */
public class RankAllFragment extends Fragment implements LoadMoreView.OnLoadMoreListener, View.OnClickListener, RespListener, AdapterView.OnItemClickListener   {

	/**
	 * Sent as the list type in every GetTopList request.
	 */
	public static final int RANK_4 = 13;
	/**
	 * Static, so all instances share it; each onCreateView sets it again from the host's current
	 * user.
	 */
	private static CurrentUserData userInfo;
	
	/** 未登录时的登录提示 */
	private RelativeLayout loadRankTv;
	/** 标题 */
	private RelativeLayout mTitle;
	/** 当前列表顶部的头部部分 */
	private TextView mTitleLeftiv;
	private RoundImageView mTitleIvheader;
	private TextView mTitleName;
	private TextView mTitleTextright;
	private TextView mTitleJinbinum;
	private TextView mTitleTextmid;
	private TextView mTitleTextleft;
	/** 排行列表 */
	private ListView relativeRankingLv;
	
	private RankAdapter friendAdapter;
	private RankInviteItem itemInvite;
	
	/**
	 * Next page to request; starts at 1 and goes up after each reply that has a list.
	 */
	private int page=1;
	private LoadMoreView mMoreView;
	private int count = 1;
	// 一个标示符，记录上次列表数据的数量
	private int num = 0;
	/**
	 * Every user received so far, in order; the adapter shows it and onItemClick indexes into it.
	 */
	private List<GetTopList.User> list = new ArrayList<GetTopList.User>();
	/** 第一次加载好友列表 */
	private boolean flags = true;
	/** 加载进度条 */
	private ProgressDialogUtils progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_rank_fragment,container,false);
		// The host must be MyRankingActivity, and userInfo is set before initView reads it.
		MyRankingActivity activity = (MyRankingActivity) getActivity();
		userInfo = activity.getCurrentUser();
		initView(view);
		// Resetting here makes a re-created view start again from page 1 with an empty list and a
		// first-load flag.
		list.clear();
		page = 1;
		num = 0;
		flags = true;
		loadFriendData();
		return view;
	}

	/** 初始化控件. */
	private void initView(View view) {
		// Created here, but added as a footer only when a reply first brings the list to a
		// multiple of ten.
		mMoreView = new LoadMoreView(getActivity(), this);
		mMoreView.load(false);
		
		mTitle = (RelativeLayout) view.findViewById(R.id.relative_ranking_title);
		mTitleLeftiv = (TextView) view.findViewById(R.id.relative_ranking_title_leftiv);
		mTitleIvheader = (RoundImageView) view.findViewById(R.id.relative_ranking_title_ivheader);
		Utils.LoadImageByName(mTitleIvheader,userInfo.upic);
		mTitleName = (TextView) view.findViewById(R.id.relative_ranking_title_name);
		mTitleName.setText(userInfo.nick_name);
		mTitleJinbinum = (TextView) view.findViewById(R.id.relative_ranking_title_jinbinum);
		mTitleJinbinum.setText(String.format(getString(R.string.high_than_level),userInfo.user_level));
		loadRankTv = (RelativeLayout) view.findViewById(R.id.load_rank_tv);
		loadRankTv.setOnClickListener(this);
		relativeRankingLv = (ListView) view.findViewById(R.id.relative_ranking_lv);
		relativeRankingLv.setOnItemClickListener(this);
		friendAdapter = new RankAdapter(getActivity(), 3);
		itemInvite = new RankInviteItem(getActivity());
		itemInvite.setOnClickListener(this);
	}
	/**
	 * 加载数据
	 */
	private void loadFriendData() {
		showProgressDialog();
		// Asks for page `page` with a size of 10; for example, after two full pages page is 3.
		GetTopList gtl = new GetTopList("" + RANK_4, "" + page, "10");
		NetManager.getInstance().requestByTask(gtl, this);
	}

	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		if (data instanceof GetTopList) {
			GetTopList gtl = (GetTopList) data;
			if (gtl != null && gtl.list != null) {
				page++;
				count=gtl.list.size();
				list.addAll(gtl.list);
				// Trace: a first reply of 10 makes the size 10, a multiple of ten different from
				// num 0, so load-more is added. A second reply of 10 makes it 20 and shows
				// load-more again. A third reply of 4 makes it 24, which is not a multiple of ten,
				// so load-more is swapped for the invite item. Under 10 in total, the invite item
				// goes on at once.
				if (list.size() < 10) {
					// 添加邀请好友项
					relativeRankingLv.addFooterView(itemInvite);
				} else if (list.size() % 10 == 0 && num != list.size()) {// 成功获取数据
					if (flags) {
						// 添加加载更多
						relativeRankingLv.addFooterView(mMoreView, null, false);
						mMoreView.load(false);
					} else {
						mMoreView.setVisibility(View.VISIBLE);
						mMoreView.load(false);
					}
				} else if (list.size() % 10 != 0 && num != list.size()) {
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				} else if (num == list.size()) {// 没有新增数据
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				}
				num = list.size();
				// At 100 entries paging stops and the invite item replaces load-more.
				if (num == 100) {
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				}
				friendAdapter.setList(list);//添加数据
				// The adapter is attached on the first reply with a list, after its footers are
				// added; later replies only notify it.
				if (flags) {
					relativeRankingLv.setAdapter(friendAdapter);
					flags=false;
				}else {
					friendAdapter.notifyDataSetChanged();
				}
				// -1 means a rank beyond the list, shown as "100+"; one-digit ranks get three
				// leading spaces and two-digit ranks one, while longer ranks leave the text
				// unchanged.
				if (Integer.parseInt(gtl.user_ranking) == -1) {
					mTitleLeftiv.setText("100+");
				} else {
					String num = gtl.user_ranking;
					if (num.length() ==1) {
						mTitleLeftiv.setText("   "+num);
					} else if (num.length()==2) {
						mTitleLeftiv.setText(" "+num);
					}
				}
			} else {
				// For a reply with no list, load-more is dropped only when earlier pages exist and
				// nothing new came; the invite item is added either way.
				if (num != 0 && num == list.size()) {
					relativeRankingLv.removeFooterView(mMoreView);
				}
				relativeRankingLv.addFooterView(itemInvite);
			}
		}
		
	}

	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		if (data instanceof GetTopList) {
			// Puts the load-more view back with load(false), the same call made when it is first
			// shown.
			mMoreView.load(false);
			ToastUtil.showToast(getActivity(), R.string.request_net_err, Toast.LENGTH_SHORT);
		}
		
	}

	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		if (data instanceof GetTopList) {
			GetTopList gtl = (GetTopList) data;
			if (gtl != null && gtl.list != null) {
				ToastUtil.showToast(getActivity(), gtl.getMessage(), Toast.LENGTH_SHORT);
			} else {
				if (num != 0 && num == list.size()) {
					relativeRankingLv.removeFooterView(mMoreView);
				}
				relativeRankingLv.addFooterView(itemInvite);
			}
		
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so returning from login shows the header.
		if (CurrentUserData.getInstance().isLogin) {
			mTitle.setVisibility(View.VISIBLE);
			loadRankTv.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.GONE);
			loadRankTv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 开启进度条，并设置提示信息
	 */
	private void showProgressDialog() {
		// Created lazily; destroyProgressDialog sets it to null, so each load builds a new dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.show();
	}

	/**
	 * 移除进度条
	 * 
	 */
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * 销毁时关闭进度条
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog still open if the fragment is destroyed before a reply.
		destroyProgressDialog();
	}
	@Override
	public void loadMore() {
		// load(true) is set on the view before the next page is requested.
		mMoreView.load(true);
		loadFriendData();
	}
	@Override
	public void onClick(View v) {
		// The invite item is matched by reference and the login prompt by id, in two separate
		// checks.
		if (v == itemInvite) {
			Intent intent = new Intent(getActivity(), AddFriendActivity.class);
			startActivity(intent);
		}
		int code = v.getId();
		if (code == R.id.load_rank_tv) {
			Intent intentLogin = new Intent(getActivity(),LoginActivity.class);
			startActivity(intentLogin);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入所点用户的主页
		GetTopList.User user = list.get(position);
		Intent intent = new Intent(getActivity(),UserAutopiaActivity.class);
		intent.putExtra("other_uid", user.user_id);
		intent.putExtra("other_uname", user.nick_name);
		intent.putExtra("other_upic", user.portrait);
		intent.putExtra("umeng_from", RankAllFragment.class.toString());
		getActivity().startActivity(intent);
	}
}
