/*
 * Compound view that plays one remote voice clip using play, pause and loading controls inflated
 * from a layout. A tap on play shows the loading spinner and asks the shared VoiceCache to fetch
 * and play the clip, passing this view as the listener. Its callbacks show the pause button when
 * playback starts and the play button again on finish or failure. A tap on pause stops playback
 * through the same cache. The STATE_ constants name which control is visible rather than what the
 * player is doing, so STATE_PLAY is the idle look with the play button shown.
 */
package com.norveren.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.EventPointType;

public class VoicePlayer extends RelativeLayout implements View.OnClickListener, VoiceCache.PlayStateListener {
	
    public final static int STATE_PLAY = 0x119;
    public final static int STATE_PAUSE = 0x120;
    public final static int STATE_LOADING = 0x121;
    
    private ImageButton imageButtonBg;
    private ImageButton imagebtnPause;
    private ImageButton imagebtnPlay;
	private ProgressBar	progressBarLoading;
	private ImageView imageStory;
	
	private String voiceUrl = "ffed4433_1_.amr" ;
	DisplayMetrics metrics;
	private float DIAMETER = 50;

	public VoicePlayer(Context context) {
		super(context);
		init();
		// Inflating with this view as root and attach set to true makes the layout's views its
		// children, so findViews has to run after this line.
		LayoutInflater.from(context).inflate(R.layout.view_chat_media, this, true);
		findViews();
	}

	public VoicePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		LayoutInflater.from(context).inflate(R.layout.view_chat_media, this, true);
		findViews();
	}
	
	private void init() {
		metrics = getContext().getResources().getDisplayMetrics();
		// Converts the 50 dp value to pixels for the current screen density; at density 2.0 it
		// becomes 100.
		DIAMETER = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIAMETER,
				metrics);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    private void findViews() 
    {
    	imageButtonBg = (ImageButton) findViewById(R.id.imageButton_bg);
        imagebtnPause = (ImageButton) findViewById(R.id.imagebtn_pause);
        imagebtnPlay = (ImageButton) findViewById(R.id.imagebtn_play);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBar_loading);
        imageStory = (ImageView) findViewById(R.id.image_story_type);
        
        // The background button gets this listener too, but onClick ignores taps on it.
        imageButtonBg.setOnClickListener(this);
        imagebtnPause.setOnClickListener(this);
        imagebtnPlay.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the pause button, spinner or play button; any other state value leaves
     * visibility unchanged.
     */
    public void ChangeToState(int state) 
    {
    	switch (state) {
		case STATE_PLAY:
			imagebtnPause.setVisibility(View.GONE);
			progressBarLoading.setVisibility(View.GONE);
			imagebtnPlay.setVisibility(View.VISIBLE);
			break;
		case STATE_PAUSE:
			imagebtnPause.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.GONE);
			imagebtnPlay.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			imagebtnPause.setVisibility(View.GONE);
			progressBarLoading.setVisibility(View.VISIBLE);
			imagebtnPlay.setVisibility(View.GONE);
			break;

		default:
			break;
		}
    }

	@Override
	public void onClick(View v) 
	{
		if (v != imageButtonBg)
		{
			if (v == imagebtnPause)
			{
				ChangeToState(STATE_PLAY);
				VoiceCache.getInstance().stopPlay();
			}
			else if (v == imagebtnPlay)
			{
				ChangeToState(STATE_LOADING);
				// The file name set by setVoiceUrl is appended to a fixed download address as a
				// query value, and this view receives the start, finish and failure callbacks.
				VoiceCache.getInstance().playVoice("http://media-server.example/ctb_test/index.php?c=util&m=download&file=" + voiceUrl, this);
			}
		}
	}
	
	public void setStoryImageType(int type) {
		// Shows the detail icon that EventPointType holds for this type id.
		int id = EventPointType.getTypeById(type).detailIconResId;
		imageStory.setImageResource(id);
	}
	
	public void setVoiceUrl(String url) {
		this.voiceUrl = url;
	}

	@Override
	public void onPlayStart() {
		// Posting moves the visibility change onto the UI thread, whichever thread the cache calls
		// from.
		this.post(new Runnable() {
            @Override
            public void run() {
        		ChangeToState(STATE_PAUSE);
            }
    	});
	}

	@Override
	public void onPlayFinished() {
		this.post(new Runnable() {
	            @Override
	            public void run() {
	        		ChangeToState(STATE_PLAY);
	            }
	    });
	}

	@Override
	public void onPlayFailed(Throwable e) {
		// A failed play returns to the play button just like a normal finish, so the clip can be
		// tried again.
		this.post(new Runnable() {
	            @Override
	            public void run() {
	        		ChangeToState(STATE_PLAY);
	            }
	    });
	}
	
	
}
