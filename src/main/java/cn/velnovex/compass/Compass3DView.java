/*
 * Draws a compass dial bitmap with a faked 3D tilt, turned to the angle given to setAngle. onDraw
 * moves the origin to the view centre from onSizeChanged, lifts it by an offset that depends on
 * screen size, squashes it vertically, tilts it with a Camera matrix and rotates it by the
 * negative angle before drawing the bitmap centred there. Save and restore wrap these transforms,
 * so the ImageView's own drawing afterwards is not affected.
 */
package cn.velnovex.compass;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.velnovex.common.AppSettings;
import cn.velnovex.edog.R;

public class Compass3DView extends ImageView implements CompassView {

	/*
	 * 设置默认的大小
	 */
	private final int defaultSize = 480;
	private Paint paint = new Paint();
	private Bitmap bitmap;
	//图片中心点
	protected int centerX = defaultSize, centerY = defaultSize;
	private float rotation = 0;

	Context context;
	public Compass3DView(Context context) {
		super(context);
		init(context);
	}

	public Compass3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		/*设定可点击*/
		this.setClickable(true);	
	}

	public Compass3DView(Context context,AttributeSet attrs){
		super(context,attrs);
		//初始化图片
		init(context);
	}

	private void init(Context context){
		this.context = context;
		bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.edog_y);
	}

	@Override
	public final boolean setAngle(float angle) {
		rotation = angle;
		// postInvalidate can be called from any thread, and the redraw happens later on the UI
		// thread, so true does not mean a frame was drawn.
		this.postInvalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        int width = AppSettings.screenWidth;
        int height = AppSettings.screenHeight;
		Matrix matrix = new Matrix();
		Camera camera = new Camera();
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
            // The dial is lifted by an amount chosen from screen size and orientation, for example
            // 30 px in portrait at 320x480 and 36 px in portrait at other sizes.
            if(width == 320 && height == 480)
		        canvas.translate(centerX, centerY - 30);
            else if(width == 240 && height == 320)
                canvas.translate(centerX, centerY - 23);
            else
                canvas.translate(centerX, centerY - 36);
		}
		else
			if(width == 320 && height == 480)
				canvas.translate(centerX, centerY - 15);
            else if(width == 240 && height == 320)
                canvas.translate(centerX, centerY - 10);
            else
                canvas.translate(centerX, centerY - 40);
		canvas.scale(1.0f, 0.75f);
		//获取点
		float w = -(bitmap.getWidth()/2);
		float h = -(bitmap.getHeight()/2);
		camera.rotateX(25);
		camera.translate(0,0,-50);
		camera.getMatrix(matrix);
		canvas.concat(matrix);
		canvas.rotate(-rotation);
		//绘制Bitmap
		canvas.drawBitmap(bitmap, w, h,paint);
		canvas.restore();
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h ,int oldw,int oldh)
	{
		//根据视图的大小，设置中心点
		centerX = w /2;
		centerY = h /2 ;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
