/*
 * Immutable holder of six display strings for one note row; they are fixed at construction and
 * read back through plain getters, with nothing parsed, checked or formatted.
 */
package cn.velnovex.edog.function.carlife.model;

/** One driving note of a list row (NewRriveNoteView): its texts as shown. */
public class RoadNoteInfo {
	private final String title;
	private final String date;
	private final String type;
	private final String location;
	private final String distance;
	private final String detail;

	/**
	 * Arguments are stored as given and in this order, so null is accepted and comes back
	 * unchanged from the matching getter.
	 */
	public RoadNoteInfo(String title, String date, String type, String location, String distance, String detail) {
		this.title = title;
		this.date = date;
		this.type = type;
		this.location = location;
		this.distance = distance;
		this.detail = detail;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getLocation() {
		return location;
	}

	public String getDistance() {
		return distance;
	}

	public String getDetail() {
		return detail;
	}
}
