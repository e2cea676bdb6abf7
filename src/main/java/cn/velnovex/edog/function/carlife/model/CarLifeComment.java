/*
 * Mutable holder filled field by field, as LocalDatabase.queryPage does from each cursor row.
 */
package cn.velnovex.edog.function.carlife.model;

/** One post of a driver's car life: its text, time (s since 1970), picture and number of comments. */
public class CarLifeComment {
	public String id = "";
	public String content = "";
	public String time = "";
	public String image = "";
	public int commentCount;
}
