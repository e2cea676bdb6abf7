package cn.velnovex.edog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.format.DistanceFormatter;
import cn.velnovex.edog.util.DebugLog;

import com.norveren.app.edog.Rotate3dAnimation;

/**
 * There is only one bottom bar in the app and can be obtained by the static
 * method {@link #getBottomBar()}.
 * 
 */
public class BottomBar extends LinearLayout {

	/**
	 * Singleton instance
	 */
	private static BottomBar instance = null;

	/**
	 * The time text
	 */
	private TextView timeText;

	/**
	 * The distance text
	 */
	private TextView distanceText;

	/**
	 * Default bottom bar constructor
	 */
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.map_navibar_bottom, this);

		// The static instance is whichever BottomBar was built last. getBottomBar returns null
		// until one has been inflated.
		instance = this;

		this.timeText = (TextView) findViewById(R.id.bottom_bar_time);
		this.distanceText = (TextView) findViewById(R.id.bottom_bar_distance);

		setClickable(true);
	}

	/**
	 * Get the single bottom bar instance
	 */
	public static BottomBar getBottomBar() {
		return instance;
	}

	/**
	 * Animate this bottom bar out of view if it is shown
	 */
	public void animateHide() {
		// Visibility is not changed here. show and unhide only act when the bar is not VISIBLE, so
		// the end listener must change it.
		if (isBarVisible()) {
			// This sweep, 0 to 90, is the reverse of show's 90 to 0, with the pivot at the centre
			// (.5f, .5f). It lasts 500 ms.
			final Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, 0,
					0, 0, 0, .5f, .5f);
			animation.setDuration(500);
			animation.setAnimationListener(new AnimationEndListener(this));
			this.startAnimation(animation);
		}
	}

	/**
	 * Update the distance and the time text
	 * 
	 * @param distanceToDestination
	 * @param timeToDestination
	 */
	public void updateText(int distanceToDestination, int timeToDestination) {
		timeText.setText(DistanceFormatter.formatTime(getContext(), timeToDestination));
		distanceText.setText(DistanceFormatter.formatDistance(getContext(),
				distanceToDestination));
	}

	/**
	 * Check whether current bar is visible
	 */
	private boolean isBarVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	/**
	 * Show the bottom bar
	 */
	public void show() {
		if (!isBarVisible()) {
			final Rotate3dAnimation animation = new Rotate3dAnimation(90, 0, 0,
					0, 0, 0, .5f, .5f);
			animation.setDuration(500);
			this.startAnimation(animation);
			// Visibility is set right after the animation starts, so the rotation plays on a
			// visible view.
			this.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hide the bottom bar for a notification
	 */
	public void hideForNotification() {
		// Logs whether the bar was visible, then behaves exactly like animateHide.
		DebugLog.log("NaviBar bottom bar hiddenForNotification "
				+ (this.getVisibility() == View.VISIBLE));
		animateHide();
	}

	/**
	 * Restore current bottom bar state
	 */
	public void unhide() {
		DebugLog.log("NaviBar bottom bar unhide "
				+ (this.getVisibility() == View.VISIBLE));
		if (!isBarVisible()) {
			final Rotate3dAnimation animation = new Rotate3dAnimation(90, 0, 0,
					0, 0, 0, .5f, .5f);
			// Same sweep as show, but 250 ms, half as long.
			animation.setDuration(250);
			this.startAnimation(animation);
			this.setVisibility(View.VISIBLE);
		}
	}
}
