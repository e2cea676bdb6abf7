/*
 * Shows one friend in a share list and opens that friend's page when tapped. The three-argument
 * constructor inflates view_share_myfriend_allfriend_item and wires the row click; setdata must
 * run before any click, because the click handler reads the friend it stores. A tap on one's own
 * entry shows a toast; any other tap logs a UMeng event and starts UserAutopiaActivity with the
 * friend's uid, name and picture.
 */
package cydelor.group.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.bean.Friend;

public class ShareFriendItem extends RelativeLayout implements View.OnClickListener{
	
	private RoundImageView mIcon;
	private RelativeLayout rl_share_item;
	private TextView mUname;
    private Context context;
    /**
     * Friend last passed to setdata; the click handlers read it.
     */
    private Friend um;

	private View view;
	private ImageView mNewFriendLogo;
	private View v_imageView_seachresult_divider_line;

	public ShareFriendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareFriendItem(Context context,final Friend bean,LinearLayout ll_mask ) {
		super(context);
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.view_share_myfriend_allfriend_item, this,true);
		findViews(view);
	}

	private void findViews(View view) {
		mIcon=(RoundImageView)view.findViewById(R.id.imageView_seachresult_icon);
		rl_share_item=(RelativeLayout)view.findViewById(R.id.rl_share_item);
		// The icon takes no clicks, so a tap on it falls through to the row.
		mIcon.setClickable(false);
		mUname = (TextView)view.findViewById(R.id.text_uname);
		v_imageView_seachresult_divider_line = view.findViewById(R.id.v_imageView_seachresult_divider_line);
		rl_share_item = (RelativeLayout) view.findViewById(R.id.rl_share_item);
		rl_share_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Matches the friend's fuid against the signed-in user's uid to catch a tap on
				  // oneself.
				  if (um.fuid.equals(CurrentUserData.getInstance().uid)) {
					  ToastUtil.showToast(context,R.string.search_my_self, Toast.LENGTH_LONG);
				  } else {
					  UMengClickAgent.onEvent(context, R.string.umeng_key_Friend_List_Click);
					  Intent intent = new Intent(getContext(), UserAutopiaActivity.class);
					  intent.putExtra("other_uid",um.fuid);
					  intent.putExtra("other_uname",um.uname);
					  intent.putExtra("other_upic",um.upic);
		              context.startActivity(intent);
		          }
				
			}
		});
		mNewFriendLogo = (ImageView) view.findViewById(R.id.new_friend);
	}

	/**
	 * Hides the divider only when position equals size, so a caller wanting it hidden on the last
	 * row must pass equal values, such as 5 and 5.
	 */
	public void setSizeAndPosition( int position, int size) {
		if(position==size){
			v_imageView_seachresult_divider_line.setVisibility(View.INVISIBLE);
		}else{
			v_imageView_seachresult_divider_line.setVisibility(View.VISIBLE);
		}
	}

	
	
	public  void setdata(final Friend cm)
	{
		if (cm!=null)
		{
			um = cm;
			if(TextUtils.isEmpty(cm.uname)){
				// With no name, the row shows the autopianum_nickname string followed by the fuid.
				mUname.setText(context.getString(R.string.autopianum_nickname)+cm.fuid);
			}else{
				mUname.setText(cm.uname);
			}
			
			// An is_new of "0" shows the new-friend badge; any other value, null included, hides
			// it.
			if("0".equals(cm.getIs_new())){
				mNewFriendLogo.setVisibility(View.VISIBLE);
			}else {
				mNewFriendLogo.setVisibility(View.GONE);
			}
			Utils.LoadImageByName(mIcon,cm.getUpic(),2309);
			
		}
		
	}
	
	/**
	 * Clears icon and name so a reused row shows no stale friend; the badge and the stored friend
	 * stay as they were.
	 */
	public void reset()
	{
		mIcon.setImageResource(R.drawable.btn_my_friend_near_user_icon);
		mUname.setText("");
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id)
		{
		case R.id.imageView_seachresult_icon:
				if (um.fuid.equals(CurrentUserData.getInstance().uid)) {
					Intent intent=new Intent(getContext(), MyAutopiaActivity.class);
					context.startActivity(intent);
					
			
				}
			break;
			
		}
	}

}
