/*
 * TextView that draws its own text one character at a time, wrapping at the width inside the left
 * and right padding, and limits output to android:maxLines from the XML attributes, defaulting to
 * 2. On the last line it draws "..." and stops when a newline arrives or when the remaining width
 * is no more than the width of the dots. It then sets its height from the number of lines drawn.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class XRTextView extends TextView {

	private String text;

	private int maxLine;

	private float textSize;

	private int textColor;

	private float paddingLeft;
	private float paddingRight;
	private float paddingTop;
	private float textShowWidth;
	private Paint paint = new Paint();
	private float linespace;

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = getText().toString(); // text 内容
		maxLine = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "maxLines", 2); // 最大行
		textSize = getTextSize(); // text 大小
		linespace = textSize / 6; // 行间距
		textColor = getTextColors().getDefaultColor(); // text color
		paddingLeft = getPaddingLeft(); // 左边距
		paddingRight = getPaddingRight(); // 右边距
		paddingTop = getPaddingTop(); // 顶边距
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on every draw from the measured width minus the horizontal padding.
		textShowWidth = getMeasuredWidth() - paddingLeft - paddingRight;
		int lines = 1; // 行数
		text = getText().toString();
		if (text != null) {
			char[] textCharArray = text.toCharArray();
			float drawedWidth = 0; // 已经占屏幕宽度
			String dots = "..."; // 最后一行特殊字符...
			float dotsWidth = paint.measureText(dots); // 特殊字符...宽度
			for (int i = 0; i < textCharArray.length; i++) {
				float charWidth = paint
						.measureText(textCharArray, i, 1); // 每个字符宽度
				if (textCharArray[i] == '\n') {
					if (lines == maxLine) { //最后一行增加...
						canvas.drawText(dots, 0, 3, paddingLeft + drawedWidth, textSize * lines
								+ paddingTop + linespace * (lines - 1), paint);
						break;
					}
					drawedWidth = 0;
					lines++;
				} else {
					if (lines < maxLine) {
						// On lines before the last, a character that does not fit in the remaining
						// width starts a new line.
						if (textShowWidth - drawedWidth < charWidth) {
							lines++;
							drawedWidth = 0;
						}
					} else if (lines == maxLine) {
						// On the last line, drawing stops once the remaining width is no more than
						// the width of "...", so the dots always fit.
						if (textShowWidth - drawedWidth <= dotsWidth) { //最后一行增加...
							canvas.drawText(dots, 0, 3, paddingLeft + drawedWidth, textSize
									* lines + paddingTop + linespace
									* (lines - 1), paint);
							break; // 跳出
						}
					}
					canvas.drawText(textCharArray, i, 1, paddingLeft
							+ drawedWidth, textSize * lines + paddingTop
							+ linespace * (lines - 1), paint);
					drawedWidth = drawedWidth + charWidth;
				}
			}
			// Adds linespace once per line, so 2 lines at size 30 give 60 + 10 = 70 plus the top
			// padding. Calling setHeight here asks for a new layout, and the bottom padding is not
			// included.
			float allHeight = textSize * lines + paddingTop + linespace * lines;
			setHeight((int)Math.ceil(allHeight)); //重新设置textView高度
		}
	}
}
