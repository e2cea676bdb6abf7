/*
 * Shows the saved parking record: address, start time, elapsed time, photo, voice note and a map
 * of the spot. onCreate hands its handler to the base class, then initView binds the views and
 * calls initData. initData parses the "parking_info" JSON from preferences into mParkingRecord and
 * fills the screen. GetWidthRunnable runs on that handler to load the photo once the picture area
 * has a size, and onDestroy stops playback and removes the runnable. The confirm button deletes
 * the record's files on a background thread, empties the preference and cancels both alarms
 * handled by ParkingServiceBroadcastReceiver.
 */
package com.norveren.app.parking;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.utils.PictureTakenUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.view.VoiceCache;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;

public class ParkingToWhereActivity extends CTBMapBaseActivity implements View.OnClickListener{
	
	private TextView text_title;
	private ImageButton imagebutton_right;
	private ImageButton imagebutton_left;
	private TextView tv_address;
	private ImageView iv_parking_description;
	private  TextView tv_parking_start_time;
	private  TextView tv_parking_already_time;
	private View rl_parking_picture;
	private View ll_parking_record;
    private ImageView iv_parking_record;
    private TextView tv_parking_voice_time;
    private Button btn_parking_ok;
	/**
	 * Shared with the base class in onCreate. It handles no messages itself but carries the posted
	 * GetWidthRunnable.
	 */
	public CTBMapBaseActivity.MainHandler mainThreadHandler = new CTBMapBaseActivity.MainHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{

		}

	};
	/**
	 * Flipped on every tap of the voice controls; it decides whether the next tap starts or stops
	 * playback.
	 */
	private boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate so the base class holds this handler from the start of
		// its own setup.
		super.mainThreadHandler = this.mainThreadHandler;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_to_where);
	
		// Stores the map fragment declared in the layout in the base-class field.
		mapFragment = (CTBMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_parking_record);
		
		initView();
		
	}

	private void initView() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("车停哪儿了");
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_parking_description = (ImageView) findViewById(R.id.iv_parking_description);
		iv_parking_description.setOnClickListener(this);
		tv_parking_start_time = (TextView) findViewById(R.id.tv_parking_start_time);
		tv_parking_already_time= (TextView) findViewById(R.id.tv_parking_already_time);
		rl_parking_picture = findViewById(R.id.rl_parking_picture);
		rl_parking_picture.setOnClickListener(this);
		ll_parking_record = findViewById(R.id.ll_parking_record);
		iv_parking_record = (ImageView) findViewById(R.id.iv_parking_record);
		iv_parking_record.setOnClickListener(this);
		tv_parking_voice_time = (TextView) findViewById(R.id.tv_parking_voice_time);
		tv_parking_voice_time.setOnClickListener(this);
		btn_parking_ok = (Button) findViewById(R.id.btn_parking_ok);
		btn_parking_ok.setOnClickListener(this);
		
		initData();
	}

	private GetWidthRunnable mGetWidthRunnable;
	private ParkingRecord mParkingRecord;
	private void initData() {
		// Gson returns null for an empty or missing string, so with no saved record nothing below
		// runs and the views keep their layout defaults.
		ParkingRecord info = new Gson().fromJson(SettingPreferences.getSetStringValue(ParkingToWhereActivity.this, "parking_info"), ParkingRecord.class);
		if(info != null){
			mParkingRecord = info;
			tv_address.setText(info.parkingAddress);
			
			long startParkingTime = info.parkingStartTime;
			long nowTime = System.currentTimeMillis();
			SimpleDateFormat formate = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			// format(Object) accepts the Long millisecond value and renders it in local time.
			tv_parking_start_time.setText(formate.format(startParkingTime));
			
			// Seconds are dropped. For example, 93,780 s gives day 1, a remainder of 7,380 s, then
			// hour 2 and min 3, which displays as 1天2小时3分钟.
			long time = (nowTime - startParkingTime)/1000;
			long day = time / (24*3600);
			long hour = time % (24*3600) / 3600;
			long min = time % (24*3600) % 3600 / 60;
			String showText = "";
			// Each zero/non-zero combination picks a format that leaves out the zero parts. Under
			// one minute, all three are zero, so the view is hidden and showText stays empty.
			if(day != 0&& hour != 0&& min != 0){
				showText = day+"天"+hour+"小时"+min+"分钟";
			}else if(day == 0 && hour != 0 && min != 0){
				 showText = hour+"小时"+min+"分钟";
			}else if(day != 0 && hour == 0 && min != 0){
				 showText = day+"天"+min+"分钟";
			}else if(day != 0 && hour != 0 && min == 0){
				 showText = day+"天"+hour+"小时";
			}else if(day == 0 && hour == 0 && min != 0){
				 showText = min+"分钟";
			}else if(day != 0 && hour == 0 && min == 0){
				 showText = day+"天";
			}else if(day == 0 && hour != 0 && min == 0){
				 showText = hour+"小时";
			}else if(day == 0 && hour == 0 && min == 0){
				tv_parking_already_time.setVisibility(View.INVISIBLE);
			}
			tv_parking_already_time.setText(showText);
			
			mGetWidthRunnable = new GetWidthRunnable();
			// The first size check runs 100 ms later, and GetWidthRunnable then retries every 200
			// ms.
			mainThreadHandler.postDelayed(mGetWidthRunnable, 100);
			
			// The voice row appears only with a positive duration and a non-empty path. Its label
			// is the duration followed by two single quotes.
			if(info.parkingRecordTime > 0 && info.parkingVoicePath != null && !info.parkingVoicePath.equalsIgnoreCase("")){
				ll_parking_record.setVisibility(View.VISIBLE);	
				tv_parking_voice_time.setText(info.parkingRecordTime+"''");
			}else{
				ll_parking_record.setVisibility(View.GONE);
			}
			// The picture area is hidden only when there is neither a photo nor a usable voice
			// note. With a voice note but no photo, it stays visible.
			if((info.parkingPicturePath == null || info.parkingPicturePath.equalsIgnoreCase("")) &&  (info.parkingRecordTime <= 0 || info.parkingVoicePath == null || info.parkingVoicePath.equalsIgnoreCase(""))){
				rl_parking_picture.setVisibility(View.GONE);
			}
			
			

		}

	}
	
	
	 private void picShow(final String pictruepath) {
         
         // A full-display dialog shows the photo scaled by zoomImage to 480x800, and any tap on
         // its view dismisses it.
         final Dialog giftDialog = new Dialog(this,cydelor.group.R.style.ReportDialog);
         View view = View.inflate(this, R.layout.activity_picshow, null);
         giftDialog.setContentView(view);
         giftDialog.getWindow().setLayout(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight()); // 设置宽高   
         giftDialog.show();
         ImageView iv_picshow = (ImageView) view.findViewById(R.id.iv_picshow);                             
         Bitmap bitmap = PictureTakenUtils.zoomImage(pictruepath,480,800);
         iv_picshow.setImageBitmap(bitmap);
         view.setOnClickListener(new View.OnClickListener() {
         	
         	@Override
         	public void onClick(View v) {
         		giftDialog.dismiss();
         	}
         });
         
         
	 }
     
	@Override
	public boolean enableLocationRequest()
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		VoiceCache.getInstance().stopPlay();
		mainThreadHandler.removeCallbacks(mGetWidthRunnable);
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
         switch (v.getId()) {
		case R.id.iv_parking_description:
			// Failures to start the find-car screen are swallowed, and the analytics event is
			// still sent.
			try {
			Intent intent = new Intent(ParkingToWhereActivity.this, ParkingFindMyCarActivity.class);
	    	startActivity(intent);
			} catch (Exception e) {
			}
			UMengClickAgent.onEvent(ParkingToWhereActivity.this, cydelor.group.R.string.umeng_key_fi_rew_map);
	    	break;
       case R.id.rl_parking_picture:
            // The photo opens only for a non-empty path, but the event is logged on every tap.
            if(mParkingRecord != null && mParkingRecord.parkingPicturePath != null && !mParkingRecord.parkingPicturePath.equalsIgnoreCase("")){
            	picShow(mParkingRecord.parkingPicturePath);
            }
            UMengClickAgent.onEvent(ParkingToWhereActivity.this, cydelor.group.R.string.umeng_key_fi_rew_photo);
	    	break;
		// All three voice views share one start/stop toggle.
		case R.id.tv_parking_voice_time:
		case R.id.ll_parking_record:
		case R.id.iv_parking_record:
			if(mParkingRecord != null){
				String voicePath = mParkingRecord.parkingVoicePath;
				if(voicePath != null && !voicePath.equalsIgnoreCase("")){					
					if (!isPlaying)
					{
						VoiceCache.getInstance().playMusic(new File(voicePath), new VoiceCache.PlayStateListener()
						{
							@Override
							public void onPlayStart()
							{
								// Swaps in the animation resource and starts it. The cast sits in
								// a try so a drawable of another type does not crash the click.
								iv_parking_record.setImageResource(cydelor.group.R.anim.chat_record_paying);
								try {
									AnimationDrawable drawable = (AnimationDrawable) iv_parking_record.getDrawable();
									drawable.start();
								} catch (Exception e) {}
							}

							@Override
							public void onPlayFinished()
							{
								try {
									AnimationDrawable drawable = (AnimationDrawable) iv_parking_record.getDrawable();
									drawable.stop();
								} catch (Exception e) {}
								// Restores the static frame once playback ends.
								iv_parking_record.setImageResource(cydelor.group.R.drawable.chat_record_anim_3);
							}

							@Override
							public void onPlayFailed(Throwable e)
							{

							}
						});
						UMengClickAgent.onEvent(ParkingToWhereActivity.this, cydelor.group.R.string.umeng_key_fi_pla_voice);
					} else
					{
						VoiceCache.getInstance().stopPlay();
						try {
							AnimationDrawable drawable = (AnimationDrawable) iv_parking_record.getDrawable();
							drawable.stop();
						} catch (Exception e) {}
						
						iv_parking_record.setImageResource(cydelor.group.R.drawable.chat_record_anim_3);
					}
					// Runs after either branch, so start and stop alternate tap by tap.
					isPlaying = isPlaying ? false : true;
				
				}
			}			
			break;
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			finish();
			break;
		case R.id.btn_parking_ok:
			// clearData reads mParkingRecord on its own thread. Emptying the preference means
			// initData and the map fragment find no record next time.
			clearData();
			SettingPreferences.setSettingValue(ParkingToWhereActivity.this, "parking_info", "");
			AlarmManager am;
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent endIntent = new Intent(ParkingToWhereActivity.this, ParkingServiceBroadcastReceiver.class);
			endIntent.setAction(ParkingServiceBroadcastReceiver.INTENT_ACTION_ALARMSERVICE_FIFTEEN);
			// AlarmManager.cancel removes alarms whose PendingIntent matches this one by receiver
			// class, action and request code 0.
			PendingIntent sender = PendingIntent.getBroadcast(ParkingToWhereActivity.this, 0, endIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
			
			// Second intent for the other alarm action, the one that fires at the set parking
			// time.
			Intent intent2 = new Intent(ParkingToWhereActivity.this, ParkingServiceBroadcastReceiver.class);
			intent2.setAction(ParkingServiceBroadcastReceiver.INTENT_ACTION_ALARMSERVICE);

			PendingIntent senderIntent = PendingIntent.getBroadcast(ParkingToWhereActivity.this, 0, intent2,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(senderIntent);
			
			UMengClickAgent.onEvent(ParkingToWhereActivity.this, cydelor.group.R.string.umeng_key_find_finish);
			finish();
			break;
		default:
			break;
		}	
	}

	/**
	 * Polls every 200 ms until rl_parking_picture reports a width above 0 or is gone. Then it
	 * scales the stored photo to the view's size and sets it as the background.
	 */
	class GetWidthRunnable implements Runnable {
		@Override
		public void run() {
			if (rl_parking_picture != null) {
				int mWidth = rl_parking_picture.getWidth();
				// A width of 0 means the view is not laid out yet. A GONE view never gets a size,
				// so retrying stops in that case.
				if (mWidth <= 0 && rl_parking_picture.getVisibility() != View.GONE) {
					mainThreadHandler.postDelayed(mGetWidthRunnable, 200);
				} else {
					//图片
					if (mParkingRecord != null && mParkingRecord.parkingPicturePath != null && !mParkingRecord.parkingPicturePath.equalsIgnoreCase("")) {
						// A GONE area reaches this branch only with an empty photo path, because
						// initData hides it only then. The scaling therefore uses a measured width
						// and height.
						Bitmap bitmap = PictureTakenUtils.zoomImage(mParkingRecord.parkingPicturePath, rl_parking_picture.getWidth(),rl_parking_picture.getHeight());
			            rl_parking_picture.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the record's voice and photo files off the main thread, skipping empty paths and
	 * files that no longer exist.
	 */
	private void clearData(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(mParkingRecord != null){
					String parkingVoicePath = mParkingRecord.parkingVoicePath;
					if(parkingVoicePath != null && !parkingVoicePath.equalsIgnoreCase("")){
						File file = new File(parkingVoicePath);
						if(file.exists()){
							file.delete();
						}
					}
					String parkingPicturePath = mParkingRecord.parkingPicturePath;
					if(parkingPicturePath != null && !parkingPicturePath.equalsIgnoreCase("")){
						File file = new File(parkingPicturePath);
						if(file.exists()){
							file.delete();
						}						
					}
				}
			}
		});
		thread.start();
	}
}
