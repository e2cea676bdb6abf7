/*
 * Keeps values in an access-ordered LinkedHashMap together with a running size total. Every method
 * is synchronized on the cache. helper.getSize is the only measure, so it must give the same size
 * for a value each time or the total drifts.
 */
package com.veltatix.cache.cache.memory.impl;

import com.veltatix.cache.cache.memory.MemoryCacheAware;
import com.veltatix.cache.core.CacheConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache with a limit on the total size of its values (as the helper measures them): when
 * a put goes over it, the values used longest ago are dropped. A value larger than the whole
 * limit is not kept.
 */
public class LRULimitedMemoryCache<K, V> implements MemoryCacheAware<K, V> {

	private final int sizeLimit;
	private final CacheConfiguration.CacheProcessHelper<K, V> helper;
	/**
	 * The true flag orders entries by access, so get and put both move a key to the end and
	 * iteration starts at the least recently used one.
	 */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
	private int cacheSize;

	public LRULimitedMemoryCache(int sizeLimit, CacheConfiguration.CacheProcessHelper<K, V> helper) {
		this.sizeLimit = sizeLimit;
		this.helper = helper;
	}

	@Override
	public synchronized String getMemoryState() {
		return "memory: " + cacheSize + "/" + sizeLimit + " bytes in " + map.size() + " values";
	}

	@Override
	public synchronized V get(K key) {
		return map.get(key);
	}

	@Override
	public synchronized boolean put(K key, V value) {
		if (key == null || value == null) {
			return false;
		}
		int size = helper.getSize(value);
		// An oversized value is rejected before inserting, so any existing value under the same
		// key stays and nothing else is evicted.
		if (size > sizeLimit) {
			return false;
		}
		// Replacing a key swaps the sizes: the old size goes out and the new one comes in.
		// Example: limit 100 with A=50 and B=40, then put C=30: the total is 120, A is dropped as
		// least recent, and the total becomes 70.
		V old = map.put(key, value);
		if (old != null) {
			cacheSize -= helper.getSize(old);
		}
		cacheSize += size;
		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		while (cacheSize > sizeLimit && it.hasNext()) {
			Map.Entry<K, V> eldest = it.next();
			// The new entry is last in access order and fits on its own, so the loop normally ends
			// first. This check keeps it from being dropped in any case.
			if (eldest.getKey().equals(key)) {
				continue;
			}
			cacheSize -= helper.getSize(eldest.getValue());
			it.remove();
		}
		return true;
	}

	@Override
	public synchronized void remove(K key) {
		V old = map.remove(key);
		if (old != null) {
			cacheSize -= helper.getSize(old);
		}
	}

	@Override
	public synchronized void clear() {
		map.clear();
		cacheSize = 0;
	}

	@Override
	public synchronized Collection<K> keys() {
		// A copy, so callers can iterate it while other threads change the cache.
		return new ArrayList<K>(map.keySet());
	}
}
