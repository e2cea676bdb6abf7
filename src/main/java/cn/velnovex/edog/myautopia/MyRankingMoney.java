/*
 * a LinearLayout with four tab texts and a panel that opens or closes as the user drags
 * vertically. Tab clicks, or calls to selectTab with an id or a 0-based index, make one tab look
 * selected. Every touch first passes through dispatchTouchEvent, which computes the vertical move
 * since the last event. It hands that move to adjustPanelHeight to size the panel, then lets the
 * event continue to the children. lastTouchY is the state shared between consecutive touch events.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

public class MyRankingMoney extends LinearLayout implements View.OnClickListener {
	
	/**
	 * sized by adjustPanelHeight: 60 px high to open it, 0 to close it
	 */
	private LinearLayout panelLayout;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;
	/**
	 * raw screen Y of the last touch event seen, stored on ACTION_DOWN and after each ACTION_MOVE
	 */
	private int lastTouchY;
	
	/**
	 * the layout inflater uses this two-argument constructor when the view is declared in XML
	 */
	public MyRankingMoney(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// the tab children are reachable only after inflation completes, which is why they are
		// looked up here; selectTab needs all four present
		super.onFinishInflate();
		tabText1 = (TextView) findViewById(R.id.tv_rank_tab_first);
		tabText2 = (TextView) findViewById(R.id.tv_rank_tab_second);
		tabText3 = (TextView) findViewById(R.id.tv_rank_tab_third);
		tabText4 = (TextView) findViewById(R.id.tv_rank_tab_fourth);
	}
	
	@Override
	public void onClick(View v) {
		// a click from one of the four tab ids restyles the tabs; any other id falls through
		// unchanged
		int id = v.getId();
		switch (id) {
			case R.id.tv_rank_tab_first:
				selectTab(id);
				
				break;
				
			case R.id.tv_rank_tab_second:
				selectTab(id);
				
				break;
				
			case R.id.tv_rank_tab_third:
				selectTab(id);
				
				break;
				
			case R.id.tv_rank_tab_fourth:
				selectTab(id);
				
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * one tab becomes white 14sp on dark grey and the rest dark orchid 12sp on the purple strip
	 * drawable; indexes 0 to 3 work too, e.g. 3 selects the fourth tab, and unknown values change
	 * nothing
	 */
	public void selectTab(int id) {
		switch (id) {
			case R.id.tv_rank_tab_first:
			case 0:
				tabText1.setTextColor(getResources().getColor(R.color.white));
                tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText1.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                
                tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				break;
				
			case R.id.tv_rank_tab_second:
			case 1:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				tabText2.setTextColor(getResources().getColor(R.color.white));
                tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText2.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                
                tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				break;
				
			case R.id.tv_rank_tab_third:
			case 2:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText3.setTextColor(getResources().getColor(R.color.white));
                tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText3.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                
                tabText4.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText4.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				break;
				
			case R.id.tv_rank_tab_fourth:
			case 3:
				tabText1.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText1.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
				tabText2.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText2.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText3.setTextColor(getResources().getColor(R.color.dark_orchid));
                tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tabText3.setBackgroundResource(R.drawable.strip_bg_purple_short);
                
                tabText4.setTextColor(getResources().getColor(R.color.white));
                tabText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText4.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                
				break;

			default:
				break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// raw Y is measured on the screen, so the delta stays the same when this view's own
		// position shifts
		int eventY = (int) event.getRawY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = eventY;
				break;

			case MotionEvent.ACTION_MOVE:
				int dy = eventY - lastTouchY;
				adjustPanelHeight(dy);
				// refreshed even when adjustPanelHeight ignored the move, so each delta covers one
				// event only; a drag of 25 px per event never acts
				lastTouchY = eventY;
				break;

			default:
				break;
		}

		// the event is always passed on to super, so tracking the drag never takes touches away
		// from the children
		return super.dispatchTouchEvent(event);
	}
	
	// shows the panel on a downward drag and hides it on an upward one
	public void adjustPanelHeight(int dy) {
		// e.g. lastTouchY 500 and a move to 460 gives dy -40 and closes the panel, while a move to
		// 480 gives -20 and does nothing; heights are in pixels
		if(Math.abs(dy) < 30) {
			return;
		}
		// dy > 0 is a downward finger move, since screen Y increases downward
		if(dy > 0) {
			panelLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 60));
		}else {
			panelLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
		}
	}
}
