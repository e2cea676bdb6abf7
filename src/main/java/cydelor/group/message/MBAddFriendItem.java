/*
 * One row of the new-friend list. It inflates its own layout, shows the sender's picture and name,
 * and shows either an accept button or an added label depending on the record's verify value.
 * Tapping the button passes the bound NewFriend to the DoVerifyListener given in setData, which
 * MBAddFriendActivity implements.
 */
package cydelor.group.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import com.velnovex.db.newfriend.NewFriend;

public class MBAddFriendItem extends RelativeLayout implements View.OnClickListener{
	private RoundImageView roundimageUpic;
	private Button buttonVerify;
	private TextView textAdded;
	private TextView textUname;
	
	private NewFriend nf;
	private DoVerifyListener l;
	
	public MBAddFriendItem(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public MBAddFriendItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_msgbox_newfriend, this, true);
        
        init();
        
    }
	
	private void init(){
		roundimageUpic = (RoundImageView)findViewById(R.id.roundimage_upic);
		buttonVerify = (Button)findViewById(R.id.button_verify);
		textAdded = (TextView)findViewById(R.id.text_added);
		textUname = (TextView)findViewById(R.id.text_uname);
		
		roundimageUpic.setOnClickListener(this);
		buttonVerify.setOnClickListener(this);
	}

	public void setData(NewFriend nf, DoVerifyListener l){
		// A null record is ignored, leaving the earlier record, listener and views in place.
		if(nf != null){
			this.l = l;
			this.nf = nf;
			
			// The default icon is set first, replacing any picture left from an earlier binding
			// before LoadImageByName runs.
			roundimageUpic.setImageDrawable(getResources().getDrawable(R.drawable.btn_my_friend_near_user_icon));
			textUname.setText("");
			
			// verify 1 shows the accept button and 0 shows the added label; any other value leaves
			// both views as they were.
			if(nf.verify == 1){
				textAdded.setVisibility(View.GONE);
				buttonVerify.setVisibility(View.VISIBLE);
			}else if(nf.verify == 0){
				textAdded.setVisibility(View.VISIBLE);
				buttonVerify.setVisibility(View.GONE);
			}
			Utils.LoadImageByName(roundimageUpic, nf.upic, 2309);
			textUname.setText(nf.name);
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar also sends its clicks here, but only the verify button acts.
		if(v == buttonVerify){
			if(l != null){
				l.doVerify(nf);
			}
		}
	}
	
	// 验证按钮监听器
	public interface VerifyClickListener{
		public void onclick(NewFriend nf);
	}
	
	// 点击添加好友监听
	public interface DoVerifyListener{
		public void doVerify(NewFriend nf);
	}
}
