/*
 * A row for one recommended user, showing an avatar, a name, a badge for new users, a platform
 * icon and a follow button. setdata fills the row from a UserBeanItem. Tapping the avatar opens
 * either the current user's own profile or the other user's profile. When the follow button turns
 * selected, it opens a FriendActionDialog at the bottom of the screen, built from the user's id,
 * name and picture. setdata must run before any click, because both click paths read userItem.
 */
package cn.velnovex.edog.share;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.model.UserBeanItem;
import cn.velnovex.edog.myautopia.MyAutopiaActivity;
import cn.velnovex.edog.myautopia.UserAutopiaActivity;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.view.RoundImageView;

public class RecommentFriendItem extends RelativeLayout
  implements View.OnClickListener
{
  private RoundImageView avatarView;
  private TextView nameView;
  private TextView subtitleView;
  private ImageView platformIcon;
  ImageButton followButton;
  private ImageView newBadge;
  private RelativeLayout userLayout;
  UserBeanItem userItem;
  /**
   * Passed on to FriendActionDialog when following.
   */
  LinearLayout parentList;
  Context context;
  private View rootView;

  public RecommentFriendItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public RecommentFriendItem(Context context, UserBeanItem item, LinearLayout parentList)
  {
    super(context);
    this.context = context;
    this.parentList = parentList;
    this.rootView = LayoutInflater.from(context).inflate(2130903326, this, true);
    bindViews(this.rootView);
  }

  private void bindViews(View view)
  {
    this.avatarView = ((RoundImageView)view.findViewById(2131494213));
    this.avatarView.setOnClickListener(this);
    this.nameView = ((TextView)view.findViewById(2131493237));
    this.subtitleView = ((TextView)view.findViewById(2131494389));
    this.platformIcon = ((ImageView)view.findViewById(2131494214));
    this.followButton = ((ImageButton)view.findViewById(2131494704));
    this.userLayout = ((RelativeLayout)view.findViewById(2131494701));
    this.followButton.setOnClickListener(this);
    this.userLayout.setOnClickListener(new ItemClickListener(this));
    this.newBadge = ((ImageView)view.findViewById(2131494634));
  }

  public void setdata(UserBeanItem item)
  {
    // A null item leaves the row as it was.
    if (item == null)
      return;
    this.userItem = item;
    this.nameView.setText(item.getUname());
    // An is_new value of "0" shows the badge.
    if ("0".equals(item.getIs_new()))
      this.newBadge.setVisibility(View.VISIBLE);
    else
      this.newBadge.setVisibility(View.GONE);
    // Platform codes 2, 3 and 8 each get their own icon; any other value hides the icon.
    if ("2".equals(item.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838220));
    else if ("3".equals(item.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838218));
    else if ("8".equals(item.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838216));
    else
      this.platformIcon.setVisibility(View.GONE);
    EdogUtils.displayImage(this.avatarView, item.getUpic());
  }

  /**
   * Restores the placeholder avatar and a blank name; the other views keep their content.
   */
  public void resetView()
  {
    this.avatarView.setImageResource(2130838717);
    this.nameView.setText("");
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // The logged-in user's uid decides between own and other profile, and stops users from
    // following themselves.
    User user = AccountUtils.getUser(this.context);
    switch (id)
    {
    default:
      return;
    case 2131494213:
      // Your own avatar opens MyAutopiaActivity with no extras; anyone else's opens
      // UserAutopiaActivity with their uid, name and picture.
      if (this.userItem.getUid().equals(user.getUid()))
      {
        Intent intent = new Intent(getContext(), MyAutopiaActivity.class);
        this.context.startActivity(intent);
        return;
      }
      Intent intent = new Intent(getContext(), UserAutopiaActivity.class);
      intent.putExtra("other_uid", this.userItem.getUid());
      intent.putExtra("other_uname", this.userItem.getUname());
      intent.putExtra("other_upic", this.userItem.getUpic());
      this.context.startActivity(intent);
      return;
    case 2131494704:
    }
    // Trying to follow yourself shows a toast and leaves the button unchanged.
    if (this.userItem.getUid().equals(user.getUid()))
    {
      ToastUtil.show(2131296776, 1);
      return;
    }
    // A selected button is only deselected; no dialog opens.
    if (this.followButton.isSelected())
    {
      this.followButton.setSelected(false);
      return;
    }
    this.followButton.setSelected(true);
    // The dialog receives the user as a RecentMessage carrying the uid, name and picture.
    RecentMessage message = new RecentMessage();
    message.setUid(this.userItem.getUid());
    message.setUname(this.userItem.getUname());
    message.setUpic(this.userItem.getUpic());
    FriendActionDialog dialog = new FriendActionDialog(this.context, 2131361839, message, this.parentList);
    dialog.setCallback(new FriendActionCallback(this));
    // Bottom gravity together with a WRAP_CONTENT height: the dialog sits at the bottom and sizes to
    // its content.
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.x = 0;
    params.y = -1000;
    params.gravity = Gravity.BOTTOM;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.onWindowAttributesChanged(params);
    dialog.show();
  }
}
