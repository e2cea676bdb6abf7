/*
 * Wraps at most one MediaRecorder at a time. start builds and starts it for a path, getAmplitude
 * polls its peak, and stop ends and releases it, after which start can run again. Any failure
 * during setup releases the recorder and leaves the object idle.
 */
package cydelor.group.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to an AMR file and tells how loud it is.
 */
public class SoundMeter {

	/** getMaxAmplitude (0..32767) divided by this gives 0..12, the volume steps the UI shows. */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	public void start(String path) {
		// A second start while recording is ignored, and the first path keeps recording.
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order before prepare: source, format, encoder, file.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			release();
		} catch (RuntimeException e) {
			// No microphone, or it is taken.
			e.printStackTrace();
			release();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was recorded.
			}
			release();
		}
	}

	/** The loudness since the last call, 0 to about 12; 0 when not recording. */
	public double getAmplitude() {
		if (mRecorder != null) {
			try {
				// Example: a peak of 13500 gives 5.0.
				return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Both callers check that mRecorder is not null first.
	 */
	private void release() {
		mRecorder.release();
		mRecorder = null;
	}
}
