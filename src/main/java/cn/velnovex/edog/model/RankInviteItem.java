/*
 * Row view that inflates relative_notifymsg_item into itself when built from code; findViews binds
 * nothing, and the XML constructor neither inflates nor stores the context.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;

public class RankInviteItem extends RelativeLayout{

	private Context mContext;
	public RankInviteItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public RankInviteItem(Context context) {
		super(context);
		mContext=context;
		LayoutInflater.from(context).inflate(
				R.layout.relative_notifymsg_item, this, true);
		findViews();
	}

	private void findViews() {
	}
	
	
	
	
}
