/*
 * Draws a separate header view over the top rows of the list; it stays pinned while a section
 * scrolls and is pushed up and faded as the next section arrives. The header is never added as a
 * child: onMeasure sizes it, onLayout places it and asks controlPinnedHeader for the state of the
 * first visible row, and dispatchDraw paints it last. The adapter decides the state and fills the
 * header only if it implements PinnedHeaderAdapter. headerVisible is the state shared between
 * controlPinnedHeader and dispatchDraw.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 有固定的section的listView
 */
public class PinnedHeaderListView extends ListView{
	/**
	 * Header size from the last measure pass, reused by every layout of the header.
	 */
	private int headerWidth;
	private int headerHeight;
	private PinnedHeaderAdapter sectionAdapter;
	/**
	 * Written by controlPinnedHeader, read by dispatchDraw; stays false until a state of 1 or 2 is
	 * seen.
	 */
	private boolean headerVisible;
	private View headerView;

	/**
	 * The adapter of a list with a pinned header says, for a row, whether the header is hidden
	 * (0), pinned (1) or pushed up by the next section (2), and fills the header for that row.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * Any value other than 0, 1 or 2 leaves the header's visibility and position as they were.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * alpha runs from 0 to 255: 255 while pinned, lower while state 2 pushes the header out.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	public PinnedHeaderListView (Context context) {
        super(context);
    }

    public PinnedHeaderListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PinnedHeaderListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    
    /**
     * 设置headerView
     * @param view
     */
    public void setPinnedHeader(View view) {
    	headerView=view;
        if (headerView != null) {
            // Disable fading the header view, otherwise it will unnecessarily refresh the header area every time
            // the list is scrolled
            setFadingEdgeLength(0);
        }
        // A new layout pass measures and places the header.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an adapter that is a PinnedHeaderAdapter drives the header; with any other the
        // header stays hidden.
        sectionAdapter = (adapter instanceof PinnedHeaderAdapter) ? (PinnedHeaderAdapter) adapter : null;
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not added as a child, so it is measured with the list's own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // controlPinnedHeader is public, so it can also be called with another position; here
            // it follows the first visible row after each layout.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }
    
    //更新头部
    public void controlPinnedHeader(int position) {
        // Without a header or a PinnedHeaderAdapter nothing changes, so headerVisible keeps its
        // last value.
        if(headerView!=null && sectionAdapter!=null) {
            // State 0 hides the header. State 1 pins it fully opaque at the top. State 2 slides it
            // up and fades it as the first child's bottom rises.
            switch(sectionAdapter.getPinnedHeaderState(position)) {
                case 0:
                    headerVisible=false;
                    break;

                case 1:
                    sectionAdapter.configurePinnedHeader(headerView,position, 0xFF);
                    // State 2 may have moved the header up; state 1 puts it back at the top,
                    // laying it out only when it is not already there.
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible=true;
                    break;

                case 2:
                    View firstView = getChildAt(0);
                    
                    //首个子view的bottom
                    int bottom=firstView!=null?firstView.getBottom():0;
                    
                    // This local hides the field and uses the laid-out height rather than the
                    // measured one.
                    int headerHeight=this.headerView.getHeight();
                    int y;
                    int alpha;
                    // Example: header height 40 and first child bottom 30 give y = -10 and alpha =
                    // 255*30/40 = 191.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha=0xFF*(headerHeight+y)/headerHeight;
                    } else {
                        // While the first row still reaches below the header, the header stays in
                        // place, fully opaque.
                        y = 0;
                        alpha=0xFF;
                    }
                    sectionAdapter.configurePinnedHeader(headerView,position, alpha);//通过alpha控制title随滚动渐变
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, headerHeight+y);
                    }
                    headerVisible=true;
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it overlays the list rows.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // getDrawingTime gives the frame time to any animation running on the header.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
