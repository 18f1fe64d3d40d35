/*
 * Keeps each value in a static map as a two-slot array of the value and its expiry instant in
 * epoch milliseconds. Every method locks the class, so threads share one map. Expiry is lazy: a
 * stale entry stays until get finds it, or until removeResponse or reset drops it.
 */
package jp.valdelix.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of server answers and lists, each entry with its own lifetime in seconds. The
 * whole cache is dropped by reset when the udid changes.
 */
public final class MemoryCache {
	public static final long DEFAULT_TTL_SECONDS = 259200L;
	private static final Map entries = new HashMap();

	private MemoryCache() {
	}

	/**
	 * Returns null for a missing or expired entry (which is then dropped).
	 */
	public static synchronized Object get(String key) {
		Object[] entry = (Object[]) entries.get(key);
		if (entry == null) {
			return null;
		}
		// An expiry equal to the current time already counts as expired. A stored null value reads
		// back the same as a missing key.
		if (System.currentTimeMillis() >= (Long) entry[1]) {
			entries.remove(key);
			return null;
		}
		return entry[0];
	}

	public static void put(String key, Object value) {
		put(key, value, DEFAULT_TTL_SECONDS);
	}

	/**
	 * A lifetime of 0 or less stores an entry that is already expired.
	 */
	public static synchronized void put(String key, Object value, long ttlSeconds) {
		entries.put(key, new Object[] {value, System.currentTimeMillis() + ttlSeconds * 1000L});
	}

	public static synchronized void removeResponse(String key) {
		entries.remove(key);
	}

	public static synchronized void reset() {
		entries.clear();
	}
}
