/*
 * Shows one recommended user as a row with an avatar, a name, an optional new-friend logo and a
 * platform mark. It offers three actions: open the user's profile, send a ping chat request, or
 * open a chat screen. The three-argument constructor inflates the layout and sets this class as
 * the click listener for the row, the ping button and the message button. setdata must then bind a
 * UserBeanItem before any tap, since every action reads its uid. Each action first compares that
 * uid with the current user's uid, so the user's own entry leads to their own profile or to a
 * toast instead.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.ChatMessageActivity;
import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.bean.UserBeanItem;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.Recent;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.PushChat;

public class RecommentFriendItem extends RelativeLayout implements View.OnClickListener {
	
	private Context context;
	private View view;
	
	private RoundImageView mIcon;
	private TextView mUname;
	private ImageView mSns;
	private ImageButton ib_new_recomment_my_friend_didi;
	private ImageButton ib_new_recomment_my_friend_msg;
	private RelativeLayout rl_share_item;
	
	/************************************************************* other ************************************************************/
	
	private UserBeanItem um;
	private ImageView mNewFriendLogo;

	
	public RecommentFriendItem(Context mcontext, AttributeSet attrs) {
		super(mcontext, attrs);
	}
	
	/**
	 * Only the context is kept, and the row shows nothing until setdata binds a bean.
	 */
	public RecommentFriendItem(Context mcontext, UserBeanItem bean, LinearLayout parentView) {
		super(mcontext);
		this.context = mcontext;
		
		view = LayoutInflater.from(context).inflate(R.layout.view_share_myfriend_friend_item, this, true);//（资源文件，父类ViewGroup，是否需要绑定到ViewGroup中去）
		
		findViews(view);
		
		
	}
	private void findViews(View view) {
		mIcon = (RoundImageView) view.findViewById(R.id.imageView_seachresult_icon);
		mUname = (TextView) view.findViewById(R.id.text_uname);
		mSns = (ImageView) view.findViewById(R.id.image_sns);
		ib_new_recomment_my_friend_didi =  (ImageButton) view.findViewById(R.id.ib_new_recomment_my_friend_didi);
		ib_new_recomment_my_friend_msg = (ImageButton) view.findViewById(R.id.ib_new_recomment_my_friend_msg);
		rl_share_item = (RelativeLayout) view.findViewById(R.id.rl_share_item);
		
		rl_share_item.setOnClickListener(RecommentFriendItem.this);
		ib_new_recomment_my_friend_didi.setOnClickListener(RecommentFriendItem.this);
		ib_new_recomment_my_friend_msg.setOnClickListener(RecommentFriendItem.this);
		
		mNewFriendLogo = (ImageView) view.findViewById(R.id.new_friend);
	}
	
	public void setdata(UserBeanItem cm) {
		if (cm == null) return;
		
		um= cm; 
		mUname.setText(cm.getUname());
		
		
		// An is_new value of "0" shows the new-friend logo; any other value, null included, hides
		// it.
		if("0".equals(cm.getIs_new())){
			mNewFriendLogo.setVisibility(View.VISIBLE);
		}else{
			mNewFriendLogo.setVisibility(View.GONE);
		}
		
		// Platform "2" gets the weibo mark, "3" the qq mark and "8" the phone mark. Any other
		// value hides the mark.
		if ("2".equals(cm.getPlatform())) {
			mSns.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_myfriend_weibo));
		} else if ("3".equals(cm.getPlatform())) {
			mSns.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_myfriend_qq));
		} else if ("8".equals(cm.getPlatform())){
			mSns.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_myfriend_phone));
		} else {
			mSns.setVisibility(View.GONE);
		}
		
		Utils.LoadImageByName(mIcon, cm.getUpic(), 2309);
	}
	
	public void reset(){
		// Clears the name and puts back the placeholder avatar so the row can be reused. The logo,
		// the platform mark and the bound bean are left as they are.
		mIcon.setImageResource(R.drawable.btn_my_friend_near_user_icon);
		mUname.setText("");
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_share_item) {
			UMengClickAgent.onEvent(context, R.string.umeng_key_Friend_Recommend_Head);
			// When the uid is the current user's, the tap opens the user's own profile screen.
			// Otherwise it opens the other user's profile with uid, name and picture as extras.
			if(um.getUid().equals(CurrentUserData.getInstance().uid)){
				Intent intent = new Intent(getContext(), MyAutopiaActivity.class);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(getContext(), UserAutopiaActivity.class);
				intent.putExtra("other_uid", um.getUid());
				intent.putExtra("other_uname", um.getUname());
				intent.putExtra("other_upic", um.getUpic());
				context.startActivity(intent);
			}
			
		}else if (id == R.id.ib_new_recomment_my_friend_didi) {
			UMengClickAgent.onEvent(context, R.string.umeng_key_Friend_Recommend_DD);
			didiBtnClick();
		}else if (id == R.id.ib_new_recomment_my_friend_msg) {
			UMengClickAgent.onEvent(context, R.string.umeng_key_Friend_Recommend_Chat);
			msgBtnClick();
		}		
		
	}
	
	
	private void didiBtnClick() {
		if(um.getUid().equals(CurrentUserData.getInstance().uid)){
			ToastUtil.showToast(context, R.string.search_my_self, Toast.LENGTH_LONG);
		}else{
			// The Recent object here only carries the uid and name into the PushChat request; this
			// method does not keep it.
			Recent recent = new Recent();
			recent.setFromuid(um.getUid());
			recent.setNickname(um.getUname());
			recent.setPortrait(um.getUpic());
			
			PushChat chat = new PushChat(recent.getFromuid(),recent.getNickname(),"2","-1",null,"");
			
			NetManager.getInstance().requestByTask(chat, new RespListener() {
				
				@Override
				public void onSuccess(BaseData data) {
					if (data instanceof PushChat) {
						ToastUtil.showToast(context, R.string.bibi_success, Toast.LENGTH_LONG);
					}
				}
				
				// Network errors and failures both show the server's message from data as a long
				// toast, while success shows a fixed string.
				@Override
				public void onNetError(BaseData data) {
					if (data instanceof PushChat) {
						showRequestMessage(data);
					}
				}
				
				@Override
				public boolean onFailed(BaseData data) {
					if (data instanceof PushChat) {
						showRequestMessage(data);
					}
					
					return false;
				}
			});
		}
	}

	
	private void msgBtnClick() {
		if(um.getUid().equals(CurrentUserData.getInstance().uid)){
			ToastUtil.showToast(context, R.string.search_my_self, Toast.LENGTH_LONG);
		}else{
			Recent recent = new Recent();
			recent.setFromuid(um.getUid());
			recent.setNickname(um.getUname());
			recent.setPortrait(um.getUpic());
			// The chat screen gets the Recent built above as the extra "recent", so it starts with
			// the user's uid, name and picture.
			Intent intent = new Intent(context, ChatMessageActivity.class);
			intent.putExtra("recent", recent);
			context.startActivity(intent);
		}
		
	}		
	
	public void showRequestMessage(BaseData data) {
		ToastUtil.showToast(context, data.getMessage(), Toast.LENGTH_LONG);
	}
	
}
