/*
 * Draws each frame twice: first the text layout stroked in black with the view's own TextPaint,
 * then TextView's normal draw, which fills the letters on top. The paint's style and colour are
 * put back before super.onDraw, so the second pass uses the view's own colour.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A comment line of WaterfallView: the text with a dark line round each letter, so a coloured
 * comment stays readable over any picture behind it.
 */
public class MSideLineTextView extends TextView {

	/** Width of the line round the letters, in px. */
	private static final float SIDE_LINE_WIDTH = 3;

	public MSideLineTextView(Context context) {
		super(context);
	}

	public MSideLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before the first layout there is nothing to outline, and only the plain draw runs.
		if (layout != null) {
			// the outline first, with the text's own paint as a stroke; super then fills the
			// letters in the text colour over it
			TextPaint paint = getPaint();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			// The stroke width is left set afterwards; it has no effect on the FILL pass.
			paint.setStrokeWidth(SIDE_LINE_WIDTH);
			paint.setColor(Color.BLACK);
			canvas.save();
			// Layout coordinates start at the text area's top-left. Shifting by the same paddings
			// TextView uses keeps the outline exactly under the filled letters.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}
}
