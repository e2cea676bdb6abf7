/*
 * Holds one photo URL as a plain string property.
 */
package cn.velnovex.edog.model;

public class PhotoUrlBean {

	private String photourl;

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	
	
}
