/*
 * Inflates a layout with a bar image and a marker image. setProgress sizes the bar as a share of
 * the view's width, minus the marker's width while the marker is visible. The other setters only
 * restyle or hide those two children. Hiding the marker changes the width the next setProgress
 * call works from.
 */
package cydelor.group.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cydelor.group.R;

public class CustomProgressLayout extends LinearLayout {

	private LayoutInflater mInflater;
	
	private ImageView progressView;
	private ImageView markView;
	
	
	public CustomProgressLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.layout_custom_progress, this);
		progressView = (ImageView) findViewById(R.id.iv_experience);
		markView = (ImageView) findViewById(R.id.iv_experience_icon);
	}
	
	/**
	 * Takes progress as a percentage of the space left beside the marker. It reads laid-out
	 * widths, so before layout getWidth() is 0 and the bar gets width 0.
	 */
	public void setProgress(int progress) {
		LinearLayout.LayoutParams params = (LayoutParams) progressView.getLayoutParams();
		
		int markViewWidth = 0;
		if (markView.getVisibility() == View.VISIBLE) {
			markViewWidth = markView.getWidth();
		}
		
		int width = getWidth();
		// Multiplying before dividing keeps integer precision: width 300, a visible marker 20 wide
		// and progress 50 give 280 * 50 / 100 = 140 pixels.
		params.width = (width-markViewWidth) * progress / 100;
		progressView.setLayoutParams(params);
	}
	
	public void setProgressBackgroundDrawable(int resId) {
		progressView.setBackgroundResource(resId);
	}
	
	/**
	 * The argument goes straight to setBackgroundColor, which takes a packed color value rather
	 * than a resource id.
	 */
	public void setProgressBackgroundColor(int colorResId) {
		progressView.setBackgroundColor(colorResId);
	}
	
	public void setArrowsBackground(int resId) {
		markView.setBackgroundResource(resId);
	}
	
	public void setArrowsVisibility(int visibility) {
		markView.setVisibility(visibility);
	}
}
