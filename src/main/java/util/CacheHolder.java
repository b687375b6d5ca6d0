/*
 * Two static concurrent maps that any thread may read or write; callers must keep the keys of both
 * maps in step themselves.
 */
package util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached values and the time each was loaded, by the same key.
 */
public class CacheHolder {
    public static final ConcurrentHashMap<Object, Object> cache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Object, Object> cacheTime = new ConcurrentHashMap<>();
}
