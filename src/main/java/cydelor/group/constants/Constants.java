/*
 * Shared string constants: two URL strings and two date-time format patterns, one hour-and-minute
 * and one month-day-time.
 */
package cydelor.group.constants;

public class Constants {
    
    public static final String AUTOPIA_URL = "http://www.app.example";
    
    public static final String WEIBO_URL = "http://weibo.com/u/0000000000";
    
    public static final String DATE_FORMAT_HOUR = "HH:mm";
    
    public static final String  DATE_FORMAT_DATE = "MM月dd日 HH:mm";


}
