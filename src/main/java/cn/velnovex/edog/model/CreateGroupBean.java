/*
 * Immutable holder for the id string the server returns; it does no parsing itself.
 */
package cn.velnovex.edog.model;

/** What the server answers to a new group or topic: its id. */
public class CreateGroupBean {
	private final String id;

	public CreateGroupBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
