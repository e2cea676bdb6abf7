package cn.velnovex.edog.share;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.view.RoundImageView;

/**
 * One road-summary row. While guiding, it shows the summary text and three markers at random
 * heights.
 */
public class OnroadItem extends RelativeLayout
{
  private ImageView leftIcon;
  private RelativeLayout guidingLayout;
  private RelativeLayout notGuidingLayout;
  private TextView notGuidingText;
  private TextView guidingText;
  private ImageView rightIcon;
  private TextView centerLabel;
  private float itemHeight;
  private float maxOffset;
  private DisplayMetrics metrics;
  private String[] roadSummaries;
  private int index;

  public OnroadItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public OnroadItem(Context paramContext, String[] paramArrayOfString)
  {
    super(paramContext);
    this.metrics = paramContext.getResources().getDisplayMetrics();
    this.roadSummaries = paramArrayOfString;
    LayoutInflater.from(paramContext).inflate(2130903299, this, true);
    findViews();
  }

  /**
   * While guiding, the index must lie inside roadSummaries. Markers from an earlier layoutItem are
   * removed so a reused row does not stack them.
   */
  public void bindIndex(int paramInt)
  {
    this.index = paramInt;
    if (isGuiding())
      this.guidingText.setText(this.roadSummaries[this.index]);
    this.guidingLayout.removeAllViews();
    this.notGuidingLayout.removeAllViews();
  }

  public void layoutItem(float paramFloat)
  {
    // Height is 5 dp per unit, for example 20 gives 100 dp before conversion to pixels. maxOffset,
    // 50 dp, keeps markers clear of the bottom edge.
    this.itemHeight = TypedValue.applyDimension(1, 5.0F * paramFloat, this.metrics);
    this.maxOffset = TypedValue.applyDimension(1, 50.0F, this.metrics);
    setLayoutParams(new AbsListView.LayoutParams(-1, (int)this.itemHeight));
    // Call this after bindIndex, which clears the layouts these markers go into.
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
  private void addRandomItem(float paramFloat)
  {
    // Fractions of exactly 0 are dropped. Math.random never returns 1. Example: itemHeight 300 px,
    // maxOffset 150 px, fraction 0.8 gives 240, clamped to 150.
    if ((paramFloat <= 0.0F) || (paramFloat >= 1.0F))
      return;
    int i = (int)(paramFloat * this.itemHeight);
    if (i > this.itemHeight - this.maxOffset)
      i = (int)(this.itemHeight - this.maxOffset);
    addIconAt(i);
    addLabelAt(i);
  }

  private void addIconAt(int paramInt)
  {
    RoundImageView localRoundImageView = new RoundImageView(getContext());
    localRoundImageView.setImageResource(2130838717);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams((int)dpToPx(1, 40.0F), (int)dpToPx(1, 40.0F));
    localLayoutParams.topMargin = paramInt;
    // Rule 14 is RelativeLayout.CENTER_HORIZONTAL.
    localLayoutParams.addRule(14);
    this.guidingLayout.addView(localRoundImageView, localLayoutParams);
  }

  private void addLabelAt(int paramInt)
  {
    TextView localTextView = new TextView(getContext());
    // Fixed label text, not taken from roadSummaries.
    localTextView.setText("巫妖王");
    localTextView.setTextSize(2, 14.0F);
    localTextView.setBackgroundDrawable(getContext().getResources().getDrawable(2130837598));
    localTextView.setGravity(16);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams.topMargin = paramInt;
    this.notGuidingLayout.addView(localTextView, localLayoutParams);
  }

  /**
   * paramInt is a TypedValue unit. Callers here pass 1, which is dip.
   */
  private float dpToPx(int paramInt, float paramFloat)
  {
    return TypedValue.applyDimension(paramInt, paramFloat, this.metrics);
  }

  private boolean isGuiding()
  {
    return (App.naviStatus.isGuiding()) || (MyFriendActivity.isOnLoad);
  }

  /**
   * Runs once, from the constructor. Later changes to the guiding state are not reflected in an
   * existing row.
   */
  private void updateVisibility()
  {
    if (isGuiding())
    {
      this.guidingLayout.setVisibility(0);
      this.notGuidingLayout.setVisibility(0);
      this.notGuidingText.setVisibility(8);
      this.guidingText.setVisibility(0);
      return;
    }
    this.guidingLayout.setVisibility(8);
    this.notGuidingLayout.setVisibility(8);
    this.notGuidingText.setVisibility(0);
    this.guidingText.setVisibility(8);
  }
}
