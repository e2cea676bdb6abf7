/*
 * Shows one guide page whose layout id is set through setLayoutId before the view is created.
 * Tapping its iv_guide_view image or swiping down on it ends the guide. Either gesture calls the
 * host GuideViewActivity's onHome and then removes the image's listeners so later gestures are
 * ignored. The host reference is kept in onAttach only when the activity is a GuideViewActivity.
 */
package com.norveren.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnovex.edog.R;

import com.norveren.app.GuideViewActivity;

public class GuideFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private int layoutId;
	private GuideViewActivity parentAty;
	private View mView;
	private ImageView iv_guide_view;
	
	/**
	 * Y position of the last ACTION_DOWN, compared on ACTION_UP to find the swipe direction.
	 */
	float downY = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof GuideViewActivity) {
			parentAty = (GuideViewActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(layoutId, container, false);
		return mView;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Not every guide layout has iv_guide_view, so the click and touch listeners are attached only
		// when it is found.
		iv_guide_view = (ImageView) mView.findViewById(R.id.iv_guide_view);
        if(iv_guide_view!=null)
        {
        	iv_guide_view.setOnClickListener(this);
        	iv_guide_view.setOnTouchListener(this);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guide_view:
			parentAty.onHome();
			if(iv_guide_view!=null)
			{
				iv_guide_view.setOnClickListener(null);
				iv_guide_view.setOnTouchListener(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			downY = event.getY();
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// a downward swipe leaves the guide
			float upY = event.getY();
			float move = upY-downY;
			// Screen y grows downward, so a release below the press point gives a positive move;
			// for example, down at 200 and up at 260 gives 60.
			if(move>0)
			{
				parentAty.onHome();
				if(iv_guide_view!=null)
				{
					iv_guide_view.setEnabled(false);
					iv_guide_view.setOnClickListener(null);
					iv_guide_view.setOnTouchListener(null);
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's click handling still receives
		// it.
		return false;
	}
}
