/*
 * Shows one map event point, chosen by the "pid" extra of the launching intent, together with its
 * media, location and comment list, and lets a logged-in user post a reply. onCreate binds the
 * views, then logic() fills the header from intent extras and requests the point details over the
 * network. The success callback stores the result in getPointInfo and pd, feeds the adapter and
 * redraws the header. The send and media clicks only show a toast until pd is set. A successful
 * reply is put at the head of pd.messages and its count is written to the local database. Going
 * back returns the count and the text of the last reply to the caller.
 */
package com.norveren.app.mapchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.EventPointType;

import com.norveren.app.view.VoiceCache;
import com.norveren.app.view.VoicePlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.point.EventChat;
import com.velnovex.net.protocal.model.point.GetPointInfo;
import com.velnovex.net.protocal.model.point.GetPointInfo.PointInfo;

/**
 * The activity is its own click listener for the send button and the media area, while the title
 * bar buttons use anonymous listeners.
 */
public class ChatActivity extends CTBActivity implements OnClickListener ,com.norveren.app.view.VoiceCache.PlayStateListener{
       	private PopupWindow popupWindow;
	private View popupView,parent;
	private ImageView pic;
	private Button buttonChatSend;
	private EditText edittextSendContent;
	private TextView textNoData;
	private ListView listViewComment;
	private TextView textStoryName;//故事名称
	private TextView text_story_content;
	private TextView textStoryLoc;//故事位置
	private TextView textBrickYou;//评论“你”×
	private TextView textStoryUname;//说话者名称
	private TextView textStoryTime;//时间
	private LinearLayout shareChatBottom;
	private CommontAdapter adapter;
	private CurrentUserData currentUser;
	private RelativeLayout commentHeaderTitle,commentHeaderComment,viewStoryMedia;//分享，评论按钮,布局
	private ImageView imageStoryPix,imageStorySmall,imageStoryVoice,imageStoryIcon,imageBrickChaticon,image_comment_good;//故事图片，声音
	private ViewFlipper flipperChatView;
	/**
	 * Replaced by the response object on success; doSendMsg creates its User and Message inner
	 * objects from it, so it is set whenever pd is set.
	 */
	public GetPointInfo getPointInfo;
	private String pid;
	private String ocmsg = "";
	/**
	 * Direction code from the intent; only "1", "2", "4" and "8" add a direction word to the
	 * location text.
	 */
	private String dir = "";
	/**
	 * getStringExtra returns null for an absent extra, so this "0" default is overwritten whenever
	 * an intent is present.
	 */
	private String pos = "0";
	/**
	 * Text of the last reply sent, handed back to the caller in setBackResult.
	 */
	private String msg = "";
	private ImageView seperator;
	private TextView commentHeaderMsgsNum,comment_header_good_num;
	/**
	 * Created together with the activity on the main thread, so the runnables that refreshData
	 * posts run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private VoicePlayer viewVoice;
	/**
	 * Stays null until the point details arrive; onClick refuses to send or open media while it is
	 * null.
	 */
	private GetPointInfo.PointInfo pd;
	private boolean showSoftInput;
	/**
	 * Message count returned to the caller, taken from the list size after a load or a reply.
	 */
	private int msgsNum = 0;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_header);
		// The keyboard starts hidden, and the window resizes rather than pans when the keyboard
		// opens, so the input bar at the bottom stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// findViews must run before logic, because logic writes into the bound views straight
		// away.
		findViews();
		
		logic();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// VoiceCache is a shared singleton, so playback started from this screen is stopped here
		// and does not outlive it.
		VoiceCache.getInstance().stopPlay();
	}

	@SuppressWarnings("deprecation")
	private void findViews() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.msgbox_chat);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This path sets the result without calling savatoDB, unlike the hardware back
				// key.
				setBackResult();
				finish();
			}
		});
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The newest message is saved before the shared title bar action runs.
				savatoDB();
				TitleBarUtils.rightEnent(ChatActivity.this);
			}
		});

		commentHeaderTitle = (RelativeLayout) findViewById(R.id.comment_header_title);
		viewStoryMedia = (RelativeLayout) findViewById(R.id.view_story_media);
		imageStoryPix = (ImageView) findViewById(R.id.image_story_pix);
		imageStorySmall=(ImageView) findViewById(R.id.image_story_small);
		imageStoryVoice = (ImageView) findViewById(R.id.image_story_voice);
		imageStoryIcon = (ImageView) findViewById(R.id.image_story_icon);
		viewVoice = (VoicePlayer) findViewById(R.id.view_voice);
		textStoryName = (TextView) findViewById(cydelor.group.R.id.text_story_name);
		text_story_content = (TextView) findViewById(R.id.text_story_content);
		textStoryLoc = (TextView) findViewById(R.id.text_story_loc);
		seperator = (ImageView) findViewById(R.id.seperator);
		commentHeaderComment = (RelativeLayout) findViewById(R.id.comment_header_comment);
		textBrickYou = (TextView) findViewById(R.id.text_brick_you);
		textStoryUname = (TextView) findViewById(R.id.text_story_uname);
		textStoryTime = (TextView) findViewById(R.id.text_story_time);
		imageBrickChaticon = (ImageView) findViewById(R.id.image_brick_chaticon);
		commentHeaderMsgsNum = (TextView) findViewById(R.id.comment_header_msgs_num);
		flipperChatView = (ViewFlipper) findViewById(R.id.flipper_chat_view);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		listViewComment = (ListView) findViewById(R.id.listView_comment);
		shareChatBottom = (LinearLayout) findViewById(cydelor.group.R.id.share_chat_bottom);
		edittextSendContent = (EditText) findViewById(R.id.edittext_send_content);
		buttonChatSend = (Button) findViewById(R.id.button_chat_send);
		image_comment_good = (ImageView)findViewById(R.id.image_comment_good);
		comment_header_good_num = (TextView)findViewById(R.id.comment_header_good_num);
		buttonChatSend.setOnClickListener(this);
		viewStoryMedia.setOnClickListener(this);
		// The adapter starts empty; it gets pd once the point details have loaded.
		adapter = new CommontAdapter(this);
		listViewComment.setAdapter(adapter);
	}

	private void logic() {
		// Type 1 is kept when the "type" extra is missing or not a number, because parseInt throws
		// and the catch leaves the default.
		int type = 1;
		String location = null;
		Intent i = getIntent();
		if( i!= null ){
			pid = i.getStringExtra("pid");
			ocmsg = i.getStringExtra("cmsg");
			String tempType = i.getStringExtra("type");
			try {
				type = Integer.parseInt(tempType);
			} catch (Exception e) {
				// keep the default type when the extra is missing or not a number
			}
			location = i.getStringExtra("location");
			dir = i.getStringExtra("dir");
			pos = i.getStringExtra("pos");
		}
		
		// Shows the value passed in right away; refreshUI later replaces it with pd.pos from the
		// server.
		comment_header_good_num.setText(pos);
		if( location == null)
			location = "";
		// Integer.valueOf is only reached for the four accepted codes. For example, location "Main
		// Rd" with dir "4" becomes "Main Rd " followed by the direction string that
		// Utils.GetDir(4) names.
		if(TextUtils.isEmpty(dir)==false&&("1".equalsIgnoreCase(dir)||"2".equalsIgnoreCase(dir)||"4".equalsIgnoreCase(dir)||"8".equalsIgnoreCase(dir))){
			location +=" "+getResources().getString(Utils.GetDir(Integer.valueOf(dir)));
		}
		// With an empty pid nothing is requested and pd stays null, so every later click only
		// shows the retry toast.
		if( !TextUtils.isEmpty(pid)){
			
			imageStoryIcon.setImageResource(EventPointType.getTypeById(type).
									detailIconResId);
			textStoryName.setText(EventPointType.getTypeById(type).nameStrResId);
			textStoryLoc.setText(location);
			
			// Each of the three callbacks cancels this dialog.
			EasyProgressDialog.showProgressDialog(this, "加载中");
			getPointInfo = new GetPointInfo(pid,"1");
			NetManager.getInstance().requestByTask(getPointInfo, new RespListener() {
				
				@Override
				public void onSuccess(final BaseData data) {
					EasyProgressDialog.cancelProgressDialog();
					// The instanceof test also rejects null, so only a GetPointInfo response
					// updates the screen.
					if( data != null && data instanceof GetPointInfo){
						getPointInfo = (GetPointInfo)data;
						pd = getPointInfo.point;
						// The data is set here immediately, but the list is only notified 100 ms
						// later by refreshData.
						adapter.setData(pd);
						refreshData(pd);
						refreshUI(pd);
						if (showSoftInput == true){
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
									| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}}
				
				@Override
				public void onNetError(BaseData data) {
					EasyProgressDialog.cancelProgressDialog();
					if( data instanceof GetPointInfo)
						Toast.makeText(ChatActivity.this, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public boolean onFailed(BaseData data) {
					EasyProgressDialog.cancelProgressDialog();
					if( data instanceof GetPointInfo)
						Toast.makeText(ChatActivity.this, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
					return false;
				}
			});
			// Used by doSendMsg to build the local copy of a reply, and by setBackResult; it stays
			// null when pid is empty.
			currentUser = getCurrentUser();
			// The point is marked as read in the local database when the screen opens, without
			// waiting for the response.
			DataBaseHelper.getInstance(this).getDynamicDBManager().setSingleRead(pid);
		}
	}
	
	@Override
	public void onClick(View v) {
		if( pd != null && !TextUtils.isEmpty(pid)){
		if( v == buttonChatSend ){
			if( TextUtils.isEmpty(edittextSendContent.getText()) )	{
				Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_LONG).show();
				return;
			} else{
				// Login is checked on the CurrentUserData singleton flag, not on the currentUser
				// field read in logic.
				if (CurrentUserData.getInstance().isLogin == true){
					doSendMsg();
				}else{
					showCheckLoginDialog();
				}
			}
		}else if( v == viewStoryMedia ){
			// The picture popup opens first; if the point also has a voice clip, it plays
			// alongside, and dismissing the popup stops it.
			showPopup(pd.pix);
			if( !TextUtils.isEmpty(pd.voice)){
		            String url = "http://media.example/ctb_test/index.php?c=util&m=download&file="+pd.voice;
		            VoiceCache.getInstance().playVoice(url, this);
			}
		}
		}else{
			Toast.makeText(this, "未取到点详情，请返回重试", Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * The result is always RESULT_OK. msgsnum stays 0 if the details never loaded, and the name
	 * and portrait are added only when a current user was read.
	 */
	private void setBackResult(){
		Intent i = new Intent();
		i.putExtra("msgsnum",msgsNum);
		i.putExtra("message", msg);
		if (currentUser != null) {
			i.putExtra("name", currentUser.nick_name);
			i.putExtra("portrait", currentUser.upic);
		}
		setResult(RESULT_OK, i);
	}
	
	private void doSendMsg(){
		// Copied to a final local so the success callback can show exactly the text that was sent,
		// and kept in the field for the result intent.
		final String msg = edittextSendContent.getText().toString();
		this.msg = msg;
		// Progress is shown after the request is queued, and the input is cleared before any reply
		// arrives, so a failed reply has to be typed again.
		EventChat m = new EventChat(pid, msg, null,pd.type);
		NetManager.getInstance().requestByTask(m, new RespListener(){

			@Override
			public void onSuccess(BaseData data) {
				if( data instanceof EventChat ){
					EventChat e = (EventChat) data;
					GetPointInfo.User u = getPointInfo.new User();
					u.user_id = currentUser.uid;
					u.nick_name = currentUser.nick_name;
					u.portrait = currentUser.upic;
					
					GetPointInfo.Message nm = getPointInfo.new Message();
					// cid is the local time in milliseconds, while time holds seconds as a string,
					// matching the *1000 in refreshUI; 1700000000123 ms gives time "1700000000".
					nm.cid = ""+System.currentTimeMillis();
					nm.uid = currentUser.uid;
					nm.time = ""+System.currentTimeMillis()/1000;
					nm.message = msg;
					
					// Inserting at index 0 keeps the newest reply first, and
					// getDynamicFromPoiDetail reads index 0 as the latest message.
					pd.messages.add(0, nm);
					// Appending the sender lets the uid lookup in getDynamicFromPoiDetail find a
					// name and portrait; a sender may appear more than once in the list.
					pd.user.add(u);
					refreshData(pd);
					// The label, msgsNum and the scroll to the top are applied on the UI thread,
					// and msgsNum follows the new list size for setBackResult.
					runOnUiThread(new Runnable(){public void run(){
						commentHeaderMsgsNum.setText(pd.messages.size()+"");
						msgsNum = pd.messages.size();
						listViewComment.setSelection(0);
					}});
					// Keeps the stored message count for this point in step with the list that now
					// includes the reply.
					DataBaseHelper.getInstance(getApplicationContext()).getDynamicDBManager().updateCmsg(pid, pd.messages.size());
					EasyProgressDialog.cancelProgressDialog();
					Toast.makeText(ChatActivity.this, "回复成功", Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			public void onNetError(BaseData data) {
				if( data instanceof EventChat){
					// Re-posting the unchanged data brings the list or the no-data view back in
					// line with pd.
					refreshData(pd);
					EasyProgressDialog.cancelProgressDialog();
					Toast.makeText(ChatActivity.this, "回复失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				if( data instanceof EventChat){
					EasyProgressDialog.cancelProgressDialog();
					Toast.makeText(ChatActivity.this, "回复失败", Toast.LENGTH_LONG).show();
				}
				return false;
			}});
		edittextSendContent.setText("");
		EasyProgressDialog.showProgressDialog(this, "回复中");
	}
	
	/**
	 * A point with no picture and no voice gets noMedia, one with voice only gets onlyVoice, and
	 * any point with a picture gets hasPic whether or not it has voice. The whole body sits in one
	 * try, so a non-numeric type or time, or a null dir, silently skips the remaining updates.
	 */
	private void refreshUI( PointInfo pd ){
		if( pd != null){
			try{
				if( TextUtils.isEmpty(pd.pix)&&TextUtils.isEmpty(pd.voice)){//如果没有图片和声音
					noMedia(pd);
				}else if( TextUtils.isEmpty(pd.pix)&&!TextUtils.isEmpty(pd.voice)){//只有声音
					onlyVoice(pd);
				}else if( !TextUtils.isEmpty(pd.pix)){//有图片
					hasPic(pd);
				}
				
				comment_header_good_num.setText(pd.pos);
				textStoryName.setText(EventPointType.getTypeById(Integer.valueOf(pd.type)).nameStrResId);
				String dir = "";
				if(pd.dir.equalsIgnoreCase("1")|| pd.dir.equalsIgnoreCase("2")|| pd.dir.equalsIgnoreCase("4")|| pd.dir.equalsIgnoreCase("8"))	
					dir += " " + this.getResources().getString(Utils.GetDir(Integer.valueOf(pd.dir)));
				textStoryLoc.setText(pd.location + " " + dir);
				
				// Server time is in seconds; "1700000000" becomes 1700000000000 ms before
				// formatting.
				textStoryTime.setText(Utils.formatDate(this, Long.valueOf(pd.time)* 1000, false));

				textStoryUname.setText(pd.uname);
				if( !TextUtils.isEmpty(pd.post) ){
					text_story_content.setVisibility(View.VISIBLE);
					text_story_content.setText(pd.post);
				}
				// msgsNum counts the loaded messages, while the label shows the server's pd.msg
				// field; the two can differ.
				msgsNum = pd.messages.size();
				commentHeaderMsgsNum.setText(pd.msg+"");
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * The picture area is tappable through onClick; the voice badge only signals that tapping will
	 * also play audio.
	 */
	private void hasPic(PointInfo pd) {
		viewVoice.setVisibility(View.GONE);
		viewStoryMedia.setVisibility(View.VISIBLE);
		imageStoryIcon.setVisibility(View.GONE);
		Utils.LoadImageByName(imageStoryPix, pd.pix);
		imageStorySmall.setImageResource(EventPointType.getTypeById(Integer.valueOf(pd.type)).detailIconResId);
		
		if( TextUtils.isEmpty(pd.voice))
			imageStoryVoice.setVisibility(View.GONE);
		else
			imageStoryVoice.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Playback goes through the VoicePlayer view here; the picture area stays hidden, so onClick's
	 * media branch cannot be reached for such points.
	 */
	private void onlyVoice( PointInfo pd ){
		viewVoice.setVisibility(View.VISIBLE);
		viewStoryMedia.setVisibility(View.GONE);
		imageStoryIcon.setVisibility(View.GONE);
		viewVoice.setStoryImageType(Integer.valueOf(pd.type));		
		viewVoice.setVoiceUrl(pd.voice);
	}
	
	/**
	 * Without media, the type icon takes the place of the picture and the player.
	 */
	private void noMedia(PointInfo pd ) {
		viewVoice.setVisibility(View.GONE);
		viewStoryMedia.setVisibility(View.GONE);
		imageStoryIcon.setVisibility(View.VISIBLE);
		imageStoryIcon.setImageResource(EventPointType.getTypeById(
				Integer.valueOf(pd.type)).detailIconResId);
	}
	/**
	 * The adapter update and flipper switch run 100 ms later on mHandler. A null point, null
	 * messages or an empty list show child 0, the no-data text; otherwise child 1, the comment
	 * list.
	 */
	private void refreshData( final PointInfo pd2 ){
		mHandler.postDelayed(new Runnable(){
			public void run(){adapter.setData(pd2);
			adapter.notifyDataSetChanged();
			if( pd2 == null || pd2.messages == null || pd2.messages.isEmpty())
				dataChange(false);
			else
				dataChange(true);
			}
		}, 100);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, otherwise the caller
		// would not receive it.
		setBackResult();
		savatoDB();
		super.onBackPressed();
	}
	

	public void dataChange(boolean haveData) {
		if( haveData ){
			// Child indices follow the flipper's layout order: 0 is textNoData and 1 is the
			// comment list.
			flipperChatView.setDisplayedChild(1);
		} else {
			flipperChatView.setDisplayedChild(0);
		}
	}
	
	@Override
	public void onPlayStart() {
		
	}

	@Override
	public void onPlayFinished() {
		
	}

	@Override
	public void onPlayFailed(Throwable e) {
		
	}

	/**
	 * Kept in a field so the button listener created in the constructor call can dismiss the same
	 * dialog.
	 */
	DialogUtils dt;
	private void showCheckLoginDialog()
	{
		dt = new DialogUtils(this, "提示", "发送需要登录，是否现在登录？",
				new DialogUtils.OnDialogSelectId(){

					@Override
					public void onClick(int whichButton) {
						// Button 0 closes the dialog, button 1 opens LoginActivity and then closes
						// it; other values do nothing.
						switch (whichButton) {
						case 0:
							dt.dismiss();
							break;
						case 1:
							Intent intent = new Intent(ChatActivity.this,
									LoginActivity.class);
							startActivity(intent);
							dt.dismiss();
							break;

						}
					}
			
		});
		dt.show();
	}
	/**
	 * Builds a summary of the newest message (index 0) for the local dynamic list, with unread 0
	 * and cmsg set to the message count. It returns null when there are no messages, and leaves
	 * nickname and portrait unset when no user matches the sender's uid.
	 */
	private Dynamic getDynamicFromPoiDetail(){
		if( pd == null || pd.messages == null || pd.messages.isEmpty() || pd.user == null)
			return null;
		Dynamic ld = new Dynamic();
		ld.pid = pd.pid;
		ld.cmsg = pd.messages.size();
		ld.uid = pd.uid;
		ld.unread = 0;
		ld.poi = pd.location;
		ld.type = Integer.valueOf(pd.type);
		GetPointInfo.Message pc = pd.messages.get(0);
		ld.time = Long.valueOf(pc.time);
		ld.msg = pc.message;
		for(GetPointInfo.User u: pd.user){
			if( pc.uid.equals(u.user_id)){
				ld.nickname = u.nick_name;
				ld.portrait = u.portrait;
				break;
			}
		}
		
		return ld;
	}
	
	private void hideSoftInput()
	{
		try{
		InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(edittextSendContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {
		}
	}
	private void showSoftInput()
	{
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edittextSendContent,
					InputMethodManager.SHOW_IMPLICIT);
		}catch (Exception e) {
		}
	}

	/**
	 * Nothing is written when there is no message to summarise.
	 */
	private void savatoDB(){
		Dynamic dym = getDynamicFromPoiDetail();
		if( dym != null)
			DataBaseHelper.getInstance(getApplicationContext()).getDynamicDBManager().addOne(dym);
	}

	private void showPopup(String imageName){
		// The popup and its ImageView are created lazily, so initialisation must come before pic
		// is used below.
		initPopupWindow();
		// Setting the listener on every call replaces the previous one, so only one stop action is
		// registered.
		popupWindow.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
				VoiceCache.getInstance().stopPlay();
			}});
		String url = "http://media.example/ctb_test/index.php?c=util&m=download&file="+imageName;
		// Empty or failed loads fall back to the default picture, and results may be cached in
		// memory and on disk; the listener callbacks do nothing, and the picture shown comes from
		// Utils.LoadImageByName below.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.upic_default)
				.showImageOnFail(R.drawable.upic_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		
		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		});
		Utils.LoadImageByName(pic, imageName);

		// Centred over the decor view, covering the whole screen because the popup is MATCH_PARENT
		// in both directions.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void initPopupWindow()
	{
		// The window is built once and reused. A tap on the parent view closes it, and the
		// non-null background drawable is what lets PopupWindow close on outside touches and the
		// back key on older platform versions.
		if(popupWindow==null){
			if (popupView==null){
				popupView = getLayoutInflater().inflate(R.layout.popup_image, null);
				pic = (ImageView) popupView.findViewById(R.id.image_pic);
				parent = popupView.findViewById(R.id.view_parent);
			}
			parent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(cydelor.group.R.style.AnimationDialog);
			popupWindow.update();
		}
		
	}
}
