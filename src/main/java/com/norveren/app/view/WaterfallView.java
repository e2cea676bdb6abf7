/*
 * Scrolls short text comments from right to left across the view in several rows, with one
 * TextView per row. setComments splits the list into rows through initKeyViews, then
 * startKeyAnimation starts one animation chain per row. Each finished animation starts the row's
 * next item on the same TextView and wraps to the first item, so rows loop until the view is
 * detached. addComments appends to rows that already exist, so it only has an effect after
 * setComments. Detaching cancels every running animator and sets mStopped; reattaching restarts
 * each row from its first item.
 */
package com.norveren.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class WaterfallView extends RelativeLayout {

	private ArrayList<String> mComments;
	private Context mContext;
	
	private int screenWidth;
	private int screenHeight;
	
	private int mDefaultLine;
	
	/**
	 * Rows of comments; the outer index is the row and becomes each KeyView's viewIndex, which
	 * sets its vertical position and scroll speed.
	 */
	private Vector<Vector<KeyView>> vKeyViews;
	
	/**
	 * One TextView per row index, reused for every comment in that row.
	 */
	private HashMap<Integer,TextView> hm_text;
	
	/**
	 * Animators still running, kept so they can be cancelled on detach.
	 */
	private ArrayList<ObjectAnimator> mAnimators = new ArrayList<ObjectAnimator>();
	
	private boolean mStopped;
	
	/**
	 * A row grown through addComments drops its oldest entry once it holds more than this, so it
	 * stops growing at six entries.
	 */
	private static final  int MAX_SIZE=5;
	
	private class KeyView {
		public String viewText;
		public int viewIndex;
		public float textSize;
		public int duration;
		public int offset;
		
		public KeyView(String mText,int mIndex ) {
			viewText = mText;
			viewIndex = mIndex;
			// Rows 0 to 3 each get their own duration, so neighbouring rows scroll at different
			// speeds; later rows share 4500 ms, and every row uses 16 dp text.
			switch (mIndex) {
			case 0:
				textSize = 16;
				offset = 100;
				duration = 4500;
				break;
			case 1:
				textSize = 16;
				offset = 200;
				duration = 4000;
				break;
			case 2:
				textSize = 16;
				offset = 300;
				duration = 5000;
				break;
			case 3:
				textSize = 16;
				offset = 400;
				duration = 4800;
				break;
			default:
				textSize = 16;
				offset = 0; 
				duration = 4500;
				break;
			}
		}
	}


	public WaterfallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidth(context);
	}

	public WaterfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidth(context);
	}

	public WaterfallView(Context context) {
		super(context);
		initWidth(context);
	}
	
	private void initWidth(Context context)
	{
		mContext = context;
		
		// The cast requires an Activity context, and any other Context throws ClassCastException;
		// the raw display width is the scroll distance.
		WindowManager wm = ((Activity)mContext).getWindowManager(); 
		Display d = wm.getDefaultDisplay(); 
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
	}
	
	private void setComments(ArrayList<String> comments)
	{
		// Null or empty lists are ignored, though setComments(list, line) has already stored the
		// line count.
		if(comments == null || comments.isEmpty())
		{
			return;
		}
		
		mComments = comments;
		startKeyAnimation();
	}
	
	public void setComments(ArrayList<String> comments,int defaultLine)
	{
		mDefaultLine = defaultLine;
		setComments(comments);
	}
	
	public void addComments(ArrayList<String> comments)
	{
		// Before setComments has built rows there is nothing to add to.
		if(vKeyViews == null || vKeyViews.isEmpty())
		{
			return;
		}
		
		// New comments go to rows from the last one upward and wrap from row 0 back to the last;
		// with 3 rows, 5 comments land in rows 2, 1, 0, 2, 1.
		int vIndex = vKeyViews.size()-1;
		for(int i=0;comments !=null && i< comments.size();i++)
		{
			String item = comments.get(i);
			if(vIndex < 0)
			{
				vIndex = vKeyViews.size()-1;
			}
			if(vIndex >= 0)
			{
				Vector<KeyView> vv = vKeyViews.get(vIndex);
				
				if (vv != null) {
					if(vv.size() > MAX_SIZE){
						vv.remove(0);
						// The row index is passed, so the new entry gets that row's position and
						// speed.
						vv.add(new KeyView(item,vIndex));
					}else{
						vv.add(new KeyView(item,vIndex));
					}
				}
				vIndex--;
			}
		}
	}
	
	private void initKeyViews()
	{
		vKeyViews = new Vector<Vector<KeyView>>();
		Vector<KeyView> v_keyView = new Vector<KeyView>();
		
		// A line count of zero or less falls back to one row.
		if(mDefaultLine <= 0)
		{
			mDefaultLine = 1;
		}
		
		// mPage is how many comments each row takes, except the last row, which takes the
		// remainder; 7 comments on 3 lines gives 7 % 3 = 1, so mPage is 3 and the rows hold 3, 3
		// and 1.
		int mPage;
		// With no more comments than lines, each comment gets its own row and the line count
		// shrinks to match.
		if(mComments.size() <= mDefaultLine)
		{
			mPage = 1;
			mDefaultLine = mComments.size();
		}
		else
		{
			if(mComments.size()%mDefaultLine==0)
			{
				mPage = mComments.size()/mDefaultLine;
			}
			else
			{
				mPage = mComments.size()/mDefaultLine + 1;
			}
			
			// Lowers mPage when full rows would use up the comments before the last line; for 4
			// comments on 3 lines, mPage 2 would fill only two rows, so it becomes 4/3 = 1 and the
			// rows hold 1, 1 and 2.
			if( (mDefaultLine - 1) * mPage >= mComments.size())
			{
				mPage = mComments.size()/mDefaultLine;
			}
		}
		int mLine =  mDefaultLine;
		for(int i=0;i<mComments.size();i++)
		{
			String mText = mComments.get(i);
			v_keyView.addElement(new KeyView(mText,vKeyViews.size()));
			// mS is the index that closes the current row, after (k+1)*mPage items for row k; the
			// last line always closes at the final comment.
			int mS = (mDefaultLine - mLine + 1)*mPage - 1;
			int mE = mComments.size() - 1;
			if(mLine == 1)
			{
				mS = mE;
			}
			if((mLine > 0) &&  (i == mS || i == mE))
			{
				vKeyViews.add(v_keyView);
				v_keyView = new Vector<KeyView>();
				mLine--;
			}		
		}
	}
	
	private TextView getTextView(KeyView keyview )
	{
		TextView scrollView;
		{
			MSideLineTextView sLineTextView = new MSideLineTextView(mContext);
			sLineTextView.setText(keyview.viewText);
			sLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, keyview.textSize);
			
			setTextColor(sLineTextView);
			
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Rows are spaced 15 px apart on a 480 px long side, scaled to the real screen; a long
			// side of 1920 gives row 2 a top margin of 2*15*1920/480 = 120.
			param.topMargin = keyview.viewIndex * 15 * Math.max(screenWidth, screenHeight) / 480;
			sLineTextView.setLayoutParams(param);
			scrollView = sLineTextView;
		}
		return scrollView;
	}
	
	private  void setTextColor(View textView)
	{
		int mColor;
		// Math.random()*5 lies in [0,5), so the cast gives 0 to 4 and each of the five colours is
		// equally likely.
		switch ( (int)(Math.random()* 5)) {
		case 0:
			mColor = Color.rgb(255, 255, 255);
			break;
		case 1:
			mColor = Color.rgb(255, 246, 0);
			break;
		case 2:
			mColor = Color.rgb(0, 255, 6);
			break;
		case 3:
			mColor = Color.rgb(128, 245, 246);
			break;
		default:
			mColor = Color.rgb(255, 83, 60);
			break;
		}

		if(textView != null)
		{
			if(textView instanceof TextView)
			{
				((TextView)textView).setTextColor(mColor);
			} 
		}
	}
	
	private void startViewAnimation(final int index,final Vector<KeyView> keyView)
	{
		final KeyView kv = keyView.elementAt(index != 0 ? index : 0);
		boolean newView= false;
		TextView scrollView;
		if(hm_text == null)
		{
			hm_text = new HashMap<Integer,TextView>();
		}
		// A row's TextView is created once; after that only its text and colour change.
		if(hm_text.containsKey(kv.viewIndex))
		{
			scrollView = hm_text.get(kv.viewIndex);
			scrollView.setText(kv.viewText);;
			setTextColor(scrollView);
		}
		else{
			newView =true;
			scrollView = getTextView(kv);
			addView(scrollView);
			hm_text.put(kv.viewIndex, scrollView);
		}
		// Measuring with unspecified specs gives the text's natural width before layout, which the
		// start and end positions need.
		scrollView.measure(0, 0);
		int xStart=screenWidth;
		// A new view starts with its right edge at the screen edge, so it shows at once, while a
		// reused view starts just off the right edge; both end just past the left edge.
		if(newView){
			xStart=screenWidth-scrollView.getMeasuredWidth();
		}
		ObjectAnimator anim = ObjectAnimator.ofFloat(scrollView, "translationX", new float[]{xStart,-scrollView.getMeasuredWidth()});
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(kv.duration);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also runs after a cancel, so the mStopped check keeps a detached
				// view from starting the next item.
				mAnimators.remove(animation);
				if(mStopped){
					return;
				}
				if(index+1<keyView.size()){
					startViewAnimation(index+1, keyView);
				}else{
					startViewAnimation(0, keyView);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mAnimators.add(anim);
		anim.start();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after a detach, because mStopped is false on the first attach and
		// setComments starts the rows then.
		if(mStopped && vKeyViews != null)
		{
			mStopped = false;
			for(Vector<KeyView> v_keyView : vKeyViews)
			{
				this.startViewAnimation(0, v_keyView);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mStopped = true;
		// Iterates over a copy because each cancel leads to onAnimationEnd, which removes that
		// animator from mAnimators.
		for(ObjectAnimator a : new ArrayList<ObjectAnimator>(mAnimators))
		{
			a.cancel();
		}
		mAnimators.clear();
		super.onDetachedFromWindow();
	}
	
	private void startKeyAnimation()
	{
		// Runs only while the view has no children, so a later setComments call neither rebuilds
		// the rows nor starts duplicate chains.
		if(getChildCount() <=0)
		{
			if(vKeyViews == null)
			{
				initKeyViews();
			}
			
			for(Vector<KeyView> v_keyView : vKeyViews)
			{
				this.startViewAnimation(0, v_keyView);
			}
		}
		
	}

}
