/*
 * refreshScaleView reads the map's scale distance and rule length. setScale stores them with the
 * text from formatDistance and asks for a redraw only when either value changes. onDraw draws the
 * bar along the bottom padding, with a tick at each end and the text above the left end.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.MapView;

/**
 * The map's scale bar: a bar as long as the map's scale rule (pixels) with the distance it
 * stands for (metres) written above it, e.g. 500 gives "500米" and 2000 gives "2公里".
 */
public class ScaleView extends View {

	private int scaleMeters;
	private int scalePixels;
	private String scaleText = "";
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScaleView(Context context) {
		super(context);
		init();
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Stroke width and text size are given in dp and turned into pixels with the screen
		// density; for example, 2 dp is 3 px at density 1.5.
		float density = getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.DKGRAY);
		barPaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
	}

	/**
	 * Reads the scale of the map shown by mapView. A map that is not ready yet leaves the bar as
	 * it was.
	 */
	public void refreshScaleView(MapView mapView) {
		if (mapView == null) {
			return;
		}
		CTBMap map = mapView.getMap();
		if (map == null) {
			return;
		}
		setScale(map.getScaleDisplay(), map.getScaleRule());
	}

	public void setScale(int meters, int pixels) {
		// Unchanged values change nothing and cause no redraw.
		if (meters == scaleMeters && pixels == scalePixels) {
			return;
		}
		scaleMeters = meters;
		scalePixels = pixels;
		scaleText = formatDistance(meters);
		invalidate();
	}

	public String getScaleText() {
		return scaleText;
	}

	static String formatDistance(int meters) {
		// A zero or negative distance gives empty text, and onDraw then draws nothing.
		if (meters <= 0) {
			return "";
		}
		if (meters >= 1000) {
			// Whole kilometres get no decimal, so 2000 gives 2公里; other values get one decimal, so
			// 2500 gives 2.5公里.
			if (meters % 1000 == 0) {
				return (meters / 1000) + "公里";
			}
			// String.format uses the default locale, so the decimal mark follows the device's
			// language.
			return String.format("%.1f公里", meters / 1000f);
		}
		return meters + "米";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scalePixels <= 0 || scaleText.length() == 0) {
			return;
		}
		// The bar is cut to the width inside the padding, so a rule longer than the view still
		// fits.
		int length = Math.min(scalePixels, getWidth() - getPaddingLeft() - getPaddingRight());
		float x0 = getPaddingLeft();
		// The bar sits one stroke width above the bottom padding, so its thickness is not clipped.
		float y = getHeight() - getPaddingBottom() - barPaint.getStrokeWidth();
		// The end ticks are half the text size tall.
		float tick = textPaint.getTextSize() / 2;
		canvas.drawLine(x0, y, x0 + length, y, barPaint);
		canvas.drawLine(x0, y, x0, y - tick, barPaint);
		canvas.drawLine(x0 + length, y, x0 + length, y - tick, barPaint);
		// The text baseline is level with the top of the ticks and starts 2 px right of the bar's
		// start.
		canvas.drawText(scaleText, x0 + 2, y - tick, textPaint);
	}
}
