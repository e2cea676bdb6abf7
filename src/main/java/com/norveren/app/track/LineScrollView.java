/*
 * A ScrollView that calls its registered listener on each scroll change while the bottom of the
 * viewport is at or past the full vertical content range; without a listener it scrolls like a
 * plain ScrollView.
 */
package com.norveren.app.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Deprecated
public class LineScrollView extends ScrollView {

	private ScrollListener listener;

	public LineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// This fires on every scroll change made at the bottom, so one drag can produce
			// repeated calls.
			if ((this.getHeight() + this.getScrollY()) >= (this.computeVerticalScrollRange())) {
				listener.onScrollEnd();
			}
		}
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	interface ScrollListener {
		void onScrollEnd();
	}

}
