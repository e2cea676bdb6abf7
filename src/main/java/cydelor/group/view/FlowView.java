/*
 * Draws a horizontal usage bar whose filled length is the fraction now/nowLevel of the view's
 * width minus half its height. onSizeChanged converts the pixel size into drawing lengths through
 * initByWandH. setText clamps and stores the value, then requests a redraw. onDraw builds the bar
 * in an offscreen bitmap on every pass. When the current user is not logged in, a full-length gray
 * track is drawn beneath the green fill; both carry thin vertical separators every fifth of the
 * width.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.velnovex.appdata.CurrentUserData;

/**
 * 
 * @核心功能 流量View
 * 
 */
public class FlowView extends View {
	private Context context;

	/**浅绿色画笔*/
	Paint bgPaint;
	/**深绿色画笔*/
	Paint wallPaint;

	DisplayMetrics metrics;
	/** View的宽和高(dp) */
	public final static float WIDTH_DP = 150;
	public final static float HEIGHT_DP = 12;
	/** data宽度的最大值(dp) */
	public final static float DATA_DP = WIDTH_DP
			- (HEIGHT_DP / 2);
	/** 浅绿色的高度 */
	float greenHeight = 10;
	/** 线宽 */
	float lineWidth = 1;
	/** 深浅分隔线 */
	float side = 1.5f;
	/**要画的长度*/
	float data = 0;
	/**半圆的额外长度*/
	float greenExtra = 0;
	/**整个View的半圆额外长度*/
	float allExtra;
	/**
	 * 需要填充的data长度。
	 */
	float allDataLength;

	/**
	 * View的总宽高
	 */
	float allWidth;
	float allheight;

	/**
	 * rlen =宽度 /5.画深绿色分隔线用。
	 */
	float rlen;

	/**
	 * offset = 1 dp。画1个单位的浅色时所需额外的offset。
	 */
	float offset;

	/**
	 * Created only in initByWandH, so drawGrayBM relies on onSizeChanged having run first; its
	 * color is set at draw time.
	 */
	Paint paint;

