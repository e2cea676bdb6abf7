/*
 * A list row that shows one group topic message: the poster's name, the message text, the reply
 * field, a last-activity time, a secondary name, and two round avatars. The caller supplies two
 * nicknames and two avatar URLs along with a GetMsgBeanMsgs. bind stores the uid, nickname and
 * URLs in fields, and onClick reads those fields later, so bind has to run before a tap can open a
 * profile. reset blanks the texts and restores the default portrait, so a reused row does not keep
 * the previous item's content.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.bean.GetMsgBeanMsgs;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class GroupTopicItem extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private GetMsgBeanMsgs msgBean;
	private String uid;
	private String avatarUrl;
	private String altAvatarUrl;
	private String nickName;
	private String replyNick;

	private TextView nameText;
	private TextView msgText;
	private TextView replyText;
	private TextView timeText;
	private TextView subText;

	private RoundImageView avatarView;
	private RoundImageView secondAvatarView;

	public GroupTopicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This constructor saves the context that initViews and onClick use, then inflates and finds
	 * the child views.
	 */
	public GroupTopicItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void initViews() {
		// With attachToRoot set to true, the layout is added as a child of this RelativeLayout,
		// and the returned view is this item itself.
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_group_topic, this, true);

		nameText = (TextView) rootView.findViewById(R.id.name);
		msgText = (TextView) rootView.findViewById(R.id.content);
		replyText = (TextView) rootView.findViewById(R.id.reply_content);
		timeText = (TextView) rootView.findViewById(R.id.comment_time);
		subText = (TextView) rootView.findViewById(R.id.sub_name);

		avatarView = (RoundImageView) rootView.findViewById(R.id.personal_icon);
		secondAvatarView = (RoundImageView) rootView.findViewById(R.id.secondary_icon);
	}

	/**
	 * Null nicknames become empty strings, so the text views and the profile intent extras get ""
	 * instead of null.
	 */
	public void bind(String nick_name, String thumbPicurl, String sec_nick_name, String sec_thumbPicurl, GetMsgBeanMsgs bean) {
		msgBean = bean;
		uid = bean.getUid();
		avatarUrl = thumbPicurl;
		altAvatarUrl = sec_thumbPicurl;

		if (nick_name != null) {
			nickName = nick_name;
		} else {
			nickName = "";
		}

		if (sec_nick_name != null) {
			replyNick = sec_nick_name;
		} else {
			replyNick = "";
		}

		nameText.setText(nickName);
		msgText.setText(bean.getMsg());
		replyText.setText(bean.getCreply());

		String mLasttime = bean.getLasttime();

		// An empty or "0" reply field sets the secondary name to the first nickname and always
		// loads the main avatar. Otherwise the secondary name uses the second nickname, and the
		// main avatar loads only when thumbPicurl is non-empty, so the view keeps whatever image
		// it already had.
		if (TextUtils.isEmpty(bean.getCreply()) ||
				"0".equals(bean.getCreply())) {

			if (TextUtils.isEmpty(mLasttime) ||
					"0".equals(mLasttime)) {
				timeText.setText("没有回复");
			} else {
				// lasttime is in seconds, so it is multiplied by 1000 to get milliseconds; for
				// example "1500" becomes 1500000L. A non-numeric value makes parseLong throw
				// NumberFormatException.
				long last = Long.parseLong(mLasttime) * 1000L;
				timeText.setText(Utils.formatDateForMsgBox(getContext(), last));
			}
			subText.setText(nickName);
			Utils.LoadImageByName(avatarView, avatarUrl);

			// If the second URL is empty, the secondary avatar falls back to the first avatar URL.
			if (!TextUtils.isEmpty(altAvatarUrl)) {
				Utils.LoadImageByName(secondAvatarView, altAvatarUrl);
			} else {
				Utils.LoadImageByName(secondAvatarView, avatarUrl);
			}
		} else {

			if (TextUtils.isEmpty(mLasttime) ||
					"0".equals(mLasttime)) {
				timeText.setText("没有回复");
			} else {
				long last = Long.parseLong(mLasttime) * 1000L;
				timeText.setText(Utils.formatDateForMsgBox(getContext(), last));
			}
			// In this branch the secondary name comes from the second nickname rather than the
			// first.
			subText.setText(replyNick);

			if (!TextUtils.isEmpty(thumbPicurl)) {
				Utils.LoadImageByName(avatarView, thumbPicurl);
			}

			if (!TextUtils.isEmpty(sec_thumbPicurl)) {
				Utils.LoadImageByName(secondAvatarView, sec_thumbPicurl);
			} else {
				Utils.LoadImageByName(secondAvatarView, avatarUrl);
			}
		}

		// The listeners are set again on every bind; onClick only reads the fields assigned above.
		avatarView.setOnClickListener(this);
		secondAvatarView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Both avatars open the same profile screen with the same uid and nickname. The first
		// avatar passes avatarUrl as the picture and the second passes altAvatarUrl.
		switch (view.getId()) {
		case R.id.personal_icon:
			Intent intent1 = new Intent(context, UserAutopiaActivity.class);
			intent1.putExtra("other_uid", uid);
			intent1.putExtra("other_uname", nickName);
			intent1.putExtra("other_upic", avatarUrl);

			context.startActivity(intent1);
			break;

		case R.id.secondary_icon:

			Intent intent2 = new Intent(context, UserAutopiaActivity.class);
			intent2.putExtra("other_uid", uid);
			intent2.putExtra("other_uname", nickName);
			intent2.putExtra("other_upic", altAvatarUrl);

			context.startActivity(intent2);
			break;
		}
	}

	/**
	 * Only the visible texts and images are cleared. The stored uid, nickname, URLs and click
	 * listeners stay until the next bind.
	 */
	public void reset() {
		nameText.setText("");
		msgText.setText("");
		replyText.setText("");
		timeText.setText("");
		subText.setText("");
		avatarView.setImageResource(R.drawable.bg_head_portrait);
		secondAvatarView.setImageResource(R.drawable.bg_head_portrait);
	}
}
