/*
 * Holds a fixed cache setup: a memory cache, a main disk cache, a reserve disk cache, the two
 * on/off flags, and the helper that turns values into keys, sizes and files. Builder's constructor
 * fills in every default at once: a TotalSizeLimitedDiscCache on a root directory with a limit of
 * 50 * 1024 * 1024, an LRULimitedMemoryCache given 8 * 1024 * 1024 and the helper, and a reserve
 * disk cache with a limit of 2 * 1024 * 1024. The chained setters may then replace parts, and
 * build() copies the builder's fields into the final fields here.
 */
package com.veltatix.cache.core;

import android.content.Context;

import com.veltatix.cache.cache.disc.DiscCacheAware;
import com.veltatix.cache.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.veltatix.cache.cache.memory.MemoryCacheAware;
import com.veltatix.cache.cache.memory.impl.LRULimitedMemoryCache;
import com.veltatix.cache.utils.StorageUtils;

import java.io.File;

public class CacheConfiguration<K, V> {

	/**
	 * Read through isCacheOnDisc(); CacheManager uses it to decide whether writes and removals
	 * reach the main disk cache.
	 */
	final boolean isCacheOnDdisc;
	final boolean isCacheInMemory;
	final MemoryCacheAware<K, V> memoryCache;
	final DiscCacheAware<K> diskCache;
	/**
	 * CacheManager turns to this cache when the main disk cache's file has a parent directory that
	 * is missing and cannot be created.
	 */
	final DiscCacheAware<K> reserveDiscCache;
	final CacheProcessHelper<K, V> cacheProcessHelper;

	public CacheProcessHelper<K, V> getCacheProcessHelper() {
		return cacheProcessHelper;
	}

	private CacheConfiguration(Builder<K, V> builder) {
		this.reserveDiscCache = builder.reserveDiscCache;
		this.isCacheOnDdisc = builder.isCacheOnDisc;
		this.isCacheInMemory = builder.isCacheInMemory;
		this.memoryCache = builder.memoryCache;
		this.diskCache = builder.diskCache;
		this.cacheProcessHelper = builder.cacheProcessHelper;
	}

	/**
	 * 创建预备本地缓存，位于应用缓存目录下的uil-images目录（无法创建时使用应用缓存目录）
	 */
	public static <K> DiscCacheAware<K> createReserveDiscCache(Context context) {
		File cacheDir = context.getCacheDir();
		File individualDir = new File(cacheDir, "uil-images");
		// If uil-images already exists, no mkdir is tried; if it is missing and mkdir fails, the
		// reserve cache falls back to the app cache directory itself, so it always gets a
		// directory.
		if (individualDir.exists() || individualDir.mkdir()) {
			cacheDir = individualDir;
		}
		return new TotalSizeLimitedDiscCache(cacheDir, 2 * 1024 * 1024);
	}

	public boolean isCacheOnDisc() {
		return isCacheOnDdisc;
	}

	public boolean isCacheInMemory() {
		return isCacheInMemory;
	}

	/*******************************************************************************
	 * The CacheProcessHelper converts cached values to and from keys and files
	 * and checks them
	 ******************************************************************************/
	public interface CacheProcessHelper<K, V> {
		/**
		 * 根据url转化成对应的key
		 */
		public K getKeyFromURI(Object... args);
		/**
		 * 获得缓存值的大小
		 */
		public int getSize(V v);
		/**
		 * 根据存于本地的文件，转化成对应的值
		 */
		public V VfromFile(File file);


		/**
		 * 将对应的值转化为文件
		 */
		public boolean VtoFile(V v, File file);


		/**
		 * 检查数据是否有效
		 */
		public boolean checkData(V v);


	}

	public static class Builder<K, V> {
		/**
		 * Both flags default to true, so a configuration built without the flag setters caches in
		 * memory and on disk.
		 */
		private boolean isCacheOnDisc = true;
		private boolean isCacheInMemory = true;
		private MemoryCacheAware<K, V> memoryCache;
		private DiscCacheAware<K> diskCache;
		private DiscCacheAware<K> reserveDiscCache;
		private CacheProcessHelper<K, V> cacheProcessHelper;

		public Builder(Context context, File rootFile,
				CacheProcessHelper<K, V> cacheProcessHelper) {
			if (context == null) {
				throw new IllegalArgumentException("context 不能为空");
			}
			if (cacheProcessHelper == null) {
				throw new IllegalArgumentException("cacheProcessHelper 不能为空");
			}
			this.cacheProcessHelper = cacheProcessHelper;
			// Operator precedence reads this as null, or missing and not creatable, or not a
			// directory; for example, a rootFile naming an existing regular file fails
			// isDirectory() and the StorageUtils directory is used instead.
			if (rootFile == null || !rootFile.exists() && !rootFile.mkdirs()
					|| !rootFile.isDirectory()) {
				rootFile = StorageUtils.getIndividualCacheDirectory(context);
			}
			// All three caches are created here even when diskCache() or memoryCache() later
			// replaces them.
			diskCache = new TotalSizeLimitedDiscCache(rootFile, 50 * 1024 * 1024);
			memoryCache = new LRULimitedMemoryCache(8 * 1024 * 1024,
					cacheProcessHelper);
			reserveDiscCache = createReserveDiscCache(context);
		}

		public Builder<K, V> diskCache(DiscCacheAware<K> diskCache) {
			// A null argument is ignored and the current cache, usually the default, is kept.
			if (diskCache != null) {
				this.diskCache = diskCache;
			}
			return this;
		}

		public Builder<K, V> memoryCache(MemoryCacheAware<K, V> memoryCache) {
			if (memoryCache != null) {
				this.memoryCache = memoryCache;
			}
			return this;
		}

		public Builder<K, V> cacheProcessHelper(
				CacheProcessHelper<K, V> cacheProcessHelper) {
			// Unlike the cache setters, a null helper is rejected with an exception rather than
			// ignored.
			if (cacheProcessHelper == null) {
				throw new IllegalArgumentException("cacheProcessHelper 不能为空");
			} else {
				this.cacheProcessHelper = cacheProcessHelper;
				return this;
			}
		}

		public Builder<K, V> isCacheOnDisc(boolean isCacheOnDisc) {
			this.isCacheOnDisc = isCacheOnDisc;
			return this;
		}

		public Builder<K, V> isCacheInMemory(boolean isCacheInMemory) {
			this.isCacheInMemory = isCacheInMemory;
			return this;
		}

		public CacheConfiguration<K, V> build() {
			// The builder's current references are copied into final fields, so changing the
			// builder afterwards does not alter this configuration.
			return new CacheConfiguration(this);
		}
	}
}
