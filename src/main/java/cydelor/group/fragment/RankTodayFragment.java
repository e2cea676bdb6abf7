/*
 * Shows the level ranking list, ten users per page, with the header row hidden whether or not the
 * user is logged in. onCreateView resets the paging state and always requests the first page, with
 * this fragment as the listener. The results reach onSuccess, onNetError or onFailed, which grow
 * the list and switch the footer between a load-more view and an invite row. page is the next page
 * to fetch, num is the size after the previous success, and flags marks that the adapter is not
 * attached yet. The view also stops offering more rows once 100 are shown.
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

public class RankTodayFragment extends Fragment implements View.OnClickListener,LoadMoreView.OnLoadMoreListener,AdapterView.OnItemClickListener,RespListener{
	private ListView relativeRankingLv;
	private RankAdapter friendAdapter;
	/**
	 * Next page to request; only a success that carries a list advances it, so a failed page is
	 * requested again.
	 */
	private int page = 1;
	private int count = 1;
	/**
	 * Because list grows only in onSuccess, num equals list.size() elsewhere. onSuccess compares
	 * it with the new total to detect a page that added no rows.
	 */
	private int num = 0;
	/**
	 * Accumulates all fetched pages; onItemClick reads it by list position.
	 */
	private List<GetTopList.User> list = new ArrayList<GetTopList.User>();
	private RankInviteItem itemInvite;
	private RoundImageView mTitleIvheader;
	private TextView mTitleName,mTitleLeftiv,mTitleJinbinum,mTitleTextmid,mTitleTextleft,mTitleTextright;
	/**
	 * Static and shared across instances; reassigned from the activity each time the view is
	 * built.
	 */
	private static CurrentUserData userInfo;
	private RelativeLayout mTitle;
	private RelativeLayout loadRankTv;
	private ProgressDialogUtils progressDialog;
	private LoadMoreView mMoreView;
	/**
	 * Stays true until the first success attaches the adapter. It also decides whether load-more
	 * is added as a footer or only made visible again.
	 */
	private boolean flags =true;
	public static final int RANK_1 = 20;		//level等级排行榜
	public static final int RANK_2 = 31;		//好友等级排行榜
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_rank_fragment, container, false);
		MyRankingActivity myRankingActivity = (MyRankingActivity)getActivity();
		userInfo = myRankingActivity.getCurrentUser();
		initView(view);
		// The instance can keep its fields while its view is rebuilt, so the list and paging state
		// start over here.
		list.clear();
		page = 1;
		num = 0;
		flags = true;
		loadFriendData();
		return view;
	}
	private void initView(View view) {
		mMoreView = new LoadMoreView(getActivity(), this);
		mMoreView.load(false);
		mTitle = (RelativeLayout) view.findViewById(R.id.relative_ranking_title);
		mTitleLeftiv = (TextView) view.findViewById(R.id.relative_ranking_title_leftiv);//排名
		mTitleIvheader = (RoundImageView) view.findViewById(R.id.relative_ranking_title_ivheader);//头像
		Utils.LoadImageByName(mTitleIvheader, userInfo.upic);
		mTitleName= (TextView) view.findViewById(R.id.relative_ranking_title_name);			//用户名
		mTitleName.setText(userInfo.nick_name);
		mTitleJinbinum = (TextView) view.findViewById(R.id.relative_ranking_title_jinbinum);
		mTitleJinbinum.setText(String.format(getString(R.string.high_than_level), userInfo.user_level));
		loadRankTv = (RelativeLayout) view.findViewById(R.id.load_rank_tv);
		loadRankTv.setOnClickListener(this);
			
		relativeRankingLv = (ListView) view.findViewById(R.id.relative_ranking_lv);
		relativeRankingLv.setOnItemClickListener(this);
		// Attaching is left to onSuccess so that the first footer is added before setAdapter,
		// which older ListView versions require.
		friendAdapter = new RankAdapter(getActivity(),1);
		itemInvite = new RankInviteItem(getActivity());
		itemInvite.setOnClickListener(this);
	}
	
	/**
	 * 动态变化登陆提示框
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(CurrentUserData.getInstance().isLogin){
			// The header is hidden in both states. Login only toggles the prompt that opens
			// LoginActivity.
			mTitle.setVisibility(View.GONE);
			loadRankTv.setVisibility(View.GONE);
		}else{
			mTitle.setVisibility(View.GONE);
			loadRankTv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 加载Level等级好友排行榜
	 */
	private void loadFriendData() {
		showProgressDialog();
		// The request uses RANK_2, the page counter and a page size of 10, all as strings.
		GetTopList gtl = new GetTopList(RANK_2+"", page+"", 10+"");
		NetManager.getInstance().requestByTask(gtl, this);
		
	}
	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		if (data instanceof GetTopList) {
			GetTopList gtl = (GetTopList) data;
			if (gtl != null && gtl.list != null) {
				page++;
				list.addAll(gtl.list);
				// For example, 9 rows on the first page get only the invite row. Ten rows add
				// load-more. A later page of 4 makes 14, which is not a multiple of 10 and differs
				// from num, so load-more is swapped for the invite row. An empty page leaves the
				// total equal to num, with the same swap.
				if(list.size()<10){//刷新后少于10条不用刷新
					relativeRankingLv.addFooterView(itemInvite);
				}else if(list.size()%10 == 0 && num!=list.size()){
					if(flags){
						relativeRankingLv.addFooterView(mMoreView, null, false);
						mMoreView.load(false);
					}else{
						mMoreView.setVisibility(View.VISIBLE);
						mMoreView.load(false);
					}
				}else if(list.size()%10 != 0&&num!=list.size()){
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				}else if(num==list.size()){
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				}
				// Updated only after the footer checks above, which compare against the previous
				// total.
				num=list.size();
				// With ten full pages the total reaches 100. The branch above has just shown
				// load-more again, and this block replaces it with the invite row so no further
				// page can be requested.
				if(num == 100){//超过100排行多余，底部加邀请好友
					relativeRankingLv.removeFooterView(mMoreView);
					relativeRankingLv.addFooterView(itemInvite);
				}
				friendAdapter.setList(list);
				if(flags){
					relativeRankingLv.setAdapter(friendAdapter);
					flags=false;
				}else{
					friendAdapter.notifyDataSetChanged();
				}
				// A value of -1 is shown as "100+". One- and two-digit ranks get leading spaces
				// for alignment, and longer values keep the old text. parseInt throws on a
				// non-numeric value.
				if(Integer.parseInt(gtl.user_ranking) == -1){
					mTitleLeftiv.setText("100+");
				}else{
					String num = gtl.user_ranking;
					if(num.length() == 1){
						mTitleLeftiv.setText("   "+num);
					}else if(num.length() == 2){
						mTitleLeftiv.setText(" "+num);
					}
				}
			}else{
				// Even with no list, the invite row is added. Because num equals list.size() here,
				// load-more is removed once any earlier page had loaded.
				if(num == 0){//刷新时没数据也要添加行
					
				}else if(num==list.size()){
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
			// page is unchanged, so a later loadMore retries the page that failed.
			mMoreView.load(false);
			ToastUtil.showToast(getActivity(),
					R.string.request_net_err, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		if (data instanceof GetTopList) {
			GetTopList gtl = (GetTopList) data;
			// A list in a failed response only triggers the server message; the footers and page
			// are left alone.
			if (gtl != null && gtl.list != null) {
				ToastUtil.showToast(getActivity(),
						gtl.getMessage(), Toast.LENGTH_SHORT);
			}else{
				if(num == 0){//刷新时没数据也要添加行
					
				}else if(num==list.size()){
					relativeRankingLv.removeFooterView(mMoreView);
				}
				relativeRankingLv.addFooterView(itemInvite);
			}
		}
		return false;
	}
	
	/** 展示进度条 */
	private void showProgressDialog() {
		// Created on demand and set to null when dismissed, so every load builds a new dialog.
		// Cancelling it runs an empty listener and does not stop the request.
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

	/** 销毁进度条 */
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing before the activity's window goes away.
		destroyProgressDialog();
	}
	@Override
	public void onClick(View v) {
		if(v == itemInvite){
			Intent intent = new Intent(getActivity(), AddFriendActivity.class);
			startActivity(intent);
		}
		int code = v.getId();
		switch (code) {
		case R.id.load_rank_tv:
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(intentLogin);
			break;
		default:
			break;
		}
	}
	//加入加载更多
	@Override
	public void loadMore() {
		// Sets the footer to its loading state, then requests the page number that the last
		// success advanced to.
		mMoreView.load(true);
		loadFriendData();
	}
	/**
	 * 获取列表点击事件传值
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//页面跳转
		GetTopList.User item = list.get(position);
		Intent intent = new Intent(getActivity(),UserAutopiaActivity.class);
		intent.putExtra("other_uid", item.user_id);
		intent.putExtra("other_uname", item.nick_name);
		intent.putExtra("other_upic", item.portrait);
		// Tags where the user page was opened from; Class.toString gives "class
		// cydelor.group.fragment.RankTodayFragment".
		intent.putExtra("umeng_from", RankTodayFragment.class.toString());
		getActivity().startActivity(intent);
	}
}
