package cn.velnovex.edog.model;

/** A prompt the navigation spoke, with the time it was spoken. */
public class TtsMessage {
	private final String text;
	private final long time = System.currentTimeMillis();

	public TtsMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}
}
