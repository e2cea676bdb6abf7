/*
 * Pull-to-refresh header that shows three states in turn: pull, release and refreshing, then
 * returns to rest on completion. The caller drives it by calling the four state methods as the
 * gesture goes on, and can read mHeight to know the header's natural height. releaseShown, shared
 * by those methods, records whether the arrow is currently turned so the turn-back animation runs
 * only when needed.
 */
package cydelor.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 下拉刷新的头部视图
 *
 */
public class HeadView extends RelativeLayout {

	/**
	 * Header of PullToRefreshLinearLayout: the arrow turns up when a release would refresh, and a
	 * spinner shows while refreshing.
	 */
	private TextView titleText;

	private ImageView arrowView;

	private ProgressBar progressBar;

	private TextView timeText;

	private RotateAnimation flipUp;

	private RotateAnimation flipDown;

	/**
	 * Natural height of the inflated header as measured in the constructor; it stays 0 when the
	 * AttributeSet constructor is used.
	 */
	public int mHeight;

	/** The arrow points up (flipUp ran last). */
	private boolean releaseShown;


	public HeadView(Context context) {
		super(context);
		LayoutInflater lif = LayoutInflater.from(context);
		// Inflated without attaching so it can be measured before addView; mHeight holds that
		// natural height.
		View header = lif.inflate(R.layout.view_pulltorefresh_head, this, false);
		measureView(header);
		mHeight = header.getMeasuredHeight();
		this.addView(header);

		initViews();
		initAnimations();
	}

	/**
	 * This constructor inflates nothing, so the child views stay null and mHeight stays 0.
	 */
	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		arrowView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		titleText = (TextView) findViewById(R.id.pull_to_refresh_text);
		timeText = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
	}

	private void initAnimations() {

		// Turns the arrow half a turn about its centre in 250 ms; fill-after keeps it turned after
		// the animation ends.
		this.flipUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);

		// The reverse turn, back to the arrow's resting orientation.
		this.flipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(250);
		flipDown.setFillAfter(true);
	}

	/** Pulled, but not far enough to refresh on release. */
	public void onPullToRefresh() {
		// The same early return in each state method makes a header without inflated children
		// ignore every state change.
		if (titleText == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		arrowView.setVisibility(View.VISIBLE);
		// Turns the arrow back only if it was turned, so repeated pull updates do not restart the
		// animation.
		if (releaseShown) {
			arrowView.clearAnimation();
			arrowView.startAnimation(flipDown);
			releaseShown = false;
		}
		titleText.setText(R.string.pull_to_refresh_pull_label);
	}

	/** Pulled far enough: a release refreshes. */
	public void onReleaseToRefresh() {
		if (titleText == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		arrowView.setVisibility(View.VISIBLE);
		arrowView.clearAnimation();
		arrowView.startAnimation(flipUp);
		releaseShown = true;
		titleText.setText(R.string.pull_to_refresh_release_label);
	}

	public void headerRefreshing() {
		if (titleText == null) {
			return;
		}
		// Clearing the animation drops the kept rotation before the arrow is hidden in favour of
		// the spinner.
		arrowView.clearAnimation();
		arrowView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		releaseShown = false;
		titleText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/** Back to the resting state; the time of this refresh is shown. */
	public void onHeadeRefreshComplete() {
		if (titleText == null) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		// Clearing the animation puts the arrow back upright without animating.
		arrowView.clearAnimation();
		arrowView.setVisibility(View.VISIBLE);
		releaseShown = false;
		titleText.setText(R.string.pull_to_refresh_pull_label);
		// Current local time as 24-hour hours and minutes, e.g. 14:05.
		timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A fallback of full width and wrapped height for a child without layout parameters.
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent spec 0 means unspecified with size 0, so only a fixed layout width gives an exact
		// width spec.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise the height is unspecified, so the
		// header reports its full wrapped height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
