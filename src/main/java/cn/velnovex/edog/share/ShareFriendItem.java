/*
 * Shows one user row in a share list: a constructor inflates the row layout, setdata fills it from
 * a UserBeanItem, and a tap on the avatar opens a profile screen. setdata must run with a non-null
 * item before the avatar is tapped, because onClick reads the item it stores.
 */
package cn.velnovex.edog.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.model.UserBeanItem;
import cn.velnovex.edog.myautopia.MyAutopiaActivity;
import cn.velnovex.edog.myautopia.UserAutopiaActivity;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class ShareFriendItem extends RelativeLayout  implements View.OnClickListener{
	Context context;
	/**
	 * Set only by setdata and read by onClick.
	 */
	UserBeanItem item;
	private View rootView;
	private RoundImageView avatarView;
	private RelativeLayout userLayout;
	private TextView nameText;
	private TextView placeText;
	private ImageView platformIcon;
	private LinearLayout parentLayout;
	private ImageView newBadge;
	public ShareFriendItem(Context context,UserBeanItem item,
			LinearLayout parentLayout) {
		super(context);
		this.context = context;
		this.parentLayout = parentLayout;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.listitem_shareuser, this, true);
		initViews(rootView);
	}

	/**
	 * Inflates nothing and skips initViews, so every view field stays null.
	 */
	public ShareFriendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews(View v) {
		avatarView = (RoundImageView) v.findViewById(R.id.shareuser_avatar);
		avatarView.setOnClickListener(this);
		nameText = (TextView) v.findViewById(R.id.shareuser_name);
		placeText = (TextView) v.findViewById(R.id.shareuser_place);
		platformIcon = (ImageView) v.findViewById(R.id.user_platform_avatar);
		userLayout = (RelativeLayout) v.findViewById(R.id.users);
		// The row's own click goes to a separate listener given this view; only the avatar uses
		// this class's onClick.
		userLayout.setOnClickListener(new UserLayoutClickListener(this));
		newBadge = (ImageView) v.findViewById(R.id.new_badge);
		
	}

	public void setdata(UserBeanItem item) {
		if (item != null) {
			this.item = item;
			// An empty user name falls back to the eventdetail_uid string followed by the uid, so
			// uid 42 shows that label then 42.
			if (TextUtils.isEmpty(item.getUname())) {
				nameText.setText(context.getString(R.string.eventdetail_uid)
						+ item.getUid());
			} else {
				nameText.setText(item.getUname());
			}
			placeText.setText(item.getPname());
			// The badge shows only for the exact string "0"; any other value, null included, hides
			// it.
			if ("0".equals(item.getIs_new())) {
				newBadge.setVisibility(View.VISIBLE);
			} else {
				newBadge.setVisibility(View.GONE);
			}
			// "2", "3" and "8" pick the sina, qq and wechat launcher icons; any other value hides
			// the icon view.
			if ("2".equals(item.getPlatform())) {
				platformIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_launcher_sina));
			} else if ("3".equals(item.getPlatform())) {
				platformIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_launcher_qq));
			} else if ("8".equals(item.getPlatform())) {
				platformIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_launcher_wechat));
			} else {
				platformIcon.setVisibility(GONE);
			}
			EdogUtils.loadImage(avatarView, item.getUpic());
		}
	}

	/**
	 * Clears only the avatar, back to the avar drawable, and the name text.
	 */
	public void reset() {
		avatarView.setImageResource(R.drawable.avar);
		nameText.setText("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		final User userself = AccountUtils.getCurrentUser(context);
		// Only the avatar id is handled; any other id does nothing.
		switch (id) {
		case R.id.shareuser_avatar:
			// The signed-in user's own avatar opens MyAutopiaActivity; anyone else's opens
			// UserAutopiaActivity with that user's uid, name and picture as extras.
			if (item.getUid().equals(userself.getUid())) {
				intent = new Intent(getContext(), MyAutopiaActivity.class);
				context.startActivity(intent);
			} else {
				intent = new Intent(getContext(), UserAutopiaActivity.class);
				intent.putExtra("other_uid", item.getUid());
				intent.putExtra("other_uname", item.getUname());
				intent.putExtra("other_upic", item.getUpic());
				context.startActivity(intent);
			}
			break;
		}

	}


}
