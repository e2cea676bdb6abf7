/*
 * Result of a cache lookup: the value, or null, and where it came from.
 */
package com.veltatix.cache.core;

public class DataLoadInfo<K, V> {
	public V data;
	// 知道缓存从哪里被获得到
	public LoadedFrom loadedFrom = LoadedFrom.NO_CACHE;
}
