/*
 * Keeps an in-memory map from city id to that city's board ids, shared across the process. Ids
 * keep the order they were added in and never repeat within a city. Every access is synchronized
 * on the repository.
 */
package cn.velnovex.edog.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The traffic boards known, by the id of their city (the server's board ids). */
public class BoardRepository {

	private static final BoardRepository instance = new BoardRepository();

	public static BoardRepository getInstance() {
		return instance;
	}

	private final Map<String, List<String>> boards = new HashMap<String, List<String>>();

	/** The boards of a city; none when it has none. */
	public synchronized List<String> queryBoards(String cityId) {
		List<String> list = boards.get(cityId);
		// Returns a copy, so a caller can change the list without touching the map or racing a
		// later addBoard; an unknown city gives a new empty list.
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	public synchronized void addBoard(String cityId, String boardId) {
		List<String> list = boards.get(cityId);
		if (list == null) {
			boards.put(cityId, list = new ArrayList<String>());
		}
		// Adding a board the city already has changes nothing.
		if (!list.contains(boardId)) {
			list.add(boardId);
		}
	}
}
