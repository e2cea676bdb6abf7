/*
 * Shows another user's mood header and comment list, first from the local database and then from a
 * network page request. onCreate finds the list and inflates the footer, then calls initViews and
 * only after that loadData. Ordering matters because loadData needs the adapter, the database and
 * the uids that initViews sets up. Page replies arrive through PageCallback along with a type
 * code, and the title's right button toggles favouriting of the target user.
 */
package cn.velnovex.edog.function.carlife;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.db.LocalDatabase;
import cn.velnovex.edog.function.carlife.model.CarLifeComment;
import cn.velnovex.edog.function.carlife.model.CarLifeMood;
import cn.velnovex.edog.function.carlife.model.CarLifePage;
import cydelor.group.view.DownPullRefreshListView;
import cn.velnovex.edog.utils.DialogUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看其他用户详情
 */
public class NewCarLifeOtherDetailActivity extends BaseActivity implements
		View.OnClickListener {

	View footerView = null;// 分页刷新视图
	DownPullRefreshListView listView = null;// 评论列表视图
	ArrayList<CarLifeComment> items = null;// 评论集合
	int totalCount = 0;// 评论总数
	LocalDatabase moodDatabase = null;// 本地数据库
	/**
	 * Shared ImageLoader singleton; onDestroy clears its memory cache.
	 */
	protected ImageLoader imageLoader2 = ImageLoader.getInstance();

	private DisplayImageOptions imageOptions = null;
	LinearLayout headerView = null;// 头视图
	ImageView avatarView = null;// 头像视图
	ImageView backgroundView = null;// 背景视图
	TextView descriptionView = null;// 心情描述视图
	CommentAdapter adapter = null;// 评论适配器
	int currentUid = -1;// 当前用户id
	int targetUid = -1;// 目标用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_newcarlife_other_detail);
		listView = (DownPullRefreshListView) findViewById(R.id.CarLifePullListViewId);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.carlife_list_footer, null);
		initViews();
		loadData();
	}

	private void initViews() {
		showRightButton();
		setLeftButtonText(R.string.edog_back);
		setLeftButtonListener(new OtherDetailBackListener(this));
		setTitleText(getString(R.string.carlife_text_other_detail));
		setRightButtonListener(this);
		headerView = listView.getHeadView();
		avatarView = (ImageView) headerView
				.findViewById(R.id.carlife_detail_header_imgAvatar);
		avatarView.setOnClickListener(this);
		backgroundView = (ImageView) headerView
				.findViewById(R.id.carlife_detail_header_imgBackground);
		backgroundView.setOnClickListener(this);
		descriptionView = (TextView) headerView
				.findViewById(R.id.carlife_detail_header_txtDescription);

		items = new ArrayList<CarLifeComment>();
		adapter = new CommentAdapter(this);
		// The target user comes from the "uid" extra, -1 if absent; the current user comes from
		// AccountManager.
		targetUid = getIntent().getIntExtra("uid", -1);
		currentUid = AccountManager.getInstance().getUid();

		logMessage("myUid------->" + currentUid);
		moodDatabase = new LocalDatabase(this);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	}

	private void loadData() {

		// While the current uid is negative, nothing loads, not even the network request.
		if (currentUid >= 0) {
			listView.setAdapter(adapter);
			// Counts rows in the current user's carlife_ table whose owner is the target user. For
			// example, uids 5 and 12 query carlife_5 with where uid_owner=12.
			totalCount = moodDatabase.count("carlife_" + currentUid,
					"where uid_owner=" + targetUid);
			CarLifePage page = moodDatabase.queryPage(0, targetUid);
			if (page != null) {
				CarLifeMood mood = page.getMood();
				bindHeader(mood);
				items.addAll(page.getComments());
				// More than 19 cached comments means a full page of 20, the page size requestPage
				// asks for, so the footer and its refresh listener are attached. footerAdded keeps
				// this from happening twice.
				if (items.size() > 19 && !footerAdded) {
					listView.addFooterView(footerView);
					listView.setOnFootRefreshListener(new FootRefreshListener(
							this));
					footerAdded = true;
				}
				adapter.notifyDataSetChanged();
			}

			// Sent whether or not a cached page existed, so cached data can appear before the
			// reply arrives.
			requestPage(0, 2);
			listView.setOnRefreshListener(new HeadRefreshListener(this));
		}
	}

	private void bindHeader(CarLifeMood mood) {
		if (mood != null) {
			// A missing image name leaves an empty URL, which is still passed to the image loader.
			String avatarUrl = "";
			if (mood.getAvatar() != null) {
				avatarUrl = AppStore.getImageUrl(mood.getAvatar());
			}

			imageLoader2.displayImage(avatarUrl, avatarView, imageOptions);

			String backgroundUrl = "";
			if (mood.getBackground() != null) {
				backgroundUrl = AppStore.getImageUrl(mood.getBackground());
			}

			imageLoader2.displayImage(backgroundUrl, backgroundView, imageOptions);

			descriptionView.setText(mood.getDescription());
		}
	}

	/**
	 * Always asks for 20 items of the target user; type is handed to PageCallback unchanged.
	 */
	public void requestPage(int page, int type) {
		AccountManager
				.getInstance()
				.requestUserMoods(targetUid, page, 20,
						new PageCallback(NewCarLifeOtherDetailActivity.this,
								type));
	}

	@Override
	protected void onDestroy() {
		imageLoader2.clearMemoryCache();
		DialogUtil.dismiss();
		moodDatabase.close();
		System.gc();
		super.onDestroy();
	}

	public void logMessage(String string) {
		Log.i("hh", string);
	}

	boolean footerAdded;
	boolean isFollowing;

	@Override
	public void onClick(View v) {
		logMessage("click id----.》" + v.getId());
		switch (v.getId()) {
		case R.id.navigationBarRightButton:
			logMessage("右边按钮被点击了");
			// The button label flips before the server answers, and isFollowing is not changed in
			// this method.
			if (isFollowing) {
				setRightButtonText(R.string.carlife_text_favorite);
				AccountManager.getInstance().removeFavorite("" + targetUid,
						new UnfavoriteCallback(NewCarLifeOtherDetailActivity.this));
			} else {
				setRightButtonText(R.string.carlife_text_favorited);
				AccountManager.getInstance().addFavorite("" + targetUid,
						new FavoriteCallback(NewCarLifeOtherDetailActivity.this));
			}
			break;
		default:
			break;
		}
	}

	Handler messageHandler = new MoodHandler(this);
	int pageIndex = 0;

}
