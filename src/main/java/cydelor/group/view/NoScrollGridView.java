/*
 * Lets a grid sit inside a scrolling parent by measuring it at the height of all its rows, so the
 * parent does the scrolling and the grid never scrolls by itself.
 */
package cydelor.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义gridView，按全部内容的高度进行测量
 *
 */
public class NoScrollGridView extends GridView {
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The top two bits of a MeasureSpec hold the mode, so the size must fit in 30 bits.
	    // AT_MOST with this bound makes the grid report the full height of all rows instead of
	    // scrolling inside itself.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    // Only the height spec is replaced; the width spec from the parent is passed through
	    // unchanged, so columns are still fitted to the given width.
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
