/*
 * A map overlay that shows one reported road event, either as a large panel or as a collapsed
 * small panel. The large panel has the type icon, distance, description, the reporter's avatar,
 * level and name, and praise, not-exist and close buttons. Callers push data through
 * updateEventInfo, which fills both panels. A new pid expands the panel and schedules a Handler
 * runnable that collapses it later. Button taps go to a MapEventPanelListener tagged with an
 * EVENT_TYPE, and tapping the small panel may expand it again under getMapEventMode rules.
 */
package com.norveren.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.model.EventPointType;

import com.autonavi.rtt.EventPoint;
import com.norveren.app.search.common.Util;
import com.velnovex.net.protocal.model.user.GetUserInfo;

public class MapEventPanel extends RelativeLayout implements View.OnClickListener {
	
	private LinearLayout layoutEventPanel;
	private RelativeLayout layoutEventSmallPanel;
	private ImageButton btnEventClose;
	private Button btnEventPraise;
	private Button btnEventNotExist;
	private ImageView imgEventTypeIcon; 
	private TextView txtViewEventDistance;
	private TextView txtViewEventDesc;
	private LinearLayout event_panel_commnet_panel;
	
	private ImageView imgEventTypeIconSmall; 
	private TextView txtViewEventDistanceSmall;
	private TextView txtViewEventDescSmall;
	
	private LayoutInflater inflater;
	private Context mContext;
	
	private ImageView event_panel_userpic_small;
	private ImageView event_panel_userpic_large;
	private TextView event_panel_level;
	private TextView event_panel_username;
	/**
	 * Last event, distance and reporter stored by updateEventInfo; the next call compares its pid
	 * against mEventPoint to tell a new event from a refresh.
	 */
	public EventPoint mEventPoint;
	public int mDistance;
	public GetUserInfo mReportInfo;
	
	private MapEventPanelListener mListener = null;
	private Handler mHandler;
	/**
	 * True after the user expanded the small panel by tap; delayChangePanelStyle then waits 8000
	 * ms instead of 5000 ms, and a new pid resets it.
	 */
	private boolean bManualChangeLargeStyle = false;
	/**
	 * Kept as a single instance so removeCallbacks can cancel a pending collapse before another is
	 * posted.
	 */
	private Runnable changeSmallPanel = new Runnable(){
        public void run() {
        	switchEventPanelStyle(false);
         }
	};
	/**
	 * The layout is inflated into this view first, because every findViewById below depends on it;
	 * the Handler binds to the constructing thread's looper, so the collapse runs there.
	 */
	public MapEventPanel(Context context,AttributeSet attrs){    
        super(context, attrs);
        mContext = context;
        mHandler = new Handler();
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_event_alert, this);
        
        layoutEventPanel = (LinearLayout) findViewById(R.id.layout_event_panel);
        // Clickable so taps on the large panel are consumed by it and handled in onClick.
        layoutEventPanel.setClickable(true);
        layoutEventPanel.setOnClickListener(this);
        layoutEventSmallPanel =  (RelativeLayout) findViewById(R.id.layout_event_panel_small);
        layoutEventSmallPanel.setOnClickListener(this);
        btnEventClose =  (ImageButton) layoutEventPanel.findViewById(R.id.btn_event_close);
        btnEventClose.setOnClickListener(this);
        btnEventPraise =  (Button) layoutEventPanel.findViewById(R.id.btn_event_praise);
        btnEventPraise.setOnClickListener(this);
        btnEventNotExist =  (Button) layoutEventPanel.findViewById(R.id.btn_event_not_exist);
        btnEventNotExist.setOnClickListener(this);
        imgEventTypeIcon = (ImageView) layoutEventPanel.findViewById(R.id.img_event_type);
        txtViewEventDistance = (TextView) layoutEventPanel.findViewById(R.id.txt_event_distance);
        txtViewEventDesc = (TextView) layoutEventPanel.findViewById(R.id.txt_event_desc);
        event_panel_commnet_panel = (LinearLayout) layoutEventPanel.findViewById(R.id.event_panel_commnet_panel);
        
