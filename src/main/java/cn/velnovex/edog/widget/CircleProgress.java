package cn.velnovex.edog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: once started it counts whole seconds down from its maximum, drawing the part
 * left, and tells its listener when it reaches 0 (a report that goes out by itself unless the
 * user acts first).
 */
public class CircleProgress extends View {

	public interface ProgressListener {
		void onFinish();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ProgressListener listener;
	private int max;
	private int left;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			invalidate();
			if (left > 0) {
				handler.postDelayed(this, 1000);
			} else if (listener != null) {
				listener.onFinish();
			}
		}
	};

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.RED);
	}

	public void setCircleProgressListenter(ProgressListener listener) {
		this.listener = listener;
	}

	/** Counts down from seconds. */
	public void start(int seconds) {
		handler.removeCallbacks(tick);
		max = seconds;
		left = seconds;
		invalidate();
		handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (max > 0) {
			RectF oval = new RectF(4, 4, getWidth() - 4, getHeight() - 4);
			canvas.drawArc(oval, -90, 360f * left / max, false, paint);
		}
	}
}
