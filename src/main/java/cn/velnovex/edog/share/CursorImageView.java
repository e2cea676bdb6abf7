/*
 * An ImageView that slides sideways to follow the selected ViewPager page. Only onPageSelected
 * acts: it builds a 200 ms TranslateAnimation from the previous page's offset to the new one, then
 * records the new index. Example: with widthPixels 1080 and tabCount 2, tabOffset1 is 540, so
 * moving from page 0 to page 1 slides from 0 to 540 pixels.
 */
package cn.velnovex.edog.share;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class CursorImageView extends ImageView implements
		ViewPager.OnPageChangeListener {

	private int tabCount = 2;
	private int tabOffset0 = 0;
	// Each tab is an equal share of the screen's width, so tab i starts i shares from the left.
	private int tabOffset1 = getResources().getDisplayMetrics().widthPixels / tabCount;
	/**
	 * The offsets for pages 2 and 3 are multiples of tabOffset1.
	 */
	private int tabOffset2 = tabOffset1 * 2;
	private int tabOffset3 = tabOffset1 * 3;
	/**
	 * The page the cursor last moved to; it is the starting point for the next animation.
	 */
	private int currentIndex = 0;

	public CursorImageView(Context context) {
		super(context);
	}

	public CursorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = createAnimation(position);
		if (animation != null) {
			this.startAnimation(animation);
		}
		currentIndex = position;
	}

	/**
	 * Returns null when position equals currentIndex or lies outside 0 to 3; onPageSelected then
	 * starts nothing but still records the position. setFillAfter keeps the view at the end offset
	 * after the animation.
	 */
	public Animation createAnimation(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			if (currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset1, tabOffset0, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(tabOffset2, tabOffset0, 0, 0);
			} else if (currentIndex == 3) {
				animation = new TranslateAnimation(tabOffset3, tabOffset0, 0, 0);
			}
			break;
		case 1:
			if (currentIndex == 0) {
				animation = new TranslateAnimation(tabOffset0, tabOffset1, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
			} else if (currentIndex == 3) {
				animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
			}
			break;
		case 2:
			if (currentIndex == 0) {
				animation = new TranslateAnimation(tabOffset0, tabOffset2, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
			} else if (currentIndex == 3) {
				animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
			}
			break;
		case 3:
			if (currentIndex == 0) {
				animation = new TranslateAnimation(tabOffset0, tabOffset3, 0, 0);
			} else if (currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
			}
			break;
		}
		if (animation == null) {
			return null;
		}
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}
}
