/*
 * Names the tiers a lookup can be served from.
 */
package com.veltatix.cache.core;

/**
 * Where a cache lookup found its data.
 */
public enum LoadedFrom {
	NETWORK, DISC_CACHE, MEMORY_CACHE, NO_CACHE
}
