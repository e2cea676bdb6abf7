/*
 * Contract for a disk cache that maps keys to files, with removal, clearing and a state report.
 */
package com.veltatix.cache.cache.disc;

import java.io.File;

public interface DiscCacheAware<K> {

	public String getMemoryState();
	
	public File get(K key);

	public void put(K key, File file);

	public boolean remove(K key);

	void clear();
}
