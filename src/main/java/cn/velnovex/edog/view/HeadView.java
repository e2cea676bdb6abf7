package cn.velnovex.edog.view;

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

import cn.velnovex.edog.R;

/**
 * 
 * 下拉刷新的头部视图
 *
 */
public class HeadView extends RelativeLayout {

	/**
	 * Header for pull-to-refresh. The pull, release, refreshing and complete callbacks do nothing.
	 */
	private TextView titleText;

	private ImageView arrowView;

	private ProgressBar progressBar;

	private TextView timeText;

	private RotateAnimation flipUp;

	private RotateAnimation flipDown;

	public int headerHeight;


	public HeadView(Context context) {
		super(context);
		LayoutInflater lif = LayoutInflater.from(context);
		// Inflated without attaching so it can be measured before addView; headerHeight holds that
		// natural height.
		View header = lif.inflate(R.layout.xlistview_header, this, false);
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		this.addView(header);

		initViews();
		initAnimations();
	}

	/**
	 * This constructor inflates nothing, so the child views stay null and headerHeight stays 0.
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

		// flipUp turns 0 to -180 about the centre and flipDown turns back. fillAfter keeps the end
		// angle after the 250 ms run.
		this.flipUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);

		this.flipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(250);
		flipDown.setFillAfter(true);
	}

	public void onPull() {
	}

	public void onRelease() {

	}

	public void onRefreshing() {

	}

	public void onComplete() {

	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Missing params default to MATCH_PARENT width and WRAP_CONTENT height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width is measured against a parent spec of 0. Only a positive fixed height is
		// EXACTLY; otherwise the height is UNSPECIFIED, giving the content's natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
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
