/*
 * Data holder filled through setters. lon and lat can be set but have no getters here, so only
 * name, firstname and admin can be read back.
 */
package cydelor.group.citylistview.utils;

/**
 * A city of cityall.json: its name, the first letter it is listed under, its admin (area) code
 * and its position.
 */
public class City {

	/**
	 * The area code stays an int, so any leading zeros in the source are not kept.
	 */
	private int admin;
	private String firstname;
	private String name;
	private long lon;
	private long lat;

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLon(long lon) {
		this.lon = lon;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}
}
