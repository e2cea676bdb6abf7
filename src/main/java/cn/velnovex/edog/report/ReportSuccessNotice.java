/*
 * Shows a flip-in panel after a report succeeds, with the level, the points gained and the
 * progress toward the next level, and flips it out after a delay or on request. showUpgrade works
 * out the progress, show flips the panel in while hiding the bottom bar, and updateDisplay fills
 * the views and picks a login or share hint. isHiding links hide and show, so a show that arrives
 * during a hide starts over cleanly.
 */
package cn.velnovex.edog.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cn.velnovex.edog.view.BottomBar;
import com.norveren.app.edog.Rotate3dAnimation;

import java.util.Timer;

public class ReportSuccessNotice extends RelativeLayout {
  
  private Context context;
  ProgressBar progressBar;
  Handler handler = new Handler();
  int lastProgress = 0;
  int progress;
  private int maxProgress;
  int gainedPoints;
  private int level;
  private TextView levelText;
  private TextView gainText;
  private TextView progressText;
  private TextView toastText;
  boolean isHiding;
  
  /**
   * Set by the constructor, so it holds whichever instance was inflated last and is null until one
   * is inflated.
   */
  private static ReportSuccessNotice sInstance;
  public static ReportSuccessNotice getInstance() {
    return sInstance;
  }
  
  public ReportSuccessNotice(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.report_success_notice, this);
    this.context = context;
    sInstance = this;
    initView();
  }
  
  private void initView() {
    progressBar = (ProgressBar) findViewById(R.id.progress);
    levelText = (TextView) findViewById(R.id.level);
    gainText = (TextView) findViewById(R.id.gain);
    progressText = (TextView) findViewById(R.id.progress_text);
    toastText = (TextView) findViewById(R.id.upgrade_toast);
  }
  
  @Override
  protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(resolveWidth(heightMeasureSpec), resolveHeight(widthMeasureSpec));
  }
  
  /**
   * Uses the spec size under AT_MOST or EXACTLY and falls back to 500 px under UNSPECIFIED;
   * resolveHeight follows the same rule.
   */
  private int resolveWidth(int measureSpec) {
    int result = 500;
    int specModel = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specModel == MeasureSpec.AT_MOST || specModel == MeasureSpec.EXACTLY) {
      result = specSize;
    }
    return result;
  }
  
  private int resolveHeight(int measureSpec) {
    int result = 500;
    int specModel = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specModel == MeasureSpec.AT_MOST || specModel == MeasureSpec.EXACTLY) {
      result = specSize;
    }
    return result;
  }
  
  public void hide() {
    // The bottom bar is restored during guidance even when the panel is already gone.
    if (BottomBar.getBottomBar() != null && App.navigator.isGuiding()) {
      BottomBar.getBottomBar().unhide();
    }
    if (getVisibility() == View.GONE) {
      return;
    }
    Rotate3dAnimation an = new Rotate3dAnimation(0, 90, 0, 0, 0, 0, 0.5f, 0.5f);
    an.setDuration(250l);
    an.setAnimationListener(new HideAnimationEndListener(this));
    // Lets show cancel this hide; HideAnimationEndListener takes over when the 250 ms flip ends.
    isHiding = true;
    startAnimation(an);
  }
  
  public void show(int seconds) {
    // A show arriving mid-hide cancels the animation and forces GONE, so the flip-in branch below
    // runs instead of the old hide finishing.
    if (isHiding) {
      clearAnimation();
      setVisibility(GONE);
      isHiding = false;
    }
    // Without a bottom bar the panel is neither made visible nor animated, though its contents are
    // still refreshed.
    if (getVisibility() != VISIBLE && BottomBar.getBottomBar() != null) {
      BottomBar.getBottomBar().hideForNotification();
      Rotate3dAnimation an = new Rotate3dAnimation(90, 0, 0, 0, 0, 0, 0.5f, 0.5f);
      an.setDuration(250l);
      setVisibility(VISIBLE);
      startAnimation(an);
    }
    updateDisplay();
    // -1 keeps the panel up until hide is called; otherwise, e.g. 4, a hide is posted 4000 ms
    // later.
    if (seconds != -1) {
      handler.postDelayed(new DelayedHideTask(this), seconds * 1000);
    }
  }
  
  private void updateDisplay() {
    levelText.setText("LV." + level);
    gainText.setText("+" + gainedPoints);
    progressText.setText(progress + "/" + maxProgress);
    progressBar.setMax(maxProgress);
    progressBar.setProgress(progress);

    // The stored count limits how often logged-in users see the share hint; it drops by one on
    // every display, whichever branch runs, so a count of 3 gives at most three share hints.
    int toastShowsLeft = PrefsStore.getInstance(getContext()).getInt("bind_toast_show");
    if (AccountUtils.isLoggedIn(getContext()) && toastShowsLeft > 0) {
      toastText.setText(getResources().getString(R.string.report_success_share_notice_txt));
      levelText.setVisibility(GONE);
    }else {
      toastText.setText(getResources().getString(R.string.report_success_login_notice_txt));
      levelText.setVisibility(VISIBLE);
    }
    PrefsStore.getInstance(getContext()).putInt("bind_toast_show", toastShowsLeft - 1);
    lastProgress = progress;
    Timer timer = new Timer();
    // CountUpTimerTask also gets the timer; it first runs 1 s after display and then every 50 ms.
    timer.scheduleAtFixedRate(new CountUpTimerTask(this, timer), 1000, 50);
  }
  
  public void showUpgrade(int level, int gained, int total) {
    this.level = level;
    this.gainedPoints = gained;
    this.maxProgress = LevelTable.getMaxExp(level);
    // Progress counts experience within the current level: with 300 accumulated through level - 1
    // and a total of 350, the bar shows 50 out of getMaxExp(level).
    this.progress = total - LevelTable.getCumulativeExp(level - 1);
    show(4);
  }
  
}
