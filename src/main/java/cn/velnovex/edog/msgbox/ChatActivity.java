/*
 * Shows one reported point and its comment thread, and lets a logged-in user add to the thread.
 * onCreate finds the views, then reads pid, type and location from the intent and requests the
 * point info, with this activity as the ResponseListener. onSuccess routes on the api string. The
 * getinfo reply fills detail, binds the header and schedules the list update. A newchat reply with
 * ret 200 prepends a local comment. Clicks need a loaded detail and a pid. Back press saves a
 * Dynamic summary of the newest message through DynamicDao.
 */
package cn.velnovex.edog.msgbox;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.ChatAdapter;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.database.dao.DynamicDao;
import cn.velnovex.edog.model.Dynamic;
import cn.velnovex.edog.model.PointDetail;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.net.ResponseListener;
import cn.velnovex.edog.net.api.AccountHolder;
import cn.velnovex.edog.report.ReportTypeHelper;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.VoicePlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements ResponseListener,
		VoicePlayListener {

	private RelativeLayout headerLayout;
	private RelativeLayout pixLayout;
	private ImageView pixImage;
	private ImageView typeIcon;
	private ImageView voiceIcon;
	private ImageView placeholderImage;
	private TextView typeText;
	private TextView locationText;
	private ImageView avatarImage;
	private RelativeLayout storyLayout;
	private TextView storyMsgText;
	private TextView nameText;
	private TextView postText;
	private TextView timeText;
	private ImageView moreIcon;
	TextView commentCountText;
	private ViewFlipper viewFlipper;
	private TextView hintText;
	private LinearLayout inputLayout;
	private EditText inputEdit;
	private Button sendButton;
	private VoicePlayer voicePlayer;

	/**
	 * Taken from the "pid" extra. While it is empty, nothing is requested and every click only
	 * shows a toast.
	 */
	private String pid;
	private User currentUser;
	ChatAdapter adapter;
	/**
	 * Null until a getinfo reply parses with a non-null msgs list. onClick, sendComment and
	 * buildDynamic all read it.
	 */
	PointDetail detail;
	ListView msgList;

	/**
	 * Count passed in as "cmsg". DynamicDao's stored count is raised only when the server returns
	 * more messages than this.
	 */
	private int msgCount = 0;

	PopupWindow imagePopup;

	private View popupView;

	private ImageView popupImage;

	private View popupClose;

	ConfirmDialog loginDialog;

	/**
	 * Created during construction without a Looper argument, so delayed posts run on the thread
	 * that built the activity.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.msgbox_chat_layout);
		initViews();
		// Must run before loadIntentData, which writes into placeholderImage, typeText and
		// locationText.
		findViews();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and frees any voice clip started from the picture popup.
		VoiceManager.getInstance().release();
	}

	private void initViews() {
		setTitleText(R.string.harming_event_details);
		initTitleLeft();
		initTitleRight();
	}

	private void findViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header_backgroud_rl);
		pixLayout = (RelativeLayout) findViewById(R.id.pix_detail_layout);
		pixImage = (ImageView) findViewById(R.id.pix_detail_bg_iv);
		typeIcon = (ImageView) findViewById(R.id.type_icon_iv);
		voiceIcon = (ImageView) findViewById(R.id.voice_icon_iv);
		placeholderImage = (ImageView) findViewById(R.id.type_placehold_image_iv);
		voicePlayer = (VoicePlayer) findViewById(R.id.voice_player);

		typeText = (TextView) findViewById(R.id.type_text_tv);
		postText = (TextView) findViewById(R.id.post_text_tv);
		locationText = (TextView) findViewById(R.id.location_text_tv);

		avatarImage = (ImageView) findViewById(R.id.avatar_image_iv);

		storyLayout = (RelativeLayout) findViewById(R.id.story_layout);
		storyMsgText = (TextView) findViewById(R.id.story_msg_tv);
		nameText = (TextView) findViewById(R.id.nickname_text_tv);
		timeText = (TextView) findViewById(R.id.time_text_tv);
		moreIcon = (ImageView) findViewById(R.id.more_icon_iv);

		commentCountText = (TextView) findViewById(R.id.comment_count_tv);

		viewFlipper = (ViewFlipper) findViewById(R.id.input_content_flipper);
		hintText = (TextView) findViewById(R.id.hint_text_tv);

		msgList = (ListView) findViewById(R.id.msg_content_listview);
		inputLayout = (LinearLayout) findViewById(R.id.input_content_layout);

		inputEdit = (EditText) findViewById(R.id.input_content_edit);
		sendButton = (Button) findViewById(R.id.send_btn);
		// Both sendButton and pixLayout route to this activity's onClick, which tells them apart
		// by identity.
		sendButton.setOnClickListener(this);

		pixLayout.setOnClickListener(this);

		adapter = new ChatAdapter(this);
		msgList.setAdapter(adapter);

		setTitleListener(new ChatTitleListener(this));
	}

	private void loadIntentData() {
		// Type 1 is used when the intent is missing or has no "type" extra.
		int type = 1;
		String location = null;
		Intent intent = getIntent();
		if (intent != null) {
			pid = intent.getStringExtra("pid");
			msgCount = intent.getIntExtra("cmsg", 0);
			type = intent.getIntExtra("type", 1);
			location = intent.getStringExtra("location");
		}

		if (!TextUtils.isEmpty(pid)) {
			placeholderImage.setImageResource(ReportTypeHelper.getTypeIcon(type));
			typeText.setText(ReportTypeHelper.getTypeName(type));
			locationText.setText(location == null ? "" : location);

			// The loading box stays up until onSuccess or onFailure dismisses it.
			MessageBox.showLoading(this, "加载中");
			AccountHolder.getInstance().requestPointInfo(pid, true, this);

			// Without an account, a placeholder user with uid "-1" and empty name and picture is
			// used. This lets a successful newchat reply still build a local comment.
			currentUser = AccountHolder.getInstance().user;
			if (currentUser == null) {
				currentUser = new User();
				currentUser.setUid("-1");
				currentUser.setUname("");
				currentUser.setUpic("");
			}

			// Opening the thread marks the point's stored entry as read.
			DynamicDao.clearUnread(pid);
		}
	}

	@Override
	public void onClick(View v) {
		// Guards every click: nothing works until getinfo has produced detail.
		if (detail == null || TextUtils.isEmpty(pid)) {
			Toast.makeText(this, "未取到点详情，请返回重试", Toast.LENGTH_LONG).show();
			return;
		}
		if (v == sendButton) {
			if (TextUtils.isEmpty(inputEdit.getText())) {
				Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (!AccountUtils.isLoggedIn(this)) {
					showLoginDialog();
				} else {
					// Points of type 10 are tracked under a separate analytics event from other
					// types.
					if (detail.type == 10) {
						PageTracker.onEvent(this, R.string.chat_send_msg_ngroup);
					} else {
						PageTracker.onEvent(this, R.string.chat_send_msg);
					}
					sendComment();
				}
			}
		} else if (v == pixLayout) {
			showPopupImage(detail.pix);

			// Opening the picture also starts the voice clip when one exists. Completion and error
			// callbacks come back to the VoicePlayListener methods below.
			if (!TextUtils.isEmpty(detail.voice)) {
				String url = "http://files.example/ctb_test/index.php?c=util&m=download&file="
						+ detail.voice;
				VoiceManager.getInstance().play(
						"http://files.example/ctb_test/index.php?c=util&m=download&file="
								+ url, url, this);
			}
		}
	}

	private void sendComment() {
		// The input is cleared right after the request is issued. The text shown for the new
		// comment later comes from the extra value delivered with the newchat reply, not from the
		// input field.
		String msg = inputEdit.getText().toString();

		AccountHolder.getInstance().sendChatMessage(detail.type, pid, msg, this);
		inputEdit.setText("");
		MessageBox.showLoading(this, "回复中");
	}

	@Override
	public void onSuccess(String api, String data, Object extra) {
		Log.i("hh", "评论员：          " + data);
		if ("c=point&m=getinfo".equals(api)) {
			MessageBox.dismissLoading();
			try {
				detail = PointDetail.getPointDetailByJson(data);
				// A reply that parses to no detail, or to one with no msgs list, gives a network
				// toast and leaves detail unchanged.
				if (detail != null && detail.msgs != null) {
					// The stored count only grows here. For example, with cmsg 3 and 5 returned
					// messages it becomes 5; with 3 or fewer returned it stays.
					if (detail.msgs != null && detail.msgs.size() > msgCount) {
						DynamicDao.updateMsgCount(pid, detail.msgs.size());
					}
					adapter.setDetail(detail);
					refreshMsgsDelayed(detail);
					bindDetail(detail);
				} else {
					Toast.makeText(this, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				showError(e);
			}
		} else if ("c=point&m=newchat".equals(api)) {
			try {
				JSONObject json = new JSONObject(data);
				// Only ret 200 counts as success. Any other ret shows a toast with the code and
				// the message field.
				if (json.has("ret") && json.getInt("ret") == 200) {
					PointDetail.User user = new PointDetail.User(
							currentUser.getUid(), currentUser.getUname(),
							currentUser.getUpic());
					// The comment id is the current time in milliseconds as a string, and its time
					// field is the same instant in whole seconds.
					PointDetail.Comment comment = new PointDetail.Comment(
							System.currentTimeMillis() + "",
							currentUser.getUid(),
							System.currentTimeMillis() / 1000,
							extra == null ? "" : extra.toString());
					// Inserting at index 0 keeps the newest comment first, which is the position
					// buildDynamic reads as the latest.
					detail.msgs.add(0, comment);
					// The author is appended so that buildDynamic's uid lookup can find the
					// author. Repeated sends add the same user again, and that lookup stops at the
					// first match.
					detail.user.add(user);
					refreshMsgsDelayed(detail);
					runOnUiThread(new FriendInviteCallback(this));

					DynamicDao.updateMsgCount(pid, detail.msgs.size());

					MessageBox.dismissLoading();
					Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
				} else if (json.has("ret")) {
					MessageBox.dismissLoading();
					Toast.makeText(
							this,
							"回复失败: " + json.getInt("ret") + "  "
									+ json.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				MessageBox.dismissLoading();
				showError(e);
				e.printStackTrace();
			}
		}
	}

	private void bindDetail(PointDetail detail) {
		if (detail != null) {
			// Chooses the header layout. No picture and no voice shows the type placeholder. Voice
			// alone shows the voice player. Any picture shows the picture layout, with the voice
			// icon added when voice is also present.
			if (TextUtils.isEmpty(detail.pix) && TextUtils.isEmpty(detail.voice)) {
				showNoMediaDetail(detail);
			} else if (TextUtils.isEmpty(detail.pix)
					&& !TextUtils.isEmpty(detail.voice)) {
				showVoiceDetail(detail);
			} else if (!TextUtils.isEmpty(detail.pix)) {
				showPixDetail(detail);
			}

			typeText.setText(ReportTypeHelper.getTypeName(detail.type));
			locationText.setText(detail.location);
			// The time is in seconds. Multiplying by a long keeps the product in 64 bits, so
			// 1500000000 becomes 1500000000000 ms without int overflow.
			timeText.setText(EdogUtils.formatTime(detail.time * (long) 1000));
			nameText.setText(detail.uname);
			// The post line is only ever made visible here and is never hidden again.
			if (!TextUtils.isEmpty(detail.post)) {
				postText.setVisibility(View.VISIBLE);
				postText.setText(detail.post);
			}
			// Shows the server's msg count field, not the size of the local msgs list, so it does
			// not change after a local send.
			commentCountText.setText(detail.msg + "");

		}
	}

	private void showPixDetail(PointDetail detail) {
		voicePlayer.setVisibility(View.GONE);
		pixLayout.setVisibility(View.VISIBLE);
		placeholderImage.setVisibility(View.GONE);
		EdogUtils.displayImage(pixImage, detail.pix);
		typeIcon.setImageResource(ReportTypeHelper.getTypeIcon(detail.type));
		if (TextUtils.isEmpty(detail.voice)) {
			voiceIcon.setVisibility(View.GONE);
		} else {
			voiceIcon.setVisibility(View.VISIBLE);
		}
	}

	private void showVoiceDetail(PointDetail detail) {
		voicePlayer.setVisibility(View.VISIBLE);
		pixLayout.setVisibility(View.GONE);
		placeholderImage.setVisibility(View.GONE);
		voicePlayer.setStoryImageType(detail.type);
		voicePlayer.setVoiceUrl(detail.voice);
	}

	private void showNoMediaDetail(PointDetail detail) {
		voicePlayer.setVisibility(View.GONE);
		pixLayout.setVisibility(View.GONE);
		placeholderImage.setVisibility(View.VISIBLE);
		placeholderImage.setImageResource(ReportTypeHelper.getTypeIcon(detail.type));
	}

	private void refreshMsgsDelayed(PointDetail detail) {
		// Posts a QqInviteCallback carrying the given detail to run 100 ms later on handler. It is
		// called after both kinds of reply and after a getinfo failure.
		handler.postDelayed(new QqInviteCallback(this, detail), 100);
	}

	@Override
	public void onBackPressed() {
		// The summary must be saved before super.onBackPressed finishes the activity.
		saveDynamic();
		super.onBackPressed();
	}

	@Override
	public void onFailure(String api, Throwable tr, Object extra) {
		showError(tr);
		MessageBox.dismissLoading();
		if ("c=point&m=getinfo".equals(api)) {
			// On a getinfo failure the delayed callback is still posted, with whatever detail
			// holds, possibly null on first load.
			refreshMsgsDelayed(detail);
		}
	}

	public void switchPage(boolean comment) {
		// Flipper child 1 is the comment input and child 0 the other page.
		if (comment)
			viewFlipper.setDisplayedChild(1);
		else
			viewFlipper.setDisplayedChild(0);
	}

	private void showLoginDialog() {
		loginDialog = new ConfirmDialog(context, "提示", "发送需要登录，是否现在登录？",
				new LoginConfirmListener(this));
		loginDialog.show();
	}

	private Dynamic buildDynamic() {
		Dynamic dynamic = null;
		// Returns null when there is no detail, no messages or no user list. In that case
		// saveDynamic writes nothing.
		if (detail != null && detail.msgs != null && !detail.msgs.isEmpty()
				&& detail.user != null) {
			dynamic = new Dynamic();
			dynamic.pid = detail.pid;
			dynamic.cmsg = detail.msgs.size();
			dynamic.uid = detail.uid;
			// Saved with zero unread, because leaving the thread counts as having read it.
			dynamic.unread = 0;
			dynamic.poi = detail.location;
			dynamic.type = detail.type;

			PointDetail.Comment comment = detail.msgs.get(0);
			dynamic.time = comment.time;
			dynamic.msg = comment.message;

			// nickname and portrait come from the author of the latest message
			for (PointDetail.User user : detail.user) {
				// If no user entry matches the comment's uid, nickname and portrait stay unset on
				// the saved Dynamic.
				if (comment.uid.equals(user.user_id)) {
					dynamic.nickname = user.nick_name;
					dynamic.portrait = user.portrait;
					break;
				}
			}
		}
		return dynamic;
	}

	final void saveDynamic() {
		Dynamic d = buildDynamic();
		if (d != null) {
			DynamicDao.save(d);
			DynamicDao.clearUnread(d.pid);
		}
	}

	/**
	 * Loads the image both through imageLoader and EdogUtils into the popup before showing it
	 * centred over the window.
	 */
	private void showPopupImage(String pixUrl) {
		// Builds the popup on first use and reuses it on later clicks.
		createPopup();

		// A new dismiss listener replaces the old one each time the popup is shown.
		imagePopup.setOnDismissListener(new PopupDismissListener(this));

		String url = "http://files.example/ctb_test/index.php?c=util&m=download&file="
				+ pixUrl;
		imageLoader.loadImage(url, displayOptions, new PopupImageLoadListener(
				this));

		EdogUtils.displayImage(popupImage, pixUrl);
		// Shown centred over the whole window through the decor view, with no offset.
		imagePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	private void createPopup() {
		// The popup and its inflated view are cached. The close listener and window settings below
		// run only the first time.
		if (imagePopup == null) {
			if (popupView == null) {
				popupView = getLayoutInflater().inflate(
						R.layout.msgbox_pix_detail_layout, null);
				popupImage = (ImageView) popupView
						.findViewById(R.id.popup_pix_image);
				popupClose = popupView.findViewById(R.id.popup_pix_close_view);
			}

			popupClose.setOnClickListener(new PopupCloseClickListener(
					this));

			imagePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Being focusable with an outside-touch flag and a background drawable lets the back
			// key and outside taps dismiss the popup. On older platform versions a background must
			// be set for this to work.
			imagePopup.setFocusable(true);

			imagePopup.setOutsideTouchable(true);

			imagePopup.setBackgroundDrawable(new BitmapDrawable());
			imagePopup.setAnimationStyle(R.style.pix_detail_popup);

			imagePopup.update();
		}
	}

	/**
	 * The play, load and error callbacks are left empty, so voice progress has no effect on this
	 * screen.
	 */
	@Override
	public void onPlayComplete() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	public void onLoadStart(String url) {

	}

	@Override
	public void onPlayError(Throwable e) {
	}

	@Override
	public void onLoadDone() {
	}

}
