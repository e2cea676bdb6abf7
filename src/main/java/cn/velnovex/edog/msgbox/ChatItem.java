/*
 * A chat row view that places the avatar and bubble on one side for the user's own messages and
 * the other side for everyone else's. It also shows a sending spinner or a retry button. It binds
 * either a stored RecentMessage with its MsgBoxItem, or a GroupChatMessage. Only the one-argument
 * constructor inflates the layout and finds the views, so the binding methods depend on it.
 * clearContent resets a row before it is bound again.
 */
package cn.velnovex.edog.msgbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.model.GroupChatMessage;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class ChatItem extends RelativeLayout {

	/**
	 * These sizes are static, so every instance shares them. Each new row overwrites them with the
	 * same dp conversion.
	 */
	private static float topMargin = 10;
	private static float avatarSize = 20;
	private TextView timeText;
	private RoundImageView avatar;
	private Button leftAnchor;
	private TextView contentText;
	private LinearLayout extraLayout;
	private ProgressBar progress;
	private Button retryButton;
	private Button rightAnchor;

	MsgBoxItem msgInfo;

	RecentMessage dbMessage;

	private User user;

	GroupChatMessage message;

	/**
	 * This constructor neither inflates nor calls initViews. Every view field stays null, and any
	 * bind or status call would fail.
	 */
	public ChatItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.msgbox_chat_item_layout,
				this, true);
		initViews();
	}

	private void initViews() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Converts dp to pixels. At density 2.0, 20 dp gives 40 px and 5.33 dp gives 10.66 px,
		// which later truncates to a 10 px top margin.
		avatarSize = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		topMargin = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.33f, dm);
		timeText = (TextView) findViewById(R.id.chat_list_item_time_tv);
		avatar = (RoundImageView) findViewById(R.id.chat_list_item_avatar_iv);
		leftAnchor = (Button) findViewById(R.id.chat_list_item_right_anchor_btn);
		contentText = (TextView) findViewById(R.id.chat_list_item_content_tv);
		extraLayout = (LinearLayout) findViewById(R.id.chat_list_item_extra_info_layout);
		progress = (ProgressBar) findViewById(R.id.chat_list_item_sending_pb);
		retryButton = (Button) findViewById(R.id.chat_list_item_reload_btn);
		rightAnchor = (Button) findViewById(R.id.chat_list_item_left_anchor_btn);

		avatar.setOnClickListener(new AvatarClickListener(this));
	}

	public void layoutBubble(boolean isOwn) {
		// Padding derives from the avatar size. With 40 px, an own bubble gets 20, 20, 40, 20
		// (left, top, right, bottom) and another user's bubble gets 40, 20, 20, 20.
		int padding = (int) avatarSize;
		RelativeLayout.LayoutParams avatarLP = (RelativeLayout.LayoutParams) avatar
				.getLayoutParams();
		if (isOwn) {
			// The new params copy only the avatar's width and height. Any rules from the layout
			// file are dropped and replaced by the two below.
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					avatarLP.width, avatarLP.height);
			ll.addRule(RelativeLayout.ALIGN_TOP, R.id.chat_list_item_left_anchor_btn);
			ll.addRule(RelativeLayout.ALIGN_LEFT, R.id.chat_list_item_left_anchor_btn);
			avatar.setLayoutParams(ll);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Own messages sit left of the anchor, with their top aligned to it and pushed down by
			// topMargin.
			lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_list_item_left_anchor_btn);
			lp.addRule(RelativeLayout.ALIGN_TOP, R.id.chat_list_item_left_anchor_btn);
			lp.topMargin = (int) topMargin;
			contentText.setLayoutParams(lp);
			contentText.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.msgbox_chat_bubble_right_bg));
			// Padding is set after the background on purpose. Applying a background can replace
			// the view's padding with the drawable's own.
			contentText.setPadding(0, 0, 0, 0);
			contentText.setPadding(padding / 2, padding / 2, padding,
					padding / 2);
		} else {
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					avatarLP.width, avatarLP.height);
			ll.addRule(RelativeLayout.ALIGN_TOP, R.id.chat_list_item_right_anchor_btn);
			ll.addRule(RelativeLayout.ALIGN_LEFT, R.id.chat_list_item_right_anchor_btn);
			avatar.setLayoutParams(ll);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Other users' messages sit right of the anchor, mirroring the own-message case.
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.chat_list_item_right_anchor_btn);
			lp.addRule(RelativeLayout.ALIGN_TOP, R.id.chat_list_item_right_anchor_btn);
			lp.topMargin = (int) topMargin;
			contentText.setLayoutParams(lp);
			contentText.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.msgbox_chat_bubble_left_bg));
			contentText.setPadding(0, 0, 0, 0);
			contentText.setPadding(padding, padding / 2, padding / 2,
					padding / 2);
		}
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
	}

	public void showRetry() {
		progress.setVisibility(View.GONE);
		retryButton.setVisibility(View.VISIBLE);
	}

	public void hideStatus() {
		progress.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
	}

	public void bindRecord(RecentMessage msg, User user, MsgBoxItem info,
			RetryListener listener) {
		if (info == null)
			return;

		this.user = user;
		msgInfo = info;
		dbMessage = msg;

		// Status 0 is another user, 1 is own, 3 is own and still sending, and 4 is own and failed.
		// Statuses 0 and 1 leave the spinner and retry state as they were. Any other value keeps
		// the previous layout.
		int status = info.status;
		switch (status) {
		case 0:
			layoutBubble(false);
			break;
		case 1:
			layoutBubble(true);
			break;
		case 3:
			showProgress();
			layoutBubble(true);
			break;
		case 4:
			showRetry();
			layoutBubble(true);
			// Only the stored-record path wires a retry listener, and only when one is supplied.
			if (listener != null) {
				setRetryListener(listener);
			}
			break;
		default:
			break;
		}

		// A zero time shows a fixed history label instead of a date. Other times are seconds,
		// converted to milliseconds for formatting.
		if (0 != info.getTime()
				&& !TextUtils.isEmpty(info.getTime() + "")) {
			timeText.setText(EdogUtils
					.formatTime(info.getTime() * (long) 1000));
		} else {
			timeText.setText("历史消息");
		}

		// Another user's row takes the portrait from the stored message; own rows take the current
		// user's picture.
		if (status == 0) {
			EdogUtils.displayImage(avatar, msg == null ? "" : msg.portrait);
		} else {
			EdogUtils.displayImage(avatar, user == null ? "" : user.getUpic());
		}

		// Only types 1 and 2 set text. Any other type keeps the previous content.
		if (info.type == 1) {
			this.contentText.setText(info.getContent());
		} else if (info.type == 2) {
			this.contentText.setText(info.getContent());
		}

	}

	public void bindMessage(GroupChatMessage message, User user) {
		if (message == null)
			return;

		this.message = message;

		// Uses the same status codes as bindRecord, but status 4 here gets no retry listener.
		int status = message.issend;
		switch (status) {
		case 0:
			layoutBubble(false);
			break;
		case 1:
			layoutBubble(true);
			break;
		case 3:
			showProgress();
			layoutBubble(true);
			break;
		case 4:
			showRetry();
			layoutBubble(true);
			break;
		default:
			break;
		}

		if (0 != message.getLasttime() && !TextUtils.isEmpty(message.getLasttime() + "")) {
			timeText.setText(EdogUtils.formatTime(message.getLasttime() * (long) 1000));
		} else {
			timeText.setText("历史消息");
		}

		if (status == 0) {
			EdogUtils.displayImage(avatar, message == null ? "" : message.portrait);
		} else {
			// For own rows without a user, the message's own portrait is used instead.
			EdogUtils.displayImage(avatar, user == null ? (message == null ? "" : message.portrait) : user.getUpic());
		}

		contentText.setText(message.getLastmsg());

	}

	/**
	 * Resets the text, avatar and status views before reuse, since the bind methods do not clear
	 * every field in every case.
	 */
	public void clearContent() {
		contentText.setText("");
		avatar.setImageResource(R.drawable.avatar_default_big);
		hideStatus();
	}

	public void setRetryListener(final RetryListener listener) {
		// The retry listener is wrapped together with this row, so a click can report which row
		// failed.
		retryButton.setOnClickListener(new RetryClickListener(this,
				listener));
	}

}
