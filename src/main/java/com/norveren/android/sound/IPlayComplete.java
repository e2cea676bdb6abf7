/*
 * Callback contract with one method, invoked to signal that playback has finished.
 */
package com.norveren.android.sound;

public interface IPlayComplete {
	void onPlayComplete();
}
