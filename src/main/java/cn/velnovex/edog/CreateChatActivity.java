/*
 * Screen for posting a chat at a map point. It reads the point, nickname and avatar URL from the
 * launching intent and shows the author. A ChatCreateTask is sent when the title bar's right
 * button, given CreateClickListener, is tapped.
 */
package cn.velnovex.edog;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.task.ChatCreateTask;
import cn.velnovex.edog.tracking.PageTracker;
import cn.velnovex.edog.util.AppSettings;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class CreateChatActivity extends BaseActivity {
	
	EditText messageInput;
	MapPoint point;
	private int chatType=1;
	private int radius=10;
	
	private String nickName;
	private String avatarUrl;
	
	private String shareFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.layout_create_chat);
		setTitleText(R.string.create_chat);
		setRightIcon(R.drawable.ic_product_question_list_publish_button_drawable);
		
		messageInput=(EditText)findViewById(R.id.chat_input);
		getIntent().getStringExtra("abc");
		point=getIntent().getParcelableExtra("web_point");
		nickName=getIntent().getStringExtra("nick_name");
		avatarUrl=getIntent().getStringExtra("upic");
		
        RoundImageView mAvatarImage = (RoundImageView) findViewById(R.id.nickname_avatar);
        EdogUtils.displayAvatar(mAvatarImage, avatarUrl);
        TextView nickNameView=(TextView)findViewById(R.id.nickname_view);
        nickNameView.setText(nickName);
        
        // shareFlag is sent as the string "1" or "0" depending on whether setting 5 is enabled
        // when the screen is created; it is not re-read before sending.
        if (AppSettings.getInstance().isEnabled(5)) {
        	shareFlag = "1";
        } else {
        	shareFlag = "0";
        }
        
		setRightClickListener(new CreateClickListener(this));
	}	
	
	final void sendCreateRequest() {
		// Coordinates are integer-divided by 10 and sent as strings; for example, a latitudeE6 of
		// 39904200 becomes "3990420". point must have come as the "web_point" extra, or this call
		// throws.
		new ChatCreateTask(getApplicationContext(), point.getLatitudeE6()/10+"", point.getLongitudeE6()/10+"",
				radius, chatType, "", messageInput.getText().toString(), "", "", "", shareFlag, "",
				new ChatCreateCallback(this)).execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
	
}
