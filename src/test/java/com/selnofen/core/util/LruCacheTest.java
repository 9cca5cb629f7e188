/*
 * Checks LruCache's eviction order and size bookkeeping, with the capacity counted in entries.
 */
package com.selnofen.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LruCacheTest {

    @Test
    public void aPutPastTheMaximumEvictsTheLeastRecentlyUsedEntry() {
        LruCache<String, Integer> cache = new LruCache<>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // This get makes "a" recently used, so the put of "c" evicts "b" instead.
        assertEquals(Integer.valueOf(1), cache.get("a"));
        cache.put("c", 3);

        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
        assertEquals(2, cache.size());
    }

    @Test
    public void removeTrimReplaceAndClearKeepTheSizeRight() {
        LruCache<String, Integer> cache = new LruCache<>(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        // Replacing an existing key keeps the size at 3 and evicts nothing.
        cache.put("a", 10);
        assertEquals(3, cache.size());
        assertEquals(Integer.valueOf(10), cache.get("a"));

        assertEquals(Integer.valueOf(2), cache.remove("b"));
        // A second remove of the same key returns null.
        assertNull(cache.remove("b"));
        assertEquals(2, cache.size());

        // "c" is now the least recently used entry, since "a" was put and read after it, so
        // trimming to one keeps "a".
        cache.trimToSize(1);
        assertNull(cache.get("c"));
        assertEquals(Integer.valueOf(10), cache.get("a"));
        assertEquals(1, cache.size());

        cache.clearAll();
        assertEquals(0, cache.size());
        assertNull(cache.get("a"));
    }
}
