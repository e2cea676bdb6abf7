/*
 * Draws a speedometer needle bitmap rotated in proportion to a speed value. setSpeed clamps the
 * value and schedules a redraw. onDraw then moves the canvas origin to the view centre taken from
 * onSizeChanged, shifted upward by an amount chosen from the orientation and the screen size in
 * AppSettings. It rotates the canvas, draws the needle, and lets ImageView draw its own content
 * afterwards.
 */
package cn.velnovex.speedo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.velnovex.common.AppSettings;

public class SpeedoView extends ImageView implements SpeedListener {
    /**
     * Starting centre coordinate, used until onSizeChanged supplies the real view size.
     */
    private final int referenceSize = 480;
    /**
     * Degrees of needle rotation per unit of speed; with startAngle, speed 0 gives -36.4° and the
     * clamp maximum 280 gives -36.4 + 254.8 = 218.4°.
     */
    private final float angleScale = 0.91f;
    private final float startAngle = -36.4f;

    // 画笔
    private Paint paint = new Paint();

    // 中心坐标
    protected int centerX = referenceSize;
    protected int centerY = referenceSize;
    Context context;// 上下文

    private Bitmap dialBitmap;// 指针图片

    private float speed = 0.00f;

    public SpeedoView(Context context) {
        super(context);
        loadResources(context);
    }

    public SpeedoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public SpeedoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources(context);
    }

    /**
     * Every constructor calls this, so the needle bitmap is decoded once per view before any draw.
     */
    private void loadResources(Context context) {
        this.context = context;
        // 指针图片资源
        dialBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                2130837604);

    }

    /**
     * 设置速度（限制在 0 到 280 之间）
     *
     * @param speed 当前速度
     * @return 更新结果
     */
    @Override
    public final boolean setSpeed(float speed) {
        // Out-of-range input is clamped rather than rejected, e.g. -5 becomes 0 and 300 becomes
        // 280, so the method always returns true.
        if (speed < 0) {
            speed = 0;
        } else if (speed > 280) {
            speed = 280;
        }
        this.speed = speed;
        // postInvalidate queues a redraw and can be called from a thread other than the UI thread.
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = AppSettings.screenWidth;
        int height = AppSettings.screenHeight;

        canvas.save();
        Matrix matrix = new Matrix();
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        // Vertical offsets differ by orientation and by the two small screen sizes listed; any
        // other size takes the last branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // while orientation equals ORIENTATION_PORTRAIT
            if (height == 480 && width == 320) {
                canvas.translate(centerX, centerY - 40);
            } else if (height == 320 && width == 240) {
                canvas.translate(centerX, centerY - 27);
            } else {
                canvas.translate(centerX, centerY - 58);
            }
        } else {
            if (height == 480 && width == 320) {
                canvas.translate(centerX, centerY - 25);
            } else if (height == 320 && width == 240) {
                canvas.translate(centerX, centerY - 20);
            } else {
                canvas.translate(centerX, centerY - 42);
            }
        }
        dialBitmap.getWidth();
        // Negative half height places the bitmap vertically centred on the rotation pivot.
        float top = -dialBitmap.getHeight() / 2;

        // 绘制指针
        canvas.rotate(startAngle + (speed * angleScale));
        canvas.concat(matrix);

        // The negative left edge puts most of the bitmap to the left of the pivot, chosen for the
        // same screen sizes as the offsets above.
        if (height == 480 && width == 320) {
            canvas.drawBitmap(dialBitmap, -105, top, paint);
        } else if (height == 320 && width == 240) {
            canvas.drawBitmap(dialBitmap, -78, top, paint);
        } else {
            canvas.drawBitmap(dialBitmap, -165, top, paint);
        }

        // Restoring before super.onDraw keeps the translate and rotate off the ImageView's own
        // drawable, which is painted over the needle.
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre is half the new size, e.g. a 320x240 view pivots at (160, 120).
        centerX = w / 2;
        centerY = h / 2;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
