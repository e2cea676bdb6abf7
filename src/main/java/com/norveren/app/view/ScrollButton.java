/*
 * Draws a drag handle bitmap inside a bottom-anchored strip and reports drags to a Handler. On
 * DOWN inside the handle's start rectangle a drag begins. The first MOVE past 10dp sends message 2
 * and swaps in a background, and each such move redraws the handle at the finger. On UP the last
 * recorded position is classified and sent as a message whose what is the view id, after which the
 * handle snaps back to its start edge and is drawn transparent. Orientation "right" starts the
 * handle at the right edge and mirrors the hit tests.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cydelor.group.R;
import cydelor.group.utils.Utils;

public class ScrollButton extends RelativeLayout {
	private Bitmap dragBitmap = null;

	private int dragBitmapRes;
	private Handler mainHandler = null;
	/**
	 * X of the handle's reference point in view pixels: its right edge for "right", its centre
	 * otherwise. It is updated on DOWN and on each MOVE past the threshold.
	 */
	private int mLastMoveX = 0;

	/**
	 * When true the handle is drawn as a fully transparent copy, hiding it. It is set after a drag
	 * ends and cleared on the next accepted DOWN.
	 */
	private boolean isTraslute;

	/**
	 * Touch area where a drag may begin: a box the size of the handle bitmap at the start edge.
	 */
	private Rect startPosition;
	private int tenDp = 0;
	/**
	 * True until the first qualifying MOVE of a drag, so message 2 and the background change
	 * happen once per drag.
	 */
	private boolean isReset = true;

	private String orientation;
	private RelativeLayout.LayoutParams noticeParams ;
	public ScrollButton(Context context, Bitmap pushLockRes, Handler mainHandler, String orientation) {
		super(context);
		dragBitmap = pushLockRes;
		this.mainHandler = mainHandler;
		this.orientation=orientation;
		
		// The strip's width comes from this drawable's width, while its height comes from the
		// handle bitmap.
		Bitmap bit=BitmapFactory.decodeResource(getResources(), R.drawable.maps_function_daohang);
		int layoutwidth=bit.getWidth();
		
		LayoutParams layoutParameter = new RelativeLayout.LayoutParams(layoutwidth, pushLockRes.getHeight());

		layoutParameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		noticeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noticeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if("right".equalsIgnoreCase(this.orientation)){		
			layoutParameter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
			layoutParameter.bottomMargin=Utils.dip2px(context, 2f);
			layoutParameter.rightMargin=Utils.dip2px(context, 5f);
			
			
			mLastMoveX = layoutwidth;
			// For "right" the start area is flush with the right edge, e.g. width 200 and bitmap
			// width 60 give x from 140 to 200.
			startPosition = new Rect(layoutwidth
					- dragBitmap.getWidth(), 0, layoutwidth, dragBitmap.getHeight());
			noticeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			noticeParams.leftMargin=Utils.dip2px(context, 5f);
		}else{
			layoutParameter.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParameter.leftMargin=Utils.dip2px(context, 5f);
			layoutParameter.bottomMargin=Utils.dip2px(context, 2f);
			
			mLastMoveX = 0;
			startPosition = new Rect(0, 0, dragBitmap.getWidth(),
					dragBitmap.getHeight());
			noticeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			noticeParams.rightMargin=Utils.dip2px(context, 5f);
		}
		setLayoutParams(layoutParameter);
		

		// Schedules one redraw 500 ms after construction.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				ScrollButton.this.postInvalidate();
			}
		}, 500);
		tenDp  = Utils.dip2px(getContext(), 10);
	}

	public int getDragBitmapRes() {
		return dragBitmapRes;
	}

	public void setDragBitmapRes(int pushLockRes) {
		this.dragBitmapRes = pushLockRes;
		Drawable d = getResources().getDrawable(pushLockRes);
		BitmapDrawable bd = (BitmapDrawable) d;
		dragBitmap = bd.getBitmap();
	}

	public Bitmap getDragBitmap() {
		return dragBitmap;
	}

	public void setDragBitmap(Bitmap pushLockRes) {
		this.dragBitmap = pushLockRes;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		int action = event.getAction();
		int x = (int) event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
		    try {
		        ViewParent parent = getParent();
		        if (parent instanceof View) {
		            View view = (View) parent;
		            // While any of these panels, or the voice bar below, is visible, the DOWN is
		            // declined: result stays false and no drag starts. If a lookup throws, the
		            // exception is swallowed and the handle test below still runs.
		            if (view.findViewById(cn.velnovex.edog.R.id.include_map_event_check_panel).getVisibility() == View.VISIBLE ||
		                    view.findViewById(cn.velnovex.edog.R.id.include_map_event_check_panel_bg).getVisibility() == View.VISIBLE ||
		                    view.findViewById(cn.velnovex.edog.R.id.include_map_event_didi_panel).getVisibility() == View.VISIBLE ||
		                    view.findViewById(cn.velnovex.edog.R.id.include_map_event_panel).getVisibility() == View.VISIBLE) {
		                break;
		            }
		    
		            // 语音播报栏显示时不响应拖动
                    if(view.findViewById(cn.velnovex.edog.R.id.include_map_main_bottom_voice).getVisibility() == View.VISIBLE){  
                         break;  
                    }  
		            
		        }
		    } catch (Exception e) {
		        
		    }
		    
			if (startPosition.contains((int) event.getX(), (int) event
					.getY())) {
				mLastMoveX = (int) event.getX();
				isTraslute = false;
				inTouchEvent = true;
				result = true;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (inTouchEvent) {
				// Moves of 10dp or less are ignored and do not update mLastMoveX, so the handle
				// advances in jumps larger than the threshold.
				int canMoveDisX = Math.abs(x - mLastMoveX);
				if (canMoveDisX > tenDp) {
					mLastMoveX = x;
					if (isReset) {
						mainHandler.sendEmptyMessage(2);
						if("right".equals(orientation)){			
							this.setBackgroundResource(R.drawable.maps_function_duche);
						}else{
							this.setBackgroundResource(R.drawable.maps_function_daohang);
						}
						isReset = false;
						
					}

					invalidate();
				}
			}
			result = true;
		}
			break;
		case MotionEvent.ACTION_UP: {
			// UP only reports and resets if the DOWN started a drag; inTouchEvent is cleared
			// either way.
			if (inTouchEvent) {				
					handleActionUpEvent(event);				
			}
			result = true;
			inTouchEvent = false;
		}
			break;
		// Other actions, including cancel, get the default handling and leave inTouchEvent
		// unchanged.
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	private boolean inTouchEvent = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	/**
	 * The result is clamped to the view, e.g. width 300, bitmap width 60, left orientation and
	 * mLastMoveX 0 give -30, which is clamped to 0.
	 */
	private void invalidateDragImg(Canvas canvas) {
		int drawXCor;
		if (orientation.equals("right")){
			drawXCor = mLastMoveX - dragBitmap.getWidth();
		}else {
			drawXCor = mLastMoveX - dragBitmap.getWidth() / 2;
		}
		if (drawXCor < 0) {
			drawXCor = 0;
		}

		if (drawXCor > getWidth() - dragBitmap.getWidth()) {
			drawXCor = getWidth() - dragBitmap.getWidth();
		}
		if (isTraslute) {
			// A mutable copy erased to colour 0 draws nothing visible, so the handle disappears
			// through the same draw call.
			Bitmap transBitmap = dragBitmap.copy(Bitmap.Config.ARGB_8888, true);
			transBitmap.eraseColor(0);

			canvas.drawBitmap(transBitmap, drawXCor, 0, null);
		} else {
			canvas.drawBitmap(dragBitmap, drawXCor, 0, null);
		}
	}

	/**
	 * Sends one message with what set to the view id. Its obj is 1 when the handle ended within
	 * one bitmap width of the far edge, 0 when within it of the start edge, and 2 otherwise. The
	 * far-edge test runs first, so it wins if both hold.
	 */
	private boolean isHitUnlock() {
		if (orientation.equals("right")){
			if (mLastMoveX < dragBitmap.getWidth()){
				mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
						Integer.valueOf(1)));
				return true;
			}
				
			if (mLastMoveX > getWidth() - dragBitmap.getWidth()){
				mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
						Integer.valueOf(0)));
				return true;
			}
			 
			mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
					Integer.valueOf(2)));
		} else {
			if (mLastMoveX > getWidth() - dragBitmap.getWidth()){
				mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
						Integer.valueOf(1)));
				return true;
			}
			
			if (mLastMoveX < dragBitmap.getWidth()){
				mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
						Integer.valueOf(0)));
				return true;
			}
			
			mainHandler.sendMessage(mainHandler.obtainMessage(getId(),
					Integer.valueOf(2)));
		}
		return false;
	}

	private void handleActionUpEvent(MotionEvent event) {
		int x = (int) event.getX();
		
		// The decision uses mLastMoveX from the last accepted MOVE, not this UP's x.
		isHitUnlock();
		
		mLastMoveX = x;
		resetViewState();

	}

	/**
	 * Puts the handle back at the start edge, hides it via isTraslute, and re-arms isReset so the
	 * next drag sends message 2 again.
	 */
	private void resetViewState() {
		if (orientation.equals("right")){
			mLastMoveX = getWidth();
		} else {
			mLastMoveX = 0;
		}
		setBackgroundColor(Color.TRANSPARENT);

		isTraslute = true;
		invalidate();
		isReset = true;
	}

	/**
	 * Converts dp to pixels rounding to nearest, e.g. density 1.5 and 5dp give 7.5 + 0.5 = 8.
	 */
	public static int dip2px(DisplayMetrics displayMetrics, float dpValue) {
		final float scale = displayMetrics.density;
		return (int) (dpValue * scale + 0.5f);
	}
}
