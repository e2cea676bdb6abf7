/*
 * Adapts the shared letter-bar view for the city list. setData turns section keys into labels and
 * hands them to setIndexLetter. setOnItemClickListener wraps the city list's listener in the
 * parent's OnIndexChangeListener, so the parent's touch handling needs no change.
 */
package cydelor.group.citylistview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter bar of the city list. The sections "*" (hot cities) and "#" (history) show as words and
 * are reported back as those words; letters are reported as they are.
 */
public class BladeView extends cydelor.group.view.BladeView {

	public static final String BLADE_HISTORY = "历史";
	public static final String BLADE_HOTCITY = "热门";

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// A null listener is passed on as null rather than wrapped, so no wrapper is left that
		// would call into null.
		setOnItemClickListener(listener == null ? null : new OnIndexChangeListener() {
			@Override
			public void onIndexChange(String s) {
				listener.onItemClick(s);
			}
		});
	}

	/** Shows the sections of the list, in their order. */
	public void setData(List<String> sections) {
		List<String> labels = new ArrayList<String>();
		// Null sections give an empty bar. For example, ["*", "#", "A"] shows 热门, 历史 and A in that
		// order.
		if (sections != null) {
			for (String s : sections) {
				if ("*".equals(s)) {
					labels.add(BLADE_HOTCITY);
				} else if ("#".equals(s)) {
					labels.add(BLADE_HISTORY);
				} else {
					labels.add(s);
				}
			}
		}
		setIndexLetter(labels);
	}
}
