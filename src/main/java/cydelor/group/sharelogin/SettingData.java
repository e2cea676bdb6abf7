/*
 * Holds four feature switches, each starting as true.
 */
package cydelor.group.sharelogin;

public class SettingData {
  public  boolean lockScreen = true;
  public  boolean vmsBoard   = true;
  public  boolean speedHand = true;
  public  boolean shareReport = true;
}
