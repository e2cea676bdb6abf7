/*
 * Speaks text through a native speech engine on one background thread. Class loading creates the
 * engine and sets two parameters, then starts the handler thread. playText queues each string as a
 * message, so utterances reach JniSpeak one at a time in the order they were queued, and the
 * caller does not wait for synthesis.
 */
package com.norveren.android.navi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class CTBAISound {
	
	public static native int JniCreate(String resPath);
	public static native boolean JniIsCreated();
	public static native int JniSpeak(String str);
	public static native int JniStop();
	public static native int JniIsPlaying();
	public static native int JniSetParam(int nParam, int nValue);
	public static native int JniGetParam(int nParam);
	public static native int JniGetVersion();
	public static native int JniDestory();
	
	
	static{
		JniCreate("/sdcard/norveren/data/Resource.irf");
		JniSetParam(256, 1);
		JniSetParam(1280, 3);
	}
	
	static TTSHandler handler;
	static class TTSHandler extends Handler{

		public TTSHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			String ttsText = (String)msg.obj;
			JniSpeak(ttsText);
		}
	}

	
	static{
		// Static blocks run in textual order, so the engine is created before the first queued
		// message can reach JniSpeak.
		HandlerThread ttsThread = new HandlerThread("TTSThread");
		ttsThread.start();
		handler = new TTSHandler(ttsThread.getLooper());
	}
	
	public static void playText(String txt){
		System.out.println("TTS "+txt);
		handler.sendMessage(handler.obtainMessage(0, txt));
	}
}
