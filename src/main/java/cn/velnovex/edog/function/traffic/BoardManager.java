/*
 * Holds the traffic screens' shared state in one app-wide instance. Every method takes the
 * instance lock, so a reader never sees a half-done update. BoardDataLoader fills the city list
 * through setBoards.
 */
package cn.velnovex.edog.function.traffic;

import cn.velnovex.edog.model.TtsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The traffic boards around the car: the cities (their ids) that have boards, the one chosen, the
 * car's last address and the navigation prompts spoken on the way.
 */
public class BoardManager {

	private static final BoardManager instance = new BoardManager();

	public static BoardManager getInstance() {
		return instance;
	}

	private final List<String> boards = new ArrayList<String>();
	private final List<TtsMessage> messages = new ArrayList<TtsMessage>();
	private int selectedIndex;
	private String address = "";

	/** The ids of the cities that have boards; never empty (0 when none is known). */
	public synchronized List<String> getBoards() {
		// Returns a copy, so callers cannot change the stored list.
		List<String> list = new ArrayList<String>(boards);
		if (list.isEmpty()) {
			list.add("0");
		}
		return list;
	}

	synchronized void setBoards(List<String> cityIds) {
		boards.clear();
		boards.addAll(cityIds);
		// The selection goes back to the first city. That index is always in range, because
		// getBoards always has at least one entry.
		selectedIndex = 0;
	}

	public synchronized int getSelectedIndex() {
		return selectedIndex;
	}

	public synchronized String getSelectedCity() {
		// With no cities stored, getBoards gives ["0"], so index 0 yields "0".
		return getBoards().get(selectedIndex);
	}

	public synchronized void updateAddress(String address) {
		this.address = address;
	}

	public synchronized void addMessage(TtsMessage message) {
		messages.add(message);
	}
}
