package cn.velnovex.edog.model;

/**
 * Plain int codes where a larger value means better reception. 0 means nothing to report.
 */
public class GpsReception {
	
	// No data to report
    public static final int GPS_RECEPTION_NA = 0;

    // No GPS reception
    public static final int GPS_RECEPTION_NONE = 1;
    // poor GPS reception
    public static final int GPS_RECEPTION_POOR = 2;
    // good GPS reception
    public static final int GPS_RECEPTION_GOOD = 3;
	
}
