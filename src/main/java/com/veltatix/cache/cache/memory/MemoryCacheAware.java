/*
 * Contract for an in-memory key-to-value cache that can report its state and list its current
 * keys.
 */
package com.veltatix.cache.cache.memory;

import java.util.Collection;

public interface MemoryCacheAware<K,V> {

	public String getMemoryState();
	public V  get(K key);
	public boolean put(K key,V value);
	public  void remove(K key);
	public void clear();
	public Collection<K> keys();
}
