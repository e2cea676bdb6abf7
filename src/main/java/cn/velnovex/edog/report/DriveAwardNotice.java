/*
 * A bottom view showing the level, the gained experience and the progress within the level. It
 * flips in and out with Rotate3dAnimation and trades places with BottomBar. setAwardData stores
 * the values and calls show(3), and show runs the in animation when the view is not yet visible,
 * refreshes texts and the bar through updateProgress, and posts an auto-hide. The latest
 * constructed instance is kept statically for getInstance. updateProgress also starts a Timer
 * running ExpCountTimerTask, which is given this view and the timer.
 */
package cn.velnovex.edog.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.view.BottomBar;
import com.norveren.app.edog.Rotate3dAnimation;

import java.util.Timer;

/**
 * 驾车数据提示框
 */
public class DriveAwardNotice extends RelativeLayout {
	private static DriveAwardNotice instance = null;

	private Context context;

	// invoked from XML definition
	public DriveAwardNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.vi_driveaward_notice, this);
		this.context = context;
		instance = this;

		// These views come from the inflated layout, so they must be looked up after inflate.
		progressBar = (ProgressBar) findViewById(R.id.driveAward_share_pb);
		levelText = (TextView) findViewById(R.id.driveAward_current_level_text);
		progressText = (TextView) findViewById(R.id.driveAward_percent_progress_text);
		gainedExpText = (TextView) findViewById(R.id.driveAward_gainedExp_text);
	}

	static public DriveAwardNotice getInstance() {
		return instance;
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		// Fills this view's measured size from the two helpers below. They return the spec size
		// for AT_MOST or EXACTLY and 500 otherwise.
		int wSpc = measureWidth(heightMeasureSpec);
		int hSpc = measureHeight(widthMeasureSpec);
		setMeasuredDimension(wSpc, hSpc);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = 500;
			break;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = 500;
			break;
		}
		return result;
	}

	Handler handler = new Handler();
	/**
	 * True while the out animation runs. show clears it to cut that animation short.
	 */
	boolean animatingOut;

	public void hide() {
		if (BottomBar.getBottomBar() != null && App.naviEngine.isGuiding()) {
			BottomBar.getBottomBar().unhide();
		}

		if (this.getVisibility() != View.GONE) {
			Rotate3dAnimation aniOut = new Rotate3dAnimation(0, 90, 0, 0, 0, 0, 0.5f, 0.5f);
			aniOut.setDuration(250);
			
			aniOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					animatingOut = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			animatingOut = true;
			startAnimation(aniOut);
		}

	}

	public void show(int delaySeconds) {
		if (animatingOut) {
			this.clearAnimation();
			// Setting GONE here makes the visibility test below pass, so the in animation plays
			// again.
			this.setVisibility(View.GONE);
			animatingOut = false;
		}

		if (this.getVisibility() != View.VISIBLE
				&& BottomBar.getBottomBar() != null) {
			BottomBar.getBottomBar().hideForNotification();

			Rotate3dAnimation aniIn = new Rotate3dAnimation(90, 0, 0, 0, 0, 0, 0.5f, 0.5f);
			aniIn.setDuration(250);

			setVisibility(View.VISIBLE);
			startAnimation(aniIn);
		}

		// 每次显示时，都更新进度值
		updateProgress();

		// Any value other than -1 posts hide after delaySeconds * 1000 ms. setAwardData passes 3,
		// which gives 3000 ms.
		if (delaySeconds != -1) { // -1 means no auto hide
			handler.postDelayed(new DriveAwardAutoHideTask(),
					delaySeconds * 1000);
		}
	}

	protected class DriveAwardAutoHideTask implements Runnable {
		@Override
		public void run() {
			hide();
		}
	}

	private TextView levelText, progressText, gainedExpText;
	private int level, levelMaxExp;
	/**
	 * currentExp holds the experience within the current level, not the total, as set in
	 * setAwardData.
	 */
	int currentExp, gainedExp;
	ProgressBar progressBar;

	/**
	 * 进度累加过程
	 */
	int displayedExp = 0;

	private void updateProgress() {
		levelText.setText("LV." + level);
		gainedExpText.setText("+" + gainedExp);

		// The progress text reads current/max, e.g. 150/400 when LevelTable.getMaxExp(level)
		// returns 400.
		levelMaxExp = LevelTable.getMaxExp(level);
		progressText.setText(currentExp + "/" + levelMaxExp);
		progressBar.setMax(levelMaxExp);
		progressBar.setProgress(currentExp);
		// displayedExp starts at currentExp before the timer task begins, 1000 ms later and then
		// every 50 ms.
		displayedExp = currentExp;
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new ExpCountTimerTask(this,timer), 1000, 50);
	}

	/**
	 * 设置最新的等级和经验值信息并显示
	 */
	public void setAwardData(int level, int gainedExp, int currentExp) {
		this.level = level;
		this.gainedExp = gainedExp;

		levelMaxExp = LevelTable.getMaxExp(level);
		// Turns the total into experience within this level by subtracting what
		// LevelTable.getCumulativeExp(level - 1) returns. For example, a total of 450 with 300
		// returned leaves 150.
		this.currentExp = currentExp - LevelTable.getCumulativeExp(level - 1);
		show(3);
	}
}
