/*
 * A list row that shows one road-summary entry. While guiding, it also scatters up to three
 * markers at random heights, each a round icon with a label at the same top margin. The
 * constructor inflates the row and picks which views are visible from the guiding state. bindIndex
 * sets the text and clears earlier markers, and layoutItem sizes the row and adds new markers.
 * Guiding means navigation is active or MyFriendActivity.isOnLoad is set.
 */
package cn.velnovex.edog.share;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.view.RoundImageView;

public class OnroadItem extends RelativeLayout
{
  private ImageView leftIcon;
  private RelativeLayout guidingLayout;
  private RelativeLayout notGuidingLayout;
  private TextView notGuidingText;
  private TextView guidingText;
  private ImageView rightIcon;
  private TextView centerLabel;
  /**
   * Row height in pixels, set by layoutItem.
   */
  private float itemHeight;
  /**
   * 50dp in pixels; a marker's top is never placed lower than this distance above the row's
   * bottom.
   */
  private float maxOffset;
  private DisplayMetrics metrics;
  private String[] roadSummaries;
  private int index;

  public OnroadItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public OnroadItem(Context context, String[] roadSummaries)
  {
    super(context);
    this.metrics = context.getResources().getDisplayMetrics();
    this.roadSummaries = roadSummaries;
    LayoutInflater.from(context).inflate(2130903299, this, true);
    // Visibility is chosen once here; bindIndex later changes only the text, not which layouts
    // show.
    findViews();
  }

  public void bindIndex(int index)
  {
    this.index = index;
    // While guiding, roadSummaries must hold an entry at this index, or the lookup throws.
    if (isGuiding())
      this.guidingText.setText(this.roadSummaries[this.index]);
    // Clearing both layouts drops markers from the row's previous use. bindIndex must therefore
    // run before layoutItem, or it would erase the new markers.
    this.guidingLayout.removeAllViews();
    this.notGuidingLayout.removeAllViews();
  }

  public void layoutItem(float units)
  {
    // units scales a 5dp step: units 10 gives 50dp, which is 100px at density 2.
    this.itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F * units, this.metrics);
    this.maxOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, this.metrics);
    setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)this.itemHeight));
    // Math.random returns values in [0,1), so a draw of exactly 0 is skipped by addRandomItem and
    // fewer than three markers appear.
    addRandomItem((float)Math.random());
    addRandomItem((float)Math.random());
    addRandomItem((float)Math.random());
  }

  private void findViews()
  {
    this.guidingLayout = ((RelativeLayout)findViewById(2131494608));
    this.leftIcon = ((ImageView)findViewById(2131494604));
    this.rightIcon = ((ImageView)findViewById(2131494605));
    this.notGuidingLayout = ((RelativeLayout)findViewById(2131494609));
    this.centerLabel = ((TextView)findViewById(2131494610));
    this.notGuidingText = ((TextView)findViewById(2131494607));
    this.guidingText = ((TextView)findViewById(2131494606));
    updateVisibility();
  }

  // Places an icon and a label at a relative position (0..1) of the item height.
  private void addRandomItem(float fraction)
  {
    if ((fraction <= 0.0F) || (fraction >= 1.0F))
      return;
    // Example: a 300px row with a 100px maxOffset and fraction 0.9 gives 270, which is clamped to
    // 200, leaving room below the marker.
    int offset = (int)(fraction * this.itemHeight);
    if (offset > this.itemHeight - this.maxOffset)
      offset = (int)(this.itemHeight - this.maxOffset);
    // Icon and label share one top margin, so they line up, one in each layout.
    addIconAt(offset);
    addLabelAt(offset);
  }

  private void addIconAt(int top)
  {
    RoundImageView icon = new RoundImageView(getContext());
    icon.setImageResource(2130838717);
    // A 40dp square icon, centered horizontally in the guiding layout.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)dpToPx(TypedValue.COMPLEX_UNIT_DIP, 40.0F), (int)dpToPx(TypedValue.COMPLEX_UNIT_DIP, 40.0F));
    params.topMargin = top;
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    this.guidingLayout.addView(icon, params);
  }

  private void addLabelAt(int top)
  {
    TextView label = new TextView(getContext());
    label.setText("巫妖王");
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    label.setBackgroundDrawable(getContext().getResources().getDrawable(2130837598));
    label.setGravity(Gravity.CENTER_VERTICAL);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = top;
    this.notGuidingLayout.addView(label, params);
  }

  /**
   * unit is a TypedValue unit. Callers here pass COMPLEX_UNIT_DIP.
   */
  private float dpToPx(int unit, float value)
  {
    return TypedValue.applyDimension(unit, value, this.metrics);
  }

  private boolean isGuiding()
  {
    return (App.naviStatus.isGuiding()) || (MyFriendActivity.isOnLoad);
  }

  private void updateVisibility()
  {
    if (isGuiding())
    {
      // While guiding, both marker layouts and the summary text show and the plain text hides;
      // otherwise the reverse.
      this.guidingLayout.setVisibility(View.VISIBLE);
      this.notGuidingLayout.setVisibility(View.VISIBLE);
      this.notGuidingText.setVisibility(View.GONE);
      this.guidingText.setVisibility(View.VISIBLE);
      return;
    }
    this.guidingLayout.setVisibility(View.GONE);
    this.notGuidingLayout.setVisibility(View.GONE);
    this.notGuidingText.setVisibility(View.VISIBLE);
    this.guidingText.setVisibility(View.GONE);
  }
}
