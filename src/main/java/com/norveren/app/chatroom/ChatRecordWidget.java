/*
 * Compound view for one chat message. It inflates its own layout and shows the sender picture,
 * name, time, a crown badge, a new-message marker and a body that is voice, image or text. Callers
 * choose the body with setMediaTypeAndContent, size the voice bar with setDuration, and switch the
 * bar between its idle and animated states with changeState. The getters hand out inner views for
 * callers to fill, and the playing flag is read back only through isPlaying.
 */
package com.norveren.app.chatroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 聊天小项（录音、图片、文字展现）
 */
public class ChatRecordWidget extends LinearLayout {

	private Context context;

	private TextView durationTv;
	private ImageView userPic;
	private TextView userNameTv;
	private TextView chat_time;
	private View chat_media_voice;
	private ImageView chat_media_image;
	private TextView chat_media_content;
	private View chatroom_new;
	private View iv_crown;
	private int duration;
	private boolean playing;

	public ChatRecordWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this view as root and attach set to true makes the layout's views
		// children of this LinearLayout. Both constructors call initViews first, and every setter
		// relies on the fields it fills.
		View currentView = LayoutInflater.from(context).inflate(
				R.layout.view_chat_media_weidget, this, true);
		durationTv = (TextView) currentView
				.findViewById(R.id.chat_media_time_tv);
		userPic = (ImageView) currentView.findViewById(R.id.chat_userpic_small);
		userNameTv = (TextView) currentView.findViewById(R.id.chat_user);
		chat_time = (TextView) currentView.findViewById(R.id.chat_time);

		chat_media_voice = currentView.findViewById(R.id.chat_media_voice);

		chat_media_content = (TextView) currentView
				.findViewById(R.id.chat_media_content);
		
		chat_media_image = (ImageView) currentView
				.findViewById(R.id.chat_media_image);
		
		chatroom_new = currentView.findViewById(R.id.chatroom_new);
		
		iv_crown = currentView.findViewById(R.id.iv_crown);
	}

	public ChatRecordWidget(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * When playing, the animated background is swapped in and started. The cast sits in a try, so
	 * a background that is not an AnimationDrawable stays set but does not animate. When idle, the
	 * static background is used.
	 */
	public void changeState(boolean playing) {
		this.playing = playing;
		if (this.playing) {
			durationTv.setBackgroundResource(cydelor.group.R.anim.anim_chat_media_bg_off);
			try {
				AnimationDrawable anim = (AnimationDrawable) durationTv
						.getBackground();
				anim.start();
			} catch (Exception e) {

			}
		} else {
			durationTv.setBackgroundResource(R.drawable.chat_media_bg_off);
		}
	}

	/**
	 * 修改语言框背景
	 * 
	 * @param playing
	 *            true播放 ，false未播放
	 * @param ison
	 *            true 车队长，false队员
	 */
	public void changeState(boolean playing, boolean ison) {
		// Works like the one-argument form, but ison selects the second pair of backgrounds for
		// both the animated and the idle state.
		this.playing = playing;
		if (this.playing) {
			if (ison) {
				durationTv
						.setBackgroundResource(cydelor.group.R.anim.anim_chat_media_bg_on);
				try {
					AnimationDrawable anim = (AnimationDrawable) durationTv
							.getBackground();
					anim.start();
				} catch (Exception e) {

				}
			} else {
				durationTv
						.setBackgroundResource(cydelor.group.R.anim.anim_chat_media_bg_off);
				try {
					AnimationDrawable anim = (AnimationDrawable) durationTv
							.getBackground();
					anim.start();
				} catch (Exception e) {

				}
			}
		} else {
			if (ison) {
				durationTv
						.setBackgroundResource(cydelor.group.R.drawable.chat_media_live_bg_off);
			} else {
				durationTv
						.setBackgroundResource(R.drawable.chat_media_bg_off);
			}

		}

	}

	public void setDuration(String timeStr) {
		// Text that is not a whole number counts as 0, so it gets the shortest width while the raw
		// text is still displayed.
		int dur = 0;
		try {
			dur = Integer.valueOf(timeStr);
		} catch (NumberFormatException e) {

		}
		this.duration = dur;
		// The new params are copied from the current ones so that only the width changes.
		FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(
				durationTv.getLayoutParams());
		// Example: "7" gives dur 7, which fails dur <= 5 and passes dur <= 10, so the bar is 111
		// dp wide; any value above 20 gets 171 dp.
		if (dur <= 5) {
			tvLayoutParams.width = Utils.dip2px(context, 85);
		} else if (dur <= 10) {
			tvLayoutParams.width = Utils.dip2px(context, 111);
		} else if (dur <= 20) {
			tvLayoutParams.width = Utils.dip2px(context, 143);
		} else {
			tvLayoutParams.width = Utils.dip2px(context, 171);
		}
		durationTv.setLayoutParams(tvLayoutParams);
		// The two apostrophes follow the raw string, not the parsed number.
		durationTv.setText(timeStr + "''");
	}

	public ImageView getUserImageView() {
		return userPic;
	}

	public TextView getUserTextView() {
		return userNameTv;
	}

	public TextView getDurationTextView() {
		return durationTv;
	}

	public TextView getChatTimeTextView() {
		return chat_time;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setCrownShow(boolean bool) {
		// INVISIBLE keeps the crown's space in the layout, unlike isNew, which uses GONE.
		int visible = bool ? View.VISIBLE : View.INVISIBLE;
		iv_crown.setVisibility(visible);
	}

	public void setMediaTypeAndContent(String type, String content) {
		int mediaType;
		// A type that does not parse logs the exception and returns with no visibility changed; a
		// parsed value other than 0, 1 or 2 also changes nothing.
		try {
			mediaType = Integer.parseInt(type);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 0 图片，1 语音，2 文字
		switch (mediaType) {
		case 1:
			chat_media_content.setVisibility(View.GONE);
			chat_media_voice.setVisibility(View.VISIBLE);
			chat_media_image.setVisibility(View.GONE);
			break;
		case 0:
			chat_media_content.setVisibility(View.GONE);
			chat_media_voice.setVisibility(View.GONE);
			chat_media_image.setVisibility(View.VISIBLE);
			// Empty content shows the image view without loading anything, so it keeps whatever
			// image it held before.
			if(!TextUtils.isEmpty(content)){
				String url = null;
				// Content without "http" in lower or upper case is treated as a file name and
				// appended to a fixed download address; any other content is used as the address
				// as it stands.
				if(!content.contains("http") && !content.contains("HTTP")){
					url = "http://files.example/ctb_test/index.php?c=util&m=download&file="+content;
				}else{
					url = content;
				}
				// Loaded images are cached on disc and decoded as ARGB_8888.
				ImageLoader.getInstance().displayImage(url, chat_media_image,new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build());
			}
			break;
		case 2:
			chat_media_content.setVisibility(View.VISIBLE);
			chat_media_voice.setVisibility(View.GONE);
			chat_media_image.setVisibility(View.GONE);
			chat_media_content.setText(content);
			break;
		}
	}
	
	/**
	 * The listener goes only on the image view, which is visible only for image messages.
	 */
	public void setImageViewOnclick(OnClickListener onclick){
		chat_media_image.setOnClickListener(onclick);
	}
	
	public void isNew(boolean isNew){
		// GONE removes the marker's space, so the row layout shifts when the marker is hidden.
		if(isNew){
			chatroom_new.setVisibility(View.VISIBLE);
		}else{
			chatroom_new.setVisibility(View.GONE);
		}
	}
}
