package cn.velnovex.edog.share;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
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

/**
 * One recommended-user row. The avatar opens a profile, and the follow button opens
 * FriendActionDialog.
 */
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
  LinearLayout parentList;
  Context context;
  private View rootView;

  public RecommentFriendItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * The item passed here is not stored. Call setdata before any click, because onClick reads
   * userItem.
   */
  public RecommentFriendItem(Context paramContext, UserBeanItem paramUserBeanItem, LinearLayout paramLinearLayout)
  {
    super(paramContext);
    this.context = paramContext;
    this.parentList = paramLinearLayout;
    this.rootView = LayoutInflater.from(paramContext).inflate(2130903326, this, true);
    bindViews(this.rootView);
  }

  private void bindViews(View paramView)
  {
    this.avatarView = ((RoundImageView)paramView.findViewById(2131494213));
    this.avatarView.setOnClickListener(this);
    this.nameView = ((TextView)paramView.findViewById(2131493237));
    this.subtitleView = ((TextView)paramView.findViewById(2131494389));
    this.platformIcon = ((ImageView)paramView.findViewById(2131494214));
    this.followButton = ((ImageButton)paramView.findViewById(2131494704));
    this.userLayout = ((RelativeLayout)paramView.findViewById(2131494701));
    this.followButton.setOnClickListener(this);
    this.userLayout.setOnClickListener(new ItemClickListener(this));
    this.newBadge = ((ImageView)paramView.findViewById(2131494634));
  }

  public void setdata(UserBeanItem paramUserBeanItem)
  {
    // A null item leaves the row showing the previous user.
    if (paramUserBeanItem == null)
      return;
    this.userItem = paramUserBeanItem;
    this.nameView.setText(paramUserBeanItem.getUname());
    // Only an is_new value of "0" shows the badge. Any other value, or null, hides it.
    if ("0".equals(paramUserBeanItem.getIs_new()))
      this.newBadge.setVisibility(0);
    else
      this.newBadge.setVisibility(8);
    // Only platforms "2", "3" and "8" get an icon. Any other value, or null, hides it.
    if ("2".equals(paramUserBeanItem.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838220));
    else if ("3".equals(paramUserBeanItem.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838218));
    else if ("8".equals(paramUserBeanItem.getPlatform()))
      this.platformIcon.setImageDrawable(this.context.getResources().getDrawable(2130838216));
    else
      this.platformIcon.setVisibility(8);
    EdogUtils.displayImage(this.avatarView, paramUserBeanItem.getUpic());
  }

  /**
   * Clears only the avatar and name. Badge, platform icon and follow state keep their values.
   */
  public void resetView()
  {
    this.avatarView.setImageResource(2130838717);
    this.nameView.setText("");
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // Both click branches dereference this user, so a logged-in user is assumed.
    User localUser = AccountUtils.getUser(this.context);
    switch (i)
    {
    default:
      return;
    case 2131494213:
      // Your own avatar opens MyAutopiaActivity. Anyone else's opens UserAutopiaActivity with uid,
      // name and picture extras.
      if (this.userItem.getUid().equals(localUser.getUid()))
      {
        Intent localIntent4 = new Intent(getContext(), MyAutopiaActivity.class);
        this.context.startActivity(localIntent4);
        return;
      }
      Intent localIntent3 = new Intent(getContext(), UserAutopiaActivity.class);
      localIntent3.putExtra("other_uid", this.userItem.getUid());
      localIntent3.putExtra("other_uname", this.userItem.getUname());
      localIntent3.putExtra("other_upic", this.userItem.getUpic());
      this.context.startActivity(localIntent3);
      return;
    case 2131494704:
    }
    // Following yourself is refused with a toast.
    if (this.userItem.getUid().equals(localUser.getUid()))
    {
      ToastUtil.show(2131296776, 1);
      return;
    }
    // A second tap only clears the selected state and sends nothing. Only the
    // unselected-to-selected tap opens the dialog.
    if (this.followButton.isSelected())
    {
      this.followButton.setSelected(false);
      return;
    }
    this.followButton.setSelected(true);
    RecentMessage localRecentMessage = new RecentMessage();
    localRecentMessage.setUid(this.userItem.getUid());
    localRecentMessage.setUname(this.userItem.getUname());
    localRecentMessage.setUpic(this.userItem.getUpic());
    FriendActionDialog localFriendActionDialog = new FriendActionDialog(this.context, 2131361839, localRecentMessage, this.parentList);
    localFriendActionDialog.setCallback(new FriendActionCallback(this));
    // Gravity 80 is Gravity.BOTTOM. Together with height -2 (WRAP_CONTENT), the dialog sits at the
    // bottom and sizes to its content.
    localFriendActionDialog.getWindow().setGravity(80);
    WindowManager.LayoutParams localLayoutParams = localFriendActionDialog.getWindow().getAttributes();
    localLayoutParams.x = 0;
    localLayoutParams.y = -1000;
    localLayoutParams.gravity = 80;
    localLayoutParams.height = -2;
    // Applies the edited attributes to the dialog window before it is shown.
    localFriendActionDialog.onWindowAttributesChanged(localLayoutParams);
    localFriendActionDialog.show();
  }
}
