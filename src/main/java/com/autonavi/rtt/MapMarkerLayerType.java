/*
 * Enumerates twelve map marker layer kinds, with MMLayerTypeNone as the last constant.
 */
package com.autonavi.rtt;

public enum MapMarkerLayerType {

	MMLayerTypeUser,
	MMLayerTypeTraffic,
	MMLayerTypeRedLight,
	MMLayerTypeOverSpeed,
	MMLayerTypeOther,
	MMLayerTypeHi,
	MMLayerTypePolice,
	MMLayerTypeAccident,
	MMLayerTypeJams,
	MMLayerTypeDanger,
	MMLayerTypeControl,
	MMLayerTypeNone;

}
