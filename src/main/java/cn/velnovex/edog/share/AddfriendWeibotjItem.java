/*
 * A LinearLayout for XML layouts; its only constructor passes context and attributes through.
 */
package cn.velnovex.edog.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AddfriendWeibotjItem extends LinearLayout {

	public AddfriendWeibotjItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
}
