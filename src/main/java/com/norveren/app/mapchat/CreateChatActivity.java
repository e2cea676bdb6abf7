package com.norveren.app.mapchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.UserPoint;
import cn.velnovex.edog.tools.SettingPreferences;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.point.ReportEvent;
import com.velnovex.net.protocal.model.user.GetUserInfo;

public class CreateChatActivity extends CTBActivity{

	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	
	private EditText inputBox;
	private UserPoint mapPoint;
	
	private int dir = 1;
	private int type = 10;
	private int speed;
	private String isShare;
	private GetUserInfo userInfo;
	
	private DialogUtils dt;
	private TextView text_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_chat);
		
		inputBox = (EditText)findViewById(R.id.input_box);
		mapPoint = getIntent().getParcelableExtra("web_point");
		
		userInfo = getIntent().getParcelableExtra("userInfo");
		
		RoundImageView userLogo = (RoundImageView)findViewById(R.id.user_logo);
		Utils.LoadImageByName(userLogo, TextUtils.isEmpty(userInfo.upic) ? "" : userInfo.upic);

		TextView name = (TextView)findViewById(R.id.name);
		name.setText(userInfo.nick_name);
		
		if(SettingPreferences.getSettingValue(this, "share_report", true)){
			isShare = "1";
		}else{
			isShare = "0";
		}
		
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.tv_chat_on_map);
		
		imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setResult(RESULT_CANCELED);
						finish();
					}
				}, 500);

			}
		});

		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setImageResource(cydelor.group.R.drawable.icon_edit_ok);
		imagebutton_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(TextUtils.isEmpty(inputBox.getText().toString())){
					Toast.makeText(getApplicationContext(), R.string.map_chat_empty, Toast.LENGTH_SHORT).show();
				}else if(!CurrentUserData.getInstance().isLogin){
					dt = new DialogUtils(CreateChatActivity.this, "提示", "发送需要登录，是否现在登录？", new DialogUtils.OnDialogSelectId() {
						
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								dt.dismiss();
								break;
							case 1:
								startActivity(new Intent(CreateChatActivity.this,LoginActivity.class));
								dt.dismiss();
								break;
							default:
								break;
							}
						}
					});
					dt.show();
				}else{
					Intent intent = new Intent();
					intent.putExtra("lonlat", mapPoint.user_point);
					intent.putExtra("type", type);
					intent.putExtra("dir", dir);
					intent.putExtra("speed", speed);
					intent.putExtra("text", inputBox.getText().toString());
					
					intent.putExtra("share", Integer.parseInt(isShare));
					
					setResult(RESULT_OK, intent);
					
					finish();
				}
			}
		});
	}
	
	private void report(){

		ReportEvent reportEvent = new ReportEvent(
				""+mapPoint.user_point.latitude, 
				""+mapPoint.user_point.longitude, 
				""+type, 
				""+dir, 
				""+speed, 
				null, 
				inputBox.getText().toString(), 
				"", 
				null, 
				"", 
				"",
				isShare,
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				""
				
				);
		
		NetManager.getInstance().requestByTask(reportEvent, new RespListener() {

			@Override
			public void onSuccess(BaseData obj) {
				if (obj instanceof ReportEvent) {
					ReportEvent data = (ReportEvent) obj;
					if(!TextUtils.isEmpty(data.pid)){
								
					}
					
				}
			}

			@Override
			public void onNetError(BaseData baseData) {}

			@Override
			public boolean onFailed(BaseData baseData) {
				if(baseData != null && !TextUtils.isEmpty(baseData.getRet())){
					
				if(baseData.getRet().equals("4093")){
					Toast.makeText(CreateChatActivity.this, getString(cydelor.group.R.string.toast_report_gps_err), Toast.LENGTH_SHORT).show();
				}else if(baseData.getRet().equals("4094")){
					Toast.makeText(CreateChatActivity.this, getString(cydelor.group.R.string.toast_report_event_often), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CreateChatActivity.this, getString(R.string.tv_net_exception), Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(CreateChatActivity.this, getString(R.string.tv_net_exception), Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
