/*
 * Tracks the folder's total byte count and each file's last-use time in memory. Both are filled by
 * one scan of the folder on the first put, remove or state query. put then deletes the least
 * recently used files, other than the one just added, until the total fits. get only refreshes the
 * time of a file already tracked and never checks that the file exists, so a caller must test the
 * returned file itself.
 */
package com.veltatix.cache.cache.disc.impl;

import com.veltatix.cache.cache.disc.DiscCacheAware;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Disc cache in one folder whose files together stay under a size limit: when a put goes over
 * it, the files used longest ago are deleted. A key's file is named by the MD5 of key.toString().
 */
public class TotalSizeLimitedDiscCache<K> implements DiscCacheAware<K> {

	private final File cacheDir;
	private final int sizeLimit;
	/**
	 * Running total of the tracked files' lengths in bytes. put, remove and clear keep it in step
	 * with lastUsageDates.
	 */
	private long cacheSize;
	/**
	 * Set at the start of scan so that the folder is read only once per instance.
	 */
	private boolean scanned;
	/** file -> time of its last use */
	private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());

	public TotalSizeLimitedDiscCache(File cacheDir, int sizeLimit) {
		this.cacheDir = cacheDir;
		this.sizeLimit = sizeLimit;
	}

	private synchronized void scan() {
		if (scanned) {
			return;
		}
		scanned = true;
		File[] cachedFiles = cacheDir.listFiles();
		if (cachedFiles != null) {
			for (File cachedFile : cachedFiles) {
				if (cachedFile.isFile()) {
					cacheSize += cachedFile.length();
					// The modification time seeds the last-use time, so after a restart the files
					// written longest ago are deleted first.
					lastUsageDates.put(cachedFile, cachedFile.lastModified());
				}
			}
		}
	}

	@Override
	public String getMemoryState() {
		scan();
		return "disc: " + cacheSize + "/" + sizeLimit + " bytes in " + lastUsageDates.size() + " files";
	}

	@Override
	public File get(K key) {
		File file = new File(cacheDir, fileName(key));
		if (lastUsageDates.containsKey(file)) {
			lastUsageDates.put(file, System.currentTimeMillis());
		}
		return file;
	}

	@Override
	public synchronized void put(K key, File file) {
		scan();
		// A file put again only gets a fresh time. Its length counts once, from its first put.
		Long old = lastUsageDates.put(file, System.currentTimeMillis());
		if (old == null) {
			cacheSize += file.length();
		}
		// Stops when only the new file is left, so a single file larger than the limit is kept and
		// the total stays over the limit. Example: limit 100, A (60 bytes, older) and B (30), put
		// C (40): the total is 130, A is deleted, and the total becomes 70.
		while (cacheSize > sizeLimit && lastUsageDates.size() > 1) {
			File oldest = null;
			long oldestTime = Long.MAX_VALUE;
			// Iterating a synchronizedMap's entries needs the map's own lock, because get writes
			// to the map without taking the cache lock.
			synchronized (lastUsageDates) {
				for (Map.Entry<File, Long> entry : lastUsageDates.entrySet()) {
					if (!entry.getKey().equals(file) && entry.getValue() < oldestTime) {
						oldestTime = entry.getValue();
						oldest = entry.getKey();
					}
				}
			}
			if (oldest == null) {
				break;
			}
			// The length is read before deleting, since a deleted file reports 0.
			cacheSize -= oldest.length();
			oldest.delete();
			lastUsageDates.remove(oldest);
		}
	}

	@Override
	public synchronized boolean remove(K key) {
		scan();
		File file = new File(cacheDir, fileName(key));
		// The total drops only for a tracked file, so removing an unknown key leaves it intact.
		// The file is deleted either way, and the result says whether it existed.
		if (lastUsageDates.remove(file) != null) {
			cacheSize -= file.length();
		}
		return file.delete();
	}

	@Override
	public synchronized void clear() {
		// Deletes every file in the folder, including ones never put.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		lastUsageDates.clear();
		cacheSize = 0;
	}

	/**
	 * Uses the same lower-case MD5 hex form as MD5.hexdigest, giving a 32-character name of only
	 * 0-9 and a-f whatever the key's text. The hashCode fallback runs only if MD5 or UTF-8 is
	 * unavailable.
	 */
	private static String fileName(Object key) {
		String s = String.valueOf(key);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
