/*
 * A list row that inflates its own layout and shows one group's icon and name. The icon comes from
 * the group's numeric type through ResourceMapper.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.view.RoundImageView;

public class UserAutopiaItem extends LinearLayout {
	private RoundImageView avatarView;
	private TextView nameText;
	private View itemView;
	
	public UserAutopiaItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor inflates the layout and binds avatarView and nameText.
	 */
	public UserAutopiaItem(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		itemView = inflater.inflate(R.layout.user_autopia_item, this, true);
		initViews();
	}
	
	public void initViews() {
		avatarView = (RoundImageView) itemView.findViewById(R.id.avatarView);
		nameText = (TextView) itemView.findViewById(R.id.nameText);
	}
	
	/**
	 * A non-empty type is parsed as an int and mapped to a drawable; a null or empty type shows
	 * the default group image. A non-numeric type throws NumberFormatException.
	 */
	public void setData(GroupBeanItem item) {
		String type = item.getType();
		if (!TextUtils.isEmpty(type))
			avatarView.setImageDrawable(getResources().getDrawable(ResourceMapper.getDrawableId(Integer.parseInt(type))));
		else
			avatarView.setImageDrawable(getResources().getDrawable(R.drawable.group_img_default));
		
		nameText.setText(item.getName());
	}
	
	/**
	 * Blanks only the name and leaves the current avatar in place.
	 */
	public void clearName() {
		nameText.setText("");
	}
}
