/*
 * Draws a compass button in one of two modes: north-up draws the compass resource bitmap centred
 * and unrotated, and otherwise the button's own drawable is drawn centred and turned by rotate
 * degrees. Each setter stores its value and calls postInvalidate, which queues a redraw from any
 * thread.
 */
package cn.velnovex.edog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cn.velnovex.edog.R;

public class CompassView extends ImageButton {
	private float rotate;// 旋转角度
	private boolean northUp = true;// 是否北向上
	private Bitmap compassBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.compass);
	private Paint paint = new Paint();

	public float getRotate() {
		return rotate;
	}

	public boolean isNorthUp() {
		return northUp;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
		postInvalidate();
	}

	public void setNorthUp(boolean northUp) {
		this.northUp = northUp;
		postInvalidate();
	}

	public void rotateAndToggle(float rotate) {
		this.rotate = rotate;
		// Flips the mode on each call, so two calls come back to the first mode and keep the last
		// angle.
		this.northUp = !northUp;
		postInvalidate();
	}

	public CompassView(Context context) {
		this(context, null);
	}

	public CompassView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas c) {
		final int w = getWidth();
		final int h = getHeight();
		// Halves use integer division, so a 41 px wide view puts the origin at x 20; each image is
		// then shifted back by half its own size.
		c.translate(w / 2, h / 2);
		if (northUp) {

			int bWidth = compassBitmap.getWidth();
			int bHeight = compassBitmap.getHeight();
			c.translate(-(bWidth / 2), -(bHeight / 2));
			c.drawBitmap(compassBitmap, 0, 0, paint);
		} else {
			c.rotate(rotate);
			final Drawable compass = getDrawable();
			final Rect bounds = compass.getBounds();
			final int width = bounds.width();
			final int height = bounds.height();
			c.translate(-(width / 2), -(height / 2));
			compass.draw(c);
		}
	}

}
