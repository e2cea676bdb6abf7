/*
 * show inflates the menu, gives each direct child a click listener that passes the child's view id
 * to the SliderListener, and shows it as a focusable, full-width popup at the bottom of the
 * anchor's window. Only one menu is kept, because show first dismisses the previous one.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velnovex.edog.R;

/**
 * The map screen's report menu (layout home_share_menu), over the bottom of the screen: each item
 * tells the listener its id and the menu stays until dismissed.
 */
public class PopupHelper {

	private static PopupWindow window;

	public static void show(Context context, final SliderListener listener, View anchor) {
		dismiss();
		ViewGroup menu = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_share_menu, null);
		// Only direct children get listeners; views nested inside them are not wired.
		for (int i = 0; i < menu.getChildCount(); i++) {
			menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v.getId());
				}
			});
		}
		// Focusable, so the popup takes Back and touches outside it.
		window = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent, non-null background, which PopupWindow needs before Back or an outside
		// touch can close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public static void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}
}
