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
	// Frames written to the current track, counted from its creation like its playback head.
	private static int mFramesWritten = 0;
	private static CTBPlayListener listener = null;
	
	public static void onJniOutData(int len, byte[] data){
		if (mAudio == null) {
			mAudio = new AudioTrack(mStreamType, mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBuffSize, AudioTrack.MODE_STREAM);
			mFramesWritten = 0;
			if (mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudio.play();
			}
		}
		float playSeconds = ((float)len/2)/mSampleRate;
		// len is in bytes at two bytes per sample, so a chunk adds len/2 frames and the marker moves
		// to the end of all audio written. For example, two chunks of 3200 bytes put it at 3200
		// frames, 0.2 s at 16 kHz.
		mFramesWritten += len/2;
		mAudio.setNotificationMarkerPosition(mFramesWritten);
		// Each chunk replaces the previous listener. Reaching the marker, when all written audio
		// has played out, is the end of playback: it clears isPlaying and reports completion.
		mAudio.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener() {
			@Override
			public void onPeriodicNotification(AudioTrack track) {
				
			}

			@Override
			public void onMarkerReached(AudioTrack track) {
				isPlaying = false;
				playComplete();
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
	 * After close, the next chunk builds a fresh track. Audio cut off here never reaches its
	 * marker, so nothing is playing any more.
	 */
	public static void close(){
		if (mAudio != null) { 
			mAudio.stop();
			mAudio.release();
			mAudio = null;
		}
		isPlaying = false;
	}
	
}
