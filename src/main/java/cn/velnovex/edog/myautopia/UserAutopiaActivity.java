/*
 * Shows another user's profile page. It reads the viewed user's id, name, picture and an origin
 * tag from the launching Intent, builds a UserAutopiaHeadView for that user and starts a
 * LoadAutopiaTask for the same uid. Taps on the bottom areas open a chat, send or remove a
 * friendship depending on relationStatus, or open a report dialog. The friend and report dialogs
 * share one CustomDialog whose view fields initDialog rebuilds on each use. List rows after the
 * first open a group screen built from groupBean, and the origin tag decides which extra analytics
 * event a tap records.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.request.AddFriendTask3;
import cn.velnovex.edog.request.FriendStatusTask;
import cn.velnovex.edog.model.GroupBean;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.msgbox.ChatMessageActivity;
import cn.velnovex.edog.view.CircleProgress;
import cn.velnovex.edog.view.CustomDialog;

import java.util.List;

public class UserAutopiaActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to a PageLoadListener in initViews; the getter and setter give other classes access to
	 * it.
	 */
	private PageListener pageListener;
	String otherUid;
	private String otherUname;
	private String otherUpic;
	private CircleProgress dialogProgress;
	GroupBean groupBean;
	LinearLayout friendLayout;
	private LinearLayout selfHintLayout;
	ImageView avatarImage;
	TextView statusText;
	/**
	 * Read by the friend tap but never assigned in this class: 1 opens the delete dialog, 0 sends
	 * a friend request, and any other value makes the tap do nothing.
	 */
	int relationStatus;
	boolean isActive = true;
	private CustomDialog dialog;
	private ImageView dialogIcon;
	private TextView dialogTitle;
	private RelativeLayout dialogLayout;
	private TextView dialogMessage;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout chatLayout;
	private LinearLayout reportLayout;
	List<GroupBeanItem> groupItems;
	ListView listView;
	String friendName;
	private RecentMessage recentContact;
	ItemAdapter itemAdapter;

	LinearLayout headView;
	
	private String fromSource;

	public PageListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.user_autopia);
		// Any of these extras may be null, so later code tests otherUid with TextUtils.isEmpty
		// rather than calling methods on it directly.
		otherUid = getIntent().getStringExtra("other_uid");
		otherUname = getIntent().getStringExtra("other_uname");
		otherUpic = getIntent().getStringExtra("other_upic");
		fromSource = getIntent().getStringExtra("umeng_from");
		setTitleText(R.string.autopia_twp);

		// The head view starts its own header request in its constructor, so that request goes out
		// before initViews starts the page load.
		headView = new UserAutopiaHeadView(this, otherUid, otherUpic, otherUname);

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground and refreshes the page; the emptiness check skips
		// the request when no uid was passed.
		if (!TextUtils.isEmpty(otherUid)) {
			loadAutopia(otherUid);
		}
		PageTracker.onPageResume(this);
	}

	private void initViews() {
		selfHintLayout = (LinearLayout) findViewById(R.id.selfHintLayout);
		// 查看的是自己时隐藏该区域
		if (!TextUtils.isEmpty(otherUid)) {
			if (otherUid.equals(AccountUtils.getUserInfo(context).getUid())) {
				selfHintLayout.setVisibility(View.GONE);
			}
		}
		chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
		chatLayout.setOnClickListener(this);
		friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
		friendLayout.setOnClickListener(this);
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		statusText = (TextView) findViewById(R.id.statusText);
		setPageListener(new PageLoadListener(this));
		reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
		reportLayout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Unlike the call in onResume, this call has no empty-uid check.
		loadAutopia(otherUid);
	}

	// 加载数据
	private void loadAutopia(String uid) {
		LoadAutopiaTask task = new LoadAutopiaTask(this, uid);
		task.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		// The RecentMessage is rebuilt on every click from the Intent values, but only the chat
		// branch uses it, as the "recent" extra.
		recentContact = new RecentMessage();
		recentContact.setUid(otherUid);
		recentContact.setUname(otherUname);
		recentContact.setUpic(otherUpic);

		switch (id) {
		case R.id.friendLayout: // 加为好友或者已为好友
			if (relationStatus == 1) { // 已为好友
				showDeleteFriendDialog();
			} else if (relationStatus == 0) { // 加为好友
				// The toast appears before addFriend runs and does not wait for the request's
				// result.
				ToastUtil.show("加为好友请求已发送", 1);
				addFriend();
			}
			break;
		case R.id.chatLayout:
			PageTracker.onEvent(context, 2131297462);

			Intent intent = new Intent(this, ChatMessageActivity.class);
			intent.putExtra("recent", recentContact);
			startActivity(intent);
			
			// fromSource must hold the class's toString() form, such as "class
			// cn.velnovex.edog.myautopia.RankAllFragment". The checks are independent and at most
			// one matches.
			if(RankAllFragment.class.toString().equals(fromSource)){
				PageTracker.onEvent(context, 2131297501);
			}
			if(RankWeekFragment.class.toString().equals(fromSource)){
				PageTracker.onEvent(context, 2131297496);
			}
			if(RankTodayFragment.class.toString().equals(fromSource)){
				PageTracker.onEvent(context, 2131297491);
			}
			
			break;
		case R.id.reportLayout:
			showReportDialog();
			break;
		default:
			break;
		}
	}

	private void showDeleteFriendDialog() {
		// A fresh dialog is built for each request and shown before its texts are filled in.
		initDialog();
		dialog.show();

		dialogIcon.setVisibility(View.GONE);
		dialogProgress.setVisibility(View.GONE);
		dialogTitle.setText("删除好友");
		dialogMessage.setText("确定解除与" + friendName + "的好友关系？");
		confirmButton.setText(getResources().getString(R.string.confirm));
		cancelButton.setText(getResources().getString(R.string.cancel));

		// These listeners replace the activity listener that initDialog put on both buttons.
		confirmButton.setOnClickListener(new DeleteFriendConfirmListener(this));
		cancelButton.setOnClickListener(new DeleteFriendCancelListener(this));
	}

	final void loadFriendStatus() {
		// An empty otherUid sends uid 0. A non-numeric id makes Integer.parseInt throw
		// NumberFormatException.
		int uid = 0;
		if (!TextUtils.isEmpty(otherUid)) {
			uid = Integer.parseInt(otherUid);
		}
		FriendStatusTask task = new FriendStatusTask(uid,
				new FriendStatusCallback(this));
		task.execute();
	}

	private void showReportDialog() {
		initDialog();
		dialog.show();

		dialogIcon.setVisibility(View.GONE);
		dialogProgress.setVisibility(View.GONE);
		dialogTitle.setText(getResources().getString(
				R.string.report_input_content_dialog_title));
		dialogMessage.setText(getResources().getString(
				R.string.report_input_content_dialog_message));
		confirmButton.setText(getResources().getString(R.string.confirm));
		cancelButton.setText(getResources().getString(R.string.cancel));

		confirmButton.setOnClickListener(new ReportConfirmListener(this));
		cancelButton.setOnClickListener(new ReportCancelListener(this));
	}

	private void initDialog() {
		// While the activity is finishing no new dialog is built, and the dialog fields keep
		// whatever was built last.
		if (!isFinishing()) {
			dialog = new CustomDialog(this, R.layout.custom_dialog);
			dialogIcon = (ImageView) dialog.findViewById(R.id.dialogIcon);
			dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
			dialogLayout = (RelativeLayout) dialog
					.findViewById(R.id.dialogLayout);
			dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);
			dialogProgress = (CircleProgress) dialog
					.findViewById(R.id.dialogProgress);
			confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
			cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			confirmButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
	}

	final void hideLoadingDialog() {
		// Any exception from cancelling or resetting is caught and printed, so closing the dialog
		// never propagates an error to the caller.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgress() {
		if (dialogProgress != null) {
			// Resetting the progress values means the next time the progress view is shown it
			// starts from its initial state.
			dialogProgress.resetValues();
			dialogProgress.setVisibility(View.GONE);
		}
	}

	private void addFriend() {
		AddFriendTask3 task = new AddFriendTask3(otherUid,
				new AddFriendCallback(this));

		task.execute();
	}

	/*
	 * ListView item click listener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The three origin checks mirror the ones in onClick but record different event numbers
		// for list taps.
		if(RankAllFragment.class.toString().equals(fromSource)){
			PageTracker.onEvent(context, 2131297502);
		}
		if(RankWeekFragment.class.toString().equals(fromSource)){
			PageTracker.onEvent(context, 2131297497);
		}
		if(RankTodayFragment.class.toString().equals(fromSource)){
			PageTracker.onEvent(context, 2131297492);
		}
		// 第一项之后才对应群数据
		if (position > 0) {
			Intent intent = new Intent(this, GroupMessageActivity.class);
			Bundle bundle = new Bundle();
			// The list's first row has no group, so positions shift down by one: position 3 opens
			// groupBean.item index 2, and position 0 opens nothing.
			bundle.putSerializable("bean", groupBean.item.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Created lazily by showLoading and set back to null on dismiss, so each showLoading after a
	 * dismiss builds a new dialog.
	 */
	private LoadingDialog mLoadingDlg;

	final void showLoading() {
		if (mLoadingDlg == null) {
			mLoadingDlg = new LoadingDialog(this, getString(R.string.please_wait),
					new LoadingCancelListener(this));
		}

		mLoadingDlg.show();
	}

	// 关闭LoadingDialog
	final void dismissLoading() {
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
			mLoadingDlg = null;
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here and in onStop closes the loading dialog before the window it belongs to
		// goes away.
		dismissLoading();
		finish();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		dismissLoading();
		super.onStop();
	}
}
