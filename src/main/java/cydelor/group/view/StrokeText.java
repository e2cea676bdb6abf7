/*
 * Draws a TextView's text with a white outline. Before the normal draw, onDraw paints the text
 * eight times in white, shifted by strokeWidth in each straight and diagonal direction, so the
 * regular text lands on top of the copies. setText keeps a String copy for these draws, and
 * onMeasure widens the view by strokeWidth to make room.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeText extends TextView {
	private Paint textPaint;
	private int strokeWidth = 2; // strokeWidth枚举值 0,1,2,3 太大则遮住文字
	private float textHeight;
	private float descent;
	private String text;

	public StrokeText(Context context) {
		super(context);
		initPaint();
	}

	public StrokeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public StrokeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// Text size is read once here, so later size changes do not reach the outline paint.
		textPaint.setTextSize(getTextSize());
		textPaint.setColor(Color.WHITE);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		descent = fontMetrics.bottom;
		textHeight = fontMetrics.bottom - fontMetrics.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0 && strokeWidth < 4) {
			// Only the first line's left offset is used, so the outline lines up with single-line
			// text.
			int x = getCompoundPaddingLeft() + (getLayout() == null ? 0 : (int) getLayout().getLineLeft(0));
			// Equals padding top minus the font top, which puts the font's top at the padding: top
			// -30 and bottom 8 give a baseline 30 px below the padding.
			float y = getPaddingTop() + textHeight - descent;
			canvas.drawText(text, x, y - strokeWidth, textPaint);
			canvas.drawText(text, x, y + strokeWidth, textPaint);
			canvas.drawText(text, x + strokeWidth, y, textPaint);
			canvas.drawText(text, x + strokeWidth, y + strokeWidth, textPaint);
			canvas.drawText(text, x + strokeWidth, y - strokeWidth, textPaint);
			canvas.drawText(text, x - strokeWidth, y, textPaint);
			canvas.drawText(text, x - strokeWidth, y + strokeWidth, textPaint);
			canvas.drawText(text, x - strokeWidth, y - strokeWidth, textPaint);
		}
		// Drawn last so the real text covers the outline copies.
		super.onDraw(canvas);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// TextView's constructor already calls setText, so text is set before the first draw; null
		// becomes an empty string.
		this.text = text == null ? "" : text.toString();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (strokeWidth > 0 && strokeWidth < 4) {
			// Only the width grows; the copies shifted up and down get no extra height.
			setMeasuredDimension(getMeasuredWidth() + strokeWidth,
					getMeasuredHeight());
		}
	}

}
