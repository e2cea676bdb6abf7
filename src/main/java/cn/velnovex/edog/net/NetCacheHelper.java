/*
 * Gives the cache file for a URL plus params, and reports the memory state.
 */
package cn.velnovex.edog.net;

import java.io.File;

public interface NetCacheHelper<K, V> {

	File getCacheFile(String uri, RequestParams rp);

	String getMemoryState();

}