        imgEventTypeIconSmall = (ImageView) layoutEventSmallPanel.findViewById(R.id.img_smallevent_type);
        txtViewEventDistanceSmall = (TextView) layoutEventSmallPanel.findViewById(R.id.txt_smallevent_distance);
        txtViewEventDescSmall = (TextView) layoutEventSmallPanel.findViewById(R.id.txt_smallevent_desc);
        
        event_panel_userpic_small = (ImageView) layoutEventSmallPanel.findViewById(R.id.event_panel_userpic_small);
        event_panel_userpic_large = (ImageView) layoutEventPanel.findViewById(R.id.event_panel_userpic_large);
        event_panel_level = (TextView) layoutEventPanel.findViewById(R.id.event_panel_level);
        event_panel_username = (TextView) layoutEventPanel.findViewById(R.id.event_panel_username);
	}
	/**
	 * Stops the reporter avatar and level from reloading on every refresh of the same event;
	 * cleared when the pid changes.
	 */
	private boolean updateEventUser;
	
	public void updateEventInfo(EventPoint eventPoint,int distance,GetUserInfo reportInfo){
		// A null event is ignored, leaving the previous data and style in place.
		if(eventPoint == null) return;
		Log.d("STYLE", "updateEventInfo " + eventPoint.pid + " distance: " + distance);
		// In landscape the large panel wraps its content width; in portrait it spans the full
		// width.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutEventPanel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			layoutEventPanel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// This runs before the pid check. On the first call for a new pid, the reset below
		// overwrites the avatar and clears the flag, so the reporter's picture and level come from
		// the next call with that pid.
		if(reportInfo != null && !updateEventUser){
			updateEventUser = true;
			String headName =reportInfo.upic;
			if(!TextUtils.isEmpty(headName)){
				Utils.LoadImageByName(event_panel_userpic_large, headName);
				Utils.LoadImageByName(event_panel_userpic_small, headName);
			}else{
				event_panel_userpic_small.setImageResource(R.drawable.upic_default);
				event_panel_userpic_large.setImageResource(R.drawable.upic_default);
			}
			event_panel_level.setText("Lv." + reportInfo.user_level);
		}
		
		// A new or first event resets reporter data, opens the large panel and schedules its
		// collapse.
		if(mEventPoint == null || mEventPoint.pid != eventPoint.pid)
		{
			bManualChangeLargeStyle = false;
			updateEventUser = false;
			event_panel_userpic_small.setImageResource(R.drawable.upic_default);
			event_panel_userpic_large.setImageResource(R.drawable.upic_default);
			event_panel_level.setText("Lv" );
			
			fillEventWithData(eventPoint, distance, true);
			delayChangePanelStyle();
		}
		else
		{
			// For a refresh of the same event, the current style is kept: large only if the large
			// panel is showing.
			boolean isShowing = layoutEventPanel.getVisibility() == View.VISIBLE;
			fillEventWithData(eventPoint,distance, isShowing);
		}
		// Stored after filling, so the pid comparison always sees the previous event.
		mEventPoint = eventPoint; 
		mDistance = distance;
		mReportInfo = reportInfo;
		
	}
	
	// Collapses the large panel after a delay; longer when the user opened it manually.
	private void delayChangePanelStyle()
	{
		// Nothing is posted unless the large panel is visible; removing first keeps only one
		// collapse pending.
		Integer delayTime = 5000;
		if(bManualChangeLargeStyle) delayTime = 8000;
		if(layoutEventPanel.getVisibility() == View.VISIBLE)
		{
			Log.d("MAP_EVENT_PANEL", "post delayed " + delayTime);
			mHandler.removeCallbacks(changeSmallPanel);
			mHandler.postDelayed(changeSmallPanel, delayTime);
		}
	}
	private void fillEventWithData(EventPoint eventPoint,int distance, boolean large){
		switchEventPanelStyle(large);
		int detailIconResId = EventPointType.getTypeById(eventPoint.eventType).detailIconResId;
		String typeName = mContext.getResources().getString(EventPointType.getTypeById(eventPoint.eventType).nameStrResId);
		// Type 1 draws eventPoint.speed onto a drawable bitmap instead of using the type's static
		// icon.
		if(eventPoint.eventType != 1 ){
			imgEventTypeIcon.setImageResource(detailIconResId);
			imgEventTypeIconSmall.setImageResource(detailIconResId);
		}else{
			Bitmap pictrue = Util.getMergeImageMap(mContext, eventPoint.speed,cydelor.group.R.drawable.bg_cesu, 2.0f,cydelor.group.R.color.black,25f);
			imgEventTypeIcon.setImageBitmap(pictrue);
			imgEventTypeIconSmall.setImageBitmap(pictrue);
		}
		event_panel_username.setText(eventPoint.username);
		txtViewEventDesc.setText(typeName);
		txtViewEventDescSmall.setText(typeName);
		 
		// Distance is split into a number and a unit label. For example, 12500 gives "12 公里" by
		// integer division, 2500 gives "2.5 公里", and 1000 gives "1000 米" because the checks use >,
		// not >=.
		String sizeTemp = new String();
        String typeTemp =  "公里";
        if (distance > 10000) {
            sizeTemp = String.format("%1$d", distance / 1000);
        } else if (distance > 1000) {
            float dValue = distance / 1000f;
            sizeTemp = String.format("%1$.1f", dValue);
        } else {
        	typeTemp = "米";
        	sizeTemp = String.format("%1$d", distance);
        }
    
        SpannableString nextTurnDistanceSpan = new SpannableString(String.format("%1$s %2$s", sizeTemp, typeTemp));
        SpannableString smallDistanceSpan = new SpannableString(String.format("%1$s %2$s", sizeTemp, typeTemp));
        // The large view enlarges only the number (0 to sizeTemp.length) to 30dp. The small view
        // sets the space and unit to 20dp. For "2.5 公里", that is "2.5" in the large view and " 公里"
        // in the small one.
        nextTurnDistanceSpan.setSpan(new AbsoluteSizeSpan(CTBUitls.dip2px(mContext, 30)), 0, sizeTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        smallDistanceSpan.setSpan(new AbsoluteSizeSpan(CTBUitls.dip2px(mContext, 20)), sizeTemp.length(), smallDistanceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewEventDistance.setText(nextTurnDistanceSpan);
        txtViewEventDistanceSmall.setText(smallDistanceSpan);
	}
	
	public void setMapEventPanelListener(MapEventPanelListener listener) {
		mListener = listener;
	}
	
	
	/**
	 * True only when an event is set and its eventType is not one of the twelve listed values;
	 * onClick uses it to decide whether tapping the small panel may expand it.
	 */
	public boolean getMapEventMode(){
		return mEventPoint != null 
				&& mEventPoint.eventType != 1 
				&& mEventPoint.eventType != 2
				&& mEventPoint.eventType != 3
				&& mEventPoint.eventType != 4
				&& mEventPoint.eventType != 15
				&& mEventPoint.eventType != 16
				&& mEventPoint.eventType != 17
				&& mEventPoint.eventType != 18
				&& mEventPoint.eventType != 19
				&& mEventPoint.eventType != 40
				&& mEventPoint.eventType != 41
				&& mEventPoint.eventType != 42;
	}
	
	private void switchEventPanelStyle(boolean large){
		switchEventPanelStyle(large,false);
	}
	/**
	 * Expanding re-enables both feedback buttons, undoing the disable from an earlier press. With
	 * comment true, the comment panel takes the distance text's place. Collapsing hides the whole
	 * large panel, and the buttons keep their enabled state.
	 */
	public void switchEventPanelStyle(boolean large,boolean comment){
		if(large) {
			layoutEventPanel.setVisibility(View.VISIBLE);
			layoutEventSmallPanel.setVisibility(View.GONE);
			btnEventNotExist.setEnabled(true);
			btnEventPraise.setEnabled(true);
			if(comment){
				txtViewEventDistance.setVisibility(View.GONE);
				event_panel_commnet_panel.setVisibility(View.VISIBLE);
			}else{
				txtViewEventDistance.setVisibility(View.VISIBLE);
				event_panel_commnet_panel.setVisibility(View.GONE);
			}
		}
		else {
			layoutEventPanel.setVisibility(View.GONE);
			layoutEventSmallPanel.setVisibility(View.VISIBLE);
		}
		
		Log.d("STYLE", "switch event panel Style " + large);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_event_panel_small){
			Log.d("MEASURE", "layout_event_panel_small");
			// With no event yet, a tap just expands the panel and schedules no collapse.
			if(mEventPoint == null)
				switchEventPanelStyle(true);
			else
			{
				// The flag is set before delayChangePanelStyle reads it, giving the 8000 ms delay;
				// the switch just before makes the large panel visible, which the delay requires.
				if(this.getMapEventMode() && mEventPoint.isEvaluate <= 0){
					switchEventPanelStyle(true);
					bManualChangeLargeStyle = true;
					delayChangePanelStyle();
				}
			}
		}
		else if (v.getId() == R.id.layout_event_panel){
			Log.d("MEASURE", "layout_event_panel");
		}
		else if (v.getId() == R.id.btn_event_close){
			Log.d("MEASURE", "btn_event_close");
			// mEventPoint may still be null if the close button is pressed before any event was
			// set.
			if(mListener != null){
				mListener.onClick(mEventPoint, EVENT_TYPE.EVENT_TYPE_CLOSE_PANEL);
			}
		}
		else if (v.getId() == R.id.btn_event_not_exist) {
			Log.d("MEASURE", "btn_event_not_exist");
			if(mListener != null){
				mListener.onClick(mEventPoint, EVENT_TYPE.EVENT_TYPE_NOT_EXIST);
			}
			// Stays disabled until switchEventPanelStyle(true) runs again.
			btnEventNotExist.setEnabled(false);
		}
		else if (v.getId() == R.id.btn_event_praise) {
			Log.d("MEASURE", "btn event praise pressed");
			if(mListener != null){
				mListener.onClick(mEventPoint, EVENT_TYPE.EVENT_TYPE_PRIASE);
			}
			// Praising collapses to the small panel at once and disables praise until the next
			// expand.
			switchEventPanelStyle(false);
			btnEventPraise.setEnabled(false);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measurement is left entirely to RelativeLayout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Returns the spec size for EXACTLY or AT_MOST (AT_MOST 720 gives 720) and 0 for UNSPECIFIED.
	 */
	private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        switch (widthMode) {
        case MeasureSpec.EXACTLY:
        case MeasureSpec.AT_MOST:
            result = widthSize;
            break;
        case MeasureSpec.UNSPECIFIED:
            break;
        }
        return result;
    }
	
	 /**
	  * Same rule as measureWidth, applied to the height spec.
	  */
	 private int measureHeight(int pHeightMeasureSpec) {
	        int result = 0;
	        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
	        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

	        switch (heightMode) {
	        case MeasureSpec.EXACTLY:
	        case MeasureSpec.AT_MOST:
	            result = heightSize;
	            break;
	        case MeasureSpec.UNSPECIFIED:
	            break;
	        }

	        return result;
	    }
	 
	/**
	 * Which button produced a listener callback: praise, not-exist or close.
	 */
	public enum EVENT_TYPE{
		EVENT_TYPE_PRIASE,
		EVENT_TYPE_NOT_EXIST,
		EVENT_TYPE_CLOSE_PANEL
	}
	
	/**
	 * Receives the panel's current event, possibly null, together with the action taken on it.
	 */
	public interface MapEventPanelListener{
		void onClick(EventPoint eventPoint, EVENT_TYPE type);
	}
}
