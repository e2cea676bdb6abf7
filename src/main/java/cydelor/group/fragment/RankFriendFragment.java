/*
 * Shows the friend ranking: a header with the current user's avatar, nickname, level and rank,
 * above a list fetched ten rows per page. Each page is requested with GetTopList, with this
 * fragment as the listener, and the result lands in onSuccess, onNetError or onFailed. Those
 * callbacks decide whether the list ends with a load-more footer or an invite row. Shared state
 * drives this: page is the next page to ask for, num is the list size after the previous success,
 * flags says the adapter is not attached yet, and friendDataRequested stops onResume from starting
 * a second first load. When logged out, no load starts and a login prompt replaces the header
 * until onResume finds a login.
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

public class RankFriendFragment extends Fragment implements LoadMoreView.OnLoadMoreListener,View.OnClickListener, AdapterView.OnItemClickListener,RespListener{
	private ListView relativeRankingLv;
	private RankAdapter friendAdapter;
	/**
	 * Next page number to request; it rises only after a success that carries a list, so failed
	 * pages are asked for again.
	 */
	private int page = 1;
	private int count = 1;
	/**
	 * Because list changes only in onSuccess, num equals list.size() outside that method. Inside
	 * it, num is compared with the new size to spot a page that added nothing.
	 */
	private int num = 0;
	/**
	 * Holds every page fetched so far, in order. onItemClick indexes it directly by list position.
	 */
	private List<GetTopList.User> list = new ArrayList<GetTopList.User>();
	private RankInviteItem itemInvite;
	private RoundImageView mTitleIvheader;
	private TextView mTitleName,mTitleLeftiv,mTitleJinbinum,mTitleTextmid,mTitleTextleft,mTitleTextright;
	/**
	 * Static, so it is shared by all instances. It is reset from the activity in onCreateView and
	 * again in onResume before a late first load.
	 */
	private static CurrentUserData userInfo;
	private RelativeLayout mTitle;
	private RelativeLayout loadRankTv;
	private LoadMoreView mMoreView;
	private ProgressDialogUtils progressDialog;
	private boolean flags =true;		//判断Adapter还是判断Adapter.notifyDataSetChanged();
	/** Set once a friend ranking load has been started for this view. */
	private boolean friendDataRequested = false;
	public static final int RANK_1 = 10;		//好友排行榜
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_rank_fragment, container, false);
		MyRankingActivity myRankingActivity = (MyRankingActivity)getActivity();
		userInfo = myRankingActivity.getCurrentUser();
		initView(view);
		// A fragment instance can outlive its view, so the paging state is reset whenever the view
		// is rebuilt.
		list.clear();
		page = 1;
		num = 0;
		flags = true;
		friendDataRequested = false;
		// Fetches here when logged in; otherwise onResume shows the login prompt and, once the user
		// has logged in, the header and the first load.
		if(CurrentUserData.getInstance().isLogin){
			loadFriendData();
		}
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
		// The adapter is not attached here. onSuccess attaches it only after the first footer is
		// added, because older ListView versions reject addFooterView after setAdapter.
		friendAdapter = new RankAdapter(getActivity(),0);
		itemInvite = new RankInviteItem(getActivity());
		itemInvite.setOnClickListener(this);
	}
	/**
	 * 加载好友排行榜
	 */
	private void loadFriendData() {
		// Set before the request goes out, so that a quick onResume does not start the same first
		// load again.
		friendDataRequested = true;
		showProgressDialog();
		GetTopList gtl = new GetTopList(RANK_1 + "", page + "", 10 + "");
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
				// The new total decides the footer. For example, a first page of 7 gives 7, which
				// is under 10, so only the invite row is added. A first page of 10 adds load-more.
				// A second page of 10 gives 20, which differs from num 10, so load-more is shown
				// again. A second page of 3 gives 13, and 0 leaves 10, which equals num; both swap
				// load-more for the invite row.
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
				// Updated only after the footer checks, which need the previous size.
				num=list.size();
				friendAdapter.setList(list);
				if(flags){
					relativeRankingLv.setAdapter(friendAdapter);
					flags=false;
				}else{
					friendAdapter.notifyDataSetChanged();
				}
				// A value of -1 shows as "100+". One- and two-digit ranks are padded with leading
				// spaces to line up, and longer values leave the text unchanged. A non-numeric
				// value makes parseInt throw.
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
				// With no list, the invite row is still appended. Since num equals list.size()
				// here, load-more is removed whenever an earlier page loaded.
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
			// page was not advanced, so the next loadMore asks for the same page again.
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
			// When a list came back, only the server message is shown, and the footers and page
			// stay as they were.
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
	@Override
	public void onResume() {
		super.onResume();
		if(CurrentUserData.getInstance().isLogin){
			mTitle.setVisibility(View.VISIBLE);
			loadRankTv.setVisibility(View.GONE);
			// A false value means onCreateView ran while logged out. The header is then rebuilt
			// from the activity's current user before the first page loads.
			if(!friendDataRequested){
				userInfo = ((MyRankingActivity)getActivity()).getCurrentUser();
				Utils.LoadImageByName(mTitleIvheader, userInfo.upic);
				mTitleName.setText(userInfo.nick_name);
				mTitleJinbinum.setText(String.format(getString(R.string.high_than_level), userInfo.user_level));
				loadFriendData();
			}
		}else{
			mTitle.setVisibility(View.GONE);
			loadRankTv.setVisibility(View.VISIBLE);
		}
	}
	/** 展示进度条 */
	private void showProgressDialog() {
		// The dialog is created lazily and dropped on dismiss, so each load gets a new one. Its
		// cancel listener takes no action, so cancelling does not stop the request.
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
		// Dismisses a dialog still showing so it does not outlive the activity's window.
		destroyProgressDialog();
	}
	//加入加载更多
	@Override
	public void loadMore() {
		// Marks the footer as loading, then requests the page number that the last success
		// advanced to.
		mMoreView.load(true);
		loadFriendData();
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
		default:
			break;
		}
	}
	
	/**
	 * 获取列表点击事件传值
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//页面跳转
		GetTopList.User rankBeanItem = list.get(position);
		Intent intent = new Intent(getActivity(),UserAutopiaActivity.class);
		intent.putExtra("other_uid", rankBeanItem.user_id);
		intent.putExtra("other_uname", rankBeanItem.nick_name);
		intent.putExtra("other_upic", rankBeanItem.portrait);
		getActivity().startActivity(intent);
	}
}
