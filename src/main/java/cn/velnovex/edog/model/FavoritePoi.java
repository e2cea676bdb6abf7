/*
 * Immutable holder of one past search keyword, read back through its getter.
 */
package cn.velnovex.edog.model;

/** A keyword searched for before (the search history). */
public class FavoritePoi {
	private final String keyword;

	public FavoritePoi(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
