/*
 * Row view for the own-groups list. The Activity constructor inflates the item layout into this
 * RelativeLayout and binds its children. setData fills them from a GroupBeanItem, and resetViews
 * restores the default icon and clears the texts.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class MyGroupMyselfItem extends RelativeLayout{
		
		private Activity mActivity;
	
	private RoundImageView avatarImage;
	private TextView nameText;
	private TextView descText;
	private ImageView typeIcon;
	
	private RoundImageView portraitImage;
	private TextView nicknameText;
	private TextView timeText;
	private TextView statusText;
	
	/**
	 * Sets neither mActivity nor the child views, so setData and resetViews need an instance built
	 * with the Activity constructor.
	 */
	public MyGroupMyselfItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGroupMyselfItem(Activity activity) {
		super(activity);
		mActivity = activity;
		initViews();
	}
	
		public void initViews() {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.my_group_myself_base_item_layout, this, true);
			
			avatarImage = (RoundImageView) view.findViewById(R.id.avatar_image);
			nameText = (TextView) view.findViewById(R.id.name_text);
			descText = (TextView) view.findViewById(R.id.desc_text);
			typeIcon = (ImageView) view.findViewById(R.id.group_type_icon);
			// The type icon stays hidden; the group type is shown through the avatar image in
			// setData instead.
			typeIcon.setVisibility(View.GONE);
			
			portraitImage = (RoundImageView) view.findViewById(R.id.portrait_image);
			nicknameText = (TextView) view.findViewById(R.id.nickname_text);
			timeText = (TextView) view.findViewById(R.id.group_update_time_text);
			statusText = (TextView) view.findViewById(R.id.new_text);
			
		}
		
		public void setData(GroupBeanItem messge) {
			String groupType = messge.getType();
			// The type must be a decimal integer string, which is parsed to choose the avatar
			// drawable through GroupTypeIcons. A non-numeric type makes Integer.parseInt throw,
			// and an empty type keeps the current image.
			if(!TextUtils.isEmpty(groupType)){
				avatarImage.setImageDrawable(mActivity.getResources().getDrawable(GroupTypeIcons.getIconRes(Integer.parseInt(groupType))));
			}
			String name = messge.getName();
			String desc = messge.getDec();
			messge.getLasttime();
			String nick = messge.getNickname();
			String portrait = messge.getPortrait();
			//set portrait
			portrait = TextUtils.isEmpty(portrait) ? "" : portrait;
	    // A null or empty portrait reaches the loader as "".
	    Utils.LoadImageByName(portraitImage, portrait);
			
	    nameText.setText(name);
	    descText.setText(desc);
	    nicknameText.setText(nick);
	    // The time is in seconds and is scaled to milliseconds, so "120" gives 120000. An empty
	    // time or "0" blanks the label.
	    if(!TextUtils.isEmpty(messge.getTime()) && !"0".equals(messge.getTime())){
	    	long timeLong = Long.parseLong(messge.getTime())*1000;
	    	timeText.setText(Utils.formatDateForMsgBox(getContext(), timeLong));
	    }else{
	    	timeText.setText("");
	    }
	    // Every row gets the read status text, whatever the item holds.
	    statusText.setText(R.string.status_read);
	    
		}

		public void resetViews() {
			avatarImage.setImageResource(R.drawable.default_group_icon);
			nameText.setText("");
	    descText.setText("");
	    nicknameText.setText("");
	    timeText.setText("");
	    statusText.setText("");
		}

}
