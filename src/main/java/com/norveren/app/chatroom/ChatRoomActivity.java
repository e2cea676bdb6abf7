/*
 * Hosts a group chat screen that shows ChatZhiboFragment or ChatRoomFragment in a shared
 * container, plus a grid for picking a chat area. onCreate uses AutopiaPreferences and the current
 * user's city_id to decide which fragment to add. addChat removes the fragment under the other tag
 * in the same transaction that adds the new one. Picking a grid item either passes the city to an
 * existing ChatRoomFragment or adds a new ChatRoomFragment in place of ChatZhiboFragment.
 * closeChatroom releases both fragments and the voice controller, clears the static instance and
 * returns to MapMainActivity.
 */
package com.norveren.app.chatroom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.utils.AutopiaPreferences;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomActivity extends CTBActivity implements View.OnClickListener,
		 android.widget.AdapterView.OnItemClickListener {

	/**
	 * Set true when the area grid is shown and false when an item is picked or back hides it;
	 * onBackPressed also checks the grid's visibility directly.
	 */
	private boolean isCityOpen;
	/**
	 * Chooses the fragment onCreate adds, where true means ChatZhiboFragment. It ends true only
	 * when isLaliLive holds and either the into_lalisai preference is false or the user's city_id
	 * equals ZHIBO_CITY_ID.
	 */
	private boolean isLali;
	/**
	 * Compared against the current user's city_id; when isLaliLive is off, onCreate blanks city_id
	 * and city_name for a user holding this id.
	 */
	public static final String ZHIBO_CITY_ID = "37";

	/**
	 * Rebuilt by getChatAreaList on every tap of the right title button, and backs mAreaAdapter.
	 */
	private List<ChatAreaItem> chatAreas = new ArrayList<ChatAreaItem>();
	private GridView grid_city;
	private ChatAreaAdapter mAreaAdapter;
	private Button imagebutton_right_text;

	private View layout_city_list;
	private View layout_zhibo;
	private TextView tv_zhibo;
	private Handler mHandler = new Handler();

	/**
	 * Returned by getInstance; set in onCreate and cleared in closeChatroom, so it is null before
	 * creation and after closing.
	 */
	private static ChatRoomActivity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		mInstance = this;
		
		//关闭离线语音识别
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MapVoiceController.getInstance().stopOfflineSpeech();
			}
		}, 200);
		
		// Must run before the checks below, which set the visibility of layout_zhibo.
		initview();

		if (AutopiaPreferences.isLaliLive(this) && !AutopiaPreferences.getValue(this, "into_lalisai", false)) {
			isLali = true;
		}
		String cityid = getCurrentUser().city_id;
		if (!TextUtils.isEmpty(cityid)) {
			if (cityid.equals(ZHIBO_CITY_ID)) {
				isLali = true;
			}
		}

		if (AutopiaPreferences.isLaliLive(this)) {
			layout_zhibo.setVisibility(View.VISIBLE);
		} else {
			// With isLaliLive false, a saved city_id of 37 is wiped to empty, and isLali is forced
			// false whatever the checks above set.
			if (getCurrentUser().city_id != null) {
				if (getCurrentUser().city_id.equalsIgnoreCase(ZHIBO_CITY_ID)) {
					getCurrentUser().city_id = "";
					getCurrentUser().city_name = "";
				}
			}
			isLali = false;
			layout_zhibo.setVisibility(View.GONE);
		}
		// Adds exactly one fragment: ChatZhiboFragment when isLali, else ChatRoomFragment,
		// unless one under that tag was already restored.
		if (getSupportFragmentManager().findFragmentByTag(
				isLali ? ChatZhiboFragment.TAG : ChatRoomFragment.TAG) == null) {
			addChat(isLali);
		}
	}

	/**
	 * Hides the image right button in favour of a text button with a down-arrow drawable and wires
	 * the click listeners; layout_zhibo and tv_zhibo reach the same onClick case.
	 */
	private void initview() {
		View ib_new_left_titlebar = findViewById(R.id.imagebutton_left);
		findViewById(R.id.imagebutton_right).setVisibility(View.GONE);

		imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setVisibility(View.VISIBLE);
		imagebutton_right_text.setTextColor(Color.parseColor("#6e6e6e"));
		imagebutton_right_text.setCompoundDrawablesWithIntrinsicBounds(
				cydelor.group.R.drawable.icon_chat_city_down, 0, 0, 0);
		
		imagebutton_right_text.setOnClickListener(this);
		ib_new_left_titlebar.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.text_title);
		textView.setText("群聊");

		layout_city_list = findViewById(R.id.layout_city_list);
		layout_zhibo = findViewById(R.id.layout_zhibo);

		layout_zhibo.setOnClickListener(this);
		tv_zhibo = (TextView) findViewById(R.id.tv_zhibo);

		grid_city = (GridView) findViewById(R.id.grid_city);
		// setOverScrollMode exists from API level 9, hence the version guard.
		if (Build.VERSION.SDK_INT >= 9) {
			grid_city.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		grid_city.setOnItemClickListener(this);

		tv_zhibo.setOnClickListener(this);
	}

	public static ChatRoomActivity getInstance() {
		return mInstance;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imagebutton_left:
			closeChatroom();
			break;

		case R.id.imagebutton_right_text:
			// The list and adapter are rebuilt on each tap, so the checked item follows the user's
			// city_name at that moment.
			chatAreas = getChatAreaList();
			mAreaAdapter = new ChatAreaAdapter(ChatRoomActivity.this,
					-1, chatAreas);
			grid_city.setAdapter(mAreaAdapter);
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_chat_crt_location);
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_Group_City);
			layout_city_list.setVisibility(View.VISIBLE);
			isCityOpen = true;
			break;

		case R.id.layout_zhibo:
		case R.id.tv_zhibo:
			FragmentManager fragmentManager = getSupportFragmentManager();
			ChatZhiboFragment roomFragment = (ChatZhiboFragment) fragmentManager
					.findFragmentByTag(ChatZhiboFragment.TAG);
			layout_city_list.setVisibility(View.GONE);
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_City_Rally);
			// Adds ChatZhiboFragment only when none is attached; addChat(true) also removes any
			// ChatRoomFragment.
			if (roomFragment == null) {
				addChat(true);
			}
			break;
		}
	}

	/**
	 * 获取城市列表
	 */
	private List<ChatAreaItem> getChatAreaList() {
		String[] areas = this.getResources().getStringArray(
				cydelor.group.R.array.array_chatroom_areas);
		List<ChatAreaItem> mlist = new ArrayList<ChatAreaItem>();

		if (areas != null) {
			for (String area : areas) {

				ChatAreaItem item = new ChatAreaItem(area);

				String cityName = getCurrentUser().city_name;
				if (!TextUtils.isEmpty(cityName)) {
					if (area.equals(cityName)
							|| cityName.contains(area) || area.contains(cityName)) {
						item.isCheck = true;
					}
				}

				mlist.add(item);
			}
		}

		return mlist;
	}

	public void setCityName(String cityName) {
		// Empty or null names are ignored, so the button keeps its previous text.
		if (!TextUtils.isEmpty(cityName)) {
			if (imagebutton_right_text != null) {
				imagebutton_right_text.setText(cityName);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> paren, View view, int position,
			long id) {
		// position indexes mAreaAdapter, which is created only when the right title button is
		// tapped.
		ChatAreaItem area = mAreaAdapter.getItem(position);
		// Only the analytics event differs per area; the city handling below is the same for all.
		if (area.name.equals("全国")) {
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_chat_loc_to_nationwide);
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_City_1);
		}else if(area.name.equals("北京")){
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_City_2);
		}  else {
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_chat_loc_to_others);
		}

		String chat_city = area.name;

		layout_city_list.setVisibility(View.GONE);
		isCityOpen = false;
		setCityName(chat_city);

		FragmentManager fragmentManager = getSupportFragmentManager();
		ChatRoomFragment roomFragment = (ChatRoomFragment) fragmentManager
				.findFragmentByTag(ChatRoomFragment.TAG);
		// An existing ChatRoomFragment switches city in place. Otherwise the user gets the picked
		// name with an empty city_id, and addChat(false) adds a ChatRoomFragment, removing any
		// ChatZhiboFragment.
		if (roomFragment != null) {

			roomFragment.changeCity(chat_city);
		} else {

			// 切换出了直播
			getCurrentUser().city_id = "";
			getCurrentUser().city_name = chat_city;

			addChat(false);
		}
	}

	/**
	 * The parameter shadows the field isLali, which this method leaves unchanged. Because the
	 * removal and the add go in one transaction, the container never shows both tags from a single
	 * call. commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
	 * losing the change if the activity is restored.
	 */
	private void addChat(boolean isLali) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = "";
		String removeTag = "";
		Fragment fragment = null;
		if (isLali) {
			tag = ChatZhiboFragment.TAG;
			removeTag = ChatRoomFragment.TAG;
			fragment = new ChatZhiboFragment();
		} else {
			tag = ChatRoomFragment.TAG;
			removeTag = ChatZhiboFragment.TAG;
			fragment = new ChatRoomFragment();
		}

		Fragment removeFragment = fragmentManager.findFragmentByTag(removeTag);
		if (removeFragment != null) {
			transaction.remove(removeFragment);
		}

		transaction.add(R.id.layout_msg_container, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// When the grid is open, back only hides it; with the grid hidden, back closes the room.
		if (isCityOpen || layout_city_list.getVisibility() == View.VISIBLE) {
			layout_city_list.setVisibility(View.GONE);
			isCityOpen = false;
		} else {
			closeChatroom();
			super.onBackPressed();
		}
	}

	/**
	 * Clears the recorder's play callback and releases both fragments before navigating away, then
	 * sets isDestory and finishes. FLAG_ACTIVITY_CLEAR_TOP makes an existing MapMainActivity come
	 * forward and clears activities above it. The intent carries the action chat_room and
	 * chat_room_visible false.
	 */
	public void closeChatroom() {
		ChatRecorderManager.getManager().clearPlayCallBack();
		FragmentManager fragmentManager = getSupportFragmentManager();
		ChatRoomFragment fragment = (ChatRoomFragment) fragmentManager
				.findFragmentByTag(ChatRoomFragment.TAG);
		ChatZhiboFragment zfragment = (ChatZhiboFragment) fragmentManager
				.findFragmentByTag(ChatZhiboFragment.TAG);
		if (fragment != null) {
			fragment.release();
		}

		if (zfragment != null) {
			zfragment.release();
		}

		//关闭语音，释放语音资源
		MapVoiceController voice = MapVoiceController.getInstance();
		voice.initOfflineSpeech(null);
		
		mInstance = null;
		// UMENG, 点击返回按钮
		UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_Group_Return);

		Intent chatIntent = new Intent(this, MapMainActivity.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		chatIntent.setAction("chat_room");
		chatIntent.putExtra("chat_room_visible", false);
		startActivity(chatIntent);
		overridePendingTransition(0, 0);
		isDestory = true;
		finish();

	}

	/**
	 * Starts MapMainActivity without CLEAR_TOP and without finishing, sending chat_room_visible
	 * true and show_caption. This activity therefore stays in the back stack, and mInstance stays
	 * set.
	 */
	public void gotoMap(boolean isShowCaption) {
		Intent chatRoom = new Intent(this, MapMainActivity.class);
		chatRoom.setAction("chat_room");
		chatRoom.putExtra("chat_room_visible", true);
		chatRoom.putExtra("show_caption", isShowCaption);
		
		startActivity(chatRoom);
		overridePendingTransition(0, 0);
	}

	public void setLiveTitle(String title) {
		// Shows layout_zhibo even if onCreate hid it.
		layout_zhibo.setVisibility(View.VISIBLE);
		tv_zhibo.setText(title);
	}

	/**
	 * Shows the image named pix in a dialog, and a tap on the inflated view dismisses it. The
	 * dialog is shown before the image load is started on iv_picshow.
	 */
	public void picShow(String pix) {
		// UMENG，点击大图查看
		UMengClickAgent.onEvent(ChatRoomActivity.this,
				cydelor.group.R.string.umeng_key_tfc_dtl_pho);
		final Dialog giftDialog = new Dialog(this, cydelor.group.R.style.ReportDialog);
		View view = View.inflate(this, R.layout.activity_picshow, null);
		giftDialog.setContentView(view);
		DisplayMetrics d = new DisplayMetrics();
		giftDialog.show();
		ImageView iv_picshow = (ImageView) view.findViewById(R.id.iv_picshow);

		Utils.LoadImageByName(iv_picshow, pix);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giftDialog.dismiss();

			}
		});

	}
	
	/**
	 * Returns null for a null or empty tag, or when no fragment has that tag.
	 */
	public Fragment getCurrentFragment(String tag){
		Fragment currentFragment = null;
		if(tag != null && !tag.equals("")){
			FragmentManager fragmentManager = getSupportFragmentManager();
			currentFragment = fragmentManager.findFragmentByTag(tag);;
		}
		return currentFragment;
	}
}
