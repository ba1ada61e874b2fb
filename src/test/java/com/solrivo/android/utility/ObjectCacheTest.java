/*
 * Checks the cache's two levels and its delayed purge. With room for 2 entries and a 1000 ms purge
 * delay, a third entry pushes the least recently used one to a soft level, where lookups still
 * find it. The purge runs on the main looper, so the looper clock is advanced to fire it.
 */
package com.solrivo.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

	@Test
	public void leastRecentlyUsedSpillsToTheSoftCacheAndIsStillFound() {
		ObjectCache cache = new ObjectCache(2, 1000);
		cache.addObjectToCache("a", "A");
		cache.addObjectToCache("b", "B");
		// Reading a makes it the most recent, so b is pushed out when c arrives.
		assertEquals("A", cache.getObjectFromCache("a"));
		cache.addObjectToCache("c", "C");

		// b was pushed out to the soft cache and is found there until it is removed
		assertEquals("B", cache.getObjectFromCache("b"));
		cache.removeObjectFromCache("b");
		cache.removeObjectFromCache("a");
		assertNull(cache.getObjectFromCache("b"));
		assertNull(cache.getObjectFromCache("a"));
		assertEquals("C", cache.getObjectFromCache("c"));
	}

	@Test
	public void clearAndThePurgeAfterItsDelayEmptyTheCache() {
		ObjectCache cache = new ObjectCache(2, 1000);
		cache.addObjectToCache("a", "A");
		cache.clearCache();
		assertNull(cache.getObjectFromCache("a"));

		cache.addObjectToCache("a", "A");
		cache.resetPurgeTimer();
		// The purge is due 1000 ms after the reset. At 999 ms the entry is still there, and one ms
		// more runs the purge.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals("A", cache.getObjectFromCache("a"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertNull(cache.getObjectFromCache("a"));
	}
}
