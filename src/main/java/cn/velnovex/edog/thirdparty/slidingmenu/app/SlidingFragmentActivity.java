/*
 * Creates the sliding menu in onCreate. setContentView's layout goes into the menu's content and
 * setBehindContentView's into its menu, and the whole sliding menu becomes the activity's view.
 */
package cn.velnovex.edog.thirdparty.slidingmenu.app;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.velnovex.edog.thirdparty.slidingmenu.SlidingMenu;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** A Sherlock screen whose content has a sliding menu behind it (setBehindContentView). */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean actionBarSlides;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only after super.onCreate, so calling setContentView or setBehindContentView
		// before this finds slidingMenu null.
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is attached to the content frame first, then the sliding menu, not the
		// layout, is handed to the window.
		LayoutInflater.from(this).inflate(layoutResID, slidingMenu.getContent(), true);
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		// Only inflates into the menu frame. It stays hidden until toggle.
		LayoutInflater.from(this).inflate(layoutResID, slidingMenu.getMenu(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Whether the action bar moves with the content when the menu opens. */
	public void setSlidingActionBarEnabled(boolean enabled) {
		actionBarSlides = enabled;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
