/*
 * Immutable holder of one spoken prompt's text, set once at construction.
 */
package cn.velnovex.edog.model;

/** A prompt the navigation spoke. */
public class TtsMessage {
	private final String text;

	public TtsMessage(String text) {
		this.text = text;
	}
}
