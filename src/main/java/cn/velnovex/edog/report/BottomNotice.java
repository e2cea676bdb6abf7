/*
 * A bottom notice view that flips in and out with Rotate3dAnimation and trades places with
 * BottomBar. Showing it hides the bar for the notification, and hiding it brings the bar back
 * while navigation is guiding. The most recently constructed instance is kept in a static field
 * for getInstance. showPrimaryNotice and showSecondaryNotice set the text before calling show.
 */
package cn.velnovex.edog.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.view.BottomBar;
import com.norveren.app.edog.Rotate3dAnimation;

public class BottomNotice extends RelativeLayout {
	private Context context;
	private TextView messageView;
	Handler handler = new Handler();
	/**
	 * True from the start of the out animation until its end listener sets the view GONE. show
	 * checks it to cut that animation short.
	 */
	boolean animatingOut;

	static private BottomNotice instance = null;

	public BottomNotice(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.vi_bottom_notice, this);
		
		this.context = context;
		this.messageView = (TextView)findViewById(R.id.bottom_notice_message);

		// getInstance returns null until a BottomNotice has been built, and after that the latest
		// one.
		instance = this;
	}

	static public BottomNotice getInstance() {
		return instance;
	}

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
		// A running out animation is cleared and the view set GONE, so the visibility test below
		// lets the in animation play again.
		if (animatingOut) {
			this.clearAnimation();
			this.setVisibility(View.GONE);
			animatingOut = false;
		}

		// Without a BottomBar the notice is not made visible, though an auto-hide may still be
		// posted below.
		if (this.getVisibility() != View.VISIBLE && BottomBar.getBottomBar() != null) {
			BottomBar.getBottomBar().hideForNotification();

			Rotate3dAnimation aniIn = new Rotate3dAnimation(90, 0, 0, 0, 0, 0, 0.5f, 0.5f);
			aniIn.setDuration(250);
			
			setVisibility(View.VISIBLE);
			startAnimation(aniIn);
		}

		// Any other value posts hide after delaySeconds * 1000 ms, e.g. 5 gives 5000 ms.
		if (delaySeconds != -1) { // -1 means no auto hide
			handler.postDelayed(new AutoHideTask(), delaySeconds * 1000);
		}
	}

	class AutoHideTask implements Runnable {
		@Override
		public void run() {
			hide();

		}
	}

	public void showPrimaryNotice(int delaySeconds) {
		messageView.setText(App.appContext.getString(R.string.bottom_notice_navi_through));
		show(delaySeconds);
	}

	public void showSecondaryNotice(int delaySeconds) {
		messageView.setText(App.appContext.getString(R.string.bottom_notice_navi_add));
		show(delaySeconds);
	}

}
