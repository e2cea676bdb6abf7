/*
 * A RelativeLayout that adds nothing but the constructor used when inflating from XML.
 */
package cn.velnovex.edog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExperienceView extends RelativeLayout {

	public ExperienceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
