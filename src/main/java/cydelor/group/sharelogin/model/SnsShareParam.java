/*
 * Holds one share payload (text, link, title, images and coordinates), with strings defaulting to
 * empty and coordinates to "0".
 */
package cydelor.group.sharelogin.model;

public class SnsShareParam {
	public String shareContent = "";

	public String shareUrl = "";

	public String shareTitle = "";

	public String shareImage = "";

	public String shareLat = "0";
	public String shareLong = "0";

	public String shareQQTitle = "";
	public String shareQQContent = "";
	public String shareQQImg = "";
	public String shareCarId = "";
	public int eventType;

}
