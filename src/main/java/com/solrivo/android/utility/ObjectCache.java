package com.solrivo.android.utility;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ObjectCache is a LRU cache for Objects. It is used to cache small Object, not
 * large ones.
 */
public class ObjectCache {

	/**
	 * Maximum number of entries kept in the hard cache; the next put beyond it evicts the least
	 * recently used entry.
	 */
	public static final int DEFAULT_HARD_CACHE_CAPACITY = 10;

	/**
	 * 10 * 1000 ms, so the automatic purge runs 10 seconds after the last resetPurgeTimer call.
	 */
	public static final int DEFAULT_DELAY_BEFORE_PURGE = 10 * 1000; // in milliseconds

	// Hard cache, with a fixed maximum capacity and a life duration
	private int HARD_CACHE_CAPACITY = DEFAULT_HARD_CACHE_CAPACITY;

	private int DELAY_BEFORE_PURGE = DEFAULT_DELAY_BEFORE_PURGE;

	/**
	 * Stores the most recently used objects in a hard cache. Objects pushed
	 * out of it are moved to the soft reference cache.
	 */
	@SuppressWarnings("serial")
	private final HashMap<String, Object> sHardObjectCache;

	/**
	 * Soft Reference cache for Object those were removed from hard cache.
	 * Default is 0.75 for load factor and hash map will be re-hashed when
	 * capacity is reached 75%.
	 */
	private final ConcurrentHashMap<String, SoftReference<Object>> sSoftObjectCache;

	/**
	 * Bound to the looper of the thread that constructs the cache, so the purge runs on that
	 * thread and construction needs a thread with a Looper.
	 */
	private final Handler purgeHandler = new Handler();

	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	/**
	 * Constructor
	 * 
	 * @param capacity
	 *            of hard cache and it holds object in LRU order so once hard
	 *            cache is reached to the capacity, the least recently used
	 *            object is moved to the soft reference cache
	 * @param delay
	 *            before the purge of cached objects
	 */
	public ObjectCache(int capacity, int delay) {
		HARD_CACHE_CAPACITY = capacity;
		DELAY_BEFORE_PURGE = delay;
		// With access order true, every get moves the key to the young end. The initial table size
		// is capacity / 2, so 5 for the default of 10.
		sHardObjectCache = new LinkedHashMap<String, Object>(
				HARD_CACHE_CAPACITY / 2, 0.75f, true) {
			protected boolean removeEldestEntry(
					Map.Entry<String, Object> eldest) {
				// The hard cache never holds more than the capacity: with capacity 10 the 11th
				// distinct key pushes the eldest into the soft cache.
				if (size() > HARD_CACHE_CAPACITY) {
					// Entries push-out of hard reference cache are transferred
					// to soft reference cache
					sSoftObjectCache.put(eldest.getKey(),
							new SoftReference<Object>(eldest.getValue()));
					return true;
				} else
					return false;
			}
		};
		sSoftObjectCache = new ConcurrentHashMap<String, SoftReference<Object>>(
				HARD_CACHE_CAPACITY / 2);
	}

	/**
	 * Constructor with default capacity and purge delay
	 */
	public ObjectCache() {
		this(DEFAULT_HARD_CACHE_CAPACITY, DEFAULT_DELAY_BEFORE_PURGE);
	}

	/**
	 * Add object into cache
	 * 
	 * @param object
	 *            any object
	 */
	public void addObjectToCache(String key, Object object) {
		// Null objects are never stored, so a null from getObjectFromCache always means a miss.
		if (object != null) {
			synchronized (sHardObjectCache) {
				sHardObjectCache.put(key, object);
			}
		}
	}

	/**
	 * Remove the object from cache
	 * 
	 * @param key
	 *            the key of object
	 */
	public void removeObjectFromCache(String key) {
		synchronized (sHardObjectCache) {
			sHardObjectCache.remove(key);
		}
		sSoftObjectCache.remove(key);
	}

	/**
	 * @param key
	 *            Unique identifier for which item to get
	 * @return The object if it is found in cache, null otherwise.
	 */
	public Object getObjectFromCache(String key) {
		// First try the hard reference cache
		synchronized (sHardObjectCache) {
			final Object obj = sHardObjectCache.get(key);
			if (obj != null) {
				// Removing and re-putting the key leaves the size unchanged, so this cannot
				// trigger an eviction.
				sHardObjectCache.remove(key);
				sHardObjectCache.put(key, obj);
				return obj;
			}
		}

		// Then try the soft reference cache
		SoftReference<Object> objReference = sSoftObjectCache.get(key);
		if (objReference != null) {
			final Object obj = objReference.get();
			// A soft-cache hit is returned without being moved back into the hard cache.
			if (obj != null) {
				// Object found in soft cache
				return obj;
			} else {
				// Soft reference has been Garbage Collected
				sSoftObjectCache.remove(key);
			}
		}

		return null;
	}

	/**
	 * Clears the object cache used internally to improve performance. The
	 * cache is also cleared once the purge delay set by resetPurgeTimer has
	 * passed.
	 */
	public void clearCache() {
		synchronized (sHardObjectCache) {
			sHardObjectCache.clear();
		}
		sSoftObjectCache.clear();
	}

	/**
	 * Allow a new delay before the automatic cache clear is done.
	 */
	public void resetPurgeTimer() {
		// Cancelling first keeps at most one purge pending, so the purge always runs
		// DELAY_BEFORE_PURGE ms after the most recent call.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}

}
