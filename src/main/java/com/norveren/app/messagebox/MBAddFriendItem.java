/*
 * Row view for one new-friend request. It shows the avatar and name, plus either an accept button
 * (verify 1) or an added label (verify 0). Tapping the button passes the bound NewFriend to the
 * DoVerifyListener. Only the one-argument constructor inflates the layout and looks up the child
 * views.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;

import com.velnovex.db.newfriend.NewFriend;

/** 新的好友列表的item */
public class MBAddFriendItem extends RelativeLayout implements View.OnClickListener{
	public interface DoVerifyListener{
		void doVerify(NewFriend nf);
	}
	public interface VerifyClickListener{
		void onclick(NewFriend nf);
	}
	private RoundImageView roundimageUpic;//用户头像
	private Button buttonVerify;//等待认证
	private TextView textAdded;//已添加
	private TextView textUname;//用户名
	/**
	 * Entry bound by the last setData; it is passed back to the listener on click.
	 */
	private NewFriend nf;
	private DoVerifyListener lisener;
	public MBAddFriendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MBAddFriendItem(Context context) {
		super(context);
		// With attachToRoot true, the layout's children become children of this RelativeLayout, so
		// init can find them.
		LayoutInflater.from(context).inflate(R.layout.item_msgbox_newfriend, this,true);
		init();
	}
	
    private void init(){
    	roundimageUpic = (RoundImageView)findViewById(R.id.roundimage_upic);
    	buttonVerify = (Button)findViewById(R.id.button_verify);
    	textAdded = (TextView)findViewById(R.id.text_added);
    	textUname = (TextView)findViewById(R.id.text_uname);
    	// The avatar gets a listener too, but onClick only reacts to buttonVerify.
    	roundimageUpic.setOnClickListener(this);
    	buttonVerify.setOnClickListener(this);
    }
    
    public void setData(NewFriend nf,DoVerifyListener lisener){
    	// A null entry returns early, so the view keeps whatever it was showing before.
    	if(nf==null){
    		return;
    	}
    	this.lisener = lisener;
    	this.nf = nf;
    	// The avatar and name are cleared before the new image loads, so no earlier content stays
    	// visible.
    	roundimageUpic.setImageDrawable(getResources().getDrawable(R.drawable.upic_default));
    	textUname.setText("");
    	// Verify 1 shows the button and 0 shows the label. Any other value leaves both
    	// visibilities as they were.
    	if(nf.verify ==1){
    		textAdded.setVisibility(View.GONE);
    		buttonVerify.setVisibility(View.VISIBLE);
		}else if(nf.verify ==0){
			textAdded.setVisibility(View.VISIBLE);
    		buttonVerify.setVisibility(View.GONE);
		}
    	// A null or empty upic is passed on as an empty string.
    	Utils.LoadImageByName(roundimageUpic,TextUtils.isEmpty(nf.upic)?"": nf.upic);
    	textUname.setText(nf.name);
    }

	@Override
	public void onClick(View v) {
		if(v == buttonVerify){
			if(lisener != null)
			lisener.doVerify(nf);
		}
	}

}
