package cn.velnovex.edog.maps;

import cn.velnovex.edog.maps.map.MapCallback;

/** A screen's listener on the old MapFragment (see MapCallback). */
public interface MapListener extends MapCallback {
}
