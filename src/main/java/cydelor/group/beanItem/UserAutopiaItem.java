/*
 * A list-row view that inflates a group user item layout into itself and keeps its logo image and
 * title text so callers can clear the title.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.view.RoundImageView;

import com.velnovex.net.protocal.model.bean.Cluster;

public class UserAutopiaItem extends LinearLayout {

	private View view;
	private RoundImageView groupLogo;
	private TextView groupContentTitle;

	public UserAutopiaItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 */
	public UserAutopiaItem(Context context) {
		super(context);
		// Passing this with attachToRoot true makes this LinearLayout the parent, so the returned
		// view is this layout itself and findViews searches inside it.
		view = LayoutInflater.from(context).inflate(
				 R.layout.view_group_user_item, this, true);
		findViews();
	}

	/**
	 * 查找各种View
	 */
	public void findViews() {
		groupLogo = (RoundImageView) view.findViewById(R.id.group_logo);
		groupContentTitle = (TextView) view.findViewById(R.id.group_content_title);
	}

	/**
	 * @param groupBean
	 */
	public void setData(Cluster groupBean) {
		groupBean.getType();
		
	}

	/**
	 * Relies on the one-argument constructor, the only one that inflates the layout and looks up
	 * groupContentTitle.
	 */
	public void reset() {
		groupContentTitle.setText("");
	}
}
