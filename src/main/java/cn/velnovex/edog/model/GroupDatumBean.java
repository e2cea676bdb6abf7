/*
 * Gson fills these fields straight from the reply JSON, so each field name must match its JSON
 * key. LoadGroupTask parses type and time from the text.
 */
package cn.velnovex.edog.model;

/**
 * A group's details (the GetClusterDatum reply): owner (uid, nickname, portrait), name, dec, type,
 * creation time (s), members (cm) and topics (cp), position (lat, lng in degrees).
 */
public class GroupDatumBean {
	public String ret;
	public String message;
	public String cid;
	public String uid;
	public String name;
	public String dec;
	public String type;
	public String time;
	public String cm;
	public String cp;
	public String nickname;
	public String portrait;
	public String lat;
	public String lng;
	/**
	 * This is "1" when the current user is a member; LoadGroupTask then hides the join button.
	 */
	public String isin;
}
