/*
 * Puts a memory layer in front of a disk layer. getFromCache checks memory first; on a miss
 * tryLoadLocal reads the disk file through the helper's VfromFile, validates it with checkData,
 * deletes rejected entries and promotes good data into memory. putToCache writes memory first,
 * then serializes the value with VtoFile and registers the file with the disk cache only if that
 * succeeds. File locations come from the main disk cache, falling back to the reserve cache when
 * the main file's directory cannot be made. The inner NetCacheHelper exposes the state report and
 * a file lookup keyed by a request string and its params.
 */
package com.veltatix.cache.core;

import android.util.Log;

import cn.velnovex.edog.net.NetCacheHelper;
import cn.velnovex.edog.net.RequestParams;

import com.veltatix.cache.utils.LG;

import java.io.File;

public class CacheManager<K, V> {
	private CacheConfiguration<K, V> cacheConfiguration;
	/**
	 * The inner helper reads cacheConfiguration on each call, so a later setCacheConfiguration
	 * also changes what it returns.
	 */
	private NetCacheHelper<K, V> helper = new NetCacheHelper<K, V>() {
		@Override
		public String getMemoryState() {
			return CacheManager.this.getMemoryState();
		}

		@Override
		public File getCacheFile(String requestString, RequestParams params) {
			K key = CacheManager.this.getCacheProcessHelper().getKeyFromURI(requestString, params);
			// Only the main disk cache is asked here, without the reserve fallback used by
			// getImageFileInDiscCache.
			return cacheConfiguration.diskCache.get(key);
		}
	};

	public CacheManager(CacheConfiguration<K, V> cacheConfiguration) {
		if (cacheConfiguration == null) {
			throw new IllegalArgumentException("cacheConfiguration 不能为空");
		}
		this.cacheConfiguration = cacheConfiguration;
	}

	public NetCacheHelper<K, V> getHelper() {
		return this.helper;
	}

	public CacheConfiguration<K, V> getCacheConfiguration() {
		return cacheConfiguration;
	}

	public void setCacheConfiguration(CacheConfiguration<K, V> cacheConfiguration) {
		this.cacheConfiguration = cacheConfiguration;
	}

	public DataLoadInfo<K, V> getFromCache(K key) {
		DataLoadInfo<K, V> dataLoadInfo = new DataLoadInfo<>();
		// Memory is read whatever isCacheInMemory says; the flag only gates promotion and writes.
		V value = cacheConfiguration.memoryCache.get(key);
		if (value != null) {
			dataLoadInfo.data = value;
			dataLoadInfo.loadedFrom = LoadedFrom.MEMORY_CACHE;
		} else {
			dataLoadInfo = tryLoadLocal(key);
			// Disk data is promoted into memory only when it is non-null and memory caching is on.
			boolean isready = dataLoadInfo != null && dataLoadInfo.data != null && cacheConfiguration.isCacheInMemory();
			if (isready) {
				Log.i("hh", "dataLoadInfo.data:" + (dataLoadInfo.data == null) + "    isready:" + isready);
				cacheConfiguration.memoryCache.put(key, dataLoadInfo.data);
			}
		}
		return dataLoadInfo;
	}

	private DataLoadInfo<K, V> tryLoadLocal(K key) {
		DataLoadInfo<K, V> dataLoadInfo = new DataLoadInfo<>();
		File cahcheFile = getImageFileInDiscCache(key);
		// With no file, the default info returns: data null and loadedFrom NO_CACHE.
		if (cahcheFile.exists()) {
			dataLoadInfo.data = getCacheProcessHelper().VfromFile(cahcheFile);
			dataLoadInfo.loadedFrom = LoadedFrom.DISC_CACHE;
			if (!getCacheProcessHelper().checkData(dataLoadInfo.data)) {
				LG.h("Memory_Cache本地中有缓存数据，但数据检查失败-->" + key);
				dataLoadInfo.data = null;
				dataLoadInfo.loadedFrom = LoadedFrom.NO_CACHE;
				// The key is dropped from the main disk cache, so a later lookup there no longer
				// finds the rejected file.
				cacheConfiguration.diskCache.remove(key);
			}
		}
		return dataLoadInfo;
	}

	private File getImageFileInDiscCache(K key) {
		File imageFile = cacheConfiguration.diskCache.get(key);
		File cacheDir = imageFile.getParentFile();
		// Precedence reads this as null parent, or missing and not creatable; an existing parent
		// keeps the main cache's file.
		if (cacheDir == null || !cacheDir.exists() && !cacheDir.mkdirs()) {
			imageFile = cacheConfiguration.reserveDiscCache.get(key);
			cacheDir = imageFile.getParentFile();
			// The reserve directory's mkdirs result is not checked; the reserve file is returned
			// either way.
			if (cacheDir != null && !cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		return imageFile;
	}

	public void putToCache(K key, V value) {
		if (cacheConfiguration.isCacheInMemory()) {
			cacheConfiguration.memoryCache.put(key, value);
			LG.h("Memory_Cache内存缓存成功    " + key.toString());
		}
		if (cacheConfiguration.isCacheOnDisc()) {
			File imageFile = getImageFileInDiscCache(key);
			if (getCacheProcessHelper().VtoFile(value, imageFile)) {
				LG.h("Memory_Cache本地缓存成功" + key.toString());
				// The written file, main or reserve path, is registered with the main disk cache.
				cacheConfiguration.diskCache.put(key, imageFile);
			} else {
				LG.h("Memory_Cache本地缓存失败");
			}
		}
	}

	/**
	 * Each layer is cleared only when its flag is on, so a disabled layer keeps its entries.
	 */
	public void removeFromCache(K key) {
		if (cacheConfiguration.isCacheInMemory()) {
			LG.h("Memory_Cache内存缓存中移除" + key.toString());
			cacheConfiguration.memoryCache.remove(key);
		}
		if (cacheConfiguration.isCacheOnDisc()) {
			LG.h("Memory_Cache本地缓存中移除" + key.toString());
			cacheConfiguration.diskCache.remove(key);
		}
	}

	private String getMemoryState() {
		// Yields "memory_state: " then the memory report, "----" only if that report is non-null,
		// then the disk report.
		StringBuilder sb = new StringBuilder("memory_state: ");
		String temp = cacheConfiguration.memoryCache.getMemoryState();
		if (temp != null) {
			sb.append(temp.toString()).append("----");
		}
		temp = cacheConfiguration.diskCache.getMemoryState();
		if (temp != null) {
			sb.append(temp.toString());
		}
		return sb.toString();
	}

	public CacheConfiguration.CacheProcessHelper<K, V>  getCacheProcessHelper(){
		return cacheConfiguration.getCacheProcessHelper();
	}
}
