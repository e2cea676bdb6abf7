/*
 * Draws a map inside a padded LinearLayout and paints a frame bitmap over it after the children
 * draw, so the map looks clipped to a rounded rectangle. The frame bitmap is built lazily on the
 * first draw at the current size and dropped on every layout pass, so it is rebuilt whenever the
 * dimensions change.
 */
package cn.velnovex.edog.function.carlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amap.mapapi.map.MapView;

public   class RoundedCornerMapView extends LinearLayout {

	private MapView mapView;
	private Bitmap cornerBitmap;

	public RoundedCornerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMap();
	}
	
	public RoundedCornerMapView(Context context) {
		super(context);
		initMap();
	}
	
	/**
	 * The 10-pixel padding matches the 10-pixel inset of contentRect in buildCornerMask, so the
	 * map fills exactly the opening the mask leaves.
	 */
	private void initMap() {
		this.setPadding(10, 10, 10, 10);
		mapView= new MapView(getContext());
		mapView.setId(3145728);
		
		LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mapView.setLayoutParams(mapParams);
		mapView.setClickable(false);
		mapView.getController().c(14);// 设置地图的缩放级别
		
		addView(mapView);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing the mask after super.dispatchDraw puts it on top of the map and hides the map's
		// square corners.
		super.dispatchDraw(canvas);
		// cornerBitmap is null before the first draw and after each onLayout, so the mask is built
		// from the laid-out size.
		if (cornerBitmap == null) {
			this.buildCornerMask();
		}		
		canvas.drawBitmap(this.cornerBitmap, 0, 0, null);
	}


	// Builds a mask that covers the frame outside the rounded content area
	protected void buildCornerMask() {
		cornerBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cornerCanvas = new Canvas(cornerBitmap);		
		RectF bgRect = new RectF(0, 0, getWidth(), getHeight());
		RectF contentRect = new RectF(10, 10, getWidth()-10,
				getHeight()-10);
		// The radius scales with width: for a width of 360 it is 360 / 18 = 20 pixels, used for
		// both rectangles.
		float drawRadius = getWidth() / 18.0f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(255, 230&0xff, 225&0xff, 232&0xff);
		cornerCanvas.drawRoundRect(bgRect, drawRadius, drawRadius, paint);
		paint.setColor(0xffff0000);
		// With SRC_OUT, pixels under the opaque background become transparent, so the red never
		// shows; it cuts a rounded hole and leaves only the grey frame.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		cornerCanvas.drawRoundRect(contentRect, drawRadius, drawRadius,
				paint);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Clearing the bitmap here makes the next dispatchDraw rebuild it at the new width and
		// height.
		this.cornerBitmap = null;
	}
	
}
