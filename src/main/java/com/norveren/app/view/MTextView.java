/*
 * A TextView that counts its text from one number to another as a percentage over a given time.
 * startAnimation builds a MyAnimation and requests a redraw. Each onDraw samples it against the
 * drawing time and writes the truncated value with a % sign. It posts another redraw until the
 * animation reports that it has finished.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {
	private MyAnimation myAnimation;
	private boolean isAnimating = false;
	
	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		boolean b = false;
		if (isAnimating) {
			if (myAnimation != null) {
				float[] f = new float[2];
				b = myAnimation.getTransformation(getDrawingTime(), f);
				if (b) {
					// The cast truncates, so 39.9 shows as "39%".
					int x = (int) f[0];
					setText(x + "%");
				}
			}
			
			// The last sample returns true with the end value, so the final text is set; the next
			// draw gets false, stops and posts one more redraw.
			if (!b) {
				isAnimating = false;
			}
			postInvalidate();
		}
	}
	
	/**
	 * duration is in milliseconds, the same clock as getDrawingTime.
	 */
	public void startAnimation(float from, float to, int duration) {
		float[] f = new float[2];
		f[0] = from;
		f[1] = to;
		myAnimation = new MyAnimation(f);
		myAnimation.setDuration(duration);
		myAnimation.startNow();
		isAnimating = true;
		postInvalidate();
	}
	
	private class MyAnimation {
		private long mDuration = 500;
		private float[] mParams; 
		private long mStartTime = -1;
		private long mStartOffset = 0;
		private boolean mEnd = true;
		
		public MyAnimation(float[] f) {
			mParams = f;
		}

		public void setDuration(long duration) {
			mDuration = duration;
		}
		
		public void startNow() {
			// The start time is taken on the first getTransformation call, so timing begins at the
			// first draw, not at this call.
			mStartTime = -1;
			mEnd = false;
		}
		
	    public boolean getTransformation(long currentTime, float[] f) {
			if (mEnd) {
				return false;
			}
			
            if (mStartTime == -1) {
                mStartTime = currentTime;
            }
            
            if ( (currentTime - mStartTime) < mStartOffset) {
            	// Every slot of f gets the same value; onDraw reads only f[0].
            	for(int i=0; i<mParams.length && i<f.length; i++) {
        			f[i] = mParams[0];
            	}
            	return true;
            }

            final long duration = mDuration;
            // From 0 to 80 over 1000 ms, 500 ms in gives 0.5, the curve gives 0.5, and the value
            // is 40.
            float normalizedTime = ((float)(currentTime - (mStartTime + mStartOffset))) / 
                        (float)duration;

            // expired is computed before clamping, so exactly reaching the duration ends the
            // animation with the end value.
            final boolean expired = normalizedTime >= 1.0f; 
            
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f); 

            if (!expired) {
            	if ( (normalizedTime >= 0) && (normalizedTime <= 1.0) ) {
                	for(int i=0; i<mParams.length && i<f.length; i++) {
                		float a = mParams[1] - mParams[0];
                		float b = getInterpolation(normalizedTime);
                		f[i] =  mParams[0] + a*b;
                	}
            	}
            } else {
            	for(int i=0; i<mParams.length && i<f.length; i++) {
        			f[i] = mParams[1];
            	}            	
            	mEnd = true;
            }
        	
	        return true;
	    } 
		
		// Accelerate-decelerate curve
		public float getInterpolation(float input) {
			// Input 0 gives cos(π)/2 + 0.5 = 0, input 0.5 gives 0.5 and input 1 gives 1, with
			// slower change near both ends.
			return (float) (Math.cos((1.0f + input) * Math.PI) / 2) + 0.5f;
		}
	}
	
}
