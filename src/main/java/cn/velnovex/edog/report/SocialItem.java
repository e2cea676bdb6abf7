/*
 * Renders one reported point as a list row: icon and type name, place, reporter, time, group and
 * message. setData fills the views from an AroundPointsBeanItem, and clear blanks all of them, so
 * a reused row can be emptied before it is filled again. Only the one-argument constructor
 * inflates social_item and binds the views; with the attribute constructor every view field stays
 * null.
 */
package cn.velnovex.edog.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.AroundPointsBeanItem;
import cn.velnovex.edog.myautopia.GroupTypeIcons;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class SocialItem extends RelativeLayout {
  
  private Context context;
  private View contentView;
  private ImageView iconView;
  private TextView typeText;
  private TextView locationText;
  private TextView titleLabel;
  private TextView userNameText;
  private TextView timeText;
  private TextView statusText;
  private RoundImageView clusterIcon;
  private TextView clusterNameText;
  private TextView posLabel;
  private TextView posText;
  private TextView msgLabel;
  private TextView msgText;

  public SocialItem(Context context) {
    super(context);
    // With attachToRoot true the layout is added under this view, and inflate returns this view,
    // so lookups search the inflated children.
    contentView = LayoutInflater.from(context).inflate(R.layout.social_item, this, true);
    this.context = context;
    bindViews();
  }

  public SocialItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  private void bindViews() {
    iconView = (ImageView) contentView.findViewById(R.id.icon);
    typeText = (TextView) contentView.findViewById(R.id.report_type_text);
    locationText = (TextView) contentView.findViewById(R.id.location);
    titleLabel = (TextView) contentView.findViewById(R.id.title_text);
    userNameText = (TextView) contentView.findViewById(R.id.user_name_text);
    timeText = (TextView) contentView.findViewById(R.id.time_text);
    statusText = (TextView) contentView.findViewById(R.id.status_text);
    clusterIcon = (RoundImageView) contentView.findViewById(R.id.cluster_icon);
    clusterNameText = (TextView) contentView.findViewById(R.id.cluster_name_text);
    posLabel = (TextView) contentView.findViewById(R.id.pos_label);
    posText = (TextView) contentView.findViewById(R.id.pos_text);
    msgLabel = (TextView) contentView.findViewById(R.id.msg_label);
    msgText = (TextView) contentView.findViewById(R.id.msg_text);
  }
  
  public void setData(AroundPointsBeanItem item) {
    // The type must be a numeric string, because parseInt throws otherwise.
    int typeInt = Integer.parseInt(item.getType());
    
    // Only types 1 through 61 set the icon and the name; any other value leaves what the row
    // showed before, so reused rows need clear first.
    if (typeInt > 0 && typeInt < 62) {
      iconView.setImageDrawable(getResources().getDrawable(ReportTypeHelper.getIconRes(typeInt)));
      typeText.setText(ReportTypeHelper.getTypeName(typeInt));
    }
    
    locationText.setText(item.getLocation());
    titleLabel.setText(getResources().getString(R.string.around_reporter));
    userNameText.setText(item.getUname());
    
    // Time arrives as seconds in a string: "1500" becomes 1,500,000 ms, and an empty value is
    // formatted as 0.
    Long timeLong = 0l;
    if (!TextUtils.isEmpty(item.getTime())) {
      timeLong = Long.parseLong(item.getTime()) * 1000;
    }
    timeText.setText(EdogUtils.formatTime(timeLong));
    statusText.setText(getResources().getString(R.string.around_status));
    
    String clusterType = item.getCluster_type();
    // The group icon and name are set only when present, so a recycled row that was not cleared
    // can still show the previous group.
    if (!TextUtils.isEmpty(clusterType)) {
      clusterIcon.setImageDrawable(context.getResources().getDrawable(GroupTypeIcons.getIconRes(Integer.parseInt(clusterType))));
    }
    if (!TextUtils.isEmpty(item.getCluster_name())) {
      clusterNameText.setText(item.getCluster_name());
    }

    posLabel.setText(getResources().getString(R.string.around_position));
    posText.setText(item.getPos());
    msgLabel.setText(getResources().getString(R.string.around_message));
    msgText.setText(item.getMsg());
  }
  
  /**
   * Resets every view setData touches, including the fixed labels, which setData writes again on
   * the next fill.
   */
  public void clear() {
    iconView.setImageDrawable(null);
    clusterIcon.setImageDrawable(null);
    typeText.setText("");
    locationText.setText("");
    titleLabel.setText("");
    userNameText.setText("");
    timeText.setText("");
    statusText.setText("");
    clusterNameText.setText("");
    posLabel.setText("");
    posText.setText("");
    msgLabel.setText("");
    msgText.setText("");
  }

}
