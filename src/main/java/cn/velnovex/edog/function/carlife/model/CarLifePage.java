/*
 * Holds a page as LocalDatabase builds it, keeping the list it is given. total counts all posts,
 * not just this page's, and MoodHandler compares it with the number shown to decide on the footer.
 */
package cn.velnovex.edog.function.carlife.model;

import java.util.List;

/** A page of a driver's car life: the header, the page's posts and how many posts there are. */
public class CarLifePage {
	private final CarLifeMood mood;
	private final List<CarLifeComment> comments;
	private final int total;

	public CarLifePage(CarLifeMood mood, List<CarLifeComment> comments, int total) {
		this.mood = mood;
		this.comments = comments;
		this.total = total;
	}

	public CarLifeMood getMood() {
		return mood;
	}

	public List<CarLifeComment> getComments() {
		return comments;
	}

	public int getTotal() {
		return total;
	}
}
