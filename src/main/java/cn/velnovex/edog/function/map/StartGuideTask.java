/*
 * Runnable whose only effect is a single TTS.TTSPlay call with a fixed phrase.
 */
package cn.velnovex.edog.function.map;

import com.autonavi.cvc.lib.tts.TTS;

/** The route is planned: the guidance starts, and says so. */
class StartGuideTask implements Runnable {
	StartGuideTask(HomeActivity activity) {
	}

	@Override
	public void run() {
		TTS.TTSPlay("开始导航");
	}
}
