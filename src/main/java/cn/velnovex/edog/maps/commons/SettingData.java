/*
 * Plain holder of on/off display switches, filled from stored preferences by
 * SettingPreferences.getSettingData; every field starts true.
 */
package cn.velnovex.edog.maps.commons;

public class SettingData {
	public boolean lockScreen = true;

	public boolean vmsBoard = true;
	
	public boolean speedHand = true;
	
	public boolean shareReport = true;
	
	public boolean speedLimit = true;
	
	public boolean trafficLights = true;
	
	public boolean illigalPicture = true;
	
}
