package model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Entries in buckets keyed by key.hashCode(); each bucket is a List of Entry, and keyMatcher picks
 * the entry within it.
 */
public class RecordMap<V> {
    public final Map<Integer, Object> buckets = new HashMap<>();
    public final BiPredicate<Object, Object> keyMatcher;

    public RecordMap(BiPredicate<Object, Object> keyMatcher) {
        this.keyMatcher = keyMatcher;
    }

    /** The value of the first entry whose key matches, or null. */
    public V get(Object key) {
        // Keys with equal hash codes share one bucket, and the loop tells them apart with
        // keyMatcher, passing the stored key first.
        List bucket = (List) buckets.get(key.hashCode());
        if (bucket == null) return null;
        for (Object o : bucket) {
            Entry entry = (Entry) o;
            if (keyMatcher.test(entry.key, key)) return entry.value;
        }
        return null;
    }

    /**
     * An inner class, so each Entry belongs to a RecordMap and is created with map.new Entry().
     */
    public class Entry {
        public Object key;
        public V value;
    }
}
