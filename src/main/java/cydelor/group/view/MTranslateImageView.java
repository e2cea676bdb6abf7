/*
 * Pans a drawable horizontally back and forth without end, drawing it by hand instead of through
 * ImageView's own image handling. setImageDrawable stores the drawable and calls init. init needs
 * a laid-out size, so onSizeChanged retries it. init centers the drawable's bounds and starts a
 * linear TranslateAnimation. onDraw samples that animation each frame into mDrawMatrix and
 * requests the next frame while it runs. Once it has ended, onDraw starts a new pass in the
 * opposite direction. stopTranslateAnimation freezes the image at its last matrix.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 平移图片控件
 *
 */

public class MTranslateImageView extends ImageView {
	/**
	 * Length of one pass from one end to the other, in milliseconds.
	 */
	private static final long SCROLL_TIME = 20000;
	// 是否开始动画
	private boolean isStartAnimation = false;
	// Scroll animation
	private Matrix mDrawMatrix;
	private int mSlipMoveX = 0;
	private int mOffsetX = 0;
	/**
	 * Translation seen at the previous frame; each frame adds only the change since then to
	 * mSlipMoveX, so mSlipMoveX follows the animation's current x.
	 */
	private int mLastX;
	private Drawable mDrawable;

	private Animation mPanAnimation = null;
	/**
	 * Shared by every instance and cleared before each sample, so no values carry over between
	 * views or frames.
	 */
	private static final Transformation EMPTY_TRANSFORM = new Transformation();

	public MTranslateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setScaleType(ScaleType.MATRIX);
	}

	public MTranslateImageView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public MTranslateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	/**
	 * Does not call the superclass, so ImageView never holds this drawable; a null argument leaves
	 * the current drawable and animation as they are.
	 */
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			mDrawable = drawable;
			init();
			invalidate();
		}
	}

	/**
	 * Example: a view 400 wide and an image 600 wide give width -100 and bounds -100..500,
	 * centered. The pass runs from x 100 to -100, moving the image's left edge from 0 to -200, so
	 * each end comes into view in turn.
	 */
	private void init() {
		if (mDrawable == null || getHeight() == 0 || getWidth() == 0) {
			return;
		}
		mDrawMatrix = new Matrix();
		int width = (getWidth() - mDrawable.getIntrinsicWidth()) / 2;
		mDrawable.setBounds(new Rect(width, 0, width + mDrawable.getIntrinsicWidth(),
				getHeight()));
		startTranslateAnimation(-width, width);
	}

	private void startTranslateAnimation(int offsetX, int offEndY) {
		// A running pass is not replaced, so repeated init calls do not restart the motion midway.
		if (mPanAnimation == null || mPanAnimation.hasEnded()) {
			mPanAnimation = new TranslateAnimation(offsetX, offEndY, 0, 0);
			mPanAnimation.setDuration(SCROLL_TIME); // 20 sec
			mPanAnimation.startNow();
			mPanAnimation.setInterpolator(new LinearInterpolator());
			// The animation was built from absolute pixel values, so the sizes given to initialize
			// do not change its result.
			mPanAnimation.initialize(0, 0, 0, 0);
			mLastX = 0;
			// Stores the negated start, so the next pass started from onDraw runs from this pass's
			// end back to its start.
			mOffsetX = -offsetX;
			mSlipMoveX = 0;
			isStartAnimation = true;
			invalidate();
		}
	}

	/**
	 * Leaves mDrawMatrix as it is, so onDraw keeps drawing the last position; a later
	 * setImageDrawable starts a fresh pass because mPanAnimation is null.
	 */
	public void stopTranslateAnimation() {
		isStartAnimation = false;
		mPanAnimation = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			super.onDraw(canvas);
		} else {
			if (!isStartAnimation) {
				if (mDrawMatrix != null) {
					canvas.save();
					canvas.concat(mDrawMatrix);
					mDrawable.draw(canvas);
					canvas.restore();
				}
			} else {
				if (mDrawMatrix != null) {
					boolean isRefresh = false;
					if (mPanAnimation != null && !mPanAnimation.hasEnded()) {
						EMPTY_TRANSFORM.clear();
						if (mPanAnimation.getTransformation(getDrawingTime(),
								EMPTY_TRANSFORM)) {
							float[] values = new float[9];
							EMPTY_TRANSFORM.getMatrix().getValues(values);
							
							// Index 2 of a 3x3 matrix's values is its x translation.
							int x = (int) values[2];
							int diff = x - mLastX;
							mLastX = x;
							mSlipMoveX += diff;
							mDrawMatrix.reset();
							final float mSlipX = (mSlipMoveX + 0.5f);
							mDrawMatrix.postTranslate((int) mSlipX, 0);
							isRefresh = true;
						}
					} else {
						// Reached once the pass has ended; the new pass runs in reverse from where
						// this one stopped.
						startTranslateAnimation(mOffsetX, -mOffsetX);
					}
					canvas.save();
					canvas.concat(mDrawMatrix);
					mDrawable.draw(canvas);
					canvas.restore();
					// Only a frame that advanced the animation schedules another draw, which keeps
					// the pan moving frame by frame.
					if (isRefresh) {
						invalidate();
					}
				}
			}
		}
	}

	/**
	 * For a drawable that is not a BitmapDrawable the cast throws and the exception is swallowed,
	 * so only the reference is dropped; afterwards onDraw falls back to ImageView's drawing.
	 */
	public void recycle() {
		try {
			if ((mDrawable != null)
					&& (((BitmapDrawable) mDrawable).getBitmap() != null)) {
				((BitmapDrawable) mDrawable).getBitmap().recycle();
			}
		} catch (Exception e) {
		}
		mDrawable = null;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A null matrix means init returned early for lack of a size; once a matrix exists, later
		// size changes do not re-center the image.
		if ((mDrawable != null) && (mDrawMatrix == null)) {
			init();
		}
	}
}
