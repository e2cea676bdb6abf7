/*
 * Renders the compass onto a SurfaceView synchronously: setAngle passes the angle to
 * CompassRenderer and draws one frame at once on the calling thread. The ready flag gates each
 * draw; surfaceCreated sets it and surfaceDestroyed clears it, while onSizeChanged passes the view
 * size on to the renderer.
 */
package cn.velnovex.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CompassSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		CompassView {
	CompassRenderer renderer = new CompassRenderer();
	SurfaceHolder holder;
	boolean ready = false;

	public CompassSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer.init(context);
		holder = this.getHolder();
		holder.addCallback(this);
	}

	/**
	 * 设置角度并重绘
	 * @param degree
	 * @return 是否已绘制
	 */
	@Override
	public final boolean setAngle(float degree) {
		renderer.setAngle(degree);
		boolean ret = false;
		// Returns true only when a canvas was locked while the surface was ready.
		ret = drawFrame();
		return ret;
	}

	private boolean drawFrame() {
		SurfaceHolder holder =this.holder;
		boolean ret = false;
		Canvas c = null;
		if (holder != null) {
			try {
				c = holder.lockCanvas(null);
				synchronized (holder) {
					if (c != null) {
						Log.d("EDOG","do Anim");
						if (ready) {
							this.onDraw(c);
							ret = true;
						}
					}
				}
			} finally {
				// Unlocking in finally posts the canvas even if drawing throws, so the surface is
				// not left locked.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ready) {
			Log.d("EDOG","on draw");
			renderer.draw(canvas);
		} else {
			Log.w("EDOG","not ready");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ready = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ready = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		renderer.setSize(w, h);
	}
}
