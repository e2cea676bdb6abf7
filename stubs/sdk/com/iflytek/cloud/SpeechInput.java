/** Part of the iFlytek speech SDK stand-ins (not an SDK class): the microphone. What is "said"
 * (the recognizer's result text, e.g. the semantic XML of the nlp parameters) goes to the
 * recognition session that is listening; with none, a listening wake-word listener takes it as its
 * wake word; else it waits for the next recognition session. A session that hears nothing within
 * its vad_bos time ends with error 10118 (no speech), as the SDK does. */
package com.iflytek.cloud;

public final class SpeechInput {

	/** A listening recognition session. */
	interface Session {
		void heard(String result);
	}

	private static String pending;
	private static Session active;
	private static Session wakeWord;

	private SpeechInput() {
	}

	/** Speaks into the microphone: the listening session hears it, else the next one does. */
	public static void say(String result) {
		Session session;
		synchronized (SpeechInput.class) {
			session = active;
			active = null;
			if (session == null) {
				session = wakeWord;
			}
			if (session == null) {
				pending = result;
				return;
			}
		}
		session.heard(result);
	}

	/** Starts listening: what was said before comes at once, else the session waits for say(). */
	static void listen(Session session) {
		String said;
		synchronized (SpeechInput.class) {
			said = pending;
			pending = null;
			active = said == null ? session : null;
		}
		if (said != null) {
			session.heard(said);
		}
	}

	/** A wake-word listener starts (the session) or stops (null) listening. */
	static synchronized void listenForWakeWord(Session session) {
		wakeWord = session;
	}

	/** Stops listening; true if the session was still waiting. */
	static synchronized boolean stop(Session session) {
		if (active == session) {
			active = null;
			return true;
		}
		return false;
	}
}
