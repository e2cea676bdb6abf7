/*
 * Keeps one process-wide set of user ids in a lazily created singleton. Callers mark an id with
 * addChatList and test it with isChated, both under the instance lock.
 */
package cydelor.group.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for as long as the app runs, which users a chat was opened with.
 */
public class ChatUtils {
	private static ChatUtils instance;
	/**
	 * Ids are compared with equals, so adding an id twice keeps one entry, and nothing is ever
	 * removed.
	 */
	private final Set<String> chated = new HashSet<String>();

	public static synchronized ChatUtils getInstance() {
		if (instance == null) {
			instance = new ChatUtils();
		}
		return instance;
	}

	public synchronized boolean isChated(String uid) {
		return chated.contains(uid);
	}

	public synchronized void addChatList(String uid) {
		chated.add(uid);
	}
}
