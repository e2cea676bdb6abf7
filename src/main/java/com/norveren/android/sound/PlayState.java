/*
 * Integer playback state codes, from uninitialised through preparing and playing to paused.
 */
package com.norveren.android.sound;

public interface PlayState {

	int MPS_UNINIT = 0;
	int MPS_PREPARE = 1;
	int MPS_PLAYING = 2;
	int MPS_PAUSE = 3;

}
