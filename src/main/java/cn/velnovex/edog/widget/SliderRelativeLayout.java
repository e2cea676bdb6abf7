/*
 * Forwards taps on the layout's direct children to a Handler: setMainHandler installs one click
 * listener per child, and each listener posts an empty message whose what is the tapped view's id.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The map screen's side bar: a tap on one of its buttons goes to the screen's handler as a message whose what is the button's id. */
public class SliderRelativeLayout extends RelativeLayout {

	private Handler mainHandler;

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
		// Only children present at this call get a listener; children added later send nothing.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainHandler.sendEmptyMessage(v.getId());
				}
			});
		}
	}
}
