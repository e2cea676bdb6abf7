/*
 * Shows a tabbed ViewPager of friend-invite pages (Sina Weibo, Tencent, phone and Renren tabs) and
 * lets the user invite the friends they selected before moving on to MyAutopiaActivity. The
 * starting tab comes from the bind_type extra or, when that is absent, from the current user's
 * login type. Friend-list pages send broadcasts whose action names a tab, and the receiver updates
 * that tab's fragment and the title-bar button, which shows either the selected count or the
 * default next label. Tapping that button sends a single or multi-friend invite for the current
 * tab. When the returned data has the expected type, each response callback ends by opening the
 * next screen.
 */
package cydelor.group.sharelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.adapter.AddfriendTwoAdapter;
import cydelor.group.fragment.AddFriendBaseFragment;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.sharesdk.framework.ShareSDK;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.friend.InviteFriend;
import com.velnovex.net.protocal.model.friend.InviteFriendsAndSendWeiBo;

/**
 * Tab indexes 0–3 stand for Sina Weibo, Tencent Weibo, phone and Renren, and the same index is
 * used both as the ViewPager page and as the adapter item position.
 */
public class AddfriendTwoActivity extends CTBActivity implements
		View.OnClickListener {
	private ImageButton imageButton_tab_sinaweibo;
	private ImageButton imageButton_tab_tencentweibo;
	private ImageButton imageButton_tab_weixin;
	private ImageButton imageButton_tab_phone;
	private ImageButton imageButton_tab_renren;
	private Button imagebutton_right_text;

	private ViewPager mContainer;
	private AddfriendTwoAdapter adapter;
	private FragmentManager fm;
	/**
	 * 进度对话框
	 */
	private ProgressDialogUtils progressDialog;

	/**
	 * Tab index last chosen through show(). It is -1 until a tab is shown, and inviteFriend()
	 * reads it to pick both the fragment and the platform code.
	 */
	private int currentTag = -1;
	/**
	 * Value of the bind_type extra, or -1 when the launching intent lacks it; findViews() uses it
	 * to choose the first tab.
	 */
	private int mBindType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_two);
		// ShareSDK is initialised here, before findViews() builds the pager and its pages.
		ShareSDK.initSDK(getApplicationContext());
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("broadcast_sina");
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		IntentFilter myIntentFilterTencent = new IntentFilter();
		myIntentFilterTencent.addAction("broadcast_qq");
		registerReceiver(mBroadcastReceiver, myIntentFilterTencent);

		IntentFilter renrenIntent = new IntentFilter();
		renrenIntent.addAction("broadcast_renren");
		registerReceiver(mBroadcastReceiver, renrenIntent);

		mBindType = getIntent().getIntExtra("bind_type", -1);
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		// Both icon buttons are hidden but still get listeners; the visible right-hand text button
		// serves as the next/invite button.
		imagebutton_left.setVisibility(View.GONE);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.share_addfriend_title);
		// Kept in a field because setSnsSelectNum() rewrites its label with the selected-friend
		// count, and inviteFriend() compares that label against the default text.
		imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setText(R.string.login_next_set);
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setOnClickListener(this);
	}

	private void findViews() {
		setUpTitleBar();

		imageButton_tab_phone = (ImageButton) findViewById(R.id.tab_phone);
		imageButton_tab_renren = (ImageButton) findViewById(R.id.tab_renren);
		imageButton_tab_sinaweibo = (ImageButton) findViewById(R.id.tab_sinaweibo);
		imageButton_tab_tencentweibo = (ImageButton) findViewById(R.id.tab_tencentweibo);
		imageButton_tab_weixin = (ImageButton) findViewById(R.id.tab_weixin);

		// Only the Sina and Tencent tabs stay visible; the hidden tabs still keep their click
		// listeners.
		imageButton_tab_weixin.setVisibility(View.GONE);
		imageButton_tab_renren.setVisibility(View.GONE);
		imageButton_tab_phone.setVisibility(View.GONE);
		imageButton_tab_phone.setOnClickListener(this);
		imageButton_tab_renren.setOnClickListener(this);
		imageButton_tab_sinaweibo.setOnClickListener(this);
		imageButton_tab_tencentweibo.setOnClickListener(this);
		imageButton_tab_weixin.setOnClickListener(this);

		mContainer = (ViewPager) findViewById(R.id.addfriend_container);
		fm = getSupportFragmentManager();
		adapter = new AddfriendTwoAdapter(fm);
		// 绑定适配器
		mContainer.setAdapter(adapter);
		// Keeps up to four pages on each side of the current one alive while swiping.
		mContainer.setOffscreenPageLimit(4);
		// 设置每页之间的间距
		mContainer.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin));
		mContainer.setPageMarginDrawable(getResources().getDrawable(
				R.drawable.viewpage_divider));
		// 监听ViewPager滑动
		mContainer.setOnPageChangeListener(new MyOnPageChangeListener());

		// Without a bind_type extra, the start tab follows how the user logged in. loginType 2
		// with snsLoginType 2 opens tab 0, and with snsLoginType 4 opens tab 1. Any other
		// combination skips show().
		CurrentUserData userdata = getCurrentUser();

		if (mBindType == -1) {
			if (userdata.loginType == 2
					&& userdata.snsLoginType == 2) {

				mContainer.setCurrentItem(0);
				show(0);
			} else if (userdata.loginType == 2
					&& userdata.snsLoginType == 4) {

				mContainer.setCurrentItem(1);
				show(1);
			}
		} else {
			// bind_type 2 opens the Sina tab and 3 opens the Tencent tab. FindFriendActivity also
			// sends 0, which matches neither branch, so show() is not called.
			if (mBindType == 2) {
				mContainer.setCurrentItem(0);
				show(0);
			} else if (mBindType == 3) {
				mContainer.setCurrentItem(1);
				show(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		} else if (id == R.id.tab_sinaweibo) {
			show(v.getId());
		} else if (id == R.id.tab_tencentweibo) {
			show(v.getId());
		} else if (id == R.id.tab_phone) {
			show(v.getId());
		} else if (id == R.id.tab_renren) {
			show(v.getId());
		} else if (id == R.id.imagebutton_right_text) {
			inviteFriend();
		}
	}

	/**
	 * Accepts either a tab view id or a page index 0–3. On a match it records currentTag,
	 * refreshes the button label from that tab's fragment, marks the tab icon and moves the pager;
	 * for example, show(R.id.tab_tencentweibo) and show(1) both set currentTag to 1. Any other
	 * value is ignored.
	 */
	public void show(int index) {

		if (index == R.id.tab_sinaweibo || index == 0) {
			currentTag = 0;
			setSnsSelectNum(currentTag);
			setImageButtonSelected(imageButton_tab_sinaweibo);
			mContainer.setCurrentItem(0);

		} else if (index == R.id.tab_tencentweibo || index == 1) {
			currentTag = 1;
			setSnsSelectNum(currentTag);
			setImageButtonSelected(imageButton_tab_tencentweibo);
			mContainer.setCurrentItem(1);

		} else if (index == R.id.tab_phone || index == 2) {
			currentTag = 2;
			setSnsSelectNum(currentTag);
			setImageButtonSelected(imageButton_tab_phone);
			mContainer.setCurrentItem(2);

		} else if (index == R.id.tab_renren || index == 3) {
			currentTag = 3;
			setSnsSelectNum(currentTag);
			setImageButtonSelected(imageButton_tab_renren);
			mContainer.setCurrentItem(3);
		}
	}

	/**
	 * Sends swipes into show() with the page position; the scroll callbacks do nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			show(position);
		}
	}

	/**
	 * Without a position extra (-1), it only refreshes the button count for the tab named by the
	 * action. With a position, it passes position, state and isRefresh to setSnsSelect() for that
	 * tab's fragment.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent != null) {
				int position = intent.getIntExtra("position", -1);
				if (position == -1) {
					setSnsSelectNum(action);
				} else {
					boolean state = intent.getBooleanExtra("state", false);
					boolean isRefresh = intent.getBooleanExtra("isRefresh",
							false);
					setSnsSelect(action, position, state, isRefresh);
				}
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			// The receiver is unregistered here, and any open progress dialog is dismissed before
			// the activity goes away.
			unregisterReceiver(mBroadcastReceiver);
		}
		destroyProgressDialog();
	}

	/**
	 * Label rule: a count of 0 restores the default next text, 1–99 shows the number, and anything
	 * over 99 shows "99+". For example, 7 gives "7" and 150 gives "99+". An action that maps to no
	 * tab changes nothing.
	 */
	private void setSnsSelectNum(String action) {
		int tabPos = getTabPosByAction(action);
		if (tabPos != -1) {
			AddFriendBaseFragment fragment = (AddFriendBaseFragment) adapter
					.getItem(tabPos);
			int weiboSelect = fragment.getSelectFriendList();

			if (weiboSelect > 0) {

				if (weiboSelect <= 99) {
					imagebutton_right_text.setText(String.format(
							getString(R.string.yq_friend_num), "" + weiboSelect));
				} else {
					imagebutton_right_text.setText(String.format(
							getString(R.string.yq_friend_num), "99+"));
				}

			} else {
				imagebutton_right_text.setText(R.string.login_next_set);
			}
		}
	}

	/**
	 * Same label rule as the action-based overload, but keyed by tab index, and -1 is skipped.
	 * show() uses this one, passing the tab index directly.
	 */
	private void setSnsSelectNum(int tabPos) {
		if (tabPos != -1) {
			AddFriendBaseFragment fragment = (AddFriendBaseFragment) adapter
					.getItem(tabPos);
			int weiboSelect = fragment.getSelectFriendList();
			if (weiboSelect > 0) {

				if (weiboSelect <= 99) {
					imagebutton_right_text.setText(String.format(
							getString(R.string.yq_friend_num), "" + weiboSelect));
				} else {
					imagebutton_right_text.setText(String.format(
							getString(R.string.yq_friend_num), "99+"));
				}

			} else {
				imagebutton_right_text.setText(R.string.login_next_set);
			}
		}
	}

	/**
	 * Applies one item toggle to the fragment of the action's tab, then recounts so the button
	 * label matches the new selection.
	 */
	private void setSnsSelect(String action, int position, boolean state,
			boolean refresh) {
		int tabPos = getTabPosByAction(action);
		if (tabPos != -1) {
			AddFriendBaseFragment fragment = (AddFriendBaseFragment) adapter
					.getItem(tabPos);
			fragment.setItemSelect(position, state, refresh);
			setSnsSelectNum(action);
		}
	}

	/**
	 * Maps broadcast actions to tab indexes: sina → 0, qq → 1, renren → 3. An empty or unknown
	 * action gives -1, which callers treat as no tab.
	 */
	private int getTabPosByAction(String action) {
		int tabPos = -1;
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("broadcast_qq")) {
				tabPos = 1;
			} else if (action.equals("broadcast_sina")) {
				tabPos = 0;
			} else if (action.equals("broadcast_renren")) {
				tabPos = 3;
			}
		}
		return tabPos;
	}

	/**
	 * If the label still reads the default text, or the phone tab (2) is current, this goes
	 * straight on to the next screen. Otherwise the current tab index picks the platform code (0 →
	 * 2, 1 → 3, 3 → 6), and the fragment supplies the invite uid string and the selected count.
	 */
	private void inviteFriend() {
		if (getString(R.string.login_next_set).equals(
				imagebutton_right_text.getText())
				|| currentTag == 2) {
			startNextActivity();
		} else {
			AddFriendBaseFragment fragment = (AddFriendBaseFragment) adapter
					.getItem(currentTag);
			if (fragment == null) {
				startNextActivity();
			} else {
				String uid = fragment.getInvite();
				int selectNum = fragment.getSelectFriendList();
				int snsType = -1;
				if (currentTag == 0) {
					snsType = 2;
				} else if (currentTag == 1) {
					snsType = 3;
				} else if (currentTag == 3) {
					snsType = 6;
				}
				if (snsType == -1) {
					startNextActivity();
				} else {
					// An empty uid leaves the user on this screen and sends no request. Exactly
					// one selected friend uses the single-invite request; any other count uses
					// InviteFriendsAndSendWeiBo.
					if (!TextUtils.isEmpty(uid)) {
						if (selectNum == 1) {
							inviteOneFriend(uid, snsType);
						} else {
							inviteFriend(uid, snsType);
						}
					}
				}

			}
		}
	}

	/**
	 * Sends a single-friend invite, passing the platform code as a string. Each callback dismisses
	 * the dialog and, when the returned data is an InviteFriend, moves on to the next screen
	 * whatever the outcome. onFailed shows a separate message when the return code is "409".
	 */
	private void inviteOneFriend(String uid, int platform) {
		showProgressDialog();
		InviteFriend inviteFriend = new InviteFriend(uid, platform + "", null);
		NetManager.getInstance().requestByTask(inviteFriend, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				destroyProgressDialog();
				if (data instanceof InviteFriend) {
					ToastUtil.showToast(AddfriendTwoActivity.this,
							R.string.yaoqing_success, Toast.LENGTH_SHORT);
					startNextActivity();
				}
			}

			@Override
			public void onNetError(BaseData data) {
				destroyProgressDialog();
				if (data instanceof InviteFriend) {
					startNextActivity();
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				destroyProgressDialog();
				if (data instanceof InviteFriend) {
					String ret = ((InviteFriend) data).getRet();
					if ("409".equals(ret)) {
						ToastUtil.showToast(AddfriendTwoActivity.this,
								R.string.yaoqing_haved, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(AddfriendTwoActivity.this,
								R.string.yaoqing_falut, Toast.LENGTH_SHORT);
					}
					startNextActivity();
				}
				return false;
			}
		});
	}

	/**
	 * Multi-friend counterpart of inviteOneFriend(), with the same toast and navigation choices.
	 * These callbacks do not call destroyProgressDialog(), so the dialog is left for onDestroy().
	 */
	private void inviteFriend(String uid, int platform) {
		showProgressDialog();
		InviteFriendsAndSendWeiBo data = new InviteFriendsAndSendWeiBo(uid,
				platform + "", null, null);
		NetManager.getInstance().requestByTask(data, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				if (data instanceof InviteFriendsAndSendWeiBo) {
					ToastUtil.showToast(AddfriendTwoActivity.this,
							R.string.yaoqing_success, Toast.LENGTH_SHORT);
					finish();

					startNextActivity();
				}
			}

			@Override
			public void onNetError(BaseData data) {
				if (data instanceof InviteFriendsAndSendWeiBo) {
					startNextActivity();
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				if (data instanceof InviteFriendsAndSendWeiBo) {
					String ret = ((InviteFriendsAndSendWeiBo) data).getRet();
					if ("409".equals(ret)) {
						ToastUtil.showToast(AddfriendTwoActivity.this,
								R.string.yaoqing_haved, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(AddfriendTwoActivity.this,
								R.string.yaoqing_falut, Toast.LENGTH_SHORT);
					}
					startNextActivity();
				}
				return false;
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MyAutopiaActivity in the task to the top and
	 * clears the activities above it, and this screen finishes either way.
	 */
	private void startNextActivity() {
		Intent intent = new Intent(getApplicationContext(),
				MyAutopiaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds the dialog lazily and reuses it until destroyProgressDialog() clears the field, after
	 * which the next call builds a new one. The cancel listener does nothing to the pending
	 * request.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this,
					getString(R.string.invite_now),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Clears all five tab icons before selecting the given one, so only one of them shows as
	 * selected.
	 */
	private void setImageButtonSelected(ImageButton imageButton) {
		imageButton_tab_phone.setSelected(false);
		imageButton_tab_sinaweibo.setSelected(false);
		imageButton_tab_weixin.setSelected(false);
		imageButton_tab_tencentweibo.setSelected(false);
		imageButton_tab_renren.setSelected(false);

		imageButton.setSelected(true);

	}

}
