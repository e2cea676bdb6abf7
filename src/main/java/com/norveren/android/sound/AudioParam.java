package com.norveren.android.sound;

/**
 * 音频参数类
 *
 */

public class AudioParam {
	/**
	 * These fields have package access, so only code in this package can set them.
	 */
	int     mFrequency;         //频率
	int     mChannel;           //通道
	int     mSampBit;           //采样位数
	
}
