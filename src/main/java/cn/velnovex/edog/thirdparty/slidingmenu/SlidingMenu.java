/*
 * Stacks three children in one FrameLayout: content, then menu, then shadow, so each later one
 * draws over the earlier ones. Toggling only switches the menu and shadow between gone and visible
 * together, with no slide or animation. setBehindOffsetRes sets both the menu's width and the
 * shadow's left margin, keeping the shadow at the menu's edge.
 */
package cn.velnovex.edog.thirdparty.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen's content with a menu behind it, at the left: the menu shows over the content (its
 * width the screen's less the behind offset) when toggled, with a shadow at its edge.
 */
public class SlidingMenu extends FrameLayout {

	private final FrameLayout above;
	private final FrameLayout behind;
	private final View shadow;
	private float scrollScale;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		// Added first so the menu and shadow draw above it.
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind = new FrameLayout(context);
		// The menu starts hidden, so isMenuShowing is false until the first toggle.
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		shadow.setVisibility(GONE);
		// The shadow starts with width 0 until setShadowWidthRes gives it one.
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getContent() {
		return above;
	}

	public FrameLayout getMenu() {
		return behind;
	}

	public boolean isMenuShowing() {
		// The menu's visibility is the only open state. toggle keeps the shadow in step with it.
		return behind.getVisibility() == VISIBLE;
	}

	/** Shows the menu, or hides it when it shows. */
	public void toggle() {
		// Open goes to closed and closed goes to open. Both views always get the same value.
		int v = isMenuShowing() ? GONE : VISIBLE;
		behind.setVisibility(v);
		shadow.setVisibility(v);
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** The width of the content that stays in sight beside the menu. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		// A screen 1080 px wide with an offset of 200 px gives a menu 880 px wide, and the shadow
		// starts at x 880.
		int width = getResources().getDisplayMetrics().widthPixels - offset;
		behind.getLayoutParams().width = width;
		((LayoutParams) shadow.getLayoutParams()).leftMargin = width;
	}

	/** How far the menu moves for a move of the content (0: it stays put). */
	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}
}
