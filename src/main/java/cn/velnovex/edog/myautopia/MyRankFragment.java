/*
 * shows the user's ranking as a fragment with four tabs. Each tab has its own RankAdapter, and a
 * click puts that adapter into one shared ListView. onCreateView reads the account's UserInfo,
 * binds and styles the views, then starts one LoadPageTask per tab, passing each a callback that
 * holds this fragment. Page counters, page limits, the selected tab and the user info are static,
 * so every instance of this fragment in the process shares them. All four loads share one loading
 * dialog, which onDestroy dismisses, and onResume switches between the user panel and the login
 * prompt.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.adapter.RankAdapter;
import cn.velnovex.edog.request.LoadPageTask;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.share.AddFriendActivity;
import cn.velnovex.edog.view.LoadMoreView;
import cn.velnovex.edog.view.OnLoadMoreListener;
import cn.velnovex.edog.view.RoundImageView;

public class MyRankFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener {

	/**
	 * page to request next for each of the four tabs, counted from 1; being static, a new fragment
	 * starts from whatever value an earlier instance left
	 */
	static int firstPage = 1;
	static int secondPage = 1;
	static int thirdPage = 1;
	static int fourthPage = 1;
	
	/**
	 * highest page each tab may request; a load runs only while its counter is at or below this,
	 * so with both at 1 the first load fetches page 1
	 */
	static int firstMaxPage = 1;
	static int secondMaxPage = 1;
	static int thirdMaxPage = 1;
	static int fourthMaxPage = 1;
	
	/**
	 * 1-based number of the tab whose adapter is in rankList; onItemClick reads it to choose which
	 * adapter's row count to check
	 */
	private static int currentTab = 1;
	/**
	 * filled in onCreateView before bindViews, which reads it for the avatar, level and nickname
	 */
	private static UserInfo userInfo;
	private LinearLayout tabLayout;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;
	private RelativeLayout loginLayout;
	private RelativeLayout userLayout;
	private RoundImageView avatarImage;
	/**
	 * fields without a modifier here are package-visible, so other classes in this package can
	 * reach them
	 */
	ListView rankList;
	private TextView levelText;
	TextView rankText;
	private TextView nickNameText;
	TextView pointsText;
	private LoadingDialog progressDialog;
	LoadMoreView loadMoreView;
	
	/**
	 * one adapter per tab, kept for the fragment's life, so switching tabs swaps adapters and
	 * sends no request
	 */
	RankAdapter adapter1;
	RankAdapter adapter2;
	RankAdapter adapter3;
	RankAdapter adapter4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_my_ranking, container, false);

		// must come before bindViews, which dereferences userInfo for the avatar, level and
		// nickname text
		userInfo = AccountUtils.getUserInfo(getActivity());
		
		bindViews(rootView);
		
		// each call is skipped once its tab's page passes its limit; every call that runs shows
		// the same loading dialog
		loadFirstRankPage();
		loadSecondRankPage();
		loadThirdRankPage();
		loadFourthRankPage();
		
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// checked on every resume, not once, so returning from LoginActivity updates which panel
		// is visible
		if (AccountUtils.isLoggedIn(getActivity())) {
			userLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		} else {
			userLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dismissing here keeps the dialog from outliving the fragment
		dismissProgress();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// the login prompt, visible only while logged out, opens the login screen
			case R.id.my_rank_layout_empty:
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;

			// each tab case restyles the tabs, records the 1-based tab number and puts that tab's
			// adapter in the list, so rows the adapter already holds appear again without a new
			// load
			case R.id.tv_rank_tab_first:
				selectTab(id);
				currentTab = 1;
				rankList.setAdapter(adapter1);
				break;
				
			case R.id.tv_rank_tab_second:
				selectTab(id);
				currentTab = 2;
				rankList.setAdapter(adapter2);
				break;
				
			case R.id.tv_rank_tab_third:
				selectTab(id);
				currentTab = 3;
				rankList.setAdapter(adapter3);
				break;
				
			case R.id.tv_rank_tab_fourth:
				selectTab(id);
				currentTab = 4;
				rankList.setAdapter(adapter4);
				break;
				
			default:
				break;
		}
	}

	private void bindViews(View view) {
		tabLayout = (LinearLayout) view.findViewById(R.id.my_my_ranking);
		tabText1 = (TextView) view.findViewById(R.id.tv_rank_tab_first);
		tabText1.setOnClickListener(this);
		tabText2 = (TextView) view.findViewById(R.id.tv_rank_tab_second);
		tabText2.setOnClickListener(this);
		tabText3 = (TextView) view.findViewById(R.id.tv_rank_tab_third);
		tabText3.setOnClickListener(this);
		tabText4 = (TextView) view.findViewById(R.id.tv_rank_tab_fourth);
		tabText4.setOnClickListener(this);

        // tab 1 starts styled as selected, which matches adapter1 being set on the list below;
        // these three calls are the same as selectTab's first case for tab 1
        tabText1.setTextColor(getResources().getColor(R.color.white));
        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabText1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        
		loginLayout = (RelativeLayout) view.findViewById(R.id.my_rank_layout_empty);
		loginLayout.setOnClickListener(this);
		
		userLayout = (RelativeLayout) view.findViewById(R.id.my_rank_layout_user);
		avatarImage = (RoundImageView) view.findViewById(R.id.my_rank_image_avatar);
		// userInfo is dereferenced here, which is why it has to be set before bindViews runs
		EdogUtils.displayImage(avatarImage,userInfo.getUpic());
		
		rankList = (ListView) view.findViewById(R.id.lv_my_rank_list);
		adapter1 = new RankAdapter(getActivity());
		adapter2 = new RankAdapter(getActivity());
		adapter3 = new RankAdapter(getActivity());
		adapter4 = new RankAdapter(getActivity());
		rankList.setAdapter(adapter1);
		
		levelText = (TextView) view.findViewById(R.id.tv_my_rank_level);
        // my_level is a format pattern, and the user's level fills its placeholder
        levelText.setText(String.format(getString(R.string.my_level),userInfo.getUser_level()));
        
        rankText = (TextView) view.findViewById(R.id.tv_my_rank_rank);
		nickNameText = (TextView) view.findViewById(R.id.tv_my_rank_nickname);
        nickNameText.setText(userInfo.getNick_name());
        
        pointsText = (TextView) view.findViewById(R.id.tv_my_rank_points);
        
        rankList.setOnItemClickListener(this);
        // the footer gets this fragment as its OnLoadMoreListener and starts out not loading
        loadMoreView = new LoadMoreView(getActivity(), this);
        loadMoreView.setLoading(false);
        
		onViewsReady();
	}

	private void onViewsReady() {
	}
	
	/**
	 * requests the first tab's current page, and does nothing once firstPage exceeds firstMaxPage;
	 * the page reaches the task as a decimal string, e.g. page 1 becomes "1"
	 */
	private void loadFirstRankPage() {
		if(firstPage <= firstMaxPage) {
			showProgress();
			// the second argument differs per tab (10 to 13), and the callback keeps a reference
			// to this fragment
			LoadPageTask loadTask = new LoadPageTask(getActivity(), 10,""+firstPage,new FirstPageCallback(MyRankFragment.this));
			loadTask.execute();
		}
	}
	
	/**
	 * same steps as the first tab's load, with this tab's own counter, limit, argument and
	 * callback
	 */
	private void loadSecondRankPage() {
		if(secondPage <= secondMaxPage) {
			showProgress();
			LoadPageTask loadTask = new LoadPageTask(getActivity(), 11,""+secondPage,new SecondPageCallback(MyRankFragment.this));
			loadTask.execute();
		}
	}
	
	/**
	 * third tab's load: guarded by thirdPage against thirdMaxPage, with argument 12
	 */
	private void loadThirdRankPage() {
		if(thirdPage <= thirdMaxPage) {
			showProgress();
			LoadPageTask loadTask = new LoadPageTask(getActivity(), 12,""+thirdPage,new ThirdPageCallback(MyRankFragment.this));
			loadTask.execute();
		}
	}
	
	/**
	 * fourth tab's load: guarded by fourthPage against fourthMaxPage, with argument 13
	 */
	private void loadFourthRankPage() {
		if(fourthPage <= fourthMaxPage) {
			showProgress();
			LoadPageTask loadTask = new LoadPageTask(getActivity(), 13,""+fourthPage,new FourthPageCallback(MyRankFragment.this));
			loadTask.execute();
		}
	}
	
	
	/**
	 * restyles the four tab texts so exactly one looks selected: white 14sp on dark grey, and the
	 * others dark orchid 12sp on the purple strip drawable. Takes a tab view id or a 0-based
	 * index, so 2 selects the third tab, while currentTab counts from 1. Any other value leaves
	 * the styles unchanged.
	 */
	public void selectTab(int id) {
		switch (id) {
			case R.id.tv_rank_tab_first:
			case 0:
				tabText1.setTextColor(getResources().getColor(R.color.white));
		        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		        tabText1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		        
		        tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				break;
				
			case R.id.tv_rank_tab_second:
			case 1:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				tabText2.setTextColor(getResources().getColor(R.color.white));
		        tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		        tabText2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		        
		        tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				break;
				
			case R.id.tv_rank_tab_third:
			case 2:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText3.setTextColor(getResources().getColor(R.color.white));
		        tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		        tabText3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		        
		        tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				break;
				
			case R.id.tv_rank_tab_fourth:
			case 3:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
				tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
		        tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
		        
		        tabText4.setTextColor(getResources().getColor(R.color.white));
		        tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		        tabText4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		        
				break;

			default:
				break;
		}
	}

	/**
	 * builds the dialog once and reuses it, so the four loads started in onCreateView share one
	 * dialog and do not stack four
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity(), getString(R.string.loading),
					new ProgressCancelListener(MyRankFragment.this));
		}
		progressDialog.show();
	}
	
	/**
	 * nulls the field after dismissing so the next showProgress builds a fresh dialog; a second
	 * call does nothing
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// stays 0 if currentTab is outside 1 to 4, and the check below then ignores the click
		int count = 0;
		if(currentTab == 1) {
			count = adapter1.getCount();
		}else if(currentTab == 2) {
			count = adapter2.getCount();
		}else if(currentTab == 3) {
			count = adapter3.getCount();
		}else if(currentTab == 4) {
			count = adapter4.getCount();
		}
		
		// the last row of a non-empty list opens the add-friend screen
		if(count == 0) {
			return;
		}else if(position == count - 1) {
			startActivity(new Intent(getActivity(), AddFriendActivity.class));
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreView.setLoading(true);
	}
}
