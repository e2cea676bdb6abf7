/*
 * A callback pair that signals when playback starts and when it completes.
 */
package com.norveren.android.navi;

public interface CTBPlayListener
{
	/**
	 * 当播放开始时回调;
	 */
	void onPlayStart();
	
	/**
	 * 当播放完成时，回调;
	 */
	void onPlayComplete();

}
