package cn.velnovex.edog.offlinemap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 有固定的section的listView
 */
public class CityListView extends ListView{
	private int headerWidth;
	private int headerHeight;
	private CityListAdapter sectionAdapter;
	private boolean headerVisible;
	private View headerView;
	public CityListView (Context context) {
        super(context);
    }

    public CityListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CityListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    
    /**
     * 设置headerView
     * @param view
     */
    public void setContactHeaderView(View view) {
    	headerView=view;
        if (headerView != null) {
            // Disable fading the header view, otherwise it will unnecessarily refresh the header area every time
            // the list is scrolled
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a CityListAdapter and also an AbsListView.OnScrollListener, or these
        // casts throw ClassCastException.
        sectionAdapter=(CityListAdapter)adapter;
        setContactHeaderView(((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903192,this,false));
        setOnScrollListener((AbsListView.OnScrollListener) sectionAdapter);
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
            updateHeaderPosition(getFirstVisiblePosition());
        }
    }
    
    //更新头部
    public void updateHeaderPosition(int position) {
        if(headerView!=null) {
            // State 0 hides the header. State 1 pins it fully opaque at the top. State 2 slides it
            // up and fades it as the first child's bottom rises.
            switch(sectionAdapter.getHeaderState(position)) {
                case 0:
                    headerVisible=false;
                    break;

                case 1:
                    sectionAdapter.configureHeader(headerView,position, 0xFF);
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible=true;
                    break;

                case 2:
                    View firstView = getChildAt(0);
                    
                    //首个子view的bottom
                    int bottom=firstView!=null?firstView.getBottom():0;
                    
                    int headerHeight=this.headerView.getHeight();
                    int y;
                    int alpha;
                    // Example: header height 40 and first child bottom 30 give y = -10 and alpha =
                    // 255*30/40 = 191.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha=0xFF*(headerHeight+y)/headerHeight;
                    } else {
                        y = 0;
                        alpha=0xFF;
                    }
                    sectionAdapter.configureHeader(headerView,position, alpha);//通过alpha控制title随滚动渐变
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
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
