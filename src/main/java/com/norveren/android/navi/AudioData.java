package com.norveren.android.navi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.util.Log;

/**
 * Plays 16 kHz mono 16-bit PCM through one shared static AudioTrack, created lazily on the first
 * chunk.
 */
public class AudioData {
	private static final String TAG = "AudioData";
	
	private static AudioTrack mAudio = null;
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	private static int mSampleRate = 16000;
	private static int mBuffSize = 8000;
	
	private static boolean isPlaying = false;
	private static CTBPlayListener listener = null;
	
	public static void onJniOutData(int len, byte[] data){
		if (mAudio == null) {
			mAudio = new AudioTrack(mStreamType, mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBuffSize, AudioTrack.MODE_STREAM);
			if (mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudio.play();
			}
		}
		float playSeconds = ((float)len/2)/mSampleRate;
		// len is in bytes at two bytes per sample, so the period is one chunk's frames minus one.
		// For example, 3200 bytes gives 1599 frames, about 0.1 s at 16 kHz.
		mAudio.setPositionNotificationPeriod(len/2 -1);
		// Each chunk replaces the previous listener. The periodic callback is treated as end of
		// playback: it clears isPlaying and reports completion.
		mAudio.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener() {
			@Override
			public void onPeriodicNotification(AudioTrack track) {
				isPlaying = false;
				playComplete();
			}

			@Override
			public void onMarkerReached(AudioTrack track) {
				
			}
		});
		// If the track failed to initialize, the chunk is dropped and no start event fires.
		if (mAudio.getState() != AudioTrack.STATE_INITIALIZED) {
			Log.e(TAG, " mAudio STATE_INITIALIZED");
			mAudio.release();
			mAudio = null;
		}else {
			isPlaying = true;
			playStart();
			// Write errors are logged and swallowed, so a bad chunk never reaches the caller.
			try {
				mAudio.write(data, 0, len);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
	
	private static void playStart() {
		if (listener != null) {
			listener.onPlayStart();
		}
	}
	
	private static void playComplete() {
		if (listener != null) {
			listener.onPlayComplete();
		}
	}
	
	public static boolean isPlaying() {
		return isPlaying;
	}
	
	public static void setPlayListener(CTBPlayListener playListener) {
		listener = playListener;
	}
	
	public static void onJniWatchCB(int nProcBegin){
		Log.d(TAG,"onJniWatchCB  process begin = "+nProcBegin);
	}
	
	/**
	 * After close, the next chunk builds a fresh track.
	 */
	public static void close(){
		if (mAudio != null) { 
			mAudio.stop();
			mAudio.release();
			mAudio = null;
		}
	}
	
}
