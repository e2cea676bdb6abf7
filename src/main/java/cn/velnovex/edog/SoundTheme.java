/*
 * A plain holder of a name and a type. Its toString is the name, so list views show the name; play
 * sounds the same sample for every theme.
 */
package cn.velnovex.edog;

import android.media.MediaPlayer;

/** A sound theme of the e-dog's alerts: type 1 the standard one built in, type 2 one the server offers. */
public class SoundTheme {
	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Plays the alert prompt as a sample. */
	public void play() {
		// Each call makes a new player, which its completion listener releases; create can return
		// null, and then nothing plays.
		MediaPlayer player = MediaPlayer.create(App.context, R.raw.voice_prompt);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
