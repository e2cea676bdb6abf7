/*
 * Renders one group-member row. The one-argument constructor inflates view_group_member_item into
 * this layout and caches its child views. bind fills them from a member record and its optional
 * user record, and reset returns them to blank defaults. Only the one-argument constructor stores
 * the context and looks up the views, so bind and reset depend on an item built that way.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupMemberBeanItem;
import cn.velnovex.edog.model.GroupMemberBeanUser;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

public class GroupMemberItem extends RelativeLayout{
	
	private Context context;
	private RoundImageView avatar;
	private TextView nicknameView;
	private TextView lastSpeakView;
	private TextView onlineView;
	private ImageView badgeView;
	private GroupMemberBeanItem memberItem;
	private GroupMemberBeanUser userInfo;

	public GroupMemberItem(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public GroupMemberItem(Context context) {
		
        super(context);
        this.context = context;
        initViews();
	}
	
	public void initViews() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_group_member_item, this, true);
        avatar = (RoundImageView) view.findViewById(R.id.icon);
        nicknameView = (TextView)view.findViewById(R.id.nickname);
        onlineView = (TextView)view.findViewById(R.id.state);
        lastSpeakView = (TextView)view.findViewById(R.id.last_speak);
        badgeView = (ImageView)view.findViewById(R.id.badge);
    
	}
	
	/**
	 * memberItem must not be null, and its type and online fields must parse as integers. A null
	 * userInfo leaves the nickname and portrait empty, so the default avatar is shown.
	 */
	public void bind(GroupMemberBeanItem memberItem, GroupMemberBeanUser userInfo){
		
		this.memberItem = memberItem;
		this.userInfo = userInfo;
		String nickname = "";
		String portrait = "";
		if(userInfo != null){
			nickname = userInfo.getNickname();
			portrait = userInfo.getPortrait();
		}
		String lasttime = memberItem.getLasttime();
		int type = Integer.parseInt(memberItem.getType());
		int online = Integer.parseInt(memberItem.getOnline());
		
		if(!TextUtils.isEmpty(portrait)){
			Utils.LoadImageByName(avatar, portrait);
		}else{
			avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_account_head_protrait));
		}
		nicknameView.setText(nickname);
		// lasttime is read as seconds, so "120" becomes 120000 ms before formatting. An empty
		// value or "0" shows the not-yet-spoken text instead.
		if(TextUtils.isEmpty(lasttime) || "0".equals(lasttime)){
			lastSpeakView.setText("暂未发言");
		}else{
			lastSpeakView.setText("最后发言：" + Utils.formatDateForMsgBox(getContext(), Long.parseLong(lasttime) * 1000));
		}
		// Online values other than 1 or 0 leave the previous text, and type values other than 99
		// or 1 leave the badge's visibility as it was. A reused row therefore needs reset before
		// bind to avoid showing stale state.
		if(online == 1){
			onlineView.setText("[在线]");
		}else if(online == 0){
			onlineView.setText("");
		}
		if(type == 99){
			badgeView.setVisibility(View.VISIBLE);
		}else if(type == 1){
			badgeView.setVisibility(View.INVISIBLE);
		}
	}

	public void reset(){
		
		avatar.setImageResource(R.drawable.default_account_head_protrait);
		nicknameView.setText("");
		lastSpeakView.setText("");
		onlineView.setText("");
		badgeView.setVisibility(View.GONE);
	}
}