	/**
	 * 初始化后，需要调用一次setText；
	 */
	public FlowView(Context context) {
		super(context);
		this.context = context;
		initGreenBGPaint();
		initGreenWALLPaint();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initGreenBGPaint();
		initGreenWALLPaint();
	}

	
	/**
	 * 半圆的半径是View高度的一半。
	 * */
	private void initByWandH(int w, int h) {
		// 寻址metrics
		metrics = getContext().getResources().getDisplayMetrics();
		// One dp in pixels, e.g. 3 px at density 3; it becomes lineWidth, the vertical offset of
		// both bars in drawBack.
		float dp_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				metrics);
		lineWidth = dp_px;
		// The fill length leaves half the height free at the right end, e.g. w=450, h=36 gives 432
		// px.
		allDataLength = w - (h / 2f);
		allWidth = w;
		allheight = h;
		// 浅绿色的高度。
		greenHeight = allheight - 2 * dp_px;
		// 分隔线宽度
		side = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 1.5,
				metrics);
		greenExtra = greenHeight / 2;
		allExtra = (allheight) / 2;
		// The separator spacing is a fifth of the width, e.g. 90 px for a 450 px view.
		rlen = allWidth / 5f;
		offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, metrics);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		// Recomputes the fill from the stored now and nowLevel. A setText call made before the
		// view had a size, while allDataLength was still 0, therefore takes effect here, e.g. 432
		// * 5 / 20 = 108 px.
		data = allDataLength * now / nowLevel;
		postInvalidate();

	}

	private void initGreenBGPaint() {
		// 画浅绿色
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setARGB(255, 30, 175, 66);
		bgPaint.setStyle(Paint.Style.FILL);
	}

	private void initGreenWALLPaint() {
		// 画深绿色（全部）
		wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wallPaint.setARGB(255, 39, 177, 69);
		wallPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		specSize = MeasureSpec.getSize(measureSpec);
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();

		// 最大高度（dp）.
		result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HEIGHT_DP, metrics);
		// AT_MOST and UNSPECIFIED both keep the 12 dp default (36 px at density 3), even when the
		// parent allows less; only EXACTLY uses the given size.
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap_content
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specSize = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		specSize = MeasureSpec.getSize(measureSpec);
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();

		// 最大宽度（dp）.
		result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				WIDTH_DP, metrics);
		// Same rule as measureHeight: only EXACTLY overrides the 150 dp default.
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap_content
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match_parent
			result = specSize;
		}
		return result;
	}

	/**
	 * 画流量条用
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		{
			/**
			 * 画一幅流量条图片：
			 */
			Bitmap drawBack = drawBack(getWidth(), getHeight());
			canvas.drawBitmap(drawBack, 0, 0, null);
		}
	}

	/**
	 * 灰色底条 + 绿色流量条 绘制
	 * @see drawGreenBM
	 * @see drawGrayBM
	 * */
	private Bitmap drawBack(int width, int height) {
		Bitmap bmp = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Login state is read at draw time from the shared CurrentUserData instance. The gray
		// track is drawn first so the green fill covers it. Both bars are shifted down one dp, and
		// greenHeight is h minus 2 dp, so the margins above and below are equal.
		if (!CurrentUserData.getInstance().isLogin) {
			// 未登录绘制灰色流量条
			canvas.drawBitmap(drawGrayBM(), 0, lineWidth, null);
		}
		// 绘制绿色流量条
		canvas.drawBitmap(drawGreenBM(), 0, lineWidth, null);
		return bmp;
	}

	/**
	 * 画绿色(浅绿+深绿分隔线)
	 * */
	private Bitmap drawGreenBM() {
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		// The fill is drawn one pixel past data, then separators are laid over it up to data; with
		// data 108 and rlen 90 that gives one separator at x=90.
		Canvas canvas = new Canvas(bmp);

		// 浅绿色
		drawBG(canvas, data + 1, greenHeight, bgPaint);
		
		// 深绿分隔线
		drawWall(canvas, data, greenHeight, wallPaint);
		return bmp;
	}

	/**
	 * 画灰色（分隔线与底色同色）
	 * */
	private Bitmap drawGrayBM() {
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Track and separators share one color, so the separators do not show on the gray track.
		paint.setARGB(255, 207, 221, 213);
		// 总长度
		drawBG(canvas, allDataLength, greenHeight, paint);
		// 灰色分割线。
		drawWall(canvas, allDataLength, greenHeight, paint);
		return bmp;
	}

	/**
	 * 画分割线（每隔rlen一条）
	 */
	private void drawWall(Canvas canvas, float d, float h, Paint p) {
		float s = side;
		float gh = h;
		Path path = new Path();

		// Counts the separators that fit within d, e.g. (int)(108/90)=1; any d below rlen gives
		// none. Each separator is side wide and inset by side at top and bottom, and all of them
		// go into one path drawn once.
		int n = (int) (d / rlen);
		for (int i = 1; i <= n; i++) {
			float x = rlen * i;
			RectF rF = new RectF(x, s, x + s, gh - s);
			path.addRect(rF, Path.Direction.CCW);
		}

		canvas.drawPath(path, p);
	}

	/**
	 * 画流量背景。 0-d
	 * 
	 * @param d
	 *            流量
	 * @param h
	 *            总高
	 * */
	private void drawBG(Canvas canvas, float d, float h, Paint p) {
		float x = d;
		float gh = h;

		// Fills from the left edge to d over the full given height; a d of 0 gives an empty rect.
		RectF rF = new RectF(0, 0, x, gh);
		canvas.drawRect(rF, p);
	}

	/**
	 * 写字用变量（可以更改）
	 * */
	private String text = "0/20";
	private float TEXT_SIZE = 10;
	/**
	 * The starting values 0 and 100 give initByWandH a nonzero divisor before setText is called.
	 */
	private int now = 0;
	private int nowLevel = 100;

	private void drawText(Canvas canvas) {
		float h = allheight;
		float w = allWidth;
		if (text != null) {
			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, metrics));
			textPaint.setColor(Color.BLACK);
			textPaint.setTextAlign(Paint.Align.CENTER);

			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// Centers the text vertically: the text's bottom edge sits (h - fontHeight)/2 above
			// the view's bottom, leaving equal gaps above and below. It uses metrics, which
			// initByWandH sets.
			float textBaseY = h - (h - fontHeight) / 2 - fontMetrics.bottom;
			canvas.drawText(text, w / 2f, textBaseY, textPaint);
		}
	}

	/**
	 * 画直线端头半圆
	 * */
	private void drawHEAED(Canvas canvas, float d, float e, Paint p) {
		float x = d;
		float h = e;

		RectF rF = new RectF(x - h, 0, x + h, 2 * h);
		// Starting at 270° (top) and sweeping 180° clockwise draws the right half of a circle of
		// radius e centered at (d, e).
		canvas.drawArc(rF, 270, 180, false, p);
	}

	/**
	 * 画线使用。 直线+半圆contour
	 */
	private Bitmap drawLine() {
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setARGB(255, 199, 215, 206);
		//上下两条线
		RectF upLine = new RectF(0, 0, allWidth - allExtra, lineWidth);
		RectF downLine = new RectF(0, allheight - lineWidth, allWidth
				- allExtra, allheight);
		canvas.drawRect(upLine, paint);
		canvas.drawRect(downLine, paint);

		//画半圆
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		// The bounds are inset by half the stroke width so the stroked outline stays inside the
		// bitmap. The arc's diameter spans the full height, so it joins the top and bottom lines
		// near where they end at allWidth - allExtra.
		RectF rF = new RectF(allWidth - allExtra * 2 - lineWidth / 2, lineWidth / 2,
				allWidth - lineWidth / 2, allheight - lineWidth / 2);
		canvas.drawArc(rF, 270, 180, false, paint);

		return bmp;
	}

	/**
	 * 数据改变时调用一次
	 * */
	public void setText(int now_, int nowLevel_) {
		// A non-positive nowLevel is ignored entirely, which keeps the divisor nonzero. A now
		// above nowLevel is capped, e.g. setText(25, 20) shows 20/20 and fills the whole length.
		if (nowLevel_ > 0) {
			if (now_ > nowLevel_) {
				now_ = nowLevel_;
			}
			now = now_;
			nowLevel = nowLevel_;
			text = "" + now_ + "/" + nowLevel_;
			// 更新data，重画图像
			data = allDataLength * now_ / nowLevel_;
			postInvalidate();

		}

	}

	/**
	 * 如果大小改变需要更新View内部DRAW大小。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes every pixel size and the fill for the new size; this is also where paint and
		// metrics are first assigned.
		initByWandH(w, h);
	}
}
